/*
 * Holds four legend text style names for a history graph. Besides the empty constructor there is a
 * copy constructor. It takes a source plus an old and a new colour, and it copies the four names
 * unchanged.
 */
package com.zenbefen.android.themes.styles.widgets;

public class HistoryGraphStyle {
    private String legend1LabelTextStyle;
    private String legend2LabelTextStyle;
    private String legend3LabelTextStyle;
    private String legend4LabelTextStyle;

    public HistoryGraphStyle() {
    }

    /**
     * The style holds no colour of its own (its legends are text styles, recoloured by the theme),
     * so the copy keeps every value.
     */
    public HistoryGraphStyle(HistoryGraphStyle source, int oldColor, int newColor) {
        // Strings are immutable, so sharing the references with source gives an independent copy;
        // a null source throws NullPointerException here.
        this.legend1LabelTextStyle = source.legend1LabelTextStyle;
        this.legend2LabelTextStyle = source.legend2LabelTextStyle;
        this.legend3LabelTextStyle = source.legend3LabelTextStyle;
        this.legend4LabelTextStyle = source.legend4LabelTextStyle;
    }

    public String getLegend1LabelTextStyle() {
        return legend1LabelTextStyle;
    }

    public String getLegend2LabelTextStyle() {
        return legend2LabelTextStyle;
    }

    public String getLegend3LabelTextStyle() {
        return legend3LabelTextStyle;
    }

    public String getLegend4LabelTextStyle() {
        return legend4LabelTextStyle;
    }
}
