/*
 * Login screen style extending ScreenStyle with public styles for the action and reset OK buttons,
 * plus two reset text style names.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.ButtonStyle;

public class LoginStyle extends ScreenStyle {
    public ButtonStyle.ButtonStyleDetails actionButton;
    public ButtonStyle.ButtonStyleDetails resetOkButton;
    public String resetTitleTextStyle;
    public String resetMessageTextStyle;
}
