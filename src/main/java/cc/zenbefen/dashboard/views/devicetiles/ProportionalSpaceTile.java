package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.newpalahsu.ttt.R;

/**
 * Tile whose spacer keeps an n:1 ratio for n columns. The spacer's side margins also grow with the
 * column count.
 */
public abstract class ProportionalSpaceTile extends DeviceTileView {

    public ProportionalSpaceTile(Context context) {
        super(context);
    }

    public ProportionalSpaceTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onColumnsChanged(int numColumns) {
        super.onColumnsChanged(numColumns);

        Space space = getSpace();
        if (space != null) {
            // The cast assumes the spacer sits in a ConstraintLayout; any other parent's params
            // would throw ClassCastException here.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) space.getLayoutParams();
            Resources res = getResources();
            //a single column uses the predefined one column ratio
            if (numColumns == 1) {
                params.dimensionRatio = res.getString(R.string.tile_one_column_ratio);
                int margin = res.getDimensionPixelSize(R.dimen.devicetiles_tile_margin);
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
            } else {
                //if we have more than one column, final ratio would be (n:1), where n == number of columns
                params.dimensionRatio = numColumns + ":1";
                int margin = res.getDimensionPixelSize(R.dimen.devicetiles_tile_margin);
                // Margin scales with column count, e.g. 3 columns with an 8px margin give 3 * 8 /
                // 2 = 12px per side; integer division rounds down.
                margin = numColumns * margin / 2;
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
            }
            //space view size changed and we need to request layout to reflect that
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }
}
