/*
 * A ScreenStyle subtype that adds nothing to its parent.
 */
package com.zenbefen.android.themes.styles;

public class ProjectSettings extends ScreenStyle {
}
