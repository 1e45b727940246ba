/*
 * Holds the style of the tutorial's OK button in a public field.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.ButtonStyle;

public class EnergyTutorial {
    public ButtonStyle.ButtonStyleDetails okButton;
}
