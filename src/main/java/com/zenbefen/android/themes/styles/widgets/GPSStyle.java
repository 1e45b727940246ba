/*
 * A public disabled colour and alpha, read straight from the fields.
 */
package com.zenbefen.android.themes.styles.widgets;

public class GPSStyle {
    public int disabledColor;
    public float disabledAlpha;
}
