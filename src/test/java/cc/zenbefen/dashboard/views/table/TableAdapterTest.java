/*
 * Checks the table widget's adapter without a screen. Three rows are pushed into a Table through
 * hardware messages and handed to the adapter, and a holder created over a bare FrameLayout is
 * bound to one of them. The same holder is bound twice, so the effect of setClickableRows shows on
 * rebinding, and drag is switched on before a move is made.
 */
package cc.zenbefen.dashboard.views.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.interfaces.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableAdapterTest {


    @Test
    public void pushedRowsShowAndDragReorders() {
        Context context = RuntimeEnvironment.getApplication();
        TableAdapter adapter = new TableAdapter(new Table.Column[0]);
        Table table = new Table();
        // Each add message carries an id, a name and a value, giving rows with ids 1, 2 and 3.
        table.setValue(1, PinType.VIRTUAL, 0, HardwareMessage.create("add", "1", "a", "x"), true);
        table.setValue(1, PinType.VIRTUAL, 0, HardwareMessage.create("add", "2", "b", "y"), true);
        table.setValue(1, PinType.VIRTUAL, 0, HardwareMessage.create("add", "3", "c", "z"), true);
        adapter.setRows(table.getRows(), 0xFF00FF00);

        TableAdapter.RowHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);
        // Rows get no click listener until clickable rows are turned on, and it appears only when
        // a holder is bound after that.
        assertFalse(holder.itemView.hasOnClickListeners());

        adapter.setClickableRows(true);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("b", holder.name.getText().toString());
        assertEquals("y", holder.value.getText().toString());
        assertTrue(holder.itemView.hasOnClickListeners());

        assertFalse(adapter.isLongPressDragEnabled());
        adapter.setReorderingAllowed(true);
        assertTrue(adapter.isLongPressDragEnabled());
        // The expected ids, 3 at index 0 and 1 at index 2, show the first and third rows trading
        // places.
        adapter.onItemMove(0, 2);
        assertEquals(3, adapter.getRows().get(0).getId());
        assertEquals(1, adapter.getRows().get(2).getId());
    }
}
