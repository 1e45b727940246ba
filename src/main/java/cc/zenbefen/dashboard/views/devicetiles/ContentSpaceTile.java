package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.newpalahsu.ttt.R;

/**
 * Same spacer handling as ProportionalSpaceTile for one column, but several columns share one
 * fixed content ratio instead of a column-derived one.
 */
abstract class ContentSpaceTile extends DeviceTileView {

    public ContentSpaceTile(Context context) {
        super(context);
    }

    public ContentSpaceTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onColumnsChanged(int numColumns) {
        super.onColumnsChanged(numColumns);

        Space space = getSpace();
        if (space != null) {
            // The cast assumes the spacer sits in a ConstraintLayout; other params would throw
            // ClassCastException.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) space.getLayoutParams();
            Resources res = getResources();
            if (numColumns == 1) {
                //a single column uses the predefined one column ratio
                params.dimensionRatio = res.getString(R.string.tile_one_column_ratio);
                int margin = res.getDimensionPixelSize(R.dimen.devicetiles_tile_margin);
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
            } else {
                //with more than one column the content ratio is used without margins
                params.dimensionRatio = res.getString(R.string.tile_content_ratio);
                // Margins must be zeroed explicitly, because a previous one-column pass leaves
                // them set on these same params.
                params.setMarginStart(0);
                params.setMarginEnd(0);
            }
            //space view size changed and we need to request layout to reflect that
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }
}
