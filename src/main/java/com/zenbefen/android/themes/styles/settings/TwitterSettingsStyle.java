/*
 * Wraps a single button style, read through getButtonStyle; it is null until set.
 */
package com.zenbefen.android.themes.styles.settings;

public class TwitterSettingsStyle {
    private ButtonStyle.ButtonStyleDetails buttonStyle;

    public ButtonStyle.ButtonStyleDetails getButtonStyle() {
        return buttonStyle;
    }
}
