/*
 * The style of a super graph. It holds text styles for the title, axes and messages, and a colour
 * for button icons. It also holds the position marker's line colour, background colour and text
 * style. Unlike GradientRampStyle's marker, it carries no shadow string.
 */
package com.zenbefen.android.themes.styles.widgets;

public class SuperGraphStyle {
    private String titleTextStyle;
    private String axisTextStyle;
    private String messageTextStyle;
    private int buttonIconColor;
    private int positionLineColor;
    private int positionBackgroundColor;
    private String positionTextStyle;

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getAxisTextStyle() {
        return axisTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public int getButtonIconColor() {
        return buttonIconColor;
    }

    public int getPositionLineColor() {
        return positionLineColor;
    }

    public int getPositionBackgroundColor() {
        return positionBackgroundColor;
    }

    public String getPositionTextStyle() {
        return positionTextStyle;
    }
}
