package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.widget.DrawableRes;

/**
 * Title/Subtitle block with arrow on the right
 */
public class TitleSubtitleArrowBlock extends TitleSubtitleRightIconBlock {

    public TitleSubtitleArrowBlock(Context context) {
        super(context);
    }

    public TitleSubtitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();

        // The arrow points toward the end of the row; it is set again once the layout direction
        // is resolved.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            setRightIcon(DrawableRes.ic_arrow_left);
        } else {
            setRightIcon(DrawableRes.arrow_step);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            setRightIcon(DrawableRes.ic_arrow_left);
        } else {
            setRightIcon(DrawableRes.arrow_step);
        }
    }

}
