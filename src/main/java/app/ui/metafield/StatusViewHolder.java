/*
 * Shows whether a device is online or offline, when that state began, and a matching icon glyph.
 * The time format is chosen once in the constructor from the device's 24-hour setting, so only
 * holders created later reflect a change to that setting. A since-time of zero or less hides the
 * date line. For an offline device it also switches the label to prompt_offline_never.
 */
package app.ui.metafield;

import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.ThemedTextView;

import app.ui.device.Strings;
import app.ui.binding.DeviceMetafieldStatusBinding;

import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontsManager;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.DateFormatUtils;
import com.zenbefen.android.util.DateTimeUtils;

import java.time.format.DateTimeFormatter;

/**
 * Status view holder style
 */
class StatusViewHolder extends RecyclerView.ViewHolder {

    private final DeviceMetafieldStatusBinding binding;
    private final DateTimeFormatter timeFormatter;

    StatusViewHolder(DeviceMetafieldStatusBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        // The 12-hour pattern uses hh with the a marker, while the 24-hour pattern uses HH.
        boolean is24Hour = DateFormat.is24HourFormat(itemView.getContext());
        if (is24Hour) {
            timeFormatter = DateFormatUtils.INSTANCE.createLocalizedFormatter("HH:mm MMM d, yyyy");
        } else {
            timeFormatter = DateFormatUtils.INSTANCE.createLocalizedFormatter("hh:mm a MMM d, yyyy");
        }
    }

    void bind(Status deviceStatus, long onlineSince, long offlineSince) {
        Resources resources = binding.value.getResources();
        // Any other status, including null, takes the offline branch.
        if (deviceStatus == Status.ONLINE) {
            binding.value.setText(Strings.prompt_online);

            if (onlineSince <= 0) {
                binding.date.setVisibility(View.GONE);
            } else {
                binding.date.setVisibility(View.VISIBLE);

                // The millisecond timestamp is converted to a date-time, formatted, and inserted
                // into format_date_since.
                binding.date.setText(resources.getString(Strings.format_date_since,
                        timeFormatter.format(DateTimeUtils.fromMillis(onlineSince))));
            }

            // The icon is a string resource glyph, which appears as an icon because applyTheme
            // gives the status view the icon typeface.
            binding.status.setIcon(resources.getString(Strings.icon_tile_online));
        } else {
            if (offlineSince <= 0) {
                binding.value.setText(Strings.prompt_offline_never);
                binding.date.setVisibility(View.GONE);
            } else {
                binding.value.setText(Strings.prompt_offline);
                binding.date.setVisibility(View.VISIBLE);
                binding.date.setText(resources.getString(Strings.format_date_since,
                        timeFormatter.format(DateTimeUtils.fromMillis(offlineSince))));
            }

            binding.status.setIcon(resources.getString(Strings.icon_tile_offline));
        }
    }

    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        binding.separator.onThemeChanged(theme);
        binding.title.onThemeChanged(theme);

        TextStyle style = theme.getTextStyle(theme.devices.getMetafieldNameTextStyle());
        binding.value.applyThemedStyle(theme, style);
        binding.date.applyThemedStyle(theme, style);
        // The date is half the style size, so a 16sp style gives an 8sp date.
        binding.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSize() / 2f);

        ThemedTextView.applyStyle(binding.status, theme, style);
        // Without this icon typeface, the glyph strings passed to setIcon in bind would render as
        // ordinary text.
        binding.status.setTypeface(FontsManager.getInstance().getIconTypeface(binding.status.getContext()));
    }

}
