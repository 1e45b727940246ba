/*
 * Displays a time-input model's scheduled time, or a start–stop range, plus a line describing the
 * repeat days; the label and pin name come from PinLabelWidgetView. applyWidgetTheme styles both
 * text views and caches the theme's small, medium and large text sizes. updateEnabledAndAlignment
 * then picks one of those sizes according to what is shown, so the sizes are 0 until the theme has
 * been applied. The color field remembers the last text color applied, so an unchanged color is
 * not set again.
 */
package cc.zenbefen.dashboard.controls4;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.widget.PinLabelWidgetView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.TimeInputStyle;
import com.zenbefen.android.util.RepeatFormatter;

public class TimeInputWidget extends PinLabelWidgetView {

    private ThemedTextView valueView;
    private ThemedTextView daysView;

    /**
     * Last color set on valueView; initViews resets it to 0 and applyWidgetTheme overwrites it.
     */
    private int color = 0;

    /**
     * Sizes in sp, copied from the theme in applyWidgetTheme.
     */
    private int smallTextSize;
    private int mediumTextSize;
    private int largeTextSize;

    public TimeInputWidget() {
        super(LayoutIds.control_time_input, WidgetType.TIME_INPUT.getEmptyTitleResId());
    }

    /**
     * The value -2 maps to the sunset string and -3 to the sunrise string. Any other value becomes
     * a clock time in the model's time zone, formatted with its 24-hour and seconds flags.
     */
    private static String formatTime(Resources resources, TimeInput widget, int time) {
        if (time == -2) {
            return resources.getString(StringIds.sunset);
        } else if (time == -3) {
            return resources.getString(StringIds.sunrise);
        } else {
            return Time.createTimeFromTZ(time, widget.getTzName()).toString(widget.is24HourFormat(), widget.isSecondsAllowed());
        }
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        setTitleText(widget.getLabel());
        updatePinName(project, widget);

        TimeInput timeInput = (TimeInput) widget;
        Resources resources = daysView.getResources();
        String startAtText = formatTime(resources, timeInput, timeInput.getStartAt());
        if (timeInput.isStartStopAllowed()) {
            String stopAtText = formatTime(resources, timeInput, timeInput.getStopAt());
            // Start and stop are joined with a spaced dash, so "08:00" and "18:30" show as "08:00
            // - 18:30".
            valueView.setText(String.format("%s - %s", startAtText, stopAtText));
        } else {
            valueView.setText(startAtText);
        }

        int[] days = timeInput.getDays();
        int daysCount = days.length;
        // The days line is hidden when day selection is off or no day is chosen. A range then uses
        // the medium size and a single time the large size. When days are shown, the value uses
        // the small size.
        if (!timeInput.isDayOfWeekAllowed() || daysCount == 0) {
            daysView.setVisibility(View.GONE);

            if (timeInput.isStartStopAllowed()) {
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
            } else {
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
            }
        } else {
            daysView.setText(RepeatFormatter.getRepeatDescription(days, daysView.getContext()));
            daysView.setVisibility(View.VISIBLE);

            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        }

        valueView.setGravity(timeInput.getTextAlignment().getGravity());

        int newColor = timeInput.getColor();
        // The text color is only pushed to the view when it differs from the cached one.
        if (color != newColor) {
            color = newColor;
            valueView.setTextColor(color);
        }
    }

    @Override
    protected void applyWidgetTheme(@NonNull Context context, @NonNull View view,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, Widget widget) {
        super.applyWidgetTheme(context, view, themesManager, theme, widget);

        TimeInputStyle timeInput = theme.widget.timeInput;
        TextStyle textStyle = theme.getTextStyle(timeInput.getTimeTextStyle());
        valueView.applyThemedStyle(theme, textStyle);
        // Auto-size lets the value shrink uniformly, in 1 sp steps, from the style's size down to
        // 12 sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(valueView,
                12, textStyle.getSize(), 1, TypedValue.COMPLEX_UNIT_SP);

        daysView.applyThemedStyleByName(theme, timeInput.getWeekTextStyle());

        smallTextSize = theme.getSmallTextSize();
        mediumTextSize = theme.getMediumTextSize();
        largeTextSize = theme.getLargeTextSize();

        int newColor = ((TimeInput) widget).getColor();
        // The cache and the view are set together, so the next update compares against the color
        // actually shown.
        color = newColor;
        valueView.setTextColor(newColor);
    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View view, @NonNull Project project, @NonNull Widget widget) {
        super.initViews(context, view, project, widget);

        color = 0;
        valueView = view.findViewById(ViewIds.value);
        // Keeps the value on one line; with the auto-size range above, long text is sized down
        // instead of wrapping.
        valueView.setSingleLine();
        daysView = view.findViewById(ViewIds.days);
    }

    @Override
    protected void clearViews(View view) {
        super.clearViews(view);

        valueView = null;
        daysView = null;
    }
}
