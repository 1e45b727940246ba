/*
 * Shows each stream's title as its label, keeping the base layout's text and toggle behaviour
 * unchanged.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Legend row: each stream's title.
 */
public class LegendsLayout extends LegendBaseLayout {

    public LegendsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
