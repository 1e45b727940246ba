package cc.zenbefen.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

/**
 * Turns the dashboard's touches into taps (handled by the layout) and, in edit mode, long presses
 * that pick a widget up for dragging.
 */
class DashboardGestureHandler {

    private final DashboardLayout layout;
    private final GestureDetectorCompat detector;

    DashboardGestureHandler(final DashboardLayout layout) {
        this.layout = layout;
        detector = new GestureDetectorCompat(layout.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                layout.handleTouch(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (layout.isOnEditMode() && layout.isDragEnabled()) {
                    View view = layout.findWidgetViewAtEvent(e);
                    if (view != null) {
                        layout.dragController.startDrag(view, e);
                    }
                }
            }
        });
    }

    boolean shouldInterceptTouch(MotionEvent event) {
        if (layout.dragController.isDragging()) {
            return true;
        }
        detector.onTouchEvent(event);
        return layout.dragController.isDragging();
    }

    boolean onTouchEvent(MotionEvent event) {
        if (layout.dragController.isDragging()) {
            layout.dragController.onTouch(event);
            return true;
        }
        return detector.onTouchEvent(event);
    }
}
