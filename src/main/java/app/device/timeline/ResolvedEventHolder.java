/*
 * Binds an event row that has been resolved, showing the event time and title together with when
 * and by whom it was resolved and the resolution comment. The row carries two circles. The one on
 * the mark view takes the INFORMATION type colour in applyTheme and keeps it. The one on the
 * resolved event mark view is recoloured in bind with the event type's colour. As with plain event
 * rows, applyTheme fills the colour table that bind reads, and the adapter calls it when the
 * holder is created.
 */
package app.device.timeline;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import app.ui.binding.TimelineResolvedItemBinding;

import java.time.ZoneId;
import java.time.ZonedDateTime;

class ResolvedEventHolder extends RecyclerView.ViewHolder {

    final TimelineResolvedItemBinding binding;

    private final int strokeWidth;

    private final android.util.SparseIntArray colors;

    /**
     * This is the outline on the mark view, and its stroke stays white until applyTheme sets the
     * information colour.
     */
    private GradientDrawable circleDrawable;
    private GradientDrawable resolvedCircleDrawable;

    ResolvedEventHolder(TimelineResolvedItemBinding binding) {
        super(binding.getRoot());
        this.colors = new SparseIntArray();
        this.binding = binding;
        this.strokeWidth = binding.getRoot().getResources().getDimensionPixelSize(ResourceDimens.timeline_event_circle_stroke);

        circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setStroke(strokeWidth, 0xFFFFFFFF);
        circleDrawable.setColor(Color.TRANSPARENT);
        binding.mark.setBackground(circleDrawable);

        // The second mark is looked up by id on the item view rather than through the binding. It
        // gets its own drawable so the two outlines can differ in colour.
        View mark = itemView.findViewById(app.resources2.ResourceIds.resolved_event_mark);
        resolvedCircleDrawable = new GradientDrawable();
        resolvedCircleDrawable.setShape(GradientDrawable.OVAL);
        resolvedCircleDrawable.setStroke(strokeWidth, 0xFFFFFFFF);
        resolvedCircleDrawable.setColor(Color.TRANSPARENT);
        mark.setBackground(resolvedCircleDrawable);
    }

    protected void bind(LogEvent event) {
        ZonedDateTime resolvedZoneDataTime = DateTimeUtils.toZonedDateTime(event.getResolvedAt());
        ZonedDateTime dateTime = DateTimeUtils.toZonedDateTime(event.getTs());

        // The resolved time and the resolver go into one formatted string. The time uses the same
        // relative format as the event time.
        binding.resolvedTs.setText(binding.resolvedTs.getResources().getString(
                ResourceIds.format_event_resolved,
                DateFormatUtils.INSTANCE.formatRelativeZonedDateTime(binding.resolvedTs.getContext(), ResourceIds.format_event_date, resolvedZoneDataTime, ZoneId.systemDefault()),
                event.getResolvedBy()
        ));

        binding.ts.setText(DateFormatUtils.INSTANCE.formatRelativeZonedDateTime(binding.ts.getContext(), ResourceIds.format_event_date, dateTime, ZoneId.systemDefault()));

        binding.description.setText(event.getResolvedComment());

        // A type with no colour entry yet reads 0 and leaves the outline transparent.
        resolvedCircleDrawable.setStroke(strokeWidth, colors.get(event.getEventType().ordinal()));

        EventType eventType = event.getEventType();
        // Titles follow the same rule as plain event rows: fixed strings for ONLINE and OFFLINE,
        // and the event name otherwise.
        switch (eventType) {
            case ONLINE: {
                binding.title.setText(ResourceIds.device_event_online);
                break;
            }
            case OFFLINE: {
                binding.title.setText(ResourceIds.device_event_offline);
                break;
            }
            default: {
                binding.title.setText(event.getName());
            }
        }
    }

    protected void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle = appTheme.provisioning.getDeviceSetupScreenStyle();
        binding.title.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentDeviceNameTextStyle());
        binding.ts.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
        binding.description.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaValueTextStyle());

        binding.resolvedTitle.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
        // The resolved label is drawn in the theme's light colour over a filled,
        // information-coloured rounded background built below.
        binding.resolvedTitle.setTextColor(appTheme.getLightColor());
        binding.resolvedTs.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());

        for (EventType eventType : EventType.values()) {
            colors.put(eventType.ordinal(), eventType.getColor(appTheme));
        }

        int informationColor = EventType.INFORMATION.getColor(appTheme);
        circleDrawable.setStroke(strokeWidth, informationColor);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setStroke(0, 0);
        background.setColor(informationColor);
        // The corner radius reuses the circle radius dimension, so the label's ends match the
        // round marks.
        background.setCornerRadius(binding.resolvedTs.getResources().getDimensionPixelSize(ResourceDimens.timeline_event_circle_radius));
        binding.resolvedTitle.setBackground(background);
    }
}
