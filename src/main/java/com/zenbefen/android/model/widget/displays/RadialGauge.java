/*
 * Extends Gauge with a flag to hide the value, keeping Gauge's formatting and font fields through
 * its protected constructor.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * RadialGauge Widget class.
 *
 */
public class RadialGauge extends Gauge {

    /**
     * These hide Gauge's constants, so RadialGauge.MIN_WIDTH reads 3 while Gauge.MIN_WIDTH stays
     * 4.
     */
    public static final int MIN_WIDTH = 3;
    public static final int MIN_HEIGHT = 2;

    private boolean isShowValueEnabled = true;

    public RadialGauge() {
        super(WidgetType.RADIAL_GAUGE);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof RadialGauge) {
            RadialGauge radialGauge = (RadialGauge) w;
            this.isShowValueEnabled = radialGauge.isShowValueEnabled;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Hiding the value counts as a change; otherwise Gauge's checks apply.
        return !isShowValueEnabled || super.isChanged(project);
    }

    public boolean isShowValueEnabled() {
        return isShowValueEnabled;
    }

    public void setShowValueEnabled(boolean isShowValueEnabled) {
        this.isShowValueEnabled = isShowValueEnabled;
    }

}
