/*
 * Hosts one dashboard page: a DashboardScrollView wrapping an AutoSizeGridLayout of widgets whose
 * background is a GridDrawable. While the container is visible, each scroll change passes the
 * visible vertical range to the grid drawable and reports activeTabIndex and the new scroll offset
 * to an optional TabScrollListener. Padding set on the container goes to the grid layout and
 * drawable instead of the frame, and the container itself never intercepts touches.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zenbefen.android.util.OSUtil;

public class DashboardContainer extends FrameLayout {

    DashboardScrollView scrollView;
    AutoSizeGridLayout widgetsLayout;
    GridDrawable gridBackground;

    /**
     * Stays -1 until a tab index is assigned; LayoutAnimator compares this index between two
     * containers to pick the slide direction.
     */
    int activeTabIndex = -1;

    private TabScrollListener tabScrollListener;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // A hidden container skips both the grid update and the listener call.
            if (getVisibility() != VISIBLE) {
                return;
            }

            final int scrollY = scrollView.getScrollY();
            // Passes the visible band in content coordinates, e.g. scrollY 300 with a 1200 px tall
            // viewport gives 300 to 1500.
            gridBackground.setScroll(scrollY, scrollY + scrollView.getMeasuredHeight());
            if (tabScrollListener != null) {
                tabScrollListener.onTabScrolled(activeTabIndex, scrollY);
            }
        }
    };

    public DashboardContainer(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    private void initViews(Context context) {
        // The frame's own padding is zeroed through the superclass; padding given later through
        // setPadding goes to the grid instead.
        super.setPaddingRelative(0, 0, 0, 0);
        scrollView = new DashboardScrollView(context);
        scrollView.setClipChildren(true);
        scrollView.setFillViewport(true);
        // Tall screens get ten rows and others nine; columns are fixed at eight.
        int rowCount = OSUtil.isTallScreen(context) ? 10 : 9;
        int colCount = 8;
        widgetsLayout = new AutoSizeGridLayout(context);
        widgetsLayout.setColumns(colCount);
        widgetsLayout.setRows(rowCount);
        widgetsLayout.setVisibleRowsCount(rowCount);
        gridBackground = new GridDrawable(context, colCount, rowCount);
        gridBackground.setRows(90);
        // 720 is 90 rows times the 8 columns.
        gridBackground.setFields(new int[720]);
        widgetsLayout.setBackground(gridBackground);
        // Height is WRAP_CONTENT so DashboardScrollView can remeasure this child at the largest
        // height it has seen.
        scrollView.addView(widgetsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabScrollChangedListener(TabScrollListener tabScrollListener) {
        this.tabScrollListener = tabScrollListener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The null checks cover calls made before initViews has assigned the fields; only left and
        // top reach the drawable.
        if (widgetsLayout != null) {
            widgetsLayout.setPadding(left, top, right, bottom);
        }
        if (gridBackground != null) {
            gridBackground.setPadding(left, top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always false, so touches pass down to the scroll view and the widgets.
        return false;
    }

    public interface TabScrollListener {
        void onTabScrolled(int tabIndex, int newScrollY);
    }

}
