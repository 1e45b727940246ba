/*
 * Renders a dashboard button as an icon over a ButtonBackgroundDrawable and turns touches into
 * selected-state changes reported to a listener. Touches enter onTouchEvent, which releases a
 * push-mode selection on up or cancel, then pass to a GestureDetectorCompat whose callbacks
 * select, release or toggle. The selected state drives the icon and color through updateIcon, the
 * background's selected look and the elevation. bindButton supplies the on and off icons, colors,
 * shape and style, while theme changes set the stroke width and corner radius.
 */
package cc.zenbefen.dashboard.views.iconbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewOutlineProvider;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.views.styledbutton.ButtonBackgroundDrawable;
import cc.zenbefen.widget.themed.AbstractShapeImageView;

import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.StyledButtonStyle;
import com.zenbefen.android.util.OSUtil;

/**
 * Responds to touch events, updates itself accordingly and triggers callback
 */
public class IconButtonStateView extends AbstractShapeImageView implements ThemeChangeListener {

    /**
     * True makes the button momentary, selected only while pressed; false makes each press toggle
     * the selection.
     */
    private boolean pushMode = true;

    private ButtonBackgroundDrawable background;

    private GestureDetectorCompat gestureDetector;
    private OnSelectedChangedListener onSelectedChangedListener;

    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    private String onIconName;
    private int onTextColor;

    private String offIconName;
    private int offTextColor;

    private String themeName;
    private int stroke;
    private int cornersRadius;

    public IconButtonStateView(Context context) {
        super(context);
        init(context);
    }

    public IconButtonStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Starting stroke and corner radius of 2dp, replaced by the theme values applied at the
        // end of init.
        cornersRadius = stroke = OSUtil.dpToPx(2, context);

        background = new ButtonBackgroundDrawable();
        background.setStroke(stroke);
        background.setCornersRadius(cornersRadius);
        super.setBackground(background);

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {
            // Set once onShowPress has already reacted to the current press, so onSingleTapUp does
            // not select or toggle a second time; cleared in onDown.
            private boolean handled;

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Also reached after a press held without moving, in which case handled stops a
                // duplicate reaction; a quick tap reacts only here.
                if (pushMode) {
                    if (!handled) {
                        // briefly select and release again so the press is visible
                        setSelectedAndNotify(true);

                        // The listener receives true, then false 50 ms later through the view's
                        // message queue.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSelectedAndNotify(false);
                            }
                        }, 50);
                    }
                } else {
                    if (!handled) {
                        setSelectedAndNotify(!isSelected());
                    }
                }

                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // Fires when the finger stays down briefly: push mode selects at once and stops
                // the parent from intercepting, for example to scroll, until the up or cancel in
                // onTouchEvent; switch mode toggles on the press rather than on release.
                handled = true;
                if (pushMode) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setSelectedAndNotify(true);
                } else {
                    setSelectedAndNotify(!isSelected());
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture so the detector keeps receiving the following
                // events of this touch.
                handled = false;
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        });
        // Long press is turned off, so a held press is handled only by onShowPress and the
        // release.
        gestureDetector.setIsLongpressEnabled(false);

        setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        // Applies the current theme's stroke and corner radius at once, since themeName is still
        // null and the name check skips only when the names match.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    private void updateIcon() {
        if (isSelected()) {
            setIconWithColor(onIconName, onTextColor);
        } else {
            setIconWithColor(offIconName, offTextColor);
        }
    }

    @Override
    protected void onShapeChanged(Shape shape) {
        background.setShape(shape);
    }

    @Override
    public void onThemeChanged(AppTheme newTheme) {
        // Skips the update when the theme with this name is already applied, so repeated
        // notifications do not reset the background.
        if (TextUtils.equals(themeName, newTheme.getName())) {
            return;
        }
        themeName = newTheme.getName();
        StyledButtonStyle style = newTheme.widget.styledButton;
        Context context = getContext();
        stroke = OSUtil.dpToPx(style.getStroke(), context);
        background.setStroke(stroke);
        cornersRadius = OSUtil.dpToPx(style.getCornersRadius(), context);
        background.setCornersRadius(cornersRadius);
    }

    /**
     * Returns listener for selected state change
     *
     * @return {@link OnSelectedChangedListener}
     */
    public OnSelectedChangedListener getOnSelectedChangedListener() {
        return onSelectedChangedListener;
    }

    /**
     * Returns the current used theme name
     *
     * @return theme name
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Sets the button to represent
     *
     * @param button {@link IconButton}
     */
    public void bindButton(IconButton button) {
        StyledButton.ButtonState onState = button.getOnButtonState();

        onIconName = onState.getIconName();
        onTextColor = onState.getTextColor();

        StyledButton.ButtonState offState = button.getOffButtonState();

        offIconName = offState.getIconName();
        offTextColor = offState.getTextColor();

        pushMode = button.isPushMode();

        background.setEdge(button.getEdge());
        background.setCustomCornersRadiusPercent(button.getCustomCornersRadius());
        background.setStyle(button.getButtonStyle());
        background.setColors(onState.getBackgroundColor(), offState.getBackgroundColor());

        buttonStyle = button.getButtonStyle();
        setShape(button.getShape());

        // bindButton can run while the button is selected, so the icon and elevation are derived
        // from the current selection.
        updateIcon();

        // Only solid buttons cast a shadow, and only while unselected, so a pressed button appears
        // to sink.
        if (buttonStyle == StyledButton.ButtonStyle.SOLID) {
            setElevation(isSelected() ? 0f : getResources().getDimensionPixelSize(DashboardDimens.widget_shadow));
        } else {
            setElevation(0f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Disabled buttons neither consume touches nor change state.
            return false;
        }

        // Runs before the detector sees the event: in push mode an up, cancel or outside event
        // releases a held selection and hands interception back to the parent. Switch mode keeps
        // its state here.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (pushMode) {
                if (isSelected()) {
                    setSelectedAndNotify(false);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Sets listener for selected/pressed state change
     *
     * @param onSelectedChangedListener {@link OnSelectedChangedListener}
     */
    public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
        this.onSelectedChangedListener = onSelectedChangedListener;
    }

    /**
     * Sets whether pushMode is used
     *
     * @param pushMode indicates push or switch mode
     */
    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the background, icon and elevation in step with the View's selected flag, whether
        // the change comes from touch or from a caller.
        background.setSelected(selected);

        updateIcon();

        if (buttonStyle == StyledButton.ButtonStyle.SOLID) {
            setElevation(selected ? 0f : getResources().getDimensionPixelSize(DashboardDimens.widget_shadow));
        } else {
            setElevation(0f);
        }
    }

    /**
     * Notifies the listener on every call, even when the state did not change; invalidate requests
     * a redraw with the new look.
     */
    private void setSelectedAndNotify(boolean selected) {
        setSelected(selected);
        invalidate();
        if (onSelectedChangedListener != null) {
            onSelectedChangedListener.onSelectedChanged(selected);
        }
    }

    /**
     * Will be called when the selected state is changed
     */
    public interface OnSelectedChangedListener {

        /**
         * Called when button state is updated
         *
         * @param selected new selection state
         */
        void onSelectedChanged(boolean selected);
    }
}
