/*
 * Holds the settings of a gauge display widget on top of the single-pin, colour-ranged base: a
 * value format string and a font size. copy, isChanged and setProperty each handle these two
 * fields and then defer to the base class, so a copy or change check covers both layers. The
 * protected constructor lets subclasses such as RadialGauge reuse the fields under their own
 * widget type.
 */
package com.zenbefen.android.model.widget.displays;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Gauge Widget class.
 *
 */
public class Gauge extends ColorRangedOnePinWidget {

    /**
     * Smallest grid size for this widget; RadialGauge declares its own smaller pair, which hides
     * these constants rather than overriding them.
     */
    public static final int MIN_WIDTH = 4;
    public static final int MIN_HEIGHT = 3;

    private String valueFormatting;

    private FontSize fontSize = FontSize.MEDIUM;

    public Gauge() {
        this(WidgetType.GAUGE);
    }

    protected Gauge(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof Gauge) {
            Gauge gauge = (Gauge) w;
            this.valueFormatting = gauge.valueFormatting;
            this.fontSize = gauge.fontSize;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    @Override
    public boolean isChanged(Project project) {
        // Changed when the font is not MEDIUM or a format string is set, since TextUtils.isEmpty
        // treats null and "" alike; otherwise the base class decides.
        return fontSize != FontSize.MEDIUM || !TextUtils.isEmpty(valueFormatting) ||
                super.isChanged(project);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Only VALUE_FORMATTING is taken here, stored exactly as received, null included; every
        // other property goes to the base class.
        if (property == WidgetProperty.VALUE_FORMATTING) {
            valueFormatting = value;
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }
}
