/*
 * Shows an icon glyph that auto-sizes uniformly to its bounds, with equal top and bottom padding
 * derived from the view width, so the glyph fills about iconSize percent of it; the padding is
 * recomputed on resize and when the percentage changes.
 */
package cc.zenbefen.dashboard.views.icon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.TextViewCompat;

import cc.zenbefen.widget.IconView;

/**
 * Icon view for dashboard.
 *
 * Displays an icon with a given size.
 */
public class IconWidgetView extends IconView {

    private int iconSize = 75;

    public IconWidgetView(Context context) {
        super(context);
    }

    public IconWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePadding(w, h);
    }

    private void updatePadding(int w, int h) {
        // Half of the unused percentage of the width goes to each side: iconSize 75 and w 200 give
        // (25 * 200) / 100 / 2 = 25 pixels top and bottom.
        int padding = (int) (((100 - iconSize) * w) / 100f / 2f);
        setPadding(0, padding, 0, padding);
    }

    /**
     * Sets the icon size
     *
     * @param size size in percent
     */
    public void setIconSize(int size) {
        if (iconSize == size) {
            return;
        }

        iconSize = size;

        int w = getWidth();
        int h = getHeight();
        // Before the first layout the size is zero; onSizeChanged applies the padding once the
        // view is measured.
        if (w != 0 && h != 0) {
            updatePadding(w, h);
        }
    }
}
