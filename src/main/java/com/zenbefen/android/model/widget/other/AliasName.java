/*
 * A one-pin, color-ranged widget that adds a font size, a text alignment and a value-formatting
 * string to what its parent stores. copy takes these three fields from another AliasName after the
 * parent copy. isChanged reports any value that differs from MEDIUM, LEFT or empty formatting
 * before it asks the parent. setProperty handles VALUE_FORMATTING itself and passes every other
 * property on to the parent.
 */
package com.zenbefen.android.model.widget.other;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public class AliasName extends ColorRangedOnePinWidget {

    private FontSize fontSize = FontSize.MEDIUM;
    private TextAlignment textAlignment = TextAlignment.LEFT;

    private String valueFormatting;

    public AliasName() {
        super(WidgetType.ALIAS_NAME);
        enablePinsTransparency();
    }

    @Override
    public void copy(Widget src) {
        // The parent copy runs first. The three own fields are copied only when src is also an
        // AliasName, so copying from another widget type keeps this widget's current values for
        // them.
        super.copy(src);

        if (src instanceof AliasName) {
            AliasName widget = (AliasName) src;
            this.fontSize = widget.fontSize;
            this.textAlignment = widget.textAlignment;
            this.valueFormatting = widget.valueFormatting;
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
        // Null and empty formatting both count as unchanged, because TextUtils.isEmpty treats them
        // alike. Any font size other than MEDIUM returns true without consulting the parent.
        if (fontSize != FontSize.MEDIUM || textAlignment != TextAlignment.LEFT
                || !TextUtils.isEmpty(valueFormatting)) {
            return true;
        }
        return super.isChanged(project);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        // Returning true marks the property as handled here. The string is stored as given, and
        // that includes null.
        if (property == WidgetProperty.VALUE_FORMATTING) {
            this.valueFormatting = propertyValue;
            return true;
        }
        return super.setProperty(property, propertyValue);
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }
}
