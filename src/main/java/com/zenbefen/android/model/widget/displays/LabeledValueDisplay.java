/*
 * Holds the settings of a labeled value display widget on the single-pin, colour-ranged base: font
 * size, text alignment and a value format string. copy, isChanged and setProperty each handle
 * these fields before deferring to the base class, and the class is final, so no subclass adds to
 * this set.
 */
package com.zenbefen.android.model.widget.displays;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Labeled Value Display Widget class.
 *
 */
public final class LabeledValueDisplay extends ColorRangedOnePinWidget {

    private FontSize fontSize = FontSize.MEDIUM;
    private TextAlignment textAlignment = TextAlignment.LEFT;
    private String valueFormatting;

    public LabeledValueDisplay() {
        super(WidgetType.LABELED_VALUE_DISPLAY);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof LabeledValueDisplay) {
            LabeledValueDisplay display = (LabeledValueDisplay) w;
            this.fontSize = display.fontSize;
            this.textAlignment = display.textAlignment;
            this.valueFormatting = display.valueFormatting;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    @Override
    public boolean isChanged(Project project) {
        // Changed when the font is not MEDIUM, the alignment is not LEFT, or a non-empty format is
        // set; otherwise the base class decides.
        return fontSize != FontSize.MEDIUM ||
                textAlignment != TextAlignment.LEFT ||
                !TextUtils.isEmpty(valueFormatting) ||
                super.isChanged(project);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // VALUE_FORMATTING is stored as received, null or empty included, and reported as handled;
        // an empty value again counts as unchanged in isChanged.
        if (property == WidgetProperty.VALUE_FORMATTING) {
            valueFormatting = value;
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }
}
