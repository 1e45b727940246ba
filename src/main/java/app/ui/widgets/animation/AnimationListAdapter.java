/*
 * Shows one list item per colour set and tracks a single selected set by its contents, not by
 * reference. Every holder gets the same internalListener, which ignores clicks on the current
 * selection, notifies the outside listener and then moves the selection. setSelectedColors finds
 * the old and new rows and refreshes only those two. setMode rebinds every item with the new mode.
 */
package app.ui.widgets.animation;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.ArrayUtils;

import app.base.LayoutIds;

import java.util.Arrays;

public class AnimationListAdapter extends RecyclerView.Adapter<AnimationViewHolder> {

    private final int[][] colorSets;
    private int mode = 0;

    private OnAnimationSelectedListener listener;
    private int selectedIndex = 0;
    private int[] selectedColors;

    private OnAnimationSelectedListener internalListener = new OnAnimationSelectedListener() {
        @Override
        public void onSelected(int[] colors) {
            // Arrays.equals compares contents, so tapping the row that is already selected does
            // nothing.
            if (Arrays.equals(colors, selectedColors))
                return;

            // The outside listener is told before the selection changes.
            if (listener != null)
                listener.onSelected(colors);

            setSelectedColors(colors);
        }
    };


    public AnimationListAdapter(int[][] colorSets) {
        this.colorSets = colorSets;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(AnimationViewHolder holder, int position) {
        // A row shows as selected when its colours equal the selected ones, so any row with
        // identical contents is checked.
        holder.bind(colorSets[position], mode, Arrays.equals(colorSets[position], selectedColors));
        holder.setListener(internalListener);
    }

    @Override
    public AnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnimationViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.animation_list_item, parent, false));
    }

    @Override
    public void onViewRecycled(AnimationViewHolder holder) {
        super.onViewRecycled(holder);
        holder.clear();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setOnAnimationSelectedListener(OnAnimationSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * One pass finds the row of the old selection and the row of the new one, stopping once both
     * are known. Because of the else-if, passing the colours that are already selected yields only
     * oldIndex, so selectedIndex is left as it was. Passing null sets selectedIndex to 0,
     * refreshes row 0 and leaves no row checked.
     */
    public void setSelectedColors(int[] colors) {
        int index = 0;
        int oldIndex = -1;
        int newIndex = -1;
        for (int[] colorsList : colorSets) {
            if (selectedColors != null && Arrays.equals(colorsList, selectedColors)) {
                oldIndex = index;
            } else if (colors != null && Arrays.equals(colorsList, colors)) {
                newIndex = index;
            }
            if (oldIndex >= 0 && newIndex >= 0) {
                break;
            }
            index++;
        }

        if (colors == null)
            newIndex = 0;

        // The copy keeps later changes to the caller's array from changing the selection.
        this.selectedColors = ArrayUtils.clone(colors);
        if (newIndex != -1) {
            this.selectedIndex = newIndex;
            notifyItemChanged(newIndex);
        }

        if (oldIndex != -1)
            notifyItemChanged(oldIndex);
    }

    @Override
    public int getItemCount() {
        return colorSets.length;
    }

    public interface OnAnimationSelectedListener {
        void onSelected(int[] colors);
    }

}
