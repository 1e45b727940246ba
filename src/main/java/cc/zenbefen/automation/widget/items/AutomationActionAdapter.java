/*
 * Shows the actions of an automation rule as a flat list of rows. Each data stream setting action
 * becomes one row per data stream value, and each notification action becomes one row. Other
 * action types add no rows. actionIndexes maps each row position to the index of its action in the
 * rule's list, so that edits report the action's index rather than the row's position. Rows are
 * filled either all at once by setActions or one action at a time by addAction. Removing and
 * editing come back from the view holders through itemListener and are passed on to the
 * ActionChangeListener.
 */
package cc.zenbefen.automation.widget.items;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.model.device.metafields.MeasurementUnit;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

public class AutomationActionAdapter extends RecyclerView.Adapter<ActionTextHolder> {

    /**
     * All holders share this one callback. It is attached in onBindViewHolder and detached in
     * onViewRecycled.
     */
    private final ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onRemove(int position) {
            // NO_POSITION means the holder no longer has a row in the adapter, for example during
            // a removal animation, so the event is ignored.
            if (position == RecyclerView.NO_POSITION)
                return;

            items = ArrayUtils.remove(items, position);
            // Every mapping after the removed row moves down by one. For example, the mapping
            // {0:0, 1:1, 2:1, 3:2} with row 1 removed becomes {0:0, 1:1, 2:2}. The stored action
            // indexes themselves are not renumbered.
            for (int i = position; i < items.length; i++) {
                actionIndexes.put(i, actionIndexes.get(i + 1));
            }
            // items.length is now the old last row position, so deleting that key drops the
            // duplicate left behind by the shift.
            actionIndexes.delete(items.length);
            entryCount--;
            notifyItemRemoved(position);

            // The row before the removed one is rebound because onBindViewHolder tells each holder
            // whether it is the last row.
            if (position > 0) {
                notifyItemChanged(position - 1);
            }
            if (listener != null) {
                listener.onActionsChanged();
            }
        }

        @Override
        public void onEdit(int position) {
            if (position == RecyclerView.NO_POSITION)
                return;

            if (listener != null) {
                // The listener receives the action's index in the rule's list, not the row
                // position.
                int valuePos = actionIndexes.get(position);
                ActionItem action = items[position];
                listener.onValueChanged(valuePos, action.dataStreamId);
            }
        }
    };

    private ActionChangeListener listener;
    /**
     * putLookupInfo merges new entries into this array. setActions does not clear it.
     */
    private LookupInfoArray lookupInfo = new LookupInfoArray();

    /**
     * entryCount counts the current rows and is the next key written into actionIndexes.
     */
    private int entryCount = 0;
    private ActionItem[] items = new ActionItem[0];
    //Maps item position to the index of its action in the list
    private final SparseIntArray actionIndexes = new SparseIntArray();

    /**
     * Appends one action's rows at the end. The action index stored for them is one past the last
     * row's action index, as the action is appended to the rule's list.
     */
    public void addAction(BaseAutomationAction action) {
        int actionPos = items.length;
        // For example, if the last row maps to action 2, the new rows map to action 3. With no
        // rows, the new rows map to action 0.
        int actionIndex = entryCount > 0 ? actionIndexes.get(entryCount - 1) + 1 : 0;
        if (action instanceof SetDataStreamAutomationAction) {
            SetDataStreamAutomationAction actionItem = (SetDataStreamAutomationAction) action;
            int deviceId = actionItem.getDeviceId();
            int start = this.entryCount;
            for (DataStreamIdValue value : actionItem.getDataStreamValues()) {
                ActionItem item = new ActionItem();
                item.deviceId = deviceId;
                item.dataStreamId = value.getDataStreamId();
                item.value = value.getValue();
                item.type = ActionType.SET_DS;
                items = ArrayUtils.add(items, item);
                actionIndexes.put(entryCount, actionIndex);
                entryCount++;
            }
            // The row that used to be last is rebound because it now has rows after it. If the
            // action has no data stream values, that rebind still happens and the inserted range
            // is empty.
            if (start > 0) {
                notifyItemChanged(start - 1);
            }
            notifyItemRangeInserted(start, entryCount - start);
        } else if (action instanceof BaseNotificationAutomationAction) {
            ActionItem item = new ActionItem();
            item.message = ((BaseNotificationAutomationAction) action).getMessage();
            if (action instanceof MailAutomationAction) {
                item.title = ((MailAutomationAction) action).getSubject();
            } else if (action instanceof PushAutomationAction) {
                item.title = ((PushAutomationAction) action).getTitle();
            }
            item.type = action.getType();
            items = ArrayUtils.add(items, item);
            actionIndexes.put(entryCount, actionIndex);
            entryCount++;
            // actionPos equals entryCount here because every row adds one item and one mapping
            // entry.
            if (actionPos > 0) {
                notifyItemChanged(actionPos - 1);
            }
            notifyItemInserted(actionPos);
        }
    }

    public void setActions(List<BaseAutomationAction> actions) {
        items = new ActionItem[0];
        actionIndexes.clear();
        this.entryCount = 0;

        int pos = 0;
        for (BaseAutomationAction action : actions) {
            if (action instanceof SetDataStreamAutomationAction) {
                SetDataStreamAutomationAction actionItem = (SetDataStreamAutomationAction) action;
                int deviceId = actionItem.getDeviceId();
                for (DataStreamIdValue value : actionItem.getDataStreamValues()) {
                    ActionItem item = new ActionItem();
                    item.deviceId = deviceId;
                    item.dataStreamId = value.getDataStreamId();
                    item.value = value.getValue();
                    item.type = ActionType.SET_DS;
                    items = ArrayUtils.add(items, item);
                    // pos advances for every action, including types that add no rows, so the
                    // stored index stays the position in the given list. For example, [data stream
                    // action with 2 values, another type, push] maps rows to {0:0, 1:0, 2:2}.
                    actionIndexes.put(entryCount, pos);
                    entryCount++;
                }
            } else if (action instanceof BaseNotificationAutomationAction) {
                ActionItem item = new ActionItem();
                item.message = ((BaseNotificationAutomationAction) action).getMessage();
                if (action instanceof MailAutomationAction) {
                    item.title = ((MailAutomationAction) action).getSubject();
                } else if (action instanceof PushAutomationAction) {
                    item.title = ((PushAutomationAction) action).getTitle();
                }
                item.type = action.getType();
                items = ArrayUtils.add(items, item);
                actionIndexes.put(entryCount, pos);
                entryCount++;
            }
            pos++;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ActionTextHolder holder, int position) {
        // The last flag is true for every row except the final one. The removal and add paths
        // rebind the neighbouring row so that this flag stays correct.
        holder.bind(items[position], lookupInfo, position < items.length - 1);
        holder.setListener(itemListener);
    }

    @Override
    public ActionTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.automation_action, parent, false);
        return new ActionTextHolder(view);
    }

    @Override
    public void onViewRecycled(ActionTextHolder holder) {
        super.onViewRecycled(holder);
        // The listener is dropped so that a recycled holder cannot report events for a row it no
        // longer shows.
        holder.setListener(null);
    }

    public void putLookupInfo(LookupInfoArray info) {
        this.lookupInfo.putAll(info);
    }

    public void setListener(ActionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static final class ActionItem {
        public int deviceId;
        public ActionType type;
        int dataStreamId;
        public Object value;
        public String title;
        public String message;

        static String formatValue(DataStreamForAutomationDTO lookup, ActionItem item) {
            // Without lookup data, the raw value is shown as its string, with no formatting and no
            // unit.
            if (lookup == null) {
                return String.valueOf(item.value);
            }

            String value;
            // Only Double values go through the lookup's decimal format. All other values use
            // String.valueOf. A unit suffix is appended in either case unless the unit is None.
            if (item.value instanceof Double) {
                if (lookup.getFormat() != null) {
                    value = lookup.getFormat().getDecimalFormat().format(item.value);
                } else {
                    value = String.valueOf(item.value);
                }
            } else {
                value = String.valueOf(item.value);
            }

            if (lookup.getUnits() != MeasurementUnit.None) {
                value += lookup.getUnits().getSuffix();
            }

            return value;
        }

        /**
         * Double values are compared exactly with the Double max, and Integer values with the max
         * truncated by intValue. For example, a max of 100.0 matches the Integer 100. Boolean true
         * counts as at max even without lookup data.
         */
        static boolean isAtMax(DataStreamForAutomationDTO lookup, ActionItem item) {
            if (item.value instanceof Double) {
                if (lookup == null) {
                    return false;
                }
                return item.value.equals(lookup.getMax());
            } else if (item.value instanceof Integer) {
                if (lookup == null) {
                    return false;
                }
                Double max = lookup.getMax();
                if (max == null) {
                    return false;
                }
                return item.value.equals(max.intValue());
            } else if (item.value instanceof Boolean) {
                return Boolean.TRUE.equals(item.value);
            } else {
                return false;
            }
        }
    }

    /**
     * Used internally between the holders and the adapter, with row positions as arguments.
     */
    interface ItemActionListener {
        void onRemove(int pos);
        void onEdit(int pos);
    }

    /**
     * onValueChanged receives the index of the action in the rule's list and the data stream id of
     * the edited row.
     */
    public interface ActionChangeListener {
        void onActionsChanged();
        void onValueChanged(int pos, int dataStreamId);
    }

}
