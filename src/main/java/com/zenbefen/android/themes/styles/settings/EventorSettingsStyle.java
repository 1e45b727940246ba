/*
 * Holds one public button style entry, elementButton, read directly from the field.
 */
package com.zenbefen.android.themes.styles.settings;

public class EventorSettingsStyle {
    public ButtonStyle.ButtonStyleDetails elementButton;
}
