package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.settings.InputField;

/**
 * The text input widget's field: an input field style read from its own key.
 */
public class TextInputStyle extends InputField {
}
