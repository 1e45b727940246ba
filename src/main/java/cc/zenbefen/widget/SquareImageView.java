/*
 * Image view that, after normal measurement, forces its height to equal its measured width. For
 * example, a measured 120 by 80 becomes 120 by 120.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view that resizes to square.
 */
public class SquareImageView extends ZenbefenImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first so getMeasuredWidth returns this pass's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        setMeasuredDimension(width, width); // Snap to width
    }

}
