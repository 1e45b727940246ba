/*
 * Number input with a minus and a plus drawable at its start and end, where a release within 48 dp
 * of either edge steps the value. stepValue adds or subtracts step, clamps to the min and max only
 * when isFirstRowFullOrLimited holds, stores the value and reports it to the value-change
 * listener. refresh recreates the drawables through initDrawables, and applyTheme tints and
 * attaches them, so initDrawables must have run before applyTheme meets a new theme. A tapped
 * drawable is dimmed, then restored 200 ms later by a lazily built runnable.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;
import cc.zenbefen.widget.pin.NumberEditText;

import com.zenbefen.android.R;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.OSUtil;

/**
 * Step editor based on {@link NumberInputEditText}.
 */
public class StepNumberInputEditText extends NumberInputEditText {

    /**
     * setStep accepts any float; a negative step makes the plus side decrease the value.
     */
    private float step = 1;

    private Drawable plusDrawable;
    private Drawable minusDrawable;
    private int buttonWidth;

    private Runnable plusAlphaBack;
    private Runnable minusAlphaBack;

    public StepNumberInputEditText(Context context) {
        super(context);
    }

    public StepNumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void stepValue(boolean plus) {
        float value;
        if (plus) {
            value = getValue() + step;
        } else {
            value = getValue() - step;
        }

        // Example: value 4.5, step 1 and max 5 give 5.5, which is clamped to 5; when the check is
        // false, 5.5 stands.
        if (isFirstRowFullOrLimited()) {
            value = Math.max(value, getMinValue());
            value = Math.min(getMaxValue(), value);
        }

        setValue(value);

        // The listener receives the value read back after setValue, not the local result.
        NumberEditText.ValueChangeListener valueChangeListener = getOnValueChangedListener();
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(this, getValue());
        }
    }

    protected void initDrawables() {
        Context context = getContext();

        // mutate gives these instances their own state, so the tint and alpha changes below don't
        // affect other users of the same resources.
        plusDrawable = ContextCompat.getDrawable(context, R.drawable.plus_step).mutate();
        minusDrawable = ContextCompat.getDrawable(context, R.drawable.minus_step).mutate();

        int padding = OSUtil.dpToPx(8, context);
        // The 8 dp is used both between each drawable and the text and as the start and end
        // padding.
        setCompoundDrawablePadding(padding);
        setPaddingRelative(
                padding,
                getPaddingTop(),
                padding,
                getPaddingBottom());

        // Width of each edge touch zone; at density 2.0 this is 96 px.
        buttonWidth = OSUtil.dpToPx(48, context);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // When the theme is the same, tinting and attaching are skipped and the current drawables
        // stay in place.
        if (!appTheme.isSame(getThemeName())) {
            int primaryColor = appTheme.getPrimaryColor();

            plusDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            minusDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);

            // Both branches pass the same arguments. The relative setter puts minus at the start
            // and plus at the end, which in RTL means plus on the left, matching onTouchEvent.
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                        minusDrawable,
                        null, plusDrawable,
                        null);
            } else {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                        minusDrawable,
                        null, plusDrawable,
                        null);
            }
        }

        super.applyTheme(appTheme);
    }

    public Runnable getMinusAlphaBack() {
        if (minusAlphaBack == null) {
            // The run reads the minusDrawable field at run time, so it restores whichever drawable
            // is current then, including one recreated by refresh.
            minusAlphaBack = new Runnable() {
                @Override
                public void run() {
                    minusDrawable.setAlpha(255);
                }
            };
        }
        return minusAlphaBack;
    }

    public Runnable getPlusAlphaBack() {
        if (plusAlphaBack == null) {
            plusAlphaBack = new Runnable() {
                @Override
                public void run() {
                    plusDrawable.setAlpha(255);
                }
            };
        }
        return plusAlphaBack;
    }

    @Override
    protected void refresh() {
        // initDrawables creates new drawables but does not attach them; attaching happens in
        // applyTheme.
        initDrawables();
        super.refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is examined, so a step fires once per tap, when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // In RTL the left zone is plus and the right zone is minus, mirroring where the
            // drawables sit.
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                if (x < buttonWidth) {
                    stepValue(true);
                    // Turning the event into a cancel means the superclass sees no completed tap
                    // on a step zone.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    // Alpha 130 of 255 dims the drawable to about half until the delayed runnable
                    // restores 255 after 200 ms.
                    plusDrawable.setAlpha(130);
                    postDelayed(getPlusAlphaBack(), 200);
                } else if (x > (getWidth() - buttonWidth)) {
                    stepValue(false);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    minusDrawable.setAlpha(130);
                    postDelayed(getMinusAlphaBack(), 200);
                }
            } else {
                if (x < buttonWidth) {
                    stepValue(false);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    minusDrawable.setAlpha(130);
                    postDelayed(getMinusAlphaBack(), 200);
                } else if (x > (getWidth() - buttonWidth)) {
                    stepValue(true);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    plusDrawable.setAlpha(130);
                    postDelayed(getPlusAlphaBack(), 200);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setStep(float aStep) {
        this.step = aStep;
    }
}
