/*
 * Adds a min/max range and a range-mapping flag to a single-pin widget. The range starts at 0..255
 * until initTargetModel replaces it with the widget type's defaults for a hardware model. The
 * range also feeds change detection: the widget counts as changed when mapping is on or the range
 * differs from the defaults for the model found for this widget. copy and setProperty are the
 * other ways the range is set.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.util.ParseUtils;

/**
 * Widget with min, max values and option to enable range mapping.
 *
 */
public abstract class RangedOnePinWidget extends OnePinWidget {

    /**
     * Defaults used until initTargetModel or a property update replaces them.
     */
    private float min = 0;
    private float max = 255;
    private boolean rangeMappingOn;

    RangedOnePinWidget(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public void copy(Widget widget) {
        // Unlike OnePinWidget's fullCopy, this copy carries the range and mapping flag but not the
        // pin binding.
        super.copy(widget);
        if (widget instanceof RangedOnePinWidget) {
            RangedOnePinWidget widgetImpl = (RangedOnePinWidget) widget;
            this.min = widgetImpl.min;
            this.max = widgetImpl.max;
            this.rangeMappingOn = widgetImpl.rangeMappingOn;
        }
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    @Override
    public void initTargetModel(HardwareModel hardModel) {
        WidgetType widgetType = getType();
        // The widget type works out the range from the model, as MultiPinWidget does for each of
        // its streams.
        min = widgetType.getDefaultMinValue(hardModel);
        max = widgetType.getDefaultMaxValue(hardModel);
    }

    @Override
    public boolean isChanged(Project project) {
        // Turning mapping on always counts as a change, whatever the range.
        if (rangeMappingOn) {
            return true;
        }

        HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();
        // The model is looked up from the widget itself rather than from a target id, and may be
        // null.
        HardwareModel model = modelsManager.getModelByWidget(project, this);

        if (model != null) {
            WidgetType widgetType = getType();
            int min = widgetType.getDefaultMinValue(model);
            int max = widgetType.getDefaultMaxValue(model);

            // Compares the stored range with the type defaults. Example: defaults 0..1023 with a
            // stored 0..255 reports a change; with no model found, this check is skipped.
            if (Float.compare(this.min, min) != 0
                    || Float.compare(this.max, max) != 0) {
                return true;
            }
        }
        return super.isChanged(project);
    }

    public boolean isRangeMappingOn() {
        return rangeMappingOn;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Properties the base class accepts are handled there first, so MIN and MAX are only
        // reached when the base declines them.
        if (super.setProperty(property, value)) {
            return true;
        }
        if (property == WidgetProperty.MIN) {
            // The current min is passed as the fallback to parseFloatOrDefault, and MAX below
            // works the same way with the current max.
            this.min = ParseUtils.parseFloatOrDefault(value, min);
            return true;
        } else if (property == WidgetProperty.MAX) {
            this.max = ParseUtils.parseFloatOrDefault(value, max);
            return true;
        }
        return false;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        this.rangeMappingOn = rangeMappingOn;
    }
}
