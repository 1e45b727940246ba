package cc.zenbefen.dashboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

/**
 * Moves a picked-up widget: a copy of its face follows the finger, and on release the widget takes
 * the grid cell under it and the dashboard listener hears of the move.
 */
class DragController {

    final WidgetBackgroundView dragHolder;
    private final DashboardLayout layout;
    private View draggedView;
    private Widget draggedWidget;
    private float touchOffsetX;
    private float touchOffsetY;
    private boolean duplicateEnabled;

    DragController(DashboardLayout layout) {
        this.layout = layout;
        this.dragHolder = new WidgetBackgroundView(layout.getContext());
    }

    void init() {
        dragHolder.setVisibility(View.GONE);
        layout.addView(dragHolder, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    boolean isDragging() {
        return draggedView != null;
    }

    int getDraggedWidgetId() {
        return draggedWidget == null ? -1 : draggedWidget.getId();
    }

    boolean isDuplicateEnabled() {
        return duplicateEnabled;
    }

    void setDuplicateEnabled(boolean enabled) {
        this.duplicateEnabled = enabled;
    }

    void startDrag(View view, MotionEvent event) {
        Widget widget = layout.getWidgetByViewId(view.getId());
        if (widget == null) {
            return;
        }
        draggedView = view;
        draggedWidget = widget;
        touchOffsetX = event.getX() - view.getLeft();
        touchOffsetY = event.getY() + layout.getScrollView().getScrollY() - view.getTop();
        dragHolder.bindWidget(layout, view, widget);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragHolder.getLayoutParams();
        lp.width = view.getWidth();
        lp.height = view.getHeight();
        dragHolder.setLayoutParams(lp);
        moveHolder(event);
        dragHolder.setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);
        layout.setDisallowInterceptTouch(true);
        if (layout.getDashboardListener() != null) {
            layout.getDashboardListener().onWidgetSelected(widget);
        }
    }

    void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveHolder(event);
                break;
            case MotionEvent.ACTION_UP:
                drop(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
    }

    private void moveHolder(MotionEvent event) {
        dragHolder.setTranslationX(event.getX() - touchOffsetX);
        dragHolder.setTranslationY(event.getY() - touchOffsetY);
    }

    private void drop(MotionEvent event) {
        AutoSizeGridLayout grid = layout.getWidgetsLayout();
        Widget widget = draggedWidget;
        int column = Math.round((event.getX() - touchOffsetX) / Math.max(1, grid.getWidthStep()));
        int row = Math.round((event.getY() + layout.getScrollView().getScrollY() - touchOffsetY)
                / Math.max(1, grid.getHeightStep()));
        column = Math.max(0, Math.min(grid.getColumns() - widget.getWidth(), column));
        row = Math.max(0, row);
        boolean moved = column != widget.getX() || row != widget.getY();
        widget.setX(column);
        widget.setY(row);
        cancelDrag();
        if (moved) {
            layout.onWidgetChanged(widget);
        }
    }

    void cancelDrag() {
        if (draggedView != null) {
            draggedView.setVisibility(View.VISIBLE);
        }
        draggedView = null;
        draggedWidget = null;
        dragHolder.setVisibility(View.GONE);
        layout.setDisallowInterceptTouch(false);
    }

    void release() {
        cancelDrag();
        dragHolder.clearImages();
    }

    void applyTheme(AppTheme theme) {
        dragHolder.applyTheme(theme);
    }
}
