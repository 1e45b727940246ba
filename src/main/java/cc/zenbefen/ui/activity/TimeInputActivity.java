/*
 * Edits a time input widget: a start time, an optional stop time, a time zone and a set of
 * weekdays. When the widget loads, loadFromWidget resolves the zone and turns the stored seconds
 * into Time values, then onWidgetLoaded hides the days, stop and zone rows the widget doesn't
 * allow and wires the picker buttons. The pickers report back through onTimeSet, keyed by the tags
 * "start" and "stop", and through onTimeZoneSelected; both update the fields and the button text.
 * On save, applyWidgetChanges converts the edited values back to seconds in the chosen zone,
 * stores the sorted days, builds the value string for the hardware and sends a write action itself
 * when the widget has a pin.
 */
package cc.zenbefen.ui.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIdResources;
import app.base.ViewIds;

import cc.zenbefen.ui.fragment.dialog.TimePickerDialog;
import cc.zenbefen.ui.fragment.dialog.TimeZonePickerDialog;
import cc.zenbefen.widget.themed.DaysSegmentedSwitch;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.ThemedButton;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.util.ValueFormatter;

import java.time.LocalDateTime;
import java.time.ZoneId;

import java.util.Arrays;

public class TimeInputActivity extends AbstractEditActivity<TimeInput>
        implements TimeZonePickerDialog.OnTimeZoneSelectedListener, TimePickerDialog.OnTimeSetListener {

    private DaysSegmentedSwitch daysSwitch;
    /**
     * Starts empty; loadFromWidget replaces it before onWidgetLoaded hands it to the days switch.
     */
    private int[] selectedDays = new int[0];

    private PickerButton startButton;
    private PickerButton stopButton;
    private PickerButton timeZoneButton;

    /**
     * The edit state: set by loadFromWidget, replaced by the picker callbacks and read by
     * applyWidgetChanges and buildHardwareValue.
     */
    private Time startTime;
    private Time stopTime;
    private String timeZoneId;

    @Override
    protected int getLayoutResId() {
        return LayoutIds.act_time_input_set_time;
    }

    @Override
    protected String getTitleText() {
        return getString(StringIds.title_set_time);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TIME_INPUT;
    }

    @Override
    protected void findViews() {
        super.findViews();
        startButton = findViewById(ViewIds.button_start);
        stopButton = findViewById(ViewIds.button_stop);
        daysSwitch = findViewById(ViewIds.days_switch);
        timeZoneButton = findViewById(ViewIds.button_timezone);
    }

    /**
     * applyWidgetChanges sends its own WriteValueAction when the widget has a pin.
     */
    @Override
    protected boolean shouldSendUpdate() {
        return false;
    }

    @Override
    protected void applyWidgetChanges(TimeInput widget) {
        // Start and stop are written as seconds in the zone currently chosen, so changing the zone
        // without touching the times shifts the stored seconds.
        widget.setStartAt(startTime.toSecondsInTZ(timeZoneId));
        widget.setStopAt(stopTime.toSecondsInTZ(timeZoneId));
        widget.setTzName(timeZoneId);
        if (daysSwitch != null) {
            // The selection is cloned before sorting so the switch's own array isn't reordered.
            // For example {5, 1, 3} is stored as {1, 3, 5}. Without a switch the widget keeps its
            // earlier days.
            int[] days = org.apache.commons.lang3.ArrayUtils.clone(daysSwitch.getSelection());
            Arrays.sort(days);

            widget.setDays(days);
        }

        // Must come after setDays, because buildHardwareValue reads the days back from the widget.
        widget.setValue(buildHardwareValue());
        if (widget.isPinNotEmpty()) {
            sendServerAction(WriteValueAction.obtain(widget, projectId));
        }
    }

    /**
     * Returns an empty string when no widget is loaded. Otherwise it resolves timeZoneId through
     * ZoneId.of and writes the zone's normalized id back into the field. It then formats start and
     * stop as second strings in that zone, joins the days with commas only when weekdays are
     * allowed and the array is non-empty (for example {1, 3, 5} gives "1,3,5", and an empty array
     * gives ""), and passes all of it with the zone offset to HardwareMessage.create.
     */
    private String buildHardwareValue() {
        if (widget == null) {
            return "";
        }

        ZoneId zoneIdObj;
        try {
            zoneIdObj = ZoneId.of(timeZoneId);
        } catch (IllegalArgumentException e) {
            zoneIdObj = ZoneId.systemDefault();
        }
        timeZoneId = zoneIdObj.getId();

        String startStr = startTime.toSecondsInTZasString(timeZoneId);
        String stopStr = stopTime.toSecondsInTZasString(timeZoneId);

        int[] days = widget.getDays();
        String daysStr = "";
        if (widget.isDayOfWeekAllowed() && days.length != 0) {
            StringBuilder data = new StringBuilder();
            for (int i : days) {
                if (data.length() > 0) {
                    data.append(",");
                }
                data.append(i);
            }
            daysStr = data.toString();
        }

        // The offset is the zone's UTC offset at the moment of saving, in seconds: a zone at UTC+2
        // gives 7200. For zones with daylight saving the value depends on the date of the save.
        int offsetSeconds = zoneIdObj.getRules().getOffset(LocalDateTime.now()).getTotalSeconds();
        return HardwareMessage.create(startStr, stopStr, timeZoneId, daysStr, Integer.valueOf(offsetSeconds));
    }

    @Override
    protected void onWidgetLoaded(TimeInput widget) {
        super.onWidgetLoaded(widget);

        // Must run before the buttons are set up, since updateTimeButton and the dialogs read
        // startTime, stopTime and timeZoneId.
        loadFromWidget(widget);

        if (widget.isDayOfWeekAllowed()) {
            // Allows several days to be selected at once, seeded from the widget's stored days.
            daysSwitch.setOneDaySelection(false);
            daysSwitch.setSelected(selectedDays);
        } else {
            findViewById(ViewIds.layout_days).setVisibility(View.GONE);
        }

        if (widget.isStartStopAllowed()) {
            updateTimeButton(stopButton, stopTime);
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeDialog(stopTime, "stop");
                }
            });
        } else {
            findViewById(ViewIds.layout_stop).setVisibility(View.GONE);
        }

        if (widget.isTimezoneAllowed()) {
            timeZoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeZoneDialog();
                }
            });
            timeZoneButton.setText(ValueFormatter.getTimeZoneInfo(timeZoneId));
        } else {
            findViewById(ViewIds.layout_timezone).setVisibility(View.GONE);
        }

        // The start row is always shown, unlike the stop, zone and days rows, which depend on the
        // widget's flags.
        updateTimeButton(startButton, startTime);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(startTime, "start");
            }
        });
    }

    /**
     * A null or empty zone name falls back to the device's default zone id. The stored start and
     * stop seconds are read in the resolved zone. The days are cloned so edits in the switch don't
     * touch the widget's array before save.
     */
    private void loadFromWidget(TimeInput widget) {
        // Load timezone
        if (TextUtils.isEmpty(widget.getTzName())) {
            timeZoneId = ZoneId.systemDefault().getId();
        } else {
            ZoneId zoneIdObj;
            try {
                zoneIdObj = ZoneId.of(widget.getTzName());
            } catch (IllegalArgumentException iae) {
                zoneIdObj = ZoneId.systemDefault();
            }
            timeZoneId = zoneIdObj.getId();
        }

        startTime = Time.createTimeFromTZ(widget.getStartAt(), timeZoneId);
        stopTime = Time.createTimeFromTZ(widget.getStopAt(), timeZoneId);

        selectedDays = org.apache.commons.lang3.ArrayUtils.clone(widget.getDays());
    }

    /**
     * Does nothing before the widget loads, because the dialog options (sunrise/sunset, 24-hour,
     * seconds) come from it. Any earlier picker is removed in the same transaction, so at most one
     * time picker is attached. The tag is handed back in onTimeSet to choose which field to
     * update.
     */
    private void showTimeDialog(Time time, String tag) {
        if (widget == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("time_select_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        TimePickerDialog dialog =
                TimePickerDialog.newInstance(time, widget.isSunsetSunriseAllowed(), tag);
        dialog.setUse24Hour(widget.is24HourFormat());
        dialog.setShowSeconds(widget.isSecondsAllowed());
        dialog.show(ft, "time_select_dialog");
    }

    /**
     * Uses the same remove-then-show pattern as the time picker, preselecting the current zone id.
     */
    public void showTimeZoneDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("tz_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        TimeZonePickerDialog.newInstance(timeZoneId)
                .show(ft, "tz_dialog");
    }

    /**
     * Sunrise and sunset show as labels. Other times are formatted using the widget's 24-hour and
     * seconds flags, and the text is left as it was if no widget is loaded. A time marked "never"
     * leaves the button unselected.
     */
    private void updateTimeButton(ThemedButton timeButton, Time time) {
        if (time.isSunrise()) {
            timeButton.setText(StringIds.sunrise);
        } else if (time.isSunset()) {
            timeButton.setText(StringIds.sunset);
        } else {
            if (widget != null) {
                timeButton.setText(time.toString(widget.is24HourFormat(), widget.isSecondsAllowed()));
            }
        }
        timeButton.setSelected(!time.isNever());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(ViewIdResources.time_input_set_time, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The OK item saves, while the home item returns RESULT_CANCELED without applying
        // anything.
        if (id == ViewIds.action_ok) {
            saveAndFinish();
            finish();
            return true;
        }
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeZoneSelected(String timeZoneId) {
        this.timeZoneId = timeZoneId;
        timeZoneButton.setText(ValueFormatter.getTimeZoneInfo(timeZoneId));
    }

    @Override
    public void onTimeSet(Time time, String tag) {
        // Tags other than "start" and "stop" are ignored.
        if ("start".equals(tag)) {
            this.startTime = time;
            updateTimeButton(startButton, time);
        } else if ("stop".equals(tag)) {
            this.stopTime = time;
            updateTimeButton(stopButton, time);
        }
    }
}
