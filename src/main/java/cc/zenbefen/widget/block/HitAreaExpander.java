/*
 * Enlarges the touchable area of a child view by installing a TouchDelegate on a host view, built
 * from the child's hit rectangle grown by margins. It can be posted as a Runnable or registered as
 * a layout-change listener, and both paths compute the same rectangle. After installing the
 * delegate, both paths null their view references, so each instance serves a single call.
 */
package cc.zenbefen.widget.block;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Hit area expander for views
 */
public final class HitAreaExpander implements Runnable, View.OnLayoutChangeListener {

    private View hitView;
    private View hostView;
    private int top;
    private int bottom;
    private int left;
    private int right;

    /**
     * With no margins given, all four stay zero, which selects growing the hit area by the view's
     * own width and height.
     */
    public HitAreaExpander(View hitView, View hostView) {
        this(hitView, hostView, 0, 0, 0, 0);
    }

    public HitAreaExpander(View hitView, View hostView, int v) {
        this(hitView, hostView, v, v, v, v);
    }

    /**
     * h pads the left and right sides, and v pads the top and bottom.
     */
    public HitAreaExpander(View hitView, View hostView, int h, int v) {
        this(hitView, hostView, h, h, v, v);
    }

    public HitAreaExpander(View hitView, View hostView, int left, int right, int top, int bottom) {
        this.hitView = hitView;
        this.hostView = hostView;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // getHitRect reports coordinates in the hit view's parent, so the host has to be that
        // parent for the delegate bounds to line up.
        Rect anchorViewRect = new Rect();
        hitView.getHitRect(anchorViewRect);

        // All-zero margins grow the area by the view's own size on every side. For example, a hit
        // rect of (100,50)-(140,70), which is 40 wide and 20 high, becomes (60,30)-(180,90).
        if (this.top == 0 && this.bottom == 0 && this.right == 0 && this.left == 0) {
            int height = anchorViewRect.height();
            int width = anchorViewRect.width();

            anchorViewRect.top -= height;
            anchorViewRect.bottom += height;

            anchorViewRect.left -= width;
            anchorViewRect.right += width;
        } else {
            anchorViewRect.top -= this.top;
            anchorViewRect.bottom += this.bottom;

            anchorViewRect.left -= this.left;
            anchorViewRect.right += this.right;
        }

        TouchDelegate expandedArea = new TouchDelegate(anchorViewRect, hitView);
        hostView.setTouchDelegate(expandedArea);

        // Unregistering here means the delegate is installed only on the first layout change after
        // registration.
        v.removeOnLayoutChangeListener(this);

        hitView = null;
        hostView = null;
    }

    @Override
    public void run() {
        // Same computation as onLayoutChange, meant to run through View.post after the views have
        // been laid out and their hit rect is known.
        Rect anchorViewRect = new Rect();
        hitView.getHitRect(anchorViewRect);

        if (this.top == 0 && this.bottom == 0 && this.right == 0 && this.left == 0) {
            int v = anchorViewRect.height();
            int h = anchorViewRect.width();

            anchorViewRect.top -= v;
            anchorViewRect.bottom += v;

            anchorViewRect.left -= h;
            anchorViewRect.right += h;
        } else {
            anchorViewRect.top -= this.top;
            anchorViewRect.bottom += this.bottom;

            anchorViewRect.left -= this.left;
            anchorViewRect.right += this.right;
        }

        TouchDelegate expandedArea = new TouchDelegate(anchorViewRect, hitView);
        hostView.setTouchDelegate(expandedArea);

        hitView = null;
        hostView = null;
    }

}
