/*
 * Holds two display flags, axis flip and value visibility, for a level display widget on the
 * single-pin, colour-ranged base. The package-private constructor lets classes in this package
 * reuse both flags under another widget type, while the public one fixes LEVEL_DISPLAY.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Level Display Widget class.
 *
 */
public class LevelDisplay extends ColorRangedOnePinWidget {

    private boolean isAxisFlipOn = false;
    private boolean showValueOn = true;

    public LevelDisplay() {
        this(WidgetType.LEVEL_DISPLAY);
    }

    LevelDisplay(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof LevelDisplay) {
            LevelDisplay levelDisplay = (LevelDisplay) w;
            this.isAxisFlipOn = levelDisplay.isAxisFlipOn;
            this.showValueOn = levelDisplay.showValueOn;
        }
    }

    public boolean isAxisFlipOn() {

        return isAxisFlipOn;
    }

    @Override
    public boolean isChanged(Project project) {
        // The initial state is flip off and value shown; moving either flag away from that marks
        // the widget changed before the base class is asked.
        return isAxisFlipOn || !showValueOn || super.isChanged(project);
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    public void setAxisFlipOn(boolean isAxisFlipOn) {
        this.isAxisFlipOn = isAxisFlipOn;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }
}
