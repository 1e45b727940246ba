/*
 * Adds device header rows and a trailing subtitle row around the base class's meta field rows.
 * Rows run in a fixed order: an optional image, an optional name, an optional manufacturer, an
 * always-present status row, the meta fields, then an optional subtitle row drawn with the
 * firmware layout. Each optional row exists only while its field is non-null, so every position
 * calculation adds 0 or 1 per field in that same order. The setters notify only the affected row,
 * while setData redraws everything. View types 1 to 5 choose the local holders, and type 0 falls
 * through to the base adapter.
 */
package app.ui.metafield;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.metafield2.MetaFieldAdapter;
import app.ui.metafield2.MetaFieldClickListener;
import app.ui.metafield2.MetaFieldItem;
import app.ui.device.Strings;
import app.ui.binding.DeviceMetafieldFirmwareBinding;
import app.ui.binding.DeviceMetafieldImageBinding;
import app.ui.binding.DeviceMetafieldManufacturerBinding;
import app.ui.binding.DeviceMetafieldNameBinding;
import app.ui.binding.DeviceMetafieldStatusBinding;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.icons.DeviceIcons;

import java.util.List;

/**
 * Recycler view adapter for the device image, name, manufacturer and status rows followed by its meta fields.
 */
public class DeviceMetaFieldAdapter extends MetaFieldAdapter {

    /**
     * Type 0 is left free, because getItemViewType returns it for meta field rows.
     */
    static final int NAME = 2;
    static final int FIRMWARE = 3;
    static final int IMAGE = 1;
    static final int STATUS = 4;
    static final int MANUFACTURER = 5;

    private MetaFieldItem nameField;

    private String subtitle;

    private String imageUrl;
    private DeviceIcons.IconRef iconStyle = DeviceIcons.getDefault();

    /**
     * With these defaults, the status row reads offline with no date, since StatusViewHolder
     * treats a since-time of zero or less as unknown.
     */
    private Status status = Status.OFFLINE;
    private long onlineSince = -1;
    private long offlineSince = -1;

    private String manufacturer;

    public DeviceMetaFieldAdapter(MetaFieldClickListener clickListener) {
        super(clickListener);
    }

    @Override
    public int getHeaderCount() {
        // The final +1 is the status row, which is always present. For example, with an image and
        // a name but no manufacturer, the count is 1 + 1 + 0 + 1 = 3.
        return (imageUrl == null ? 0 : 1) + (nameField == null ? 0 : 1) + (manufacturer == null ? 0 : 1) + 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Picasso request, so an image still loading cannot land in a holder
        // that is being reused.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).clear();
        }
    }

    @Override
    public void updateFieldValue(MetaField field) {
        // Device-name fields update the name header. All other fields go to the base class.
        if (field instanceof DeviceNameMetaField) {
            setDeviceName((DeviceNameMetaField) field);
        } else {
            super.updateFieldValue(field);
        }
    }

    public void setData(List<MetaField> fields, AbstractTextMetaField deviceName, String manufacturer, String classOrFirmwareReadable, String imageUrl, DeviceIcons.IconRef iconStyle) {
        this.nameField = deviceName == null ? null : new MetaFieldItem(deviceName);
        this.manufacturer = manufacturer;
        this.subtitle = classOrFirmwareReadable;
        // An empty URL is stored as null, so "" produces no image row.
        this.imageUrl = TextUtils.isEmpty(imageUrl) ? null : imageUrl;
        this.iconStyle = iconStyle;
        setItems(fields);
        notifyDataSetChanged();
    }

    public void setIconStyle(DeviceIcons.IconRef iconStyle) {
        this.iconStyle = iconStyle;
        // Refreshes the position the name row takes: 0 without an image and 1 with one.
        notifyItemChanged(imageUrl == null ? 0 : 1);
    }

    /**
     * There are three transitions. No image to a non-empty URL inserts row 0, an image to an empty
     * URL removes row 0, and a URL to another URL changes row 0. An empty URL when there is no
     * image does nothing.
     */
    public void setImageUrl(String imageUrl) {
        if (this.imageUrl == null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                this.imageUrl = imageUrl;
                notifyItemInserted(0);
            }
        } else {
            if (TextUtils.isEmpty(imageUrl)) {
                this.imageUrl = null;
                notifyItemRemoved(0);
            } else {
                this.imageUrl = imageUrl;
                notifyItemChanged(0);
            }
        }
    }

    private void setDeviceName(DeviceNameMetaField deviceName) {
        this.nameField = deviceName == null ? null : new MetaFieldItem(deviceName);
        notifyItemChanged(imageUrl == null ? 0 : 1);
    }

    public void setStatus(Status status, long onlineSince, long offlineSince) {
        this.status = status;
        this.onlineSince = onlineSince;
        this.offlineSince = offlineSince;

        // The status row comes after every present header. For example, with an image and a
        // manufacturer but no name, its index is 1 + 0 + 1 = 2.
        notifyItemChanged((imageUrl == null ? 0 : 1) + (nameField == null ? 0 : 1) + (manufacturer == null ? 0 : 1));
    }

    @Override
    public int getItemCount() {
        // Adds the trailing subtitle row on top of the base count when a subtitle is set.
        return super.getItemCount() + (subtitle == null ? 0 : 1);
    }

    /**
     * Walks the optional headers in order, using up one position for each one present. Example:
     * with no image and both name and manufacturer set, position 2 becomes 1 after the name check
     * and 0 after the manufacturer check, so it returns STATUS.
     */
    @Override
    public int getItemViewType(int position) {
        if (imageUrl != null) {
            if (position == 0) {
                return IMAGE;
            }
            position--;
        }
        if (nameField != null) {
            if (position == 0) {
                return NAME;
            }
            position--;
        }
        if (manufacturer != null) {
            if (position == 0) {
                return MANUFACTURER;
            }
            position--;
        }
        if (position == 0) {
            return STATUS;
        }
        position--;
        if (position < getMetaFieldCount()) {
            // meta field row
            return 0;
        }
        // Any position past the meta fields is the subtitle row.
        return FIRMWARE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // Dispatches on holder class rather than position. firstInList is true only when the name
        // row sits at position 0, which means there is no image row.
        if (holder1 instanceof DeviceNameViewHolder) {
            ((DeviceNameViewHolder) holder1).bind(nameField, iconStyle, position == 0);
            if (nameField != null) {
                holder1.itemView.setTag(nameField.fieldId);
            }
        } else if (holder1 instanceof StringViewHolder) {
            ((StringViewHolder) holder1).bind(subtitle);
        } else if (holder1 instanceof ImageViewHolder) {
            ((ImageViewHolder) holder1).load(imageUrl);
        } else if (holder1 instanceof StatusViewHolder) {
            ((StatusViewHolder) holder1).bind(status, onlineSince, offlineSince);
        } else if (holder1 instanceof TwoLineViewHolder) {
            ((TwoLineViewHolder) holder1).bind(holder1.itemView.getResources().getString(Strings.prompt_manufacturer), manufacturer);
        } else {
            super.onBindViewHolder(holder1, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == NAME) {
            DeviceNameViewHolder nameViewHolder = new DeviceNameViewHolder(DeviceMetafieldNameBinding.inflate(inflater, parent, false));
            // Among the local header rows, only the name row gets the base class's click listener.
            nameViewHolder.itemView.setOnClickListener(getOnClickListener());
            holder = nameViewHolder;
            nameViewHolder.applyTheme();
        } else if (viewType == FIRMWARE) {
            StringViewHolder stringViewHolder = new StringViewHolder(DeviceMetafieldFirmwareBinding.inflate(inflater, parent, false));
            stringViewHolder.applyTheme();
            holder = stringViewHolder;
        } else if (viewType == IMAGE) {
            holder = new ImageViewHolder(DeviceMetafieldImageBinding.inflate(inflater, parent, false));
        } else if (viewType == STATUS) {
            StatusViewHolder statusViewHolder = new StatusViewHolder(DeviceMetafieldStatusBinding.inflate(inflater, parent, false));
            statusViewHolder.applyTheme();
            holder = statusViewHolder;
        } else if (viewType == MANUFACTURER) {
            TwoLineViewHolder twoLineViewHolder = new TwoLineViewHolder(DeviceMetafieldManufacturerBinding.inflate(inflater, parent, false));
            twoLineViewHolder.applyTheme();
            holder = twoLineViewHolder;
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }
}
