/*
 * Feeds a grid RecyclerView with device log events grouped by day: each day becomes a header row
 * followed by its events, newest first, and a footer row closes the list when it is shown and the
 * list is non-empty. setEvents diffs freshly grouped rows against the current ones, replaces the
 * current rows, recomputes the span layout and then dispatches the diff. The span lookup reads
 * item count, view types and events back from this adapter, so it is recomputed after every change
 * to rows, footer or span count.
 */
package cc.zenbefen.shell.widget.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutIds;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.util.DateFormatUtils;
import com.zenbefen.android.util.DateTimeUtils;

import java.time.ZoneId;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Simple adapter that displays time history events of the devices.
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer value is also the default for any position missing from itemTypes, which is how
     * the footer row, never stored, gets its type.
     */
    static final int ITEM_TYPE_HEADER = 0;
    static final int ITEM_TYPE_ITEM = 1;
    static final int ITEM_TYPE_FOOTER = 2;

    /**
     * data backs what the RecyclerView shows; newData only serves as the new side of the diff in
     * setEvents.
     */
    private final TimelineData data = new TimelineData();
    private final TimelineData newData = new TimelineData();

    private final TimelineSpanSizeLookup spanSizeLookup;

    private int spanCount = 1;

    private boolean footerVisible = true;

    private LogEventClickListener eventClickListener;

    /**
     * Reads data as the old list and newData as the new list, so it only gives meaningful answers
     * between newData.regroup and data.regroup in setEvents.
     */
    private final DiffUtil.Callback diffCallback = new DiffUtil.Callback() {
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            if (data.itemTypes.get(oldItemPosition, ITEM_TYPE_FOOTER) == ITEM_TYPE_FOOTER) {
                return true;
            } else if (data.itemTypes.get(oldItemPosition, ITEM_TYPE_FOOTER) == ITEM_TYPE_HEADER) {
                return TextUtils.equals(data.headers.get(oldItemPosition), newData.headers.get(newItemPosition));
            } else {
                // Event content counts as unchanged while the resolved flag matches, so changes to
                // other event fields are not reported as changes by this diff.
                LogEvent oldEvent = data.events.get(oldItemPosition);
                LogEvent newEvent = newData.events.get(newItemPosition);
                return oldEvent.isResolved() == newEvent.isResolved();
            }
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            int oldItemType = data.itemTypes.get(oldItemPosition, ITEM_TYPE_FOOTER);
            int newItemType = newData.itemTypes.get(newItemPosition, ITEM_TYPE_FOOTER);
            if (oldItemType != newItemType) {
                return false;
            }

            if (oldItemType == ITEM_TYPE_FOOTER) {
                return true;
            } else if (oldItemType == ITEM_TYPE_HEADER) {
                return TextUtils.equals(data.headers.get(oldItemPosition), newData.headers.get(newItemPosition));
            } else {
                LogEvent oldEvent = data.events.get(oldItemPosition);
                LogEvent newEvent = newData.events.get(newItemPosition);
                // Event rows match by id, the same value getItemId uses as their stable id.
                return oldEvent.getId() == newEvent.getId();
            }
        }

        @Override
        public int getNewListSize() {
            // Both list sizes use the current footerVisible, so footer toggling is not part of
            // this diff; setFooterVisible does a full refresh instead.
            return rowCount(newData);
        }

        @Override
        public int getOldListSize() {
            return rowCount(data);
        }
    };

    private final PositionClickListener itemClickListener = new PositionClickListener() {
        @Override
        public void onPositionClick(int position) {
            // A position without an event, such as NO_POSITION (-1), gets null from the
            // SparseArray and the click is dropped.
            if (eventClickListener != null) {
                LogEvent event = data.events.get(position);
                if (event != null) {
                    eventClickListener.onEventClick(event);
                }
            }
        }
    };

    public TimelineAdapter(TimelineSpanSizeLookup spanSizeLookup) {
        super();
        // Stable ids come from getItemId: event ids for events, negated title hashes for headers
        // and 0 for the footer.
        setHasStableIds(true);

        this.spanSizeLookup = spanSizeLookup;
    }

    public void setEvents(Context context, List<LogEvent> newEvents) {
        // Order matters: the diff callback reads data as the old list, so data may only be
        // regrouped after calculateDiff has run, and the span layout is computed for the new rows
        // before the updates reach the RecyclerView. Grouping sorts newEvents in place, newest
        // first.
        newData.regroup(context, newEvents);

        DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(diffCallback, false);

        this.data.regroup(context, newEvents);
        spanSizeLookup.computeLayout(this, spanCount);

        diffResult.dispatchUpdatesTo(this);
    }

    LogEvent getEvent(int position) {
        return data.events.get(position);
    }

    public void setOnEventClickListener(LogEventClickListener listener) {
        this.eventClickListener = listener;
    }

    /**
     * Showing or hiding the footer changes the item count, hence the new span layout and the full
     * refresh.
     */
    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
        spanSizeLookup.computeLayout(this, spanCount);
        notifyDataSetChanged();
    }

    /**
     * Only the span lookup is recomputed here; no adapter notification is sent.
     */
    public void setSpanCount(int spanCount) {
        if (this.spanCount == spanCount) {
            return;
        }

        this.spanCount = spanCount;
        spanSizeLookup.computeLayout(this, spanCount);
    }

    @Override
    public int getItemCount() {
        return rowCount(data);
    }

    private int rowCount(TimelineData rows) {
        // The footer is added only when there is at least one row: 3 events over 2 days give 5
        // rows plus 1 footer = 6, while an empty list gives 0 rows and no footer.
        return rows.itemCount + ((footerVisible && rows.itemCount > 0) ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        int type = getItemViewType(position);
        if (type == ITEM_TYPE_FOOTER) {
            return 0;
        } else if (type == ITEM_TYPE_ITEM) {
            LogEvent event = data.events.get(position);
            return event == null ? RecyclerView.NO_ID : event.getId();
        } else {
            String title = data.headers.get(position);
            // Rows with no stored object report NO_ID.
            return title == null ? RecyclerView.NO_ID : -title.hashCode();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer at index itemCount is never stored, so the default makes it a footer row.
        return data.itemTypes.get(position, ITEM_TYPE_FOOTER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            String title = data.headers.get(position);
            ((HeaderViewHolder) holder).bindTitle(title);
        } else if (holder instanceof TimelineItemViewHolder) {
            LogEvent event = data.events.get(position);
            ((TimelineItemViewHolder) holder).bindEvent(event);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.device_timeline_item, parent, false);
            TimelineItemViewHolder viewHolder = new DeviceEventViewHolder(view, itemClickListener);
            // Theme styles are applied once per holder at creation rather than on each bind; only
            // event-specific values change in bindEvent.
            viewHolder.applyTheme();
            return viewHolder;
        } else if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.device_timeline_header, parent, false);
            HeaderViewHolder viewHolder = new HeaderViewHolder(view);
            viewHolder.applyTheme();
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.device_timeline_dotted_footer, parent, false);
            return new FooterViewHolder(view);
        }
    }

    /**
     * Turns a flat event list into positional rows. groups holds each day label's events, dayKeys
     * keeps the labels in first-seen order, and the three sparse arrays map each row index to its
     * type, header title or event.
     */
    private static final class TimelineData {

        /**
         * Orders events by timestamp descending, so newer events come first; equal timestamps keep
         * their input order because both sorts used are stable.
         */
        private final Comparator<LogEvent> comparator = new Comparator<LogEvent>() {
            @Override
            public int compare(LogEvent event1, LogEvent event2) {
                long eventTS1 = event1.getTs();
                long eventTS2 = event2.getTs();
                if (eventTS1 < eventTS2) {
                    return 1;
                } else if (eventTS1 > eventTS2) {
                    return -1;
                }

                return 0;
            }
        };

        /**
         * The zone is read once, when this object is built, so a later change of the system time
         * zone does not affect this instance.
         */
        private final ZoneId zone = ZoneId.systemDefault();
        private final SparseArray<String> headers = new SparseArray<>();
        private final SparseArray<LogEvent> events = new SparseArray<>();
        private final SparseIntArray itemTypes = new SparseIntArray();

        private int itemCount = 0;

        private final HashMap<String, LogEvent[]> groups = new HashMap<>();
        private String[] dayKeys = new String[0];

        void groupEvents(Context context, List<LogEvent> events) {
            Collections.sort(events, comparator);

            LogEvent[] group;
            String relativeDate;
            String[] eventKeys = new String[0];
            for (LogEvent event : events) {
                // Two events share a group exactly when their timestamps format to the same
                // relative-date label.
                relativeDate = DateFormatUtils.INSTANCE.formatRelativeZonedDate(context, DateTimeUtils.toZonedDateTime(event.getTs(), zone), zone);
                group = groups.get(relativeDate);
                if (group == null) {
                    group = new LogEvent[]{event};
                    // Because the list is already sorted newest first, dayKeys ends up with the
                    // newest day first.
                    dayKeys = ArrayUtils.add(dayKeys, relativeDate);
                } else {
                    group = ArrayUtils.add(group, event);
                }
                groups.put(relativeDate, group);
                eventKeys = ArrayUtils.add(eventKeys, relativeDate);
            }
            for (String key : eventKeys) {
                group = groups.get(key);
                if (group != null) {
                    Arrays.sort(group, comparator);
                }
            }

            rebuildIndex();
        }

        void regroup(Context context, List<LogEvent> events) {
            // Clearing groups and dayKeys first makes each call start from scratch; groupEvents on
            // its own would add to the previous days.
            groups.clear();
            dayKeys = new String[0];
            groupEvents(context, events);
        }

        /**
         * Lays out each day as its header followed by its events: with today [a, b] and yesterday
         * [c], the rows are 0 header, 1 a, 2 b, 3 header, 4 c, and itemCount is 5.
         */
        void rebuildIndex() {
            itemCount = 0;
            itemTypes.clear();
            headers.clear();
            events.clear();

            int grpSize;
            int index = 0;
            for (String groupTitle : dayKeys) {
                LogEvent[] groupEvents = groups.get(groupTitle);
                if (groupEvents == null) {
                    continue;
                }

                itemTypes.put(index, ITEM_TYPE_HEADER);
                headers.put(index, groupTitle);
                index++;
                for (LogEvent item : groupEvents) {
                    itemTypes.put(index, ITEM_TYPE_ITEM);
                    events.put(index, item);
                    index++;
                }

                grpSize = 1 + groupEvents.length;
                itemCount += grpSize;
            }
        }
    }
}
