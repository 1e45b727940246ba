/*
 * Shows a GPS stream widget's latitude and longitude as two text views. initViews must run before
 * updates so that the views are found, and applyWidgetTheme sets the color used when location is
 * off or no pin is set. Each update colors both views, then parses the stored value. If the value
 * is empty, has no pin, has fewer than two fields or is out of range, both views show the empty
 * string.
 */
package cc.zenbefen.dashboard.widget.sensors;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.widget.PinLabelWidgetView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.GPSStyle;
import com.zenbefen.android.util.LocationUtil;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

public class GpsStreamWidget extends PinLabelWidgetView {

    /**
     * At most five fraction digits, trailing zeros dropped, so 10 prints as "10".
     */
    private static final DecimalFormat coordinateFormat = ValueFormatter.createPatternFormat("0.#####");

    private TextView latView;
    private TextView lonView;

    /**
     * Set only in applyWidgetTheme; until then it is 0.
     */
    private int disabledColor;

    public GpsStreamWidget() {
        super(LayoutIds.control_gps_stream, WidgetType.GPS_STREAMING.getEmptyTitleResId());
    }

    @Override
    public void updateEnabledAndAlignment(View holderView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(holderView, project, widget);

        setTitleText(widget.getLabel());
        updatePinName(project, widget);

        GPSStream gpsStream = (GPSStream) widget;

        Context context = holderView.getContext();
        // The widget color needs both device location services on and a pin assigned; otherwise
        // the disabled color applies.
        if (LocationUtil.isLocationEnabled(context) && gpsStream.isPinNotEmpty()) {
            latView.setTextColor(gpsStream.getColor());
            lonView.setTextColor(gpsStream.getColor());
        } else {
            latView.setTextColor(disabledColor);
            lonView.setTextColor(disabledColor);
        }

        String value = gpsStream.getValue();
        if (TextUtils.isEmpty(value) || gpsStream.isPinEmpty()) {
            latView.setText(StringIds.empty);
            lonView.setText(StringIds.empty);
            return;
        }

        // Only the first two fields are used, as latitude then longitude.
        String[] values = HardwareMessage.split(value);
        if (values.length < 2) {
            latView.setText(StringIds.empty);
            lonView.setText(StringIds.empty);
            return;
        }

        // unparsable values fall back to 1000, which fails the range check below
        float lat = ParseUtils.parseFloatOrDefault(values[0], 1000);
        float lon = ParseUtils.parseFloatOrDefault(values[1], 1000);

        // Out-of-range pairs blank both views: "91" and "10" fail because the latitude magnitude
        // exceeds 90. A NaN coordinate also fails, since Float.compare ranks NaN above every
        // number.
        if (Float.compare(Math.abs(lat), 90) > 0 || Float.compare(Math.abs(lon), 180) > 0) {
            latView.setText(StringIds.empty);
            lonView.setText(StringIds.empty);
            return;
        }

        latView.setText(coordinateFormat.format(lat));
        lonView.setText(coordinateFormat.format(lon));
    }

    @Override
    protected void applyWidgetTheme(Context context, View holderView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        super.applyWidgetTheme(context, holderView, themesManager, appTheme, widget);

        GPSStyle gpsStyle = appTheme.widget.gps;
        // Color and alpha are combined by the theme into the value used for both disabled
        // coordinate views.
        disabledColor = appTheme.parseColor(gpsStyle.disabledColor, gpsStyle.disabledAlpha);

        TextStyle labelTextStyle = appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle());

        // Both coordinates share the theme's name-label text style.
        ThemedTextView.applyStyle(latView, appTheme, labelTextStyle);
        ThemedTextView.applyStyle(lonView, appTheme, labelTextStyle);
    }

    @Override
    protected void initViews(Context context, View holderView, Project project, Widget widget) {
        super.initViews(context, holderView, project, widget);
        latView = holderView.findViewById(ViewIds.gps_lat);
        lonView = holderView.findViewById(ViewIds.gps_lon);
    }

    @Override
    protected void clearViews(View holderView) {
        super.clearViews(holderView);

        // Dropping references after clearing keeps the holder from retaining the old view tree.
        latView = null;
        lonView = null;
    }

}
