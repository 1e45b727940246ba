/*
 * Shows a Table model in a vertical RecyclerView whose rows can be selected and drag-reordered,
 * sending each change to the server as a write. TableListener holds the table, pin id and action
 * callback. It is shared by the adapter for row selection, the ItemTouchHelper callback for moves
 * and the RecyclerView for touch interception. On each update, a change in columns replaces the
 * adapter, copies the listener and rebuilds the touch helper; otherwise only rows and flags are
 * refreshed. The update also toggles an empty-table message and scrolls to the current row when
 * that row changes.
 */
package cc.zenbefen.dashboard.controls4;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.table.SpacingItemDecoration;
import cc.zenbefen.dashboard.views.table.TableAdapter;
import cc.zenbefen.dashboard.views.table.TableTouchCallback;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.drag.ItemTouchCallback;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TableWidget extends WidgetBase {

    private RecyclerView recyclerView;
    private TextView messageView;
    /**
     * Created once per instance; initViews adds it, clearViews removes it, and the theme sets its
     * spacing.
     */
    private final SpacingItemDecoration dividerDecoration;

    private TableListener listener;
    private ItemTouchHelper itemTouchHelper;

    public TableWidget() {
        super(LayoutIds.control_table);
        dividerDecoration = new SpacingItemDecoration();
    }

    @Override
    public void setCallback(View view, WidgetActionListener callback) {
        super.setCallback(view, callback);

        listener.setActionCallback(callback);
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        Table table = (Table) widget;
        // Rebound on every update so moves and selections act on the latest model.
        listener.bindTable(table, project.getId());

        TableAdapter adapter = (TableAdapter) recyclerView.getAdapter();

        List<Table.Row> rows = table.getRows();

        // Arrays.equals compares element by element. Columns are only passed to the adapter
        // constructor, so a different column set needs a new adapter.
        if (!Arrays.equals(adapter.getColumns(), table.getColumns())) {
            TableAdapter newAdapter = new TableAdapter(table.getColumns());
            newAdapter.setRows(rows, table.getColor());
            newAdapter.setClickableRows(table.isClickableRows());
            newAdapter.setReorderingAllowed(table.isReorderingAllowed());

            newAdapter.setThemeName(project.getTheme());
            // The copy carries the table, pin id and callback over to the new adapter and touch
            // callback; the old listener is cleared below.
            TableListener listener = this.listener.copy();
            newAdapter.setListener(listener);

            // The old helper is detached before the swap so it stops handling drags for the old
            // adapter.
            itemTouchHelper.attachToRecyclerView(null);
            // swapAdapter with true removes and recycles the current item views; clearing the pool
            // then discards holders built for the old columns.
            recyclerView.swapAdapter(newAdapter, true);
            recyclerView.getRecycledViewPool().clear();
            this.listener.clear();
            this.listener = listener;

            ItemTouchCallback touchCallback = new TableTouchCallback(newAdapter);
            touchCallback.setMoveListener(listener);
            itemTouchHelper = new ItemTouchHelper(touchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            // The old adapter is released after the swap; reassigning adapter makes
            // setCurrentRowIndex below act on the new one.
            adapter.release();
            adapter = newAdapter;
        } else {
            adapter.setRows(rows, table.getColor());
            adapter.setClickableRows(table.isClickableRows());
            adapter.setReorderingAllowed(table.isReorderingAllowed());
        }
        adapter.setCurrentRowIndex(table.getCurrentRowIndex());

        // The message shows for an empty table and is hidden only when it is currently visible.
        if (rows.isEmpty()) {
            messageView.setVisibility(View.VISIBLE);
        } else if (messageView.getVisibility() == View.VISIBLE) {
            messageView.setVisibility(View.GONE);
        }

        // Despite its name, this is compared with row ids. The view tag stores the last id
        // scrolled to, so scrolling happens only when the current row changes, not on every
        // update.
        int rowId = table.getCurrentRowIndex();
        if (rowId >= 0) {
            Object tag = recyclerView.getTag();
            if (!(tag instanceof Integer) || (int) tag != rowId) {
                recyclerView.setTag(rowId);

                // Linear search for the row's list position, e.g. ids [4, 7, 9] with current 9
                // give position 2; no match leaves it equal to rows.size().
                int rowPosition = 0;
                for (Table.Row row : rows) {
                    if (row.getId() == rowId) {
                        break;
                    }
                    rowPosition++;
                }
                if (rowPosition < rows.size()) {
                    LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int position1 = llm.findFirstVisibleItemPosition();
                    int position2 = llm.findLastVisibleItemPosition();
                    // The view scrolls only when the row lies outside the visible range; offset 0
                    // puts it at the top.
                    if (rowPosition < position1 || rowPosition > position2) {
                        llm.scrollToPositionWithOffset(rowPosition, 0);
                    }
                }
            }
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Widget widget) {
        TableAdapter adapter = (TableAdapter) recyclerView.getAdapter();
        adapter.setThemeName(theme.getName());

        // The theme's divider height is converted from dp to pixels; invalidateItemDecorations
        // then makes the list re-measure its spacing.
        dividerDecoration.setSpacing(OSUtil.dpToPx(theme.widget.table.dividerHeight,
                context));
        recyclerView.invalidateItemDecorations();

        TextStyle messageTextStyle = theme.getTextStyle(theme.widget.table.messageTextStyle);
        ThemedTextView.applyStyle(messageView, theme, messageTextStyle);
    }

    @Override
    protected void initViews(Context context, View widgetView, Project project, Widget widget) {
        Table table = (Table) widget;

        messageView = widgetView.findViewById(ViewIds.message);

        recyclerView = widgetView.findViewById(ViewIds.table);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        // Turning off change animations stops rebound rows from cross-fading on each update.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        listener = new TableListener();

        TableAdapter adapter = new TableAdapter(table.getColumns());
        adapter.setListener(listener);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(dividerDecoration);

        ItemTouchCallback touchCallback = new TableTouchCallback(adapter);
        touchCallback.setMoveListener(listener);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The listener also watches raw touches to keep the parent from stealing them.
        recyclerView.addOnItemTouchListener(listener);
    }

    @Override
    protected void clearViews(View widgetView) {
        // The touch helper is detached and the pool cleared before the adapter is released and its
        // listener cleared, so no later move or selection reaches the model.
        itemTouchHelper.attachToRecyclerView(null);
        recyclerView.getRecycledViewPool().clear();
        recyclerView.removeItemDecoration(dividerDecoration);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof TableAdapter) {
            TableAdapter tableAdapter = (TableAdapter) adapter;
            tableAdapter.release();
            if (tableAdapter.getListener() != null) {
                ((TableListener) tableAdapter.getListener()).clear();
            }
        }
        recyclerView = null;
        messageView = null;
    }

    private static final class TableListener
            implements RecyclerView.OnItemTouchListener, TableAdapter.Listener, ItemTouchCallback.OnItemMoveListener {

        private Table table;

        private int pinId;
        private WidgetActionListener actionCallback;

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        }

        /**
         * On touch down the parent is asked not to intercept, so gestures stay with the table; up,
         * cancel and outside release that request. Returning false always leaves the events to the
         * RecyclerView.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!rv.isEnabled()) {
                return false;
            }
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        }

        @Override
        public void onItemMoved(int oldPosition, int newPosition) {
            // Moves are applied only while a table and callback are bound.
            if (table == null || actionCallback == null) return;

            List<Table.Row> rows = table.getRows();
            // The row is removed and then reinserted; if newPosition is past the shortened list it
            // is appended. Example: 3 rows moving 0 to 2 leaves size 2, so the row is appended.
            Table.Row row = rows.remove(oldPosition);
            if (newPosition < rows.size()) {
                rows.add(newPosition, row);
            } else {
                rows.add(row);
            }

            // The local order changes even without a pin; only the server write needs one.
            if (table.isPinNotEmpty()) {
                actionCallback.onServerAction(Table.createPositionChangeWrite(table, pinId, oldPosition, newPosition));
            }
        }

        @Override
        public void onRowSelected(Table.Row row) {
            // Selections are ignored entirely when the table has no pin.
            if (table == null || table.isPinEmpty() || actionCallback == null) return;

            List<Table.Row> rows = table.getRows();
            // indexOf matches by equals; the selected flag is copied onto the model's matching
            // row.
            int index = rows.indexOf(row);
            if (index >= 0 && index < rows.size()) {
                rows.get(index).setSelected(row.isSelected());
            }

            actionCallback.onServerAction(Table.createSelectionWrite(table, pinId, row));
        }

        @Override
        public void onRowsChanged(ArrayList<Table.Row> rows) {
            //do nothing
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            //do nothing
        }

        void clear() {
            this.table = null;
            this.actionCallback = null;
        }

        /**
         * Builds a listener bound to the same table, pin id and callback, for use with a new
         * adapter.
         */
        TableListener copy() {
            TableListener listener = new TableListener();
            listener.bindTable(table, pinId);
            listener.setActionCallback(actionCallback);
            return listener;
        }

        void bindTable(Table table, int pinId) {
            this.pinId = pinId;
            this.table = table;
        }

        void setActionCallback(WidgetActionListener actionListener) {
            this.actionCallback = actionListener;
        }
    }

}
