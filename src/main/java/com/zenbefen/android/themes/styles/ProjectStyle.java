/*
 * Project screen style built on ScreenStyle. It holds colours for the active background, links,
 * messages, and the delete and duplicate header states. It also holds text style and cell resource
 * names and the shadow shown while a widget is dragged. Every field is read-only through a getter
 * and starts at zero or null.
 */
package com.zenbefen.android.themes.styles;

public class ProjectStyle extends ScreenStyle {
    private int activeBackgroundColor;
    private String messageTextStyle;
    /**
     * Resource names are kept as strings, not as resolved ids.
     */
    private String cellResId;
    private String highlightCellResId;
    private int headerDeleteWidgetBackgroundColor;
    private int headerDuplicateWidgetBackgroundColor;
    private int linkColor;
    private int messageBackgroundColor;
    /**
     * The drag shadow is described by three separate values, a colour, an alpha and a radius.
     */
    private int widgetDragShadowColor;
    private float widgetDragShadowAlpha;
    private int widgetDragShadowRadius;

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public int getActiveBackgroundColor() {
        return activeBackgroundColor;
    }

    public String getCellResId() {
        return cellResId;
    }

    public String getHighlightCellResId() {
        return highlightCellResId;
    }

    public int getHeaderDeleteWidgetBackgroundColor() {
        return headerDeleteWidgetBackgroundColor;
    }

    public int getHeaderDuplicateWidgetBackgroundColor() {
        return headerDuplicateWidgetBackgroundColor;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public int getMessageBackgroundColor() {
        return messageBackgroundColor;
    }

    public int getWidgetDragShadowColor() {
        return widgetDragShadowColor;
    }

    public float getWidgetDragShadowAlpha() {
        return widgetDragShadowAlpha;
    }

    public int getWidgetDragShadowRadius() {
        return widgetDragShadowRadius;
    }
}
