/*
 * Shows table rows in a RecyclerView as two equal columns, with the name on the left and the value
 * right-aligned, both in one text colour. setRows builds its own Row objects, so selection
 * toggles, moves and removals change only the adapter's list, which getRows and onRowsChanged
 * expose. Selected rows get a translucent background in that colour, and the row at
 * currentRowIndex shows its name in bold. DragAdapter callbacks swap rows when one is moved and
 * delete a row when it is dismissed.
 */
package cc.zenbefen.dashboard.views.table;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.drag.DragAdapter;

import com.zenbefen.android.model.widget.interfaces.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of a table widget: name and value side by side. A tap toggles a row's selection when rows
 * are clickable, and rows can be dragged when reordering is allowed.
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.RowHolder> implements DragAdapter {

    public interface Listener {

        void onRowSelected(Table.Row row);

        void onRowsChanged(ArrayList<Table.Row> rows);
    }

    private final Table.Column[] columns;
    private final ArrayList<Table.Row> rows = new ArrayList<>();
    private Listener listener;
    private int color;
    private boolean clickableRows;
    private boolean reorderingAllowed;
    /**
     * -1 means no row is shown in bold.
     */
    private int currentRowIndex = -1;
    private String themeName;

    public TableAdapter(Table.Column[] columns) {
        this.columns = columns;
    }

    public Table.Column[] getColumns() {
        return columns;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        // Dropping the listener means later taps and removals notify no one.
        listener = null;
    }

    public void setRows(List<Table.Row> rows, int color) {
        this.rows.clear();
        for (Table.Row row : rows) {
            // Each row is rebuilt through Table.Row's constructor from the given row, and the
            // caller's list itself is not kept.
            this.rows.add(new Table.Row(row));
        }
        this.color = color;
        notifyDataSetChanged();
    }

    public List<Table.Row> getRows() {
        return rows;
    }

    public void setClickableRows(boolean clickableRows) {
        this.clickableRows = clickableRows;
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        this.reorderingAllowed = reorderingAllowed;
    }

    public void setCurrentRowIndex(int currentRowIndex) {
        // Only a real change triggers a full rebind.
        if (this.currentRowIndex != currentRowIndex) {
            this.currentRowIndex = currentRowIndex;
            notifyDataSetChanged();
        }
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(parent.getContext());
        TextView value = new TextView(parent.getContext());
        value.setGravity(Gravity.END);
        layout.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return new RowHolder(layout, name, value);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Table.Row row = rows.get(position);
        holder.name.setText(row.getName());
        holder.value.setText(row.getValue());
        holder.name.setTextColor(color);
        holder.value.setTextColor(color);
        holder.name.setTypeface(null, position == currentRowIndex ? Typeface.BOLD : Typeface.NORMAL);
        // An alpha of 60 out of 255 gives a faint tint of the text colour; unselected rows get 0,
        // which is fully transparent.
        holder.itemView.setBackgroundColor(row.isSelected() ? ColorUtils.setAlphaComponent(color, 60) : 0);
        // The click listener is set or cleared on every bind because holders are recycled;
        // clearing it stops a reused row from staying clickable after clickableRows is turned off.
        holder.itemView.setOnClickListener(clickableRows ? v -> {
            // The position is read at click time rather than the bound position, since rows may
            // have moved since binding. NO_POSITION means the holder is being removed.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            Table.Row clicked = rows.get(index);
            clicked.setSelected(!clicked.isSelected());
            // Rebinds only this row, to refresh its background.
            notifyItemChanged(index);
            if (listener != null) {
                listener.onRowSelected(clicked);
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the row from the adapter's own list, and the listener receives that same list.
        rows.remove(position);
        notifyItemRemoved(position);
        if (listener != null) {
            listener.onRowsChanged(rows);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is on only when reordering is allowed.
        return reorderingAllowed;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two positions and returns true to accept the move; moves do not call
        // onRowsChanged, only removals do.
        Collections.swap(rows, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Holds direct references to the two text views so binding needs no view lookup.
     */
    static final class RowHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView value;

        RowHolder(LinearLayout itemView, TextView name, TextView value) {
            super(itemView);
            this.name = name;
            this.value = value;
        }
    }
}
