/*
 * Shows device log events as RecyclerView rows, inserting an offline-period row before each
 * OFFLINE event that directly follows an ONLINE one and ending with an optional footer. Two
 * EventList copies are kept. oldEvents describes what the adapter currently shows, and newEvents
 * is the target for DiffUtil. Each mutation applies the change to newEvents, computes the diff
 * against the untouched oldEvents, then applies the same change to oldEvents and dispatches, so
 * that order must be kept. All adapter callbacks read oldEvents.
 */
package app.device.timeline;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;

import org.apache.commons.lang3.ArrayUtils;

import app.ui.binding.DeviceTimelineDottedFooterBinding;
import app.ui.binding.DeviceTimelineDottedItemBinding;
import app.ui.binding.DeviceTimelineDottedOfflineBinding;
import app.ui.binding.TimelineResolvedItemBinding;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds what the RecyclerView currently displays; every adapter callback reads from here.
     */
    private final EventList oldEvents;
    /**
     * Receives each change first, so DiffUtil can compare it with oldEvents before the two are
     * made equal again.
     */
    private final EventList newEvents;
    private final DiffUtil.Callback diffCallback;

    private boolean showFooter;

    public TimelineAdapter() {
        this.oldEvents = new EventList();
        this.newEvents = new EventList();
        this.showFooter = true;
        // Both list sizes use rowCount, so the footer appears or disappears in the diff like any
        // other row.
        this.diffCallback = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return rowCount(oldEvents);
            }

            @Override
            public int getNewListSize() {
                return rowCount(newEvents);
            }

            // DiffUtil calls this only after areItemsTheSame returned true, so both rows have the
            // same type. Footer and offline rows never count as changed. For event rows only the
            // resolved flag is compared, so changes to other fields do not trigger a rebind
            // through the diff.
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // A position without an entry, which is the footer's position, reads as type 4.
                int oldType = oldEvents.viewTypes.get(oldItemPosition, 4);
                if (oldType == 4) {
                    return true;
                }
                if (oldType == 3) {
                    return true;
                }

                LogEvent oldItem = oldEvents.itemsByPosition.get(oldItemPosition);
                LogEvent newItem = newEvents.itemsByPosition.get(newItemPosition);
                return oldItem.isResolved() == newItem.isResolved();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                int oldType = oldEvents.viewTypes.get(oldItemPosition, 4);
                int newType = newEvents.viewTypes.get(newItemPosition, 4);
                // A change of type, such as an event becoming resolved (1 to 2), is reported as a
                // removal plus an insertion rather than an update.
                if (oldType != newType) {
                    return false;
                }
                if (oldType == 4) {
                    return true;
                }

                // An offline row is identified, through its source index, by the OFFLINE event it
                // stands before.
                if (oldType == 3) {
                    int oldIndex = oldEvents.sourceIndices.get(oldItemPosition, -1);
                    int newIndex = newEvents.sourceIndices.get(newItemPosition, -1);
                    return oldIndex >= 0 && newIndex >= 0 && (
                            oldEvents.events[oldIndex].getId() ==
                            newEvents.events[newIndex].getId()
                    );
                }

                LogEvent oldItem = oldEvents.itemsByPosition.get(oldItemPosition);
                LogEvent newItem = newEvents.itemsByPosition.get(newItemPosition);

                return oldItem.getId() == newItem.getId();
            }
        };
        // Row ids come from EventList.stableIds: the event id for event rows and its negation for
        // offline rows, so event 42 yields rows 42 and -42.
        setHasStableIds(true);
    }

    public void addEvents(LogEvent[] events) {
        this.newEvents.addEvents(events);
        // Moves are not detected, so a reordered event shows as removed and inserted.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, false);
        // This runs after the diff, so the old state is still intact while DiffUtil reads it.
        this.oldEvents.addEvents(events);
        diffResult.dispatchUpdatesTo(this);
    }

    public void setEvents(LogEvent[] events) {
        this.newEvents.setEvents(events);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, false);
        // Both lists now hold the very array that was passed in.
        this.oldEvents.setEvents(events);
        diffResult.dispatchUpdatesTo(this);
    }

    //////////////////////////////////
    //  data access
    //////////////////////////////////

    LogEvent getEvent(int position) {
        // Offline-period rows and the footer have no entry here and give null.
        return oldEvents.itemsByPosition.get(position);
    }

    public LogEvent findEventById(long eventId) {
        // A linear scan over the source array that returns null when no event has the id.
        for (LogEvent event : oldEvents.events) {
            if (event.getId() == eventId) {
                return event;
            }
        }
        return null;
    }

    public int indexOfEvent(LogEvent event) {
        // ArrayUtils.indexOf matches with equals, and the matched array element is then looked up
        // among the row values, which SparseArray compares by reference, to get its row position.
        // Returns -1 when the event is absent.
        int index = ArrayUtils.indexOf(oldEvents.events, event);
        if (index < 0) {
            return -1;
        } else {
            // The event's own row, not the offline-period row that shares its source index.
            return oldEvents.itemsByPosition.keyAt(oldEvents.itemsByPosition.indexOfValue(oldEvents.events[index]));
        }
    }

    public void prependEvent(LogEvent event) {
        this.newEvents.prependEvent(event);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, false);
        // Prepending shifts every row down. If the new event is ONLINE and the former first event
        // is OFFLINE, it also creates an offline row before that event.
        this.oldEvents.prependEvent(event);
        diffResult.dispatchUpdatesTo(this);
    }

    public void setShowFooter(boolean showFooter) {
        // The footer changes the row count, so the whole list is refreshed rather than diffed.
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    public void updateEvent(LogEvent event) {
        int position = indexOfEvent(event);
        // Only the view type at the event's row is recomputed, in both lists alike. The rows are
        // not rebuilt, so offline rows and positions stay as they were. Because getItemViewType
        // reads oldEvents, a changed type makes the rebind use a holder of the new type.
        this.newEvents.updateViewType(event, position);
        this.oldEvents.updateViewType(event, position);

        notifyItemChanged(position);
    }

    ///////////////////////////////////////////////////////////////////
    ///// Adapter
    ///////////////////////////////////////////////////////////////////

    @Override
    public int getItemCount() {
        return rowCount(oldEvents);
    }

    /**
     * The list's rows and the footer, which shows only when enabled and at least one event exists.
     */
    private int rowCount(EventList events) {
        // Each row, whether event or offline, has one sourceIndices entry, so its size is the row
        // count. Events ONLINE then OFFLINE give three rows (event, offline period, event), plus
        // the footer at position 3, for a count of 4.
        return events.sourceIndices.size() + (showFooter ? (events.events.length > 0 ? 1 : 0) : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A missing position, which is the footer's, defaults to type 4.
        return oldEvents.viewTypes.get(position, 4);
    }

    @Override
    public long getItemId(int position) {
        // The footer has no entry and gets id 0.
        return oldEvents.stableIds.get(position, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventHolder) {
            LogEvent event = this.getEvent(position);
            if (event != null) {
                ((EventHolder) holder).bind(event);
            }
        } else if (holder instanceof ResolvedEventHolder) {
            LogEvent event = this.getEvent(position);
            if (event != null) {
                ((ResolvedEventHolder) holder).bind(event);
            }
        } else if (holder instanceof DurationHolder) {
            // An offline row's source index is that of its OFFLINE event, and rebuild only creates
            // such rows for index 1 or more. So the ONLINE event before it sits at current - 1 and
            // is passed to the duration holder first.
            int current = oldEvents.sourceIndices.get(position, -1);
            if (current > 0 && current < oldEvents.events.length) {
                int prev = current - 1;
                ((DurationHolder) holder).bindDuration(oldEvents.events[prev], oldEvents.events[current]);
            } else {
                ((DurationHolder) holder).clear();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Alert and plain event rows share one holder, and any type outside 0 to 3 gets the
        // footer.
        if (viewType == 0 || viewType == 1) {
            EventHolder holder = new EventHolder(DeviceTimelineDottedItemBinding.inflate(inflater, parent, false));
            // The theme is read once here, when the holder is created, and its colours are reused
            // on every later bind.
            holder.applyTheme();
            return holder;
        } else if (viewType == 2) {
            ResolvedEventHolder holder = new ResolvedEventHolder(TimelineResolvedItemBinding.inflate(inflater, parent, false));
            holder.applyTheme();
            return holder;
        } else if (viewType == 3) {
            DurationHolder holder = new DurationHolder(DeviceTimelineDottedOfflineBinding.inflate(inflater, parent, false));
            holder.applyTheme();
            return holder;
        } else {
            return new PlaceholderHolder(DeviceTimelineDottedFooterBinding.inflate(inflater, parent, false));
        }
    }

    /**
     * Flattens an array of events into row maps keyed by row position. Each mutator replaces the
     * array and calls rebuild, except updateViewType, which patches one type in place.
     */
    private static final class EventList {
        /**
         * Original array of events
         */
        private LogEvent[] events;

        /**
         * Holds the event at each event row; offline rows and the footer have no entry.
         */
        private final SparseArray<LogEvent> itemsByPosition;
        // row position -> index in events
        private final SparseIntArray sourceIndices;
        // row position -> view type: 0 alert, 1 event, 2 resolved, 3 offline period, 4 footer
        private final SparseIntArray viewTypes;
        /**
         * Holds the row id for each position, as returned by getItemId.
         */
        private final SparseLongArray stableIds;

        EventList() {
            this.events = new LogEvent[0];
            this.itemsByPosition = new SparseArray<>();
            this.sourceIndices = new SparseIntArray();
            this.viewTypes = new SparseIntArray();
            this.stableIds = new SparseLongArray();
        }

        /**
         * Clears all four maps and walks the array once, so positions start at 0 and stay
         * contiguous.
         */
        private void rebuild() {
            itemsByPosition.clear();
            sourceIndices.clear();
            viewTypes.clear();
            stableIds.clear();

            int pos = 0;

            int len = events.length;
            for (int i = 0; i < len; i++) {
                LogEvent event = events[i];

                // an offline period row goes before an OFFLINE event that follows an ONLINE one
                if (event.getEventType() == EventType.OFFLINE && i > 0 && events[i - 1].getEventType() == EventType.ONLINE) {
                    viewTypes.put(pos, 3);
                    sourceIndices.put(pos, i);
                    // The negated event id keeps the offline row's id apart from its event's own
                    // id.
                    stableIds.put(pos, -event.getId());
                    pos++;
                }

                itemsByPosition.put(pos, event);
                // Resolved takes precedence over alert, so a resolved alert gets type 2.
                if (event.isResolved()) {
                    viewTypes.put(pos, 2);
                } else if (event.getEventType().isAlertType()) {
                    viewTypes.put(pos, 0);
                } else {
                    viewTypes.put(pos, 1);
                }
                sourceIndices.put(pos, i);
                stableIds.put(pos, event.getId());
                pos++;
            }
        }

        void addEvents(LogEvent[] newItems) {
            // Appends the new events after the existing ones.
            this.events = ArrayUtils.addAll(this.events, newItems);
            rebuild();
        }

        void setEvents(LogEvent[] newItems) {
            // Stores the given array itself rather than a copy, so after setEvents both lists
            // share it.
            this.events = newItems;
            rebuild();
        }

        void prependEvent(LogEvent newEvent) {
            // Inserts at index 0 into a new array, shifting every existing event down by one.
            this.events = ArrayUtils.insert(0, this.events, newEvent);
            rebuild();
        }

        void updateViewType(LogEvent oldItem, int oldPosition) {
            // Uses the same precedence as rebuild. oldPosition must be the event's own row, not
            // its offline row.
            if (oldItem.isResolved()) {
                this.viewTypes.put(oldPosition, 2);
            } else if (oldItem.getEventType().isAlertType()) {
                this.viewTypes.put(oldPosition, 0);
            } else {
                this.viewTypes.put(oldPosition, 1);
            }
        }
    }
}
