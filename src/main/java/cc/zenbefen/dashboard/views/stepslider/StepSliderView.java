/*
 * A slider whose thumb snaps to multiples of stepSize and is drawn as a HandleDrawable. clampX and
 * clampY turn a pixel position into progress with positionToProgress, take off the remainder from
 * stepRemainder and map the result back to pixels. positionToProgress rounds according to
 * decimalScale, which only setMaximumFractionDigits sets, so that call decides how values snap.
 * setColor tints the inner circle, while the theme sets the oval's fill.
 */
package cc.zenbefen.dashboard.views.stepslider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.views.slider.AbstractSliderView;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.AbstractSliderStyle;

public class StepSliderView extends AbstractSliderView {

    private float stepSize = 1;
    private int decimalScale = 0;

    public StepSliderView(Context context) {
        super(context);
    }

    public StepSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyleExtras(AppTheme theme, AbstractSliderStyle style) {
        super.applyStyleExtras(theme, style);

        // The cast holds because createThumbDrawable builds the thumb as a HandleDrawable.
        HandleDrawable drawable = (HandleDrawable) getThumbDrawable();
        drawable.setColor(theme.parseColor(style.getHandleFillColor()));
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);

        HandleDrawable drawable = (HandleDrawable) getThumbDrawable();
        drawable.setCircleColor(color);
    }

    @Override
    protected int getThumbHeight() {
        return getResources().getDimensionPixelSize(DashboardDimens.slider_handle_height);
    }

    @Override
    protected int getThumbWidth() {
        // Both sides use the handle height, so the thumb is square and its oval is a circle.
        return getResources().getDimensionPixelSize(DashboardDimens.slider_handle_height);
    }

    @Override
    protected int clampX(int x) {
        if (x < 0) {
            return 0;
        }

        // Positions past either end of the bar are pinned to that end without snapping.
        int barWidth = getProgressPixelSize();
        if (x > barWidth) {
            return barWidth;
        }

        float value = positionToProgress(x);
        float stepValue = stepRemainder(value);

        return progressToX(value - stepValue);
    }

    @Override
    protected int clampY(int y) {
        if (y < 0) {
            return 0;
        }

        int barHeight = getProgressPixelSize();
        if (y > barHeight) {
            return barHeight;
        }

        float value = positionToProgress(y);
        float stepValue = stepRemainder(value);

        return progressToY(value - stepValue);
    }

    private float stepRemainder(float value) {
        float stepValue = value % stepSize;
        // A remainder that equals a whole step at the decimal scale is float error, not an offset.
        if (Math.round(stepValue * decimalScale) == Math.round(stepSize * decimalScale)) {
            return 0;
        }
        return stepValue;
    }

    @Override
    protected Drawable createThumbDrawable() {
        GradientDrawable thumbDrawable = new HandleDrawable();
        thumbDrawable.setSize(getThumbWidth(), getThumbHeight());
        return thumbDrawable;
    }

    @Override
    protected float positionToProgress(int position) {
        float unScaled = super.positionToProgress(position);

        // With no fraction digits, progress rounds to a whole number and stepSize is not applied
        // here.
        if (decimalScale == 1) {
            return Math.round(unScaled);
        } else {
            // Example: 2.37 with step 0.5 at scale 100 gives 237 and a step of 50; 237/50 = 4.74
            // rounds to 5, and 5 × 0.5 = 2.5.
            int scaled = Math.round(unScaled * decimalScale);
            int roundValue = Math.round(Math.round(stepSize * decimalScale) * 1.0f);
            return (Math.round(scaled * 1.0f / roundValue)) * stepSize;
        }
    }

    @Override
    protected AbstractSliderStyle getSliderStyle(AppTheme theme) {
        AbstractSliderStyle sliderStyle = theme.widget.stepSlider;
        // Falls back to the plain slider style when the theme has none for step sliders.
        return sliderStyle == null ? theme.widget.slider : sliderStyle;
    }

    @Override
    protected void setTrackInsets(LayerDrawable track, boolean isVertical) {
        // Both track layers get 3 dp insets, only at the two ends along the slider's axis.
        int insetPx = OSUtil.dpToPx(3f, getContext());
        if (isVertical) {
            track.setLayerInset(0, 0, insetPx, 0, insetPx);
            track.setLayerInset(1, 0, insetPx, 0, insetPx);
        } else {
            track.setLayerInset(0, insetPx, 0, insetPx, 0);
            track.setLayerInset(1, insetPx, 0, insetPx, 0);
        }
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        // 0 digits gives scale 1, -1 gives 100000 (five digits), and any other n gives 10^n, so 2
        // gives 100.
        if (maximumFractionDigits == 0) {
            decimalScale = 1;
        } else if (maximumFractionDigits == -1) {
            decimalScale = (int) Math.pow(10, 5);
        } else {
            decimalScale = (int) Math.pow(10, maximumFractionDigits);
        }
    }

    public void setStep(float step) {
        // A zero step is ignored, and an unchanged step skips notifyProgressChanged.
        if (Float.compare(step, 0F) == 0 || Float.compare(step, stepSize) == 0) {
            return;
        }

        this.stepSize = step;
        notifyProgressChanged();
    }
}
