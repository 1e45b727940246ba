/*
 * A screen style for a picker. It keeps ScreenStyle's background colour and adds text styles for
 * the header and for pin type labels.
 */
package com.zenbefen.android.themes.styles.settings;

import com.zenbefen.android.themes.styles.ScreenStyle;

public class Picker extends ScreenStyle {
    private String headerTextStyle;
    private String pinTypeTextStyle;

    public String getHeaderTextStyle() {
        return headerTextStyle;
    }

    public String getPinTypeTextStyle() {
        return pinTypeTextStyle;
    }
}
