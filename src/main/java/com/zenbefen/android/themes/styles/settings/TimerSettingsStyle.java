/*
 * A settings style type with an empty body; it carries no values.
 */
package com.zenbefen.android.themes.styles.settings;

public class TimerSettingsStyle {
}
