package cc.zenbefen.dashboard.views.table;

import cc.zenbefen.widget.drag.ItemTouchCallback;

/**
 * Drag callback of a table: rows move through the table's adapter.
 */
public class TableTouchCallback extends ItemTouchCallback {

    public TableTouchCallback(TableAdapter adapter) {
        super(adapter);
    }
}
