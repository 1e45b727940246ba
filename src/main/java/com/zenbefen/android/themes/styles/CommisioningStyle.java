/*
 * A style type that declares no fields or behaviour.
 */
package com.zenbefen.android.themes.styles;

public class CommisioningStyle {
}
