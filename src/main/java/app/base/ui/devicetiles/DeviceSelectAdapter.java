/*
 * Shows a RecyclerView list whose first row is a fixed prompt and whose other rows are one
 * checkable entry per device, and tracks which device ids are ticked. setDevices replaces the list
 * and redraws every row. A click on a device row toggles that device's id in selectedIds and
 * rechecks the row. getSelectedDeviceIds reports the ticked ids. The row index is always one more
 * than the device index because of the prompt.
 */
package app.base.ui.devicetiles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A prompt row followed by one checkable row per device.
 */
public class DeviceSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PROMPT = 0;
    private static final int TYPE_DEVICE = 1;

    private final int promptResId;
    private final List<Device> devices = new ArrayList<>();
    /**
     * Ids in the order they were first ticked, each held at most once. setDevices does not touch
     * this set, so ticks survive a list reload by id.
     */
    private final Set<Integer> selectedIds = new LinkedHashSet<>();
    private String themeName;

    public DeviceSelectAdapter(int promptResId) {
        this.promptResId = promptResId;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setDevices(List<Device> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    public int[] getSelectedDeviceIds() {
        // Unboxes the set into an int array in tick order; the array is empty when nothing is
        // ticked.
        return ArrayUtils.toPrimitive(selectedIds.toArray(new Integer[0]));
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_PROMPT : TYPE_DEVICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == TYPE_PROMPT
                ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough to hold the row.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = holder.itemView.findViewById(android.R.id.text1);
        if (position == 0) {
            text.setText(promptResId);
            return;
        }
        // Row 0 is the prompt, so row 3 shows devices.get(2).
        final Device device = devices.get(position - 1);
        // The cast holds because device rows use simple_list_item_multiple_choice, whose text1 is
        // a CheckedTextView.
        final CheckedTextView check = (CheckedTextView) text;
        check.setText(device.getNameOrDefaultOne());
        // The checked state is taken from selectedIds on every bind, so a recycled row never keeps
        // another device's tick.
        check.setChecked(selectedIds.contains(device.getId()));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the id was absent, so one call either clears a tick or
                // falls through to add it.
                if (!selectedIds.remove(device.getId())) {
                    selectedIds.add(device.getId());
                }
                check.setChecked(selectedIds.contains(device.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the prompt, which still shows when there are no devices.
        return devices.size() + 1;
    }
}
