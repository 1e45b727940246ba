/*
 * Builds a horizontal row of check boxes, one for each stream in list order, each coloured and
 * checked according to its stream. Toggles are forwarded to a single listener along with the
 * stream's index. The silent flag lets code change a box without the listener hearing about it.
 * setDataStreams and clear keep the items list and the child views in step. Subclasses can change
 * the label through getItemText.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with one checkable item per data stream; toggling an item reports it to the listener.
 */
public abstract class LegendBaseLayout extends LinearLayout {

    public interface OnLegendClickListener {

        void onLegendToggled(LegendBaseLayout layout, int i, boolean isChecked);
    }

    /**
     * Same order as the streams, so a box's list index is the stream index passed to the listener.
     */
    protected final List<CheckBox> items = new ArrayList<>();
    private OnLegendClickListener listener;
    /**
     * True only while setCheckedSilently is running.
     */
    private boolean silent;

    public LegendBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public OnLegendClickListener getOnLegendClickListener() {
        return listener;
    }

    public void setOnLegendClickListener(OnLegendClickListener listener) {
        this.listener = listener;
    }

    public void setDataStreams(List<GraphDataStream> streams, boolean isLive) {
        // Clearing first stops boxes from an earlier call from piling up beside the new ones.
        clear();
        for (int i = 0; i < streams.size(); i++) {
            GraphDataStream stream = streams.get(i);
            // A final copy of the loop index, so each lambda reports its own stream.
            final int index = i;
            CheckBox item = new CheckBox(getContext());
            item.setText(getItemText(stream));
            item.setTextColor(stream.getColor());
            // Set before the change listener is attached, so this starting state never reaches the
            // listener.
            item.setChecked(stream.isVisible());
            // In live mode, streams without live support are still shown but cannot be toggled.
            item.setEnabled(!isLive || stream.isLiveSupported());
            item.setOnCheckedChangeListener((button, checked) -> {
                if (!silent && listener != null) {
                    listener.onLegendToggled(this, index, checked);
                }
            });
            items.add(item);
            addView(item);
        }
    }

    protected String getItemText(GraphDataStream stream) {
        return stream.getTitle();
    }

    public void setLegendsAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        // The alignment's horizontal gravity is combined with vertical centring.
        setGravity(alignment.getGravity() | Gravity.CENTER_VERTICAL);
    }

    public void setTheme(AppTheme theme) {
    }

    public boolean isChecked(int i) {
        // An index past the end reads as unchecked instead of throwing; i must not be negative.
        return i < items.size() && items.get(i).isChecked();
    }

    public void setChecked(int i, boolean checked) {
        if (i < items.size()) {
            // CheckBox calls its listener only when the state actually changes, so setting the
            // current state again reports nothing.
            items.get(i).setChecked(checked);
        }
    }

    public void setCheckedSilently(int i, boolean checked) {
        // This works because the checked-change callback runs synchronously inside setChecked,
        // before silent is set back to false.
        silent = true;
        setChecked(i, checked);
        silent = false;
    }

    public void clear() {
        items.clear();
        removeAllViews();
    }
}
