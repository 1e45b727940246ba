/*
 * Extends the timeline event row with the name of the device the event belongs to. The name is
 * looked up from the user profile by the event's device id. The base class binds the time, title,
 * description and colour strip, and this class adds the device line on top of that. The adapter
 * creates this holder for every event row.
 */
package cc.zenbefen.shell.widget.timeline;

import android.view.View;

import app.ids.ViewIds;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;

/**
 * The ViewHolder for device event with title of related device.
 * Basically all event items in timeline that are related to device.
 */
class DeviceEventViewHolder extends TimelineItemViewHolder {

    private ThemedTextView deviceView;

    DeviceEventViewHolder(View view, PositionClickListener listener) {
        super(view, listener);
        deviceView = view.findViewById(ViewIds.event_device);
    }

    @Override
    protected void bindEvent(LogEvent event) {
        super.bindEvent(event);

        // The name is only written when the id resolves to a device; otherwise the view's text is
        // left as it was.
        Device device = UserProfile.INSTANCE.getDevice(event.getDeviceId());
        if (device != null) {
            deviceView.setText(device.getName());
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        ProvisioningStyle.DeviceSetupScreenStyle ds = theme.provisioning.getDeviceSetupScreenStyle();
        deviceView.applyThemedStyleByName(theme, ds.getRecentDeviceNameTextStyle());
    }

}
