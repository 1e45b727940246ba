/*
 * Base RecyclerView adapter that lists meta fields after a number of header rows chosen by a
 * subclass. Fields are wrapped as MetaFieldItem snapshots. Each bound row is tagged with its field
 * id, and one shared click listener reads that tag to report clicks on enabled fields. Adapter
 * positions are header count plus item index, so positions 0 to getHeaderCount() minus one belong
 * to headers.
 */
package app.ui.metafield2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutRes;

import com.zenbefen.android.model.device.MetaField;

import java.util.List;

public abstract class MetaFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final View.OnClickListener clickListener;
    private MetaFieldClickListener listener;
    private MetaFieldItem[] items;

    public MetaFieldAdapter(MetaFieldClickListener listener) {
        items = new MetaFieldItem[0];

        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener turns every row click into a no-op.
                if (listener == null) {
                    return;
                }

                int fieldId = (int) v.getTag();
                boolean enabled = true;
                // An id with no matching item counts as enabled. If several items share the id,
                // the last match decides.
                for (MetaFieldItem item: items) {
                    if (item.fieldId == fieldId) {
                        enabled = !item.disabled;
                    }
                }
                if (enabled) {
                    listener.onItemClicked(fieldId);
                }
            }
        };
        this.listener = listener;
    }

    private static MetaFieldItem[] createItems(List<MetaField> fields) {
        MetaFieldItem[] items = new MetaFieldItem[fields.size()];
        int i = 0;
        for (MetaField field : fields) {
            items[i] = new MetaFieldItem(field);
            i++;
        }
        return items;
    }

    public void setItems(List<MetaField> fields) {
        this.items = createItems(fields);
        notifyDataSetChanged();
    }

    protected View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    protected int getMetaFieldCount() {
        return items.length;
    }

    protected abstract int getHeaderCount();

    public void updateFieldValue(MetaField field) {
        int headerCount = getHeaderCount();

        int i = 0;
        for (MetaFieldItem item: items) {
            if (item.fieldId == field.getId()) {
                item.text = field.getAsText(true);
                // Example: with 2 headers, the item at index 3 is refreshed at adapter position 5.
                notifyItemChanged(i + headerCount);
                return;
            }
            i++;
        }
    }

    @Override
    public int getItemCount() {
        return items.length + getHeaderCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are left alone here. Only field rows are bound, at item index position
        // minus header count.
        if (holder instanceof MetaFieldViewHolder) {
            int headerCount = getHeaderCount();
            int pos = position - headerCount;
            MetaFieldItem item = items[pos];
            ((MetaFieldViewHolder) holder).bind(item);
            holder.itemView.setTag(item.fieldId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutRes.device_metafield_icon, parent, false);

        IconFieldViewHolder viewHolder = new IconFieldViewHolder(view);
        view.setOnClickListener(clickListener);
        viewHolder.applyTheme();
        return viewHolder;
    }
}
