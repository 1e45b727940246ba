/*
 * Footer row holder that only wraps the inflated footer layout and binds no data.
 */
package app.device.timeline;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DeviceTimelineDottedFooterBinding;

class PlaceholderHolder extends RecyclerView.ViewHolder {

    PlaceholderHolder(@NonNull DeviceTimelineDottedFooterBinding binding) {
        super(binding.getRoot());
    }
}
