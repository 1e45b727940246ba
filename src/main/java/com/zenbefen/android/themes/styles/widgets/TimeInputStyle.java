/*
 * Two text styles for a time input: one for the time and one for the week.
 */
package com.zenbefen.android.themes.styles.widgets;

public class TimeInputStyle {
    private String timeTextStyle;
    private String weekTextStyle;

    public String getTimeTextStyle() {
        return timeTextStyle;
    }

    public String getWeekTextStyle() {
        return weekTextStyle;
    }
}
