/*
 * Shows an LED whose brightness follows the pin value. The value is parsed as an alpha level,
 * where a missing or non-digit value means 0. Color is picked from the project palette by that
 * level's place in 0..255, and the same level is set as the view's alpha. ledView is cached by
 * initViews and cleared by clearViews.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.led.LEDStateView;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.ParseUtils;

/**
 * Led widget implementation.
 *
 */
public class LedWidget extends WidgetBase {

    private LEDStateView ledView;

    public LedWidget() {
        super(LayoutIds.control_led, WidgetType.LED.getEmptyTitleResId());
    }

    /**
     * Null or any non-digit character, e.g. "-5" or "1.5", gives 0 (off). A digit string that
     * fails to parse, e.g. one too long for an int, gives 255. There is no upper clamp, so "300"
     * stays 300.
     */
    private int parseAlpha(String valSrc) {
        if (valSrc == null || !TextUtils.isDigitsOnly(valSrc)) {
            return 0;
        }
        return ParseUtils.parseIntOrDefault(valSrc, 255);
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        super.updateEnabledAndAlignment(root, project, widget);

        setTitleText(widget.getLabel());

        Led led = (Led) widget;

        int alpha = parseAlpha(led.getValue());
        // 0 and 255 bound the progress range; a value of 128 sits about halfway through the
        // palette ramp.
        int color = ColorUtils.getColorForProgress(0, 255, alpha, led.getColor(),
                ThemesManager.getInstance().getProjectTheme(project).getPalette());

        ledView.setColor(color);
        ledView.setAlpha(alpha);
    }

    @Override
    protected void applyWidgetTheme(Context context, View root, ThemesManager themesManager, AppTheme res, Widget widget) {
        // The theme is handed straight to the LED view.
        ledView.setStyle(res);
    }

    @Override
    public void initViews(Context context, View root, Project project, Widget widget) {
        ledView = root.findViewById(ViewIds.led_state);
    }

    @Override
    protected void clearViews(View root) {
        ledView = null;
    }

}
