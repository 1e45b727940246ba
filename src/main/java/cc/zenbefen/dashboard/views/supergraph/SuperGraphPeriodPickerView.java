/*
 * Shows one equal-width text item for each period given, with the current one marked selected at
 * full opacity and the rest at half. setPeriods rebuilds the row and sets the selection without
 * notifying anyone. A tap goes through select, which updates the marks by comparing each child's
 * tag and then tells the listener. Tapping the period that is already selected does nothing.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.themes.AppTheme;

/**
 * Row of the graph's selectable periods; the current one is shown selected, and a tap picks
 * another.
 */
public class SuperGraphPeriodPickerView extends LinearLayout {

    public interface OnGraphPeriodSelectedListener {

        void onPeriodSelected(SuperGraphPeriodPickerView pickerView, GraphPeriod period);
    }

    private OnGraphPeriodSelectedListener listener;
    private GraphPeriod selected;

    public SuperGraphPeriodPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnGraphPeriodSelectedListener(OnGraphPeriodSelectedListener listener) {
        this.listener = listener;
    }

    public GraphPeriod getSelectedPeriod() {
        return selected;
    }

    public void setPeriods(GraphPeriod selected, GraphPeriod[] periods) {
        this.selected = selected;
        // Removing the old children first means a repeated call replaces the row instead of adding
        // to it.
        removeAllViews();
        for (GraphPeriod period : periods) {
            TextView item = new TextView(getContext());
            item.setText(period.tag);
            // The period is kept as the view's tag so select can find which child matches it
            // later.
            item.setTag(period);
            item.setSelected(period == selected);
            item.setAlpha(period == selected ? 1f : 0.5f);
            // Each click listener captures its own period from the loop.
            item.setOnClickListener(v -> select(period));
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void select(GraphPeriod period) {
        // Tapping the current period again sends no callback.
        if (period == selected) {
            return;
        }
        selected = period;
        for (int i = 0; i < getChildCount(); i++) {
            // Tags are compared by identity, which matches because they hold the same objects
            // passed to setPeriods.
            getChildAt(i).setSelected(getChildAt(i).getTag() == period);
            getChildAt(i).setAlpha(getChildAt(i).getTag() == period ? 1f : 0.5f);
        }
        if (listener != null) {
            listener.onPeriodSelected(this, period);
        }
    }

    public void setTheme(AppTheme theme) {
    }
}
