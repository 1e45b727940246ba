/*
 * Feeds an array of automation entries into a RecyclerView of cards, choosing the card layout by
 * entry status and using entry ids as stable item ids. Each row carries its adapter position as a
 * view tag. Shared click and switch listeners read that tag to find the entry and report it to an
 * optional EntryListener. setEntries installs new arrays, and on a non-empty adapter it first
 * computes a DiffUtil diff by id and content. The color-code pattern is compiled once and handed
 * to each holder's bind.
 */
package cc.zenbefen.automation.widget.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.automation.AutomationStatus;

import java.util.regex.Pattern;

public class AutomationListAdapter extends RecyclerView.Adapter<AutomationCardHolder> {

    @Nullable
    private EntryListener listener;

    /**
     * One instance serves every row; the position comes from the tag set in onBindViewHolder, so
     * it reflects the most recent bind of that view.
     */
    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (Integer) tag;
                AutomationListEntry entry = entries[position];
                listener.onItemClick(entry);
            }
        }
    };

    private final SmallSwitchButton.OnSmallCheckedChangeListener switchListener =
            new SmallSwitchButton.OnSmallCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmallSwitchButton switchButton, boolean isChecked) {
                    if (listener == null) {
                        return;
                    }

                    // The switch's direct parent must be the tagged row view, because the tag is
                    // read from the parent.
                    Object tag = ((View) switchButton.getParent()).getTag();
                    if (tag instanceof Integer) {
                        int position = (Integer) tag;
                        // The entry is updated in place before the listener is told, so the
                        // adapter's data already matches the switch when the callback runs.
                        entries[position].setActive(isChecked);
                        listener.onActiveChanged(entries[position], isChecked);
                    }
                }
            };

    public interface EntryListener {
        void onItemClick(AutomationListEntry entry);

        void onActiveChanged(AutomationListEntry entry, boolean isActive);
    }

    private AutomationListEntry[] entries = AutomationListEntry.EMPTY;
    /**
     * Matches '#' and six hex digits, optionally followed by any number of ";c=", ";v=" or ";m="
     * parts with digits, or ";a=" parts listing more hex colors separated by commas; the holder
     * parses each whole match as one ColorValue.
     */
    private final Pattern pattern = Pattern.compile("#[0-9A-Fa-f]{6}(;[cvm]=\\d+|;a=#[0-9A-Fa-f]{6}(,#[0-9A-Fa-f]{6})*)*");

    public AutomationListAdapter() {
        super();
        // Ids come from getItemId, which returns entry ids, so the ids must be unique within an
        // array.
        setHasStableIds(true);
    }

    /**
     * Returns a new array in which each element is a new AutomationListEntry built from the
     * matching original.
     */
    private static AutomationListEntry[] copyEntries(AutomationListEntry[] list) {
        AutomationListEntry[] newList = new AutomationListEntry[list.length];
        int i = 0;
        for (AutomationListEntry org : list) {
            newList[i] = new AutomationListEntry(org);
            i++;
        }
        return newList;
    }

    public void clearEntries() {
        this.entries = AutomationListEntry.EMPTY;
        notifyDataSetChanged();
    }

    /**
     * Linear scan; returns the first entry with the id, or null when none matches.
     */
    public AutomationListEntry findById(int entryId) {
        for (AutomationListEntry entry : entries) {
            if (entry.getId() == entryId) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(AutomationCardHolder holder, int position) {
        if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).setSwitchListener(switchListener);
        }
        holder.bind(entries[position], pattern);
        holder.itemView.setOnClickListener(rowClickListener);
        // The position is stored as the tag for rowClickListener and switchListener to read.
        holder.itemView.setTag(position);
    }

    @Override
    public AutomationCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 covers every status other than COMPLETE, as getItemViewType defines.
        if (viewType == 1) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.automation_card_issued, parent, false);
            return new StatusViewHolder(rootView);
        }
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.automation_card_complete, parent, false);
        return new DateViewHolder(rootView);
    }

    @Override
    public void onViewRecycled(@NonNull AutomationCardHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).setSwitchListener(null);
        }
        holder.itemView.setOnClickListener(null);
        holder.clearImage();
    }

    public void setListener(@Nullable EntryListener listener) {
        this.listener = listener;
    }

    public void setEntries(AutomationListEntry[] newEntries) {
        // The identity check against the shared EMPTY array marks a first load, which needs no
        // diff.
        if (this.entries == AutomationListEntry.EMPTY) {
            if (newEntries.length > 0) {
                this.entries = copyEntries(newEntries);
                notifyDataSetChanged();
            }
        } else {
            // The diff compares the current array with the new one. The callback's references are
            // dropped after calculateDiff, and the copy is installed before dispatchUpdatesTo so
            // that rebinds read the new data.
            EntryDiffCallback diffCallback = new EntryDiffCallback();
            diffCallback.setLists(this.entries, newEntries);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            diffCallback.reset();
            this.entries = copyEntries(newEntries);
            diffResult.dispatchUpdatesTo(this);
        }
        this.entries = newEntries;
        notifyDataSetChanged();
    }

    /**
     * Changes the first entry with this id in place and redraws only its row; an unknown id
     * changes nothing.
     */
    public void setActive2(int id, boolean active) {
        int position = 0;
        for (AutomationListEntry entry : this.entries) {
            if (entry.getId() == id) {
                entry.setActive(active);
                notifyItemChanged(position);
                return;
            }
            position++;
        }
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }

    @Override
    public long getItemId(int position) {
        return entries[position].getId();
    }

    @Override
    public int getItemViewType(int position) {
        AutomationStatus status = entries[position].getStatus();
        // COMPLETE maps to 0, the complete-card layout; any other status, null included, maps to
        // 1.
        return status == AutomationStatus.COMPLETE ? 0 : 1;
    }

    /**
     * Holds the two arrays only while a diff is computed; reset swaps them back to EMPTY.
     */
    private static final class EntryDiffCallback extends DiffUtil.Callback {

        private AutomationListEntry[] oldEntries = AutomationListEntry.EMPTY;
        private AutomationListEntry[] newEntries = AutomationListEntry.EMPTY;

        @Override
        public int getOldListSize() {
            return oldEntries.length;
        }

        @Override
        public int getNewListSize() {
            return newEntries.length;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            AutomationListEntry oldEntry = oldEntries[oldItemPosition];
            AutomationListEntry newEntry = newEntries[newItemPosition];
            // Items are matched by entry id, the same key that getItemId uses.
            return oldEntry.getId() == newEntry.getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            AutomationListEntry oldEntry = oldEntries[oldItemPosition];
            AutomationListEntry newEntry = newEntries[newItemPosition];

            // Contents count as equal only when status, both trigger times, the active flag and
            // the view text all match; the first difference found returns false.
            if (oldEntry.getStatus() != newEntry.getStatus()) {
                return false;
            }

            if (oldEntry.getNextTriggeredAt() != newEntry.getNextTriggeredAt()) {
                return false;
            }

            if (oldEntry.getLastTriggeredAt() != newEntry.getLastTriggeredAt()) {
                return false;
            }

            if (oldEntry.isActive() != newEntry.isActive()) {
                return false;
            }

            // TextUtils.equals treats two null texts as equal.
            return TextUtils.equals(oldEntry.getViewText(), newEntry.getViewText());
        }

        public void setLists(AutomationListEntry[] oldEntries, AutomationListEntry[] newEntries) {
            this.oldEntries = oldEntries;
            this.newEntries = newEntries;
        }

        public void reset() {
            this.oldEntries = this.newEntries = AutomationListEntry.EMPTY;
        }
    }

}
