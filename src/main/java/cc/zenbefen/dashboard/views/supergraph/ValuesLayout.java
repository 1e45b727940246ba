/*
 * Reuses the legend row's check boxes to display text. setValue replaces an item's label and
 * colour, so setDataStreams must have built the items first.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Values row: the picked value of each stream, shown in place of the legend while a point is
 * selected.
 */
public class ValuesLayout extends LegendBaseLayout {

    public ValuesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int position, String value, int color) {
        // Positions past the built items are ignored; the toggle wiring from the base class stays
        // in place.
        if (position < items.size()) {
            items.get(position).setText(value);
            items.get(position).setTextColor(color);
        }
    }
}
