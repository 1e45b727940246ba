/*
 * Lists devices as title rows and reports the id of a tapped device. setDevices copies each
 * device's name, icon and id into three arrays indexed by position and redraws the whole list.
 * Binding puts the id in the row's tag, and one shared click listener reads it back. The ids also
 * serve as stable item ids.
 */
package cc.zenbefen.automation.widget.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

import com.zenbefen.android.model.Device;

public class DeviceAdapter extends RecyclerView.Adapter<TitleViewHolder> {

    public interface OnDeviceClickListener {

        void onDeviceClick(int deviceId);

    }

    /**
     * The three arrays are always replaced together with the same length, so a position is valid
     * in each. They start empty, so getItemCount is 0 before setDevices.
     */
    private String[] names = new String[0];
    private String[] icons = new String[0];
    private int[] ids = new int[0];

    private OnDeviceClickListener listener;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag is set from an int and boxed to Integer in onBindViewHolder; a view
                // without such a tag is ignored.
                if (v.getTag() instanceof Integer) {
                    listener.onDeviceClick((Integer) v.getTag());
                }
            }
        }
    };

    public DeviceAdapter() {
        // getItemId returns the device id, so RecyclerView expects those ids to be distinct across
        // the list.
        setHasStableIds(true);
    }

    public void setDevices(Device[] devices) {
        names = new String[devices.length];
        icons = new String[devices.length];
        ids = new int[devices.length];

        int counter = 0;
        for (Device device : devices) {
            names[counter] = device.getNameOrDefaultOne();
            icons[counter] = device.getIconName();
            ids[counter++] = device.getId();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        holder.bind(names[position], icons[position]);
        holder.itemView.setTag(ids[position]);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.automation_device, parent, false));
    }

    @Override
    public void onViewRecycled(TitleViewHolder holder) {
        super.onViewRecycled(holder);
        // Cleared here and set again on bind, so a recycled row reports no click.
        holder.itemView.setOnClickListener(null);
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public long getItemId(int position) {
        return ids[position];
    }

}
