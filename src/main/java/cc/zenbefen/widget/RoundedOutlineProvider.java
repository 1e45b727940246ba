/*
 * Supplies a view's outline as a rounded rectangle that covers the view's full current size. The
 * radius is kept in a field that can be changed later.
 */
package cc.zenbefen.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of the whole view with rounded corners, for clipping and shadows.
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {

    /**
     * Stays zero with the no-argument constructor, which gives square corners.
     */
    private float cornerRadius;

    public RoundedOutlineProvider() {
    }

    public RoundedOutlineProvider(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * The view keeps its old outline until it calls invalidateOutline.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
    }
}
