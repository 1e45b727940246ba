/*
 * Extends the right-icon title block by picking its arrow icon once the parent reports its views
 * are ready.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.widget.DrawableRes;

/**
 * Title block with an arrow icon that follows the layout direction.
 */
public class TitleArrowBlock extends RightIconTitleBlock {

    public TitleArrowBlock(Context context) {
        super(context);
    }

    public TitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls the parent first, then uses a left arrow for right-to-left layout and the step arrow
     * otherwise.
     */
    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            setRightIcon(DrawableRes.ic_arrow_left);
        } else {
            setRightIcon(DrawableRes.arrow_step);
        }
    }

}
