/*
 * Shows a GPS trigger widget as a pin control icon. The icon shows entry or exit triggering, and
 * its color depends on location and pin state. applyWidgetTheme must run before updates, or the
 * disabled color is still 0.
 */
package cc.zenbefen.dashboard.widget.sensors;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.widget.PinControlWidgetView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.GPSStyle;
import com.zenbefen.android.util.LocationUtil;

public class GpsTriggerWidget extends PinControlWidgetView {

    private int disabledColor;

    public GpsTriggerWidget() {
        super(WidgetType.GPS_TRIGGER, DrawableIds.gps_trigger_in);
    }

    @Override
    public void updateEnabledAndAlignment(View holderView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(holderView, project, widget);

        GPSTrigger gpsTrigger = (GPSTrigger) widget;

        // Trigger-on-enter selects the "in" drawable; otherwise the "out" drawable is used.
        int iconId = gpsTrigger.isTriggerOnEnter() ? DrawableIds.gps_trigger_in : DrawableIds.gps_trigger_out;
        int iconColor;
        Context context = holderView.getContext();
        // Widget color needs location services on and a pin assigned; otherwise the themed
        // disabled color is used.
        if (LocationUtil.isLocationEnabled(context) && gpsTrigger.isPinNotEmpty()) {
            iconColor = gpsTrigger.getColor();
        } else {
            iconColor = disabledColor;
        }

        setIconAndColor(iconId, iconColor);
    }

    @Override
    protected void applyWidgetTheme(Context context, View holderView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        // Only the disabled color is read from the theme's GPS style.
        GPSStyle gpsStyle = appTheme.widget.gps;
        disabledColor = appTheme.parseColor(gpsStyle.disabledColor, gpsStyle.disabledAlpha);
    }

}
