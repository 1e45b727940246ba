/*
 * Step control of the vertical step type that chooses its arrow icons: an up request gets the
 * bottom-arrow drawable, and any other request gets the top-arrow drawable.
 */
package cc.zenbefen.dashboard.controls2;

import cc.zenbefen.dashboard.DrawableIds;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * Vertical Step Widget class.
 *
 */
public class VerticalStepWidget extends StepControl {

    public VerticalStepWidget() {
        super(WidgetType.VERTICAL_STEP);
    }

    @Override
    protected int getArrowIcon(boolean isUp) {
        return isUp ? DrawableIds.ic_arrow_bottom : DrawableIds.ic_arrow_top;
    }
}
