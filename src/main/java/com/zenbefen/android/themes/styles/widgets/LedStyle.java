/*
 * A widget style type with an empty body; it carries no values.
 */
package com.zenbefen.android.themes.styles.widgets;

public class LedStyle {
}
