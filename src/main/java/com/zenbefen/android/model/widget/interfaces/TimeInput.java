/*
 * Models a time-input widget whose single pin value encodes a start time, a stop time, a time-zone
 * name and an optional list of days. That value is parsed lazily. The getters for days, start,
 * stop and zone call refreshValue, which parses the stored value once and then sets
 * valueRefreshed, while setValue forces a fresh parse every time. Format, alignment and the four
 * "allowed" flags are display settings that copy carries over and isChanged compares with their
 * defaults.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.annotations.SerializedName;

import java.time.ZoneId;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Model object for Time Input widget.
 */
public final class TimeInput extends ColorOnePinWidget {

    public static final String DAYS_DELIMITER = ",";
    /**
     * The first entry is the default format. A format containing "aa" is treated as 12-hour, and
     * one containing "ss" shows seconds.
     */
    public static final String[] TIME_FORMATS = new String[]{"HH:mm", "HH:mm:ss", "HH:mm - aa", "HH:mm:ss - aa"};

    private int[] days = new int[0];
    /**
     * -1 marks an unset start or stop time, which is the state clearValue returns to.
     */
    private int startAt = -1;
    private int stopAt = -1;

    @SerializedName(value = "textAlignment", alternate = "alignment")
    private TextAlignment textAlignment = TextAlignment.LEFT;

    /**
     * Transient, so it is not serialized and starts false on a new object. The first getter call
     * then parses the stored value.
     */
    private transient boolean valueRefreshed = false;

    private String format = TIME_FORMATS[0];
    /**
     * Defaults to the device's zone, which isChanged also uses as its baseline.
     */
    private String tzName = ZoneId.systemDefault().getId();
    private boolean isStartStopAllowed;
    private boolean isDayOfWeekAllowed;
    private boolean isSunsetSunriseAllowed;
    private boolean isTimezoneAllowed;

    public TimeInput() {
        super(WidgetType.TIME_INPUT);
    }

    private void clearValue() {
        startAt = -1;
        stopAt = -1;
        days = new int[0];
    }

    /**
     * Without force it returns at once after a successful parse, so repeated getter calls do no
     * work; setValue passes force so a new value always replaces the parsed fields. An empty value
     * resets start, stop and days but leaves tzName as it was.
     */
    private void onValueRefresh(String value, boolean force) {
        if (valueRefreshed && !force) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            clearValue();
        } else {
            String[] params = HardwareMessage.split(value);
            // This path returns before valueRefreshed is set, so a value with fewer than three
            // fields is parsed again on the next getter call.
            if (params.length < 3) {
                clearValue();
                return;
            }

            startAt = Time.intFromString(params[0]);
            stopAt = Time.intFromString(params[1]);
            tzName = params[2];

            //clear previous items
            days = new int[0];
            // Days arrive as a comma-separated list, and each bad or repeated entry is skipped.
            // For example, "1,3,3,x" gives [1, 3]: the second 3 is already present, and "x" falls
            // back to -1 and is dropped.
            if (params.length >= 4 && !TextUtils.isEmpty(params[3])) {
                String[] dayArray = params[3].split(DAYS_DELIMITER);
                for (String dayStr : dayArray) {
                    int day = ParseUtils.parseIntOrDefault(dayStr, -1);
                    if (day == -1 || ArrayUtils.contains(days, day)) {
                        continue; //to not turn on twice
                    }
                    days = ArrayUtils.add(days, day);
                }
            }
        }
        valueRefreshed = true;
    }

    private void refreshValue() {
        String value = getValue();
        onValueRefresh(value, false);
    }

    @Override
    public void clear() {
        super.clear();
        clearValue();
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof TimeInput) {
            TimeInput widget = (TimeInput) newWidget;
            // Cloned so the two widgets do not share one days array.
            this.days = ArrayUtils.clone(widget.days);
            this.startAt = widget.startAt;
            this.stopAt = widget.stopAt;
            this.format = widget.format;
            this.tzName = widget.tzName;

            this.isStartStopAllowed = widget.isStartStopAllowed;
            this.isDayOfWeekAllowed = widget.isDayOfWeekAllowed;
            this.isSunsetSunriseAllowed = widget.isSunsetSunriseAllowed;
            this.isTimezoneAllowed = widget.isTimezoneAllowed;

            this.textAlignment = widget.textAlignment;
        }
    }

    public int[] getDays() {
        refreshValue();
        return days;
    }

    public String getFormat() {
        // A null format, such as setFormat(null) can leave, is reset to the default here as well
        // as in is24HourFormat and isSecondsAllowed.
        if (format == null) {
            format = TIME_FORMATS[0];
        }
        return format;
    }

    public int getStartAt() {
        refreshValue();
        return startAt;
    }

    public int getStopAt() {
        refreshValue();
        return stopAt;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public String getTzName() {
        refreshValue();
        return tzName;
    }

    public boolean is24HourFormat() {
        if (format == null) {
            format = TIME_FORMATS[0];
        }
        return !format.contains("aa");
    }

    @Override
    public boolean isChanged(Project project) {
        if (textAlignment != TextAlignment.LEFT) {
            return true;
        }

        // Turning on any one of the four options counts as a change.
        if (isDayOfWeekAllowed() || isSunsetSunriseAllowed() || isStartStopAllowed() || isTimezoneAllowed()) {
            return true;
        }

        if (!TextUtils.equals(getFormat(), TIME_FORMATS[0])) {
            return true;
        }

        // getTzName goes through refreshValue, so it is the zone parsed from the pin value that is
        // compared with the device's zone.
        if (!TextUtils.equals(getTzName(), ZoneId.systemDefault().getId())) {
            return true;
        }

        return super.isChanged(project);
    }

    public boolean isDayOfWeekAllowed() {
        return isDayOfWeekAllowed;
    }

    public boolean isSecondsAllowed() {
        if (format == null) {
            format = TIME_FORMATS[0];
        }
        return format.contains("ss");
    }

    public boolean isStartStopAllowed() {
        return isStartStopAllowed;
    }

    public boolean isSunsetSunriseAllowed() {
        return isSunsetSunriseAllowed;
    }

    public boolean isTimezoneAllowed() {
        return isTimezoneAllowed;
    }

    public void setDayOfWeekAllowed(boolean dayOfWeekAllowed) {
        isDayOfWeekAllowed = dayOfWeekAllowed;
    }

    /**
     * Stores the array as given, unlike copy, which clones it.
     */
    public void setDays(int[] days) {
        this.days = days;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public void setStartStopAllowed(boolean startStopAllowed) {
        isStartStopAllowed = startStopAllowed;
    }

    public void setStopAt(int stopAt) {
        this.stopAt = stopAt;
    }

    public void setSunsetSunriseAllowed(boolean sunsetSunriseAllowed) {
        isSunsetSunriseAllowed = sunsetSunriseAllowed;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setTimezoneAllowed(boolean timezoneAllowed) {
        isTimezoneAllowed = timezoneAllowed;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }

    /**
     * Pin, type, device and the internal flag are ignored. Only the value string is kept and
     * parsed.
     */
    @Override
    public void setValue(int pin, PinType type, int deviceId, String value, boolean isOnInternal) {
        setValue(value);
    }

    @Override
    public void setValue(String value) {
        // The base class stores the raw string first. It is then parsed at once with force, so the
        // cached fields always match the latest value.
        super.setValue(value);
        onValueRefresh(value, true);
    }

    @Override
    public String toString() {
        return "TimeInput{" +
                "days=" + ArrayUtils.toString(days) +
                ", startAt=" + startAt +
                ", stopAt=" + stopAt +
                ", tzName=" + tzName +
                ", format='" + format + '\'' +
                ", isStartStopAllowed=" + isStartStopAllowed +
                ", isDayOfWeekAllowed=" + isDayOfWeekAllowed +
                ", isSunsetSunriseAllowed=" + isSunsetSunriseAllowed +
                ", isTimezoneAllowed=" + isTimezoneAllowed +
                '}';
    }

}
