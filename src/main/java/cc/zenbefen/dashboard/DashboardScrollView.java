/*
 * Scroll view for a dashboard page that lets touches reach its children unless interception is
 * enabled, and keeps its content from shrinking when a keyboard likely covers part of the screen.
 * On each measure it compares the screen height against the visible frame's top and the height it
 * is offered. When the gap exceeds 15% of the screen, or keepChildHeight is set, it remeasures a
 * WRAP_CONTENT child at the largest height it has measured. heightLocked skips all of this and
 * measures normally.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;

class DashboardScrollView extends ZenbefenEdgedScrollView {

    //to use for keyboard height calculation
    private final Rect visibleFrame = new Rect();

    private int scrollThreshold;
    private int screenHeight;
    private int maxMeasuredHeight = 0;

    private boolean interceptEnabled;
    private boolean keepChildHeight;
    private boolean heightLocked;

    public DashboardScrollView(Context context) {
        super(context);
        configure(context);
    }

    private void configure(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFillViewport(true);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // E.g. a 2000 px tall screen gives a threshold of 300 px.
        scrollThreshold = (int) (screenHeight * 0.15f);
    }

    public void setKeepChildHeight(boolean keepChildHeight) {
        this.keepChildHeight = keepChildHeight;
    }

    public void setHeightLocked(boolean heightLocked) {
        this.heightLocked = heightLocked;
    }


    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightLocked) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        getRootView().getWindowVisibleDisplayFrame(visibleFrame);

        int visibleAreaHeight = visibleFrame.top;
        int allocatedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // E.g. screen 2000, frame top 60, offered 1200: 2000 - 60 - 1200 = 740, which exceeds 300,
        // so a keyboard is assumed.
        boolean possibleKeyboardShow = screenHeight - visibleAreaHeight - allocatedHeight > scrollThreshold;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only ever grows; the remeasure below uses this peak height, not the current one.
        maxMeasuredHeight = Math.max(maxMeasuredHeight, getMeasuredHeight());
        if (getChildCount() > 0) {
            if (possibleKeyboardShow || keepChildHeight) { //remeasuring wrap-content child with the max measured height
                View child = getChildAt(0);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp.height == LayoutParams.WRAP_CONTENT) {
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxMeasuredHeight, MeasureSpec.UNSPECIFIED));
                }
            }
        }
    }
}
