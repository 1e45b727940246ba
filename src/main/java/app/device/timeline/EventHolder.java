/*
 * Binds one plain or alert event row: a relative timestamp, an optional description, a title and a
 * circular mark whose outline takes the event type's colour. applyTheme fills a colour table keyed
 * by EventType ordinal from the current theme, and bind reads that table, so applyTheme must run
 * first. The adapter calls it right after creating the holder. The circle drawable is made once
 * per holder, and its stroke is repainted on each bind.
 */
package app.device.timeline;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.util.DateFormatUtils;
import com.zenbefen.android.util.DateTimeUtils;

import app.device.ui.ResourceDimens;
import com.zenbefen.android.ResourceIds;
import app.ui.binding.DeviceTimelineDottedItemBinding;

import java.time.ZoneId;
import java.time.ZonedDateTime;

class EventHolder extends RecyclerView.ViewHolder {

    final DeviceTimelineDottedItemBinding binding;

    private final int strokeWidth;

    /**
     * Holds the theme colour for each EventType ordinal. A missing key reads as 0, which is a
     * fully transparent colour.
     */
    private final android.util.SparseIntArray colors;

    private final GradientDrawable circleDrawable;

    EventHolder(DeviceTimelineDottedItemBinding binding) {
        super(binding.getRoot());
        this.colors = new SparseIntArray();
        this.binding = binding;
        this.circleDrawable = new GradientDrawable();
        this.circleDrawable.setShape(GradientDrawable.OVAL);
        this.strokeWidth = binding.getRoot().getResources().getDimensionPixelSize(ResourceDimens.timeline_event_circle_stroke);
        // The white stroke is only a starting value; bind replaces it with the type colour.
        this.circleDrawable.setStroke(strokeWidth, 0xFFFFFFFF);
        this.circleDrawable.setColor(Color.TRANSPARENT);
        binding.eventMark.setBackground(circleDrawable);

    }

    protected void bind(LogEvent event) {
        ZonedDateTime dateTime = DateTimeUtils.toZonedDateTime(event.getTs());
        // The time is shown relative to now in the device's default zone.
        binding.eventTs.setText(DateFormatUtils.INSTANCE.formatRelativeZonedDateTime(binding.eventTs.getContext(), ResourceIds.format_event_date, dateTime, ZoneId.systemDefault()));

        String description = event.getDescription();
        // An empty or null description hides the view so it takes no space. A recycled holder that
        // hid it earlier is made visible again with the new text, and visibility is changed only
        // when it differs.
        if (TextUtils.isEmpty(description)) {
            if (binding.eventDescription.getVisibility() != View.GONE) {
                binding.eventDescription.setVisibility(View.GONE);
            }
        } else {
            binding.eventDescription.setText(description);
            if (binding.eventDescription.getVisibility() != View.VISIBLE) {
                binding.eventDescription.setVisibility(View.VISIBLE);
            }
        }

        // The same colour tints both the mark's outline and the title text.
        int color = colors.get(event.getEventType().ordinal());
        circleDrawable.setStroke(strokeWidth, color);
        binding.eventTitle.setTextColor(color);

        EventType eventType = event.getEventType();
        // ONLINE and OFFLINE use fixed string resources; every other type shows the event's own
        // name.
        switch (eventType) {
            case ONLINE: {
                binding.eventTitle.setText(ResourceIds.device_event_online);
                break;
            }
            case OFFLINE: {
                binding.eventTitle.setText(ResourceIds.device_event_offline);
                break;
            }
            default: {
                binding.eventTitle.setText(event.getName());
            }
        }
    }

    protected void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle = appTheme.provisioning.getDeviceSetupScreenStyle();
        binding.eventTitle.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentDeviceNameTextStyle());
        binding.eventTs.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
        binding.eventDescription.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());

        // Every EventType gets an entry, so once this has run bind finds a colour for any event.
        for (EventType eventType : EventType.values()) {
            colors.put(eventType.ordinal(), eventType.getColor(appTheme));
        }
    }
}
