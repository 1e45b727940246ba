/*
 * The look of a video widget: a button colour, a background colour, and text styles for the URL,
 * error and empty states. A copy constructor builds a variant that changes only the button colour.
 */
package com.zenbefen.android.themes.styles.widgets;

public class VideoStyle {
    private int buttonColor;
    private int backgroundColor;
    private String urlTextStyle;
    private String errorTextStyle;
    private String emptyTextStyle;

    public VideoStyle() {
    }

    /**
     * Everything but buttonColor comes from source. For a source with buttonColor 5 and an
     * argument of 9, the copy holds 9 and the source's other four values.
     */
    public VideoStyle(VideoStyle source, int buttonColor) {
        this.buttonColor = buttonColor;
        this.backgroundColor = source.backgroundColor;
        this.urlTextStyle = source.urlTextStyle;
        this.errorTextStyle = source.errorTextStyle;
        this.emptyTextStyle = source.emptyTextStyle;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getUrlTextStyle() {
        return urlTextStyle;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getEmptyTextStyle() {
        return emptyTextStyle;
    }
}
