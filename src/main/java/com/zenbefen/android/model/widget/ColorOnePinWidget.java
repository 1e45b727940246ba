/*
 * Adds a color and a default-color flag to a single-pin widget. The color is held in a Color
 * object and exposed as an int. The constructor sets the flag to default, initTheme applies the
 * theme's color for the widget type, and copy takes color and flag from any ColorWidget after the
 * single-pin fields are copied.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.themes.AppTheme;

public class ColorOnePinWidget extends OnePinWidget implements ColorWidget {

    private Color color = new Color();
    private boolean isDefaultColor = true;

    public ColorOnePinWidget(WidgetType type) {
        super(type);
        setDefaultColor(true);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof ColorWidget) {
            ColorWidget widgetImpl = (ColorWidget) widget;
            this.color.set(widgetImpl.getColor());
            this.isDefaultColor = widgetImpl.isDefaultColor();
        }
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    /**
     * Changes the color only; isDefaultColor stays as it was.
     */
    public void initTheme(AppTheme theme) {
        setColor(theme.getDefaultColor(getType()));
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        this.isDefaultColor = defaultColor;
    }

}
