/*
 * Adapter for text meta fields with validation state. It creates one StateMetaFieldViewHolder per
 * field and has no header rows, so a position equals its item index. Rows carry their field id as
 * a view tag, which the shared click listener reads to report clicks on enabled fields. Error
 * messages are attached per item, either in bulk with setItems or one at a time with setError, and
 * each change rebinds the affected row.
 */
package app.ui.metafield2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutRes;

import com.zenbefen.android.model.device.MetaField;

import java.util.List;

public class TextMetaFieldAdapter extends RecyclerView.Adapter<StateMetaFieldViewHolder> {

    private final View.OnClickListener clickListener;
    private MetaFieldClickListener listener;

    private MetaFieldItem[] items;

    public TextMetaFieldAdapter(MetaFieldClickListener listener) {
        this.setHasStableIds(false);
        this.listener = listener;
        this.items = new MetaFieldItem[0];

        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                int fieldId = (int) v.getTag();
                // Missing ids count as enabled. With duplicate ids, the last matching item
                // decides.
                boolean enabled = true;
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

    public void setItems(List<MetaField> fields, String[] errors) {
        MetaFieldItem[] newItems = createItems(fields);
        this.items = newItems;
        // Errors are copied only when the array has exactly one entry per field, matched by index.
        // Otherwise every new item starts with no error.
        if (newItems.length == errors.length) {
            int i = 0;
            for (MetaFieldItem newItem : newItems) {
                newItem.error = errors[i];
                i++;
            }
        }
        notifyDataSetChanged();
    }

    public void setError(int fieldId, String error) {
        int i = 0;
        for (MetaFieldItem item: items) {
            // Only the first item with the id is updated. An unknown id leaves everything
            // unchanged and notifies nothing.
            if (item.fieldId == fieldId) {
                items[i].error = error;
                notifyItemChanged(i);
                return;
            }
            i++;
        }
    }

    public void updateFieldValue(MetaField field) {
        int i = 0;
        for (MetaFieldItem item: items) {
            if (item.fieldId == field.getId()) {
                item.text = field.getAsText(true);
                notifyItemChanged(i);
                return;
            }
            i++;
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(StateMetaFieldViewHolder holder, int position) {
        MetaFieldItem item = items[position];
        holder.bind(item);
        // The tag must be the boxed field id, because the click listener casts it back to int.
        holder.itemView.setTag(item.fieldId);
    }

    @Override
    public StateMetaFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutRes.device_metafield_text, parent, false);

        StateMetaFieldViewHolder viewHolder = new StateMetaFieldViewHolder(view);
        view.setOnClickListener(clickListener);
        // Theming before the holder is returned fills the separator colours that bind reads.
        viewHolder.applyTheme();
        return viewHolder;
    }
}
