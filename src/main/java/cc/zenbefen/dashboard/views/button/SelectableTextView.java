/*
 * Abstract text view that turns taps into selection changes and reports each change to an
 * OnSelectedChangedListener. In toggle mode a press flips the selection. In push mode the view
 * stays selected while held and is deselected on release, or 50 ms after a quick tap. Subclasses
 * define the hit area through isTouchInside and may extend initGestures, which the constructor
 * calls before any subclass field initializers run.
 */
package cc.zenbefen.dashboard.views.button;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.views.FontSizeDependentTextView;

import com.zenbefen.android.themes.ThemeChangeListener;

public abstract class SelectableTextView extends FontSizeDependentTextView implements ThemeChangeListener {

    private OnSelectedChangedListener selectedListener;

    private boolean pushMode;

    private GestureDetectorCompat gestureDetector;

    public SelectableTextView(Context context) {
        super(context);

        initGestures(context);
    }

    public OnSelectedChangedListener getOnSelectedChangedListener() {
        return selectedListener;
    }

    public abstract String getThemeName();

    /**
     * Selects and redraws first, then notifies the listener on every call, even when the selection
     * did not change.
     */
    protected void setSelectedState(boolean selected) {
        setSelected(selected);
        invalidate();

        OnSelectedChangedListener l = selectedListener;
        if (l != null) {
            l.onSelectedChanged(selected);
        }
    }

    protected void initGestures(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {

            // insideTouch records whether the gesture began in the hit area; handled marks that
            // onShowPress already acted, so onSingleTapUp does not act a second time.
            private boolean insideTouch;
            private boolean handled;

            @Override
            public boolean onDown(MotionEvent e) {
                handled = false;

                insideTouch = isTouchInside(e.getX(), e.getY());

                // Returning false for touches outside the hit area makes this view receive none of
                // the rest of that gesture.
                return insideTouch;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (!insideTouch)
                    return;

                handled = true;

                if (pushMode) {
                    // Stops the parent from intercepting while the button is held; onTouchEvent
                    // releases this on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setSelectedState(true);
                } else {
                    setSelectedState(!isSelected());
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A quick tap ends before onShowPress fires, so the change happens here; push mode
                // selects briefly and the posted runnable deselects it.
                if (pushMode) {
                    if (!handled) {
                        setSelectedState(true);
                        postDelayed(unpressRunnable, 50);
                    }
                } else {
                    if (!handled) {
                        setSelectedState(!isSelected());
                    }
                }

                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        });
        // With long press disabled, a held tap still ends in onSingleTapUp, which the handled flag
        // then turns into a no-op.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels a pending unpress so it does not run after the view is detached.
        removeCallbacks(unpressRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no events.
        if (!isEnabled()) {
            return false;
        }

        // This runs before the detector sees the event. A held push button is deselected here,
        // while after a quick tap nothing is selected yet and onSingleTapUp selects it afterwards.
        if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            if (pushMode) {
                if (isSelected()) {
                    setSelectedState(false);
                }

                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    public boolean isPushMode() {
        return pushMode;
    }

    protected abstract boolean isTouchInside(float x, float y);

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.selectedListener = listener;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    private Runnable unpressRunnable = new Runnable() {

        @Override
        public void run() {
            setSelectedState(false);
        }

    };

}
