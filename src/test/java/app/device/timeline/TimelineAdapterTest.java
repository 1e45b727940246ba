/*
 * Checks the row view types that the timeline adapter derives from log events, and that its change
 * notifications keep an observer's running count equal to getItemCount, footer included. The tests
 * run under Robolectric with a plain Application.
 */
package app.device.timeline;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineAdapterTest {

    /**
     * Reads the view type of every position, so that a test can compare the whole row layout
     * against one expected array.
     */
    private static int[] types(TimelineAdapter adapter) {
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return types;
    }

    @Test
    public void offlinePeriodSitsBetweenOnlineAndOfflineAndResolvingRetypesTheRow() {
        LogEvent critical = new LogEvent(3, 1, EventType.CRITICAL, 500L, "Overheat", null);
        LogEvent[] events = {
                new LogEvent(1, 1, EventType.ONLINE, 3000L, "Online", null),
                new LogEvent(2, 1, EventType.OFFLINE, 1000L, "Offline", null),
                critical
        };
        TimelineAdapter adapter = new TimelineAdapter();
        adapter.setEvents(events);
        // Events at times 3000, 1000 and 500 give the online row, the offline period, the offline
        // row, the critical event and the footer, which are types 1, 3, 1, 0 and 4.
        assertArrayEquals(new int[]{1, 3, 1, 0, 4}, types(adapter));

        critical.setResolved(true);
        adapter.updateEvent(critical);
        adapter.setShowFooter(false);
        // Resolving the critical event turns its row from 0 into 2, and hiding the footer drops
        // the trailing 4.
        assertArrayEquals(new int[]{1, 3, 1, 2}, types(adapter));
    }

    @Test
    public void resolvingAnOfflineEventRetypesItsOwnRowNotTheOfflinePeriod() {
        LogEvent offline = new LogEvent(2, 1, EventType.OFFLINE, 1000L, "Offline", null);
        TimelineAdapter adapter = new TimelineAdapter();
        adapter.setEvents(new LogEvent[]{new LogEvent(1, 1, EventType.ONLINE, 3000L, "Online", null), offline});

        offline.setResolved(true);
        adapter.updateEvent(offline);
        // Only the offline event's own row changes, from 1 to 2; the period row stays 3 and the
        // footer stays 4.
        assertArrayEquals(new int[]{1, 3, 2, 4}, types(adapter));
    }

    @Test
    public void notificationsCoverTheFooterWhenTheListFillsAndEmpties() {
        TimelineAdapter adapter = new TimelineAdapter();
        // The count starts from the item count before any change, then adds each inserted range
        // and subtracts each removed one; if the footer's arrival or removal went unannounced,
        // this total would drift from getItemCount.
        int[] notified = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notified[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notified[0] -= itemCount;
            }
        });

        adapter.addEvents(new LogEvent[]{new LogEvent(1, 1, EventType.CRITICAL, 500L, "Overheat", null)});
        assertEquals(adapter.getItemCount(), notified[0]);
        adapter.setEvents(new LogEvent[0]);
        assertEquals(adapter.getItemCount(), notified[0]);
    }
}
