/*
 * Value-display widget model that adds one font-size setting, MEDIUM by default, to its ranged,
 * colored one-pin base and takes part in copy and change detection.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public final class ValueDisplay extends ColorRangedOnePinWidget {

    private FontSize fontSize = FontSize.MEDIUM;

    public ValueDisplay() {
        super(WidgetType.DIGIT4_DISPLAY);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        // The font size is copied only when the source is also a ValueDisplay; other widget types
        // copy just the base fields.
        if (w instanceof ValueDisplay) {
            ValueDisplay valueDisplay = (ValueDisplay) w;
            this.fontSize = valueDisplay.fontSize;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public boolean isChanged(Project project) {
        // Any font size other than the MEDIUM default marks the widget as changed before the base
        // class checks run.
        if (fontSize != FontSize.MEDIUM) {
            return true;
        }
        return super.isChanged(project);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }
}
