/*
 * Builds a flat list for a RecyclerView from device templates, newest first and grouped under
 * header rows by a date label; tapping a device row passes its fields to a listener. setDevices
 * does all the work by filling three position-keyed maps (view type, header title, device) and the
 * item count. The adapter callbacks only read these. Each device row carries its adapter position
 * as a tag on its action view, and the click listener maps that tag back to the template.
 */
package cc.zenbefen.provisioning.widget.review;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.LayoutIds;

import cc.zenbefen.provisioning.utils.MetaTemplateStore;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.util.DateFormatUtils;
import com.zenbefen.android.util.ParseUtils;
import com.squareup.picasso.Picasso;

import java.time.ZoneId;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * All three maps are keyed by adapter position; a position holds either a header title or a
     * device, never both, and its view type tells which.
     */
    private final SparseArray<String> headerNames = new SparseArray<>();
    private final SparseArray<MetaTemplateStore.MetaTemplate> devicesById = new SparseArray<>();
    private final SparseIntArray viewTypes = new SparseIntArray();

    /**
     * Reads the position that ReviewDeviceViewHolder.bindDevice stores as the tag. A tag that
     * doesn't parse becomes -1, which maps to no device, so the click is ignored; the same happens
     * for a position that holds a header.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null) {
                return;
            }

            int viewId = ParseUtils.parseIntOrDefault(view.getTag().toString(), -1);
            MetaTemplateStore.MetaTemplate device = devicesById.get(viewId);
            if (device == null) {
                return;
            }

            listener.onFieldsClick(device.getFields());
        }
    };
    /**
     * Set only by setDevices, as the number of headers plus devices, which matches the positions
     * filled in the maps.
     */
    private int itemCount = 0;

    private final OnFieldsClickListener listener;
    @Nullable
    private final String defaultImageUrl;
    @NonNull
    private final String imageBaseUrl;

    public ReviewAdapter(@Nullable String defaultImageUrl, @NonNull String imageBaseUrl, OnFieldsClickListener listener) {
        this.listener = listener;
        this.defaultImageUrl = defaultImageUrl;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);

        if (viewHolder instanceof ReviewDeviceViewHolder) {
            // Cancels a pending image load so it can't finish into a view that has been reused for
            // another device.
            Picasso.get().cancelRequest((((ReviewDeviceViewHolder) viewHolder).imageView));
        }
    }

    /**
     * Rebuilds everything from scratch and refreshes the whole list; templates with null fields
     * are left out. Example: A and B labelled today and C labelled yesterday give position 0
     * header, 1 A, 2 B, 3 header, 4 C, and an item count of 5.
     */
    public void setDevices(Context context, MetaTemplateStore.MetaTemplate[] devices) {
        //key - group; values - templates
        Map<String, MetaTemplateStore.MetaTemplate[]> data = new HashMap<>();
        // Group labels in the order they are first met, which after sorting puts the newest group
        // first; the map alone would lose that order.
        String[] headers = new String[0];

        itemCount = 0;
        viewTypes.clear();
        devicesById.clear();
        headerNames.clear();

        // Sorts the caller's array in place by creation time, newest first; a null creation time
        // would throw from compareTo.
        Arrays.sort(devices, new ReverseDeviceComparator());

        for (MetaTemplateStore.MetaTemplate device : devices) {
            MetaField[] fields = device.getFields();
            if (fields == null) {
                continue;
            }

            // The label is derived from the creation date in the system time zone, so templates
            // with the same label share one group even if their times differ.
            String groupName = DateFormatUtils.INSTANCE.formatRelativeDate(
                    context, device.getCreatedAt(), ZoneId.systemDefault());

            MetaTemplateStore.MetaTemplate[] groupDevices = data.get(groupName);
            if (groupDevices == null) {
                groupDevices = new MetaTemplateStore.MetaTemplate[]{device};

                itemCount += 2; //1 for header + 1 for first device in a group
                headers = ArrayUtils.add(headers, groupName);
            } else {
                groupDevices = ArrayUtils.add(groupDevices, device);

                itemCount++;
            }
            data.put(groupName, groupDevices);
        }

        // The second pass lays out groups in header order: the header takes the current index and
        // each of its devices takes the next ones.
        int index = 0;
        for (String group : headers) {
            MetaTemplateStore.MetaTemplate[] groupDevices = data.get(group);
            if (groupDevices == null) {
                continue;
            }
            int viewType = 0;
            viewTypes.put(index, viewType);
            headerNames.put(index, group);

            for (MetaTemplateStore.MetaTemplate device : groupDevices) {
                viewType = 1;
                index++;

                viewTypes.put(index, viewType);
                devicesById.put(index, device);
            }
            // Steps past the group's last device so the next header gets a fresh position.
            index++;
        }

        data.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions missing from the map fall back to 0, the header type.
        return viewTypes.get(position, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReviewHeaderViewHolder) {
            String title = headerNames.get(position);
            ((ReviewHeaderViewHolder) holder).bindTitle(title);

        } else if (holder instanceof ReviewDeviceViewHolder) {
            MetaTemplateStore.MetaTemplate device = devicesById.get(position);
            ((ReviewDeviceViewHolder) holder).bindDevice(device, defaultImageUrl, imageBaseUrl);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 builds a device card; any other value builds a header.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.review_device, parent, false);

            ReviewDeviceViewHolder deviceVH = new ReviewDeviceViewHolder(view, itemClickListener);
            deviceVH.applyTheme();
            return deviceVH;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.review_header, parent, false);

        ReviewHeaderViewHolder header = new ReviewHeaderViewHolder(view);
        header.applyTheme();
        return header;
    }

    public interface OnFieldsClickListener {
        void onFieldsClick(MetaField[] fields);
    }

    /**
     * Orders by creation time descending by comparing o2 against o1.
     */
    private class ReverseDeviceComparator implements Comparator<MetaTemplateStore.MetaTemplate> {

        @Override
        public int compare(MetaTemplateStore.MetaTemplate o1, MetaTemplateStore.MetaTemplate o2) {
            return o2.getCreatedAt().compareTo(o1.getCreatedAt());
        }

    }

}
