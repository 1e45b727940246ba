/*
 * A dimmer tile that keeps a rendered level and a separate selected state. bindDimmer turns the
 * stream value into an offset within a range and passes both to the subclass's applyLevel.
 * Subclasses can call animateToLevel. Its ValueAnimator writes levelCurrent on each frame and
 * calls onLevelChanged, which by default marks the tile selected only at exactly 100. Taps that
 * pass the enabled, stateChangeSupported, isOnTemplate and hitTest checks flip the selection and
 * notify the listener. The animation is cancelled when the view is detached.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.widget.devicetiles.tiles.AbstractDimmerTileTemplate;
import com.zenbefen.android.util.ParseUtils;

/**
 * Base tile with an animated dimmer level.
 *
 */
public abstract class AbstractDimmerTileLayout extends ContentSpaceTile {

    private OnDimmerSelectedListener listener;

    /**
     * The last level written by the animator or by setLevelCurrent; each new animation starts from
     * here.
     */
    private int levelCurrent;

    private ValueAnimator animator;

    private boolean stateChangeSupported = true;

    /**
     * Kept as one shared instance so cancelAnimation can remove it from the old animator by
     * identity.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // ofInt animators hand back Integer values, so this cast holds.
            levelCurrent = (Integer) animation.getAnimatedValue();
            onLevelChanged(levelCurrent);
        }
    };

    //--------------------------------------------------------------------
    //
    //      CONSTRUCTORS
    //
    //--------------------------------------------------------------------

    public AbstractDimmerTileLayout(Context context) {
        super(context);

        levelCurrent = 0;
    }

    public AbstractDimmerTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        levelCurrent = 0;
    }

    @Override
    protected void onTileTapped(MotionEvent event) {
        if (isEnabled()
                && stateChangeSupported
                && isOnTemplate() && hitTest(event)) {
            toggleSelected();
        } else {
            super.onTileTapped(event);
        }
    }

    /**
     * Notifies even when the state did not change; listeners may get repeated identical values.
     */
    protected void setSelectedAndNotify(boolean selected) {
        setSelected(selected);
        if (listener != null) {
            listener.onSelectedChanged(this, selected);
        }
    }

    /**
     * Method toggles selected state of dimmer's buttons.
     */
    protected void commitLevel() {
        // Despite the javadoc, this does not change the state: it re-sends the current selected
        // state to the listener.
        setSelectedAndNotify(isSelected());
    }

    protected void toggleSelected() {
        setSelectedAndNotify(!isSelected());
    }

    protected abstract boolean hitTest(MotionEvent event);

    protected void onLevelChanged(int level) {
        // Default rule: only exactly 100 counts as selected, so 99 is not.
        setSelected(level == 100);
    }

    /**
     * Method initiates animation towards the target.
     *
     * @param level target level
     */
    void animateToLevel(int level) {
        // Stops any running animator first, so only one animator writes levelCurrent at a time.
        cancelAnimation();

        // 40 ms per level step, capped at 400 ms. From 20 to 25 takes 200 ms; from 0 to 100 would
        // be 4000, so it is capped at 400. The same level gives 0 ms.
        int delay = Math.min(400, Math.abs(level - levelCurrent) * 40);

        animator = ValueAnimator.ofInt(levelCurrent, level);
        animator.addUpdateListener(animatorUpdateListener);
        animator.setDuration(delay);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Method aborts animation.
     */
    void cancelAnimation() {
        if (animator != null) {
            // The listener is removed as well as cancelling, so the old animator can no longer
            // write levelCurrent.
            animator.removeUpdateListener(animatorUpdateListener);
            animator.cancel();
        }
    }

    /**
     * Receives the level as an offset from the range minimum, together with the range width; both
     * are floats.
     */
    protected abstract void applyLevel(float level, float maxLevel, boolean animate);

    /**
     * Updates view using current template and data stream object.
     *
     * @param template   current template
     * @param pinDataStream current data stream obj
     * @param animate    whether animate to new state
     */
    protected void bindDimmer(AbstractDimmerTileTemplate template, PinDataStream pinDataStream, boolean animate) {
        // Equal template bounds mean the stream's own min and max are used. Example: template
        // 0..0, stream 0..255, value "128" gives applyLevel(128, 255). Template 10..110 with value
        // "60" gives applyLevel(50, 100). pinDataStream is used without a null check.
        if (template.getDimmerMin() == template.getDimmerMax()) {
            float level = ParseUtils.parseFloatOrDefault(pinDataStream.getValue(), pinDataStream.getMin());
            applyLevel(level - pinDataStream.getMin(), pinDataStream.getMax() - pinDataStream.getMin(), animate);
        } else {
            float level = ParseUtils.parseFloatOrDefault(pinDataStream.getValue(), template.getDimmerMin());
            applyLevel(level - template.getDimmerMin(), template.getDimmerMax() - template.getDimmerMin(), animate);
        }
    }

    /**
     * Returns the currently rendered level.
     *
     * @return current rendered level
     */
    int getLevelCurrent() {
        return levelCurrent;
    }

    //--------------------------------------------------------------------
    //
    //      OVERRIDE METHODS
    //
    //--------------------------------------------------------------------
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so it no longer calls onLevelChanged on a detached view.
        cancelAnimation();
    }

    //--------------------------------------------------------------------
    //
    //      LISTENERS
    //
    //--------------------------------------------------------------------
    public void setOnSelectedChangedListener(OnDimmerSelectedListener listener) {
        this.listener = listener;
    }

    //--------------------------------------------------------------------
    //
    //      UTILS
    //
    //--------------------------------------------------------------------
    void setLevelCurrent(int levelCurrent) {
        this.levelCurrent = levelCurrent;
    }

    public void setStateChangeSupported(boolean stateChangeSupported) {
        this.stateChangeSupported = stateChangeSupported;
    }

    //--------------------------------------------------------------------
    //
    //      INTERFACES and INNER CLASSES
    //
    //--------------------------------------------------------------------
    public interface OnDimmerSelectedListener {
        /**
         * Notification about button state changes.
         *
         * @param v        the button itself
         * @param selected current state
         */
        void onSelectedChanged(AbstractDimmerTileLayout v, boolean selected);
    }
}
