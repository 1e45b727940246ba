/*
 * Lists one device's meta fields as label-and-value rows; setFields swaps the whole array and
 * refreshes everything, and each row is styled once when it is created.
 */
package cc.zenbefen.provisioning.widget.review;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.LayoutIds;

import com.zenbefen.android.model.device.MetaField;

class ReviewMetaAdapter extends RecyclerView.Adapter<ReviewMetaViewHolder> {

    private MetaField[] fields = new MetaField[0];

    ReviewMetaAdapter() {
        // Stable ids come from each field's id, so the fields of one device need distinct ids for
        // rows to be matched across refreshes.
        setHasStableIds(true);
    }

    void setFields(MetaField[] fields) {
        // The array is kept by reference, not copied, and replaces the previous one entirely.
        this.fields = fields;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewMetaViewHolder holder, int position) {
        MetaField metaField = fields[position];
        holder.bindMetaField(metaField);
    }

    @NonNull
    @Override
    public ReviewMetaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.review_metafield, parent, false);

        ReviewMetaViewHolder holder = new ReviewMetaViewHolder(view);
        holder.applyTheme();
        return holder;
    }

    @Override
    public int getItemCount() {
        return fields.length;
    }

    @Override
    public long getItemId(int position) {
        return fields[position].getId();
    }
}
