/*
 * Shows id-keyed alias entries in a RecyclerView, sorted by label, and reports row clicks by
 * position. setAliases turns the SparseArray into AliasItem objects, sorts them and redraws every
 * row. updateAlias changes one alias in place and refreshes only that row. Each bound row stores
 * its position as a view tag, which the single shared click listener reads back and passes to the
 * ItemClickListener. getAliasAt maps that position back to a new AliasNameAndLabel.
 */
package app.ui.alias;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DeviceAliasTextBinding;

import com.zenbefen.android.model.additional.AliasNameAndLabel;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Arrays;

public class AliasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Starts empty, so getItemCount returns 0 until setAliases runs.
     */
    private AliasItem[] items = new AliasItem[0];
    private ItemClickListener listener;
    /**
     * One listener serves every row. The unboxing cast needs onBindViewHolder to have stored an
     * Integer tag on the row first.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            int position = (int) v.getTag();
            listener.onItemClick(position);
        }
    };

    public AliasAdapter(ItemClickListener listener) {
        super();
        // getItemId returns each item's SparseArray key, and a SparseArray holds each key once, so
        // every row gets a distinct id.
        setHasStableIds(true);
        this.listener = listener;
    }

    /**
     * Copies entries in ascending key order. ArrayUtils.add returns a new array one element longer
     * on each pass. An empty SparseArray gives an empty array.
     */
    private static AliasItem[] toItems(SparseArray<AliasNameAndLabel> aliases) {
        AliasItem[] items = new AliasItem[0];
        for (int i = 0, size = aliases.size(); i < size; i++) {
            int id = aliases.keyAt(i);
            AliasNameAndLabel aliasNameAndLabel = aliases.valueAt(i);
            AliasItem item = new AliasItem(id, aliasNameAndLabel);
            items = ArrayUtils.add(items, item);
        }
        return items;
    }

    public void setAliases(SparseArray<AliasNameAndLabel> aliases) {
        items = toItems(aliases);
        // Sorting uses AliasItem.compareTo, so positions seen by clicks and getAliasAt follow
        // label order, not key order.
        Arrays.sort(items);
        notifyDataSetChanged();
    }

    public AliasNameAndLabel getAliasAt(int position) {
        return items[position].toAliasNameAndLabel();
    }

    /**
     * Searches linearly by id and replaces only the alias, so label and sort position stay the
     * same. An unknown id changes nothing and sends no notification.
     */
    public void updateAlias(int id, AliasNameAndLabel nameAndLabel) {
        int position = 0;
        for (AliasItem item : items) {
            if (item.id == id) {
                item.alias = nameAndLabel.alias;
                notifyItemChanged(position);
                break;
            }
            position++;
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        return items[position].id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof AliasViewHolder) {
            AliasViewHolder holder = (AliasViewHolder) holder1;
            holder.bind(items[position]);
            // The click listener reports the position stored here at bind time.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AliasViewHolder holder = new AliasViewHolder(DeviceAliasTextBinding.inflate(inflater, parent, false));
        holder.binding.getRoot().setOnClickListener(clickListener);
        holder.applyTheme();
        return holder;
    }
}
