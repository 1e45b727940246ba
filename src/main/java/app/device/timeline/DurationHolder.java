/*
 * Renders the gap between two timeline events as compact text such as "1d 2h 5min" inside an
 * offline-period row. The adapter passes the ONLINE event and the OFFLINE event that follows it in
 * its array. bindDuration measures from the second event's timestamp to the first's. clear empties
 * the row when no such pair exists, and applyTheme sets the text style from the current theme
 * once, when the holder is created.
 */
package app.device.timeline;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.util.DateTimeUtils;

import com.zenbefen.android.ResourceIds;
import app.ui.binding.DeviceTimelineDottedOfflineBinding;

import java.time.Duration;
import java.time.Period;
import java.time.ZonedDateTime;

class DurationHolder extends RecyclerView.ViewHolder {

    private final DeviceTimelineDottedOfflineBinding binding;

    DurationHolder(@NonNull DeviceTimelineDottedOfflineBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    protected void clear() {
        binding.text.setText("");
    }

    /**
     * Years, months and days come from the calendar dates through Period, while hours and minutes
     * come from the elapsed Duration taken modulo 24 and 60. For example, offline at 10:00 and
     * online at 12:30 on the same date give an empty Period and 2h30m, so the text is "2h 30min".
     * When the first event is earlier than the second, every part is zero or negative, nothing is
     * appended and the text is cleared.
     */
    protected void bindDuration(LogEvent firstEvent, LogEvent secondEvent) {
        ZonedDateTime onlineZoneDateTime = DateTimeUtils.toZonedDateTime(firstEvent.getTs());
        ZonedDateTime offlineZoneDateTime = DateTimeUtils.toZonedDateTime(secondEvent.getTs());

        Period period = Period.between(offlineZoneDateTime.toLocalDate(), onlineZoneDateTime.toLocalDate());

        StringBuilder res = new StringBuilder();

        // Seconds show only when no year, month, day or hour part was appended, because minutes do
        // not reset this flag. So 5min 20s reads "5min 20sec", while 1h 0min 20s reads "1h".
        boolean lessThanSeconds = true;
        if (period.getYears() > 0) {
            res.append(period.getYears());
            res.append('y');
            lessThanSeconds = false;
        }
        if (period.getMonths() > 0) {
            if (res.length() > 0) {
                res.append(' ');
            }
            res.append(period.getMonths());
            res.append('m');
            lessThanSeconds = false;
        }
        if (period.getDays() > 0) {
            if (res.length() > 0) {
                res.append(' ');
            }
            res.append(period.getDays());
            res.append('d');
            lessThanSeconds = false;
        }

        Duration duration = Duration.between(offlineZoneDateTime, onlineZoneDateTime);
        long hours = duration.toHours() % 24;
        if (hours > 0) {
            if (res.length() > 0) {
                res.append(' ');
            }
            res.append(hours);
            res.append('h');
            lessThanSeconds = false;
        }
        long mins = duration.toMinutes() % 60;
        if (mins > 0) {
            if (res.length() > 0) {
                res.append(' ');
            }
            res.append(mins);
            res.append("min");
        }

        if (lessThanSeconds) {
            long sec = duration.getSeconds() % 60;
            if (sec > 0) {
                if (res.length() > 0) {
                    res.append(' ');
                }
                res.append(sec);
                res.append("sec");
            }
        }

        // Events in the same second produce no text, and the row is blanked rather than showing
        // the format string with an empty value.
        if (TextUtils.isEmpty(res)) {
            binding.text.setText("");
        } else {
            binding.text.setText(binding.text.getResources().getString(ResourceIds.format_event_offline, res.toString()));
        }
    }

    protected void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle = appTheme.provisioning.getDeviceSetupScreenStyle();
        binding.text.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
    }
}
