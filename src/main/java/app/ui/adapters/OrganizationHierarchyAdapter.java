/*
 * Shows an organization tree as a flat, indented list with one selected row. setHierarchy flattens
 * the tree into three parallel arrays of ids, names and depths that share one index per row.
 * Binding reads them by position and stores each row's id as its view tag. The shared click
 * listener reads that tag to move the selection, redraw the old and new rows and report the id to
 * the listener.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.organization.databinding.OrganizationListItemBinding;

import com.zenbefen.android.model.organization.OrganizationHierarchy;

import org.apache.commons.lang3.ArrayUtils;

public final class OrganizationHierarchyAdapter extends RecyclerView.Adapter<HierarchyItemHolder> {

    /**
     * These three arrays always have equal length, because flatten and clearItems change them
     * together.
     */
    private int[] hierarchyIds = new int[0];
    private String[] hierarchyNames = new String[0];
    private int[] depths = new int[0];

    /**
     * Id of the selected organization; rows whose id matches are drawn selected.
     */
    private int selectedId = -1;
    private SelectionListener listener;

    // Walks the tree depth-first, appending each node with its nesting level
    private void flatten(OrganizationHierarchy hierarchy, int depth) {
        // Example: a root A with children B (which has child D) and C yields rows A(1), B(2),
        // D(3), C(2). ArrayUtils.add returns a new, longer array on each call.
        hierarchyIds = ArrayUtils.add(hierarchyIds, hierarchy.getId());
        hierarchyNames = ArrayUtils.add(hierarchyNames, hierarchy.getName());
        depths = ArrayUtils.add(depths, depth);

        if (hierarchy.getChildren() != null) {
            for (OrganizationHierarchy child : hierarchy.getChildren()) {
                flatten(child, depth + 1);
            }
        }
    }

    private void clearItems() {
        hierarchyIds = new int[0];
        hierarchyNames = new String[0];
        depths = new int[0];
    }

    public void setHierarchy(OrganizationHierarchy hierarchy) {
        clearItems();
        // The root starts at depth 1, which HierarchyItemHolder indents by the base amount alone.
        flatten(hierarchy, 1);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HierarchyItemHolder holder, int position) {
        holder.bindItem(hierarchyNames[position], depths[position], selectedId == hierarchyIds[position]);
        holder.itemView.setTag(hierarchyIds[position]);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(true);
            // The previous id is kept so that its row can be redrawn as unselected after the field
            // changes.
            int previousSelectedId = selectedId;
            if (v.getTag() instanceof Integer) {
                selectedId = (Integer) v.getTag();
            }

            notifyItemChanged(ArrayUtils.indexOf(hierarchyIds, previousSelectedId));
            notifyItemChanged(ArrayUtils.indexOf(hierarchyIds, selectedId));

            if (listener != null) {
                listener.onSelected(selectedId);
            }
        }
    };

    @NonNull
    @Override
    public HierarchyItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        OrganizationListItemBinding binding =
                OrganizationListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.getRoot().setOnClickListener(clickListener);
        return new HierarchyItemHolder(binding);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(int id) {
        int previousSelectedId = selectedId;
        selectedId = id;
        // Before any hierarchy is set there are no rows to redraw; the stored id takes effect when
        // setHierarchy rebinds all rows.
        if (hierarchyIds.length > 0) {
            notifyItemChanged(ArrayUtils.indexOf(hierarchyIds, previousSelectedId));
            notifyItemChanged(ArrayUtils.indexOf(hierarchyIds, id));
        }
    }

    @Override
    public int getItemCount() {
        return hierarchyNames.length;
    }

    public interface SelectionListener {
        void onSelected(int id);
    }

}
