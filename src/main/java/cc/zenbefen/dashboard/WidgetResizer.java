/*
 * Creates and hides the size picker frame laid over a dashboard layout while a widget is resized.
 * The frame is made lazily by addHandleView and stays null until then. hideHandle and reset only
 * hide it and never remove it from the layout.
 */
package cc.zenbefen.dashboard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.themes.AppTheme;

/**
 * Owns the size picker frame laid over a widget being resized.
 */
class WidgetResizer {

    private final DashboardLayout layout;
    private FrameLayout sizePickerView;

    WidgetResizer(DashboardLayout layout) {
        this.layout = layout;
    }

    /**
     * Must run before getSizePickerView returns anything but null. The frame starts GONE and wraps
     * its content, so it takes no space until shown.
     */
    void addHandleView() {
        sizePickerView = new FrameLayout(layout.getContext());
        sizePickerView.setVisibility(View.GONE);
        layout.addView(sizePickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    FrameLayout getSizePickerView() {
        return sizePickerView;
    }

    /**
     * The null check lets reset run safely before addHandleView has created the frame.
     */
    void hideHandle() {
        if (sizePickerView != null) {
            sizePickerView.setVisibility(View.GONE);
        }
    }

    void reset() {
        hideHandle();
    }

    void applyTheme(AppTheme theme) {
    }
}
