/*
 * Lets the user edit the TimeTrigger of the bound TimeAutomationRule: seven day buttons toggle its
 * repeat days, and the time block opens a time picker. onCreateView builds the day buttons in
 * RepeatFormatter's week order and stores them by day value. onAutomationBound then copies the
 * rule's days and time into the views. The shared click listener and onTimeSet write changes
 * straight back into the trigger returned by getRule(). All view fields are set in onCreateView,
 * so applyThemeExtras, onAutomationBound and the handlers depend on it having run first.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.helper.TimePickerHelper;

import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.themed.SelectableCircleButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.zenbefen.android.model.automation.trigger.TimeTrigger;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.RepeatFormatter;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Arrays;

/**
 * Step screen for a time-of-day trigger: the days it repeats on and the time it fires at.
 */
public class TimeTriggerFragment extends AutomationStepFragment<TimeAutomationRule>
        implements TimePickerDialog.OnTimeSetListener {

    /**
     * Button ids in layout order. onCreateView pairs entry i with getWeekDaysOrder()[i], so both
     * arrays must have the same length.
     */
    private static final int[] dayButtonIds = {
            R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7
    };

    private ThemedTextView daysText;
    private TitleArrowBlock timeBlock;
    /**
     * Keyed by day value rather than by layout position, so onAutomationBound can test each key
     * against the trigger's days directly.
     */
    private final SparseArray<SelectableCircleButton> dayButtons = new SparseArray<>();

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimeTrigger trigger = getRule().getTrigger();
            // The time block is matched by identity. Every other view that reaches this listener
            // is treated as a day button and must carry an Integer tag.
            if (v == timeBlock) {
                TimePickerHelper.newTimePicker(TimeTriggerFragment.this, getString(R.string.eventor_hint_select_time),
                        trigger.getTime().getHour(), trigger.getTime().getMinute(),
                        DateFormat.is24HourFormat(getContext()))
                        .show(getChildFragmentManager(), "time");
            } else {
                // The selected state is flipped first, then the days array is changed to match.
                // With days {2, 4}, tapping day 3 adds it to give {2, 4, 3}, which sorts to {2, 3,
                // 4}. Tapping 4 then removes it to give {2, 3}, which is still in order, so only
                // additions need a sort.
                v.setSelected(!v.isSelected());
                int day = (Integer) v.getTag();
                int[] days = trigger.getDays();
                if (ArrayUtils.contains(days, day)) {
                    days = ArrayUtils.removeElement(days, day);
                } else {
                    days = ArrayUtils.add(days, day);
                    Arrays.sort(days);
                }
                // ArrayUtils.add and removeElement return new arrays, so the result must be stored
                // back into the trigger for the change to take effect.
                trigger.setDays(days);
                daysText.setText(RepeatFormatter.buildRepeatText(days, getContext(), false));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_automation_trigger_time, container, false);

        daysText = view.findViewById(R.id.prompt_days);

        int[] days = RepeatFormatter.getWeekDaysOrder();
        for (int i = 0; i < dayButtonIds.length; i++) {
            SelectableCircleButton dayButton = view.findViewById(dayButtonIds[i]);
            dayButton.setText(RepeatFormatter.getDayName(days[i], inflater.getContext()));
            // The tag carries the day value that the click listener reads back to add or remove
            // that day.
            dayButton.setTag(days[i]);
            dayButton.setOnClickListener(clickListener);
            dayButtons.put(days[i], dayButton);
        }

        timeBlock = view.findViewById(R.id.action_time);
        timeBlock.setOnClickListener(clickListener);

        return view;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme theme) {
        super.applyThemeExtras(view, theme);

        daysText.applyThemedStyleByName(theme, theme.devices.getNameTextStyle());

        // Light themes use the theme's light color and other themes its dark color; the time block
        // and the days row share that one color.
        int bgColor = theme.isLight() ? theme.getLightColor() : theme.getDarkColor();
        timeBlock.setBackgroundColor(bgColor);
        view.findViewById(R.id.layout_days).setBackgroundColor(bgColor);
    }

    @Override
    public void onAutomationBound(TimeAutomationRule rule) {
        super.onAutomationBound(rule);

        TimeTrigger trigger = rule.getTrigger();
        int[] days = trigger.getDays();
        for (int i = 0; i < dayButtons.size(); i++) {
            // keyAt returns the day value under which this button was stored.
            dayButtons.valueAt(i).setSelected(ArrayUtils.contains(days, dayButtons.keyAt(i)));
        }
        daysText.setText(RepeatFormatter.buildRepeatText(days, getContext(), false));
        showTime(trigger);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        TimeTrigger trigger = getRule().getTrigger();
        trigger.getTime().setHour(hourOfDay);
        trigger.getTime().setMinute(minute);
        showTime(trigger);
    }

    private void showTime(TimeTrigger trigger) {
        // The time is formatted in 24-hour or 12-hour style to match the device setting, then
        // placed into the format_suntime_at string.
        timeBlock.setTitle(getString(R.string.format_suntime_at,
                trigger.getTime().format(DateFormat.is24HourFormat(getContext()))));
    }
}
