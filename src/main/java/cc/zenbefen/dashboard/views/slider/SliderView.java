/*
 * Concrete slider whose thumb is a HandleDrawable sized from dimension resources. applyStyleExtras
 * reads the slider style for the handle's fill, corner radius, stroke and strip colour, and
 * records whether the stroke and strips follow the track colour. setColor then reapplies those
 * parts each time the colour changes, so a setColor made before the first theme uses the default
 * flags.
 */
package cc.zenbefen.dashboard.views.slider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.DashboardDimens;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.AbstractSliderStyle;
import com.zenbefen.android.themes.styles.widgets.SliderStyle;
import com.zenbefen.android.util.OSUtil;

public class SliderView extends AbstractSliderView {

    private int thumbColor;
    /**
     * Handle stroke width in dp, converted to pixels at each use.
     */
    private int strokeWidth = 0;
    private boolean stripsStrictColor = false;
    private boolean strokeAutoColor = false;
    private int strokeColor;

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getThumbHeight() {
        // Both thumb size getters run during the base constructor, so they use only resources, not
        // fields.
        return getResources().getDimensionPixelSize(DashboardDimens.slider_handle_height);
    }

    @Override
    protected int getThumbWidth() {
        return getResources().getDimensionPixelSize(DashboardDimens.slider_handle_width);
    }

    @Override
    protected Drawable createThumbDrawable() {
        Resources resources = getResources();

        boolean isHorizontal = isHorizontal();
        // Strip width and height swap in vertical mode, so the strips keep the same shape relative
        // to the travel axis.
        int sliderWidth = resources.getDimensionPixelSize(isHorizontal ? DashboardDimens.slider_strip_width : DashboardDimens.slider_strip_height);
        int sliderHeight = resources.getDimensionPixelSize(isHorizontal ? DashboardDimens.slider_strip_height : DashboardDimens.slider_strip_width);

        return new HandleDrawable(isHorizontal(), sliderWidth, sliderHeight);
    }

    @Override
    protected AbstractSliderStyle getSliderStyle(AppTheme theme) {
        return theme.widget.slider;
    }

    /**
     * Reapplies the handle's colour-dependent parts. Strips follow the colour unless a fixed strip
     * colour is themed. The stroke follows the colour only in auto mode; otherwise it keeps the themed stroke colour.
     */
    @Override
    public void setColor(int color) {
        super.setColor(color);

        //color
        HandleDrawable handleDrawable = (HandleDrawable) getThumbDrawable();
        if (!stripsStrictColor) {
            handleDrawable.setStripsColor(color);
        }
        if (strokeAutoColor) {
            handleDrawable.setStroke(OSUtil.dpToPx(strokeWidth, getContext()), color);
        } else {
            handleDrawable.setStroke(OSUtil.dpToPx(strokeWidth, getContext()), strokeColor);
        }
    }

    @Override
    protected void applyStyleExtras(AppTheme theme, AbstractSliderStyle style) {
        super.applyStyleExtras(theme, style);

        SliderStyle sliderStyle = (SliderStyle) style;
        Context context = getContext();

        //handle
        thumbColor = theme.parseColor(sliderStyle.getHandleFillColor());
        HandleDrawable handleDrawable = (HandleDrawable) getThumbDrawable();
        handleDrawable.setColor(thumbColor);
        // The converted pixel value is passed as the corner percentage, which HandleDrawable caps
        // at 50.
        handleDrawable.setCornersRadiusPercent(OSUtil.dpToPx(sliderStyle.getHandleCornerRadius(), context)); //size percent

        strokeWidth = sliderStyle.getHandleStrokeWidth();
        // Integer.MIN_VALUE as the style's stroke colour marks no fixed colour: the stroke then
        // takes the fill colour now, and the track colour on each setColor.
        strokeAutoColor = sliderStyle.getHandleStrokeColor() == Integer.MIN_VALUE;
        if (strokeAutoColor) {
            handleDrawable.setStroke(OSUtil.dpToPx(strokeWidth, context), thumbColor);
        } else {
            strokeColor = theme.parseColor(sliderStyle.getHandleStrokeColor());
            handleDrawable.setStroke(OSUtil.dpToPx(strokeWidth, context), strokeColor);
        }

        // When strict, the strips keep this themed colour, and setColor leaves them alone.
        stripsStrictColor = sliderStyle.isStripsStrictColor();
        if (stripsStrictColor) {
            handleDrawable.setStripsColor(theme.parseColor(sliderStyle.getStripsColor()));
        }
    }

}
