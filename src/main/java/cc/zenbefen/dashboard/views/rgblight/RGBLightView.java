/*
 * Draws and drives a touch color picker: a palette ring supplied by a Palette object, a draggable
 * color thumb inside it, a center disc showing the current color with an optional icon, and, when
 * enabled, a brightness or speed thumb on an arc below the ring. onMeasure fixes the height at six
 * fifths of the width and calls layoutSizes, which derives every radius and bound that onDraw and
 * onTouchEvent share, all relative to a center placed in the upper square. Touches move either the
 * color angle or the brightness angle and report through listeners while dragging and again when
 * the gesture ends. Selection state sets how visible the wheel and thumbs are, either snapped by
 * refreshState or faded by setSelectedAndAnimate, and theme changes recolor the brightness icons.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.logging.LogHelper;

import cc.zenbefen.dashboard.ColorIds;
import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.DashboardStyleables;
import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.StringIds;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.icons.DeviceIcons;

import org.slf4j.Logger;

/**
 * Color wheel view for RGB light widget. Displays a color wheel with brightness slider.
 *
 */
public class RGBLightView extends View implements ThemeChangeListener {

    private final Logger logger = LogHelper.getProvider().getLogger("RGBLightView");

    /**
     * Brightness arc limits in radians, in canvas coordinates where y grows downward, so 55° to
     * 125° is the lower part of the circle; ARC_SWEEP equals MAX_ANGLE minus MIN_ANGLE, 70°.
     */
    private static final float MIN_ANGLE = (float) Math.toRadians(55);
    private static final float MAX_ANGLE = (float) Math.toRadians(125);
    private static final float ARC_SWEEP = (float) Math.toRadians(55 + 15);

    /**
     * wheelBounds is the palette ring at innerRadius and wheelRect sits half a stroke inside the
     * view's half width; like all bounds here they are centered on the origin because onDraw moves
     * the canvas origin to the view center first.
     */
    private final RectF wheelBounds = new RectF();
    private final RectF wheelRect = new RectF();
    /**
     * selectedBounds is the full center disc of centerRadius; unselectedBounds is shrunk by half
     * the border stroke so the white border ends exactly at centerRadius.
     */
    private final RectF selectedBounds = new RectF();
    private final RectF unselectedBounds = new RectF();

    /**
     * Save-layer rectangle used by onDraw to fade the wheel while unselected.
     */
    private final RectF layerBounds = new RectF();

    private float centerX;
    private float centerY;
    /**
     * Distance between the finger and the color thumb center at the moment of grabbing, subtracted
     * while dragging so the thumb keeps its place under the finger instead of jumping to it.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * Last colors handed to the changed and selected listeners, used to skip repeat notifications
     * of the same color.
     */
    private int lastSentColor;
    private int lastPickedColor;
    private int color;

    /**
     * True from a down event that grabs the color thumb or ring until up or cancel.
     */
    private boolean draggingWheel = false;

    private Paint wheelStrokePaint;
    /**
     * Set to thumbRadius by layoutSizes; 0 until then.
     */
    private int strokeWidth;
    private int innerRadius;

    private Paint centerPaint;

    /**
     * Source of colors, drawing and filters, replaced whenever the palette type changes. angle is
     * the color thumb angle in radians, as produced by atan2.
     */
    private Palette palette;
    private float angle;

    private int centerRadius;

    private Paint selectedPaint;
    private Paint unselectedPaint;
    private Paint borderPaint;

    private Drawable iconImage;
    private IconFontDrawable iconDrawable;

    private ColorSelectedListener colorSelectedListener;
    private ColorChangedListener colorChangedListenerRef;

    /**
     * paletteType starts at 0, so the palette built during construction is the type 0 one.
     * themeName holds the last applied theme name so repeated theme callbacks are ignored.
     */
    private int paletteType;
    private String themeName;

    public RGBLightView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RGBLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Brightness on a 0 to 10000 scale; the default 100 is 1 percent.
     */
    private int sliderValue = 100;

    private BrightnessChangedListener brightnessListener;

    /**
     * Bounds of the brightness arc circle, radius wheelRadius.
     */
    private final RectF ringBounds = new RectF();

    private Paint arcPaint;

    /**
     * Finger offset from the brightness thumb center, kept for the same reason as touchOffsetX and
     * touchOffsetY.
     */
    private float touchOffsetXSlider, touchOffsetYSlider;

    /**
     * Brightness thumb angle in radians, kept within MIN_ANGLE and MAX_ANGLE.
     */
    private float brightnessAngle;

    /**
     * wheelRadius is the radius of the brightness arc, outside the palette ring; midRadius is the
     * radius the color thumb travels on.
     */
    private int wheelRadius;
    private int midRadius;
    private boolean draggingSlider = false;
    private IconFontDrawable brightnessIcon;
    private IconFontDrawable brightnessLargeIcon;
    private boolean sliderVisible = true;
    /**
     * Lower bound for thumbRadius, half of the minimum picker size dimension.
     */
    private int minHalfSize;
    /**
     * Thumb centers relative to the view center, refreshed from the angles by updateColorThumb and
     * updateBrightnessThumb.
     */
    private final float[] colorThumbPoint = new float[2];
    private final float[] brightnessThumbPoint = new float[2];
    /**
     * False when the palette rejects the current color; onDraw then skips both thumbs and the arc.
     */
    private boolean thumbsVisible = true;
    private Paint thumbIconPaint;
    private Paint sliderThumbPaint;
    /**
     * thumbRadius sets most control sizes; touchRadius is the half width of the square hit area
     * around the color thumb and the reach of the ring hit test; thumbInnerRadius is the thumb
     * minus its border width.
     */
    private int thumbRadius;
    private int thumbInnerRadius;
    private int touchRadius;
    private Paint iconFilterPaint;

    private float shadowRadius;
    private Paint shadowPaint;
    private Paint bitmapPaint;
    /**
     * Shared shadow image for both thumbs, drawn once per thumb size and reused each frame.
     */
    private Bitmap shadowBitmap;

    /**
     * Radius of the colored disc drawn in the color thumb.
     */
    private int selectorRadius;

    private ValueAnimator wheelAlphaAnimator;
    private ValueAnimator.AnimatorUpdateListener wheelAlphaListener;
    /**
     * Current wheel and controls alphas from 0 to 255; animators update them and
     * setSelectedAndAnimate starts new fades from them.
     */
    private int wheelAlpha = 255;
    private ValueAnimator controlsAlphaAnimator;
    private AnimatorSet animatorSet;
    private ControlsAlphaListener controlsAlphaListenerRef;
    private ValueAnimator.AnimatorUpdateListener controlsAlphaListener;
    private int controlsAlpha = 255;
    /**
     * Speed icon, decoded on first use by onDraw and scaled into the brightness thumb.
     */
    private Bitmap speedBitmap;
    private Rect speedSrcRect;
    private RectF speedDstRect;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Software layer type keeps the setShadowLayer shadows on shapes visible, which hardware
        // acceleration does not draw on older platform levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        final TypedArray array = context.obtainStyledAttributes(attrs, DashboardStyleables.RGBLightView, defStyle, 0);
        final Resources resources = context.getResources();

        boolean rgbBrightnessVisibility = array.getBoolean(DashboardStyleables.RGBLightView_rgb_brightness_visible, true);
        sliderVisible = rgbBrightnessVisibility;

        array.recycle();

        minHalfSize = resources.getDimensionPixelOffset(DashboardDimens.color_palette_picker_min_size) / 2;
        // Uses the still default paletteType of 0.
        palette = PaletteFactory.createPalette(paletteType, context);

        //setting defaults
        angle = -1.5707964f;
        // Minus half pi points straight up in canvas coordinates, so the color thumb starts at the
        // top of the ring.
        color = palette.getColorAtAngle(angle);

        wheelStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelStrokePaint.setStyle(Paint.Style.STROKE);
        // strokeWidth is still 0 here; layoutSizes sets the real width.
        wheelStrokePaint.setStrokeWidth(strokeWidth);
        wheelStrokePaint.setColor(ContextCompat.getColor(context, ColorIds.color_wheel_halo_color));

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(color);

        shadowRadius = OSUtil.dpToPxFloat(8, context);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, 0xC0404040);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setColor(Color.WHITE);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(color);
        selectedPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);

        selectedPaint.setShadowLayer(shadowRadius, 0, 0, 0xC0404040);

        // Temporary arc stroke width; layoutSizes replaces it with a quarter of thumbRadius.
        int iconsShadowRadius = OSUtil.dpToPx(3, getContext());

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(iconsShadowRadius);

        iconFilterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Placeholder tint for the speed icon, replaced by onThemeChanged with the theme color.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
        iconFilterPaint.setColorFilter(filter);

        sliderThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderThumbPaint.setStyle(Paint.Style.FILL);
        sliderThumbPaint.setColor(Color.WHITE);

        thumbIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbIconPaint.setStyle(Paint.Style.FILL);
        thumbIconPaint.setColor(Color.WHITE);

        IconFontDrawable.Builder builder;

        // These icons use a fixed grey; onThemeChanged below rebuilds them in the theme color
        // whenever the theme differs from the stored name.
        builder = IconFontDrawable.builder(context);
        builder.color(0xFF444444);
        builder.text(resources.getString(StringIds.icon_brightness_small));
        brightnessIcon = builder.build();

        builder = IconFontDrawable.builder(context);
        builder.color(0xFF444444);
        builder.text(resources.getString(StringIds.icon_brightness_large));
        brightnessLargeIcon = builder.build();

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(theme);
        // Converts the default slider value into brightnessAngle; a new view is unselected, so
        // this also runs refreshState and the view starts with a faded wheel and hidden controls.
        setSliderValue(sliderValue);
    }

    /**
     * Places the brightness thumb on the outer arc.
     */
    private void updateBrightnessThumb() {
        pointOnWheel(brightnessAngle, brightnessThumbPoint);
    }

    /**
     * Converts a polar angle into x and y on the circle of radius wheelRadius, relative to the
     * view center; for example wheelRadius 325 at 90° gives (0, 325), straight below the center.
     */
    private void pointOnWheel(float angle, float[] point) {
        point[0] = (float) (wheelRadius * Math.cos(angle));
        point[1] = (float) (wheelRadius * Math.sin(angle));
    }

    /**
     * Places the color thumb on the midRadius circle.
     */
    private void updateColorThumb() {
        pointOnSlider(angle, colorThumbPoint);
    }

    /**
     * Same conversion as pointOnWheel but on the circle of radius midRadius, between the center
     * disc and the palette ring.
     */
    private void pointOnSlider(float angle, float[] point) {
        point[0] = (float) (midRadius * Math.cos(angle));
        point[1] = (float) (midRadius * Math.sin(angle));
    }

    /**
     * Derives every radius and bound from the measured size; called from onMeasure and
     * setSliderVisible, and must run before onDraw or touches use the geometry. Worked for w 600
     * and h 720 with a small minimum size: center (300, 300), thumbRadius 25, selectorRadius 20,
     * border 8, thumbInnerRadius 17, wheelRadius 325, innerRadius 275, centerRadius 100, midRadius
     * 187.
     */
    private void layoutSizes(int w, int h) {
        int size = Math.min(w, h);

        // Both coordinates come from the width, so the center sits in the top w by w square and
        // the extra fifth of height from onMeasure stays below the wheel for the arc.
        centerX = w / 2;
        centerY = w / 2;

        // Expressed in translated coordinates, since onDraw draws after moving the origin to the
        // center.
        layerBounds.set(-w / 2, -w / 2, centerX, h / 2f + centerX);

        int oldThumbRadius = thumbRadius;

        // One twenty-fourth of the shorter side, but never below minHalfSize.
        thumbRadius = Math.max(minHalfSize, size / 24);
        touchRadius = thumbRadius;

        selectorRadius = 4 * thumbRadius / 5;

        int thumbBorderRadius = thumbRadius / 3;
        borderPaint.setStrokeWidth(thumbBorderRadius);
        thumbInnerRadius = thumbRadius - thumbBorderRadius;

        // Recycling the old shadow image makes onDraw build a new one at the new thumb size, since
        // onDraw checks isRecycled.
        if (oldThumbRadius != thumbRadius && shadowBitmap != null) {
            shadowBitmap.recycle();
        }

        if (sliderVisible) {
            // The arc circle lies one thumb radius outside the half width of the view.
            wheelRadius = w / 2 + thumbRadius;
            ringBounds.set(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius);

            // The small brightness icon sits 8° beyond the 125° end of the arc, on the left, and
            // the large one 8° beyond the 55° end, on the right.
            float x = (float) (wheelRadius * Math.cos(Math.toRadians(90 + 55 - 8)));
            float y = (float) (wheelRadius * Math.sin(Math.toRadians(90 + 55 - 8)));

            float xRight = (float) (wheelRadius * Math.cos(Math.toRadians(90 - 55 + 8)));
            float yRight = (float) (wheelRadius * Math.sin(Math.toRadians(90 - 55 + 8)));

            // The gradient runs horizontally from the x of the 125° end (left, negative) to the x
            // of the 55° end, transparent to opaque white, so the arc brightens toward the high
            // brightness end on the right.
            float xbmin = (float) (wheelRadius * Math.cos(MIN_ANGLE));
            float xbmax = (float) (wheelRadius * Math.cos(MAX_ANGLE));
            arcPaint.setShader(new LinearGradient(xbmax, 0, xbmin, 0, ColorUtils.setAlphaComponent(Color.WHITE, 0), 0xFFFFFFFF, Shader.TileMode.MIRROR));
            arcPaint.setStrokeWidth(thumbRadius / 4f);

            float iconDelta = thumbRadius / 2f;

            // The small icon gets a square of one thumb radius per side, the large one 1.5 times
            // that.
            brightnessIcon.setBounds((int)(x - iconDelta), (int)(y - iconDelta), (int)(x + iconDelta), (int)(y + iconDelta));
            iconDelta *= 1.5f;
            brightnessLargeIcon.setBounds((int)(xRight - iconDelta), (int)(yRight - iconDelta), (int)(xRight + iconDelta), (int)(yRight + iconDelta));

            updateBrightnessThumb();
        }

        // The assignment inside the expression sets strokeWidth to thumbRadius before half of it
        // is subtracted; with centerX 300 and thumbRadius 25 the offset is 287.5.
        float offset = centerX - (strokeWidth = thumbRadius) / 2f;
        wheelRect.set(-offset, -offset, offset, offset);

        wheelStrokePaint.setStrokeWidth(thumbRadius);
        // With a 600 width and stroke 25, innerRadius is 275; the halo stroke of wheelStrokePaint
        // is centered on this radius.
        innerRadius = w / 2 - strokeWidth;
        wheelBounds.set(-innerRadius, -innerRadius, innerRadius, innerRadius);

        // One sixth of the shorter side, 100 for a 600 by 720 view.
        centerRadius = (int) (size / 6f);
        selectedBounds.set(-centerRadius, -centerRadius, centerRadius, centerRadius);
        float halfStroke = centerRadius - borderPaint.getStrokeWidth() / 2;
        unselectedBounds.set(-halfStroke, -halfStroke, halfStroke, halfStroke);

        // The color thumb travels halfway between the center disc edge and the palette ring, (275
        // + 100) / 2 = 187 in the example.
        midRadius = (innerRadius + centerRadius) / 2;

        if (iconDrawable != null) {
            // The font icon gets an intrinsic size of two thirds of centerRadius and bounds of
            // half that each way, so it is 66 wide for a centerRadius of 100.
            int iconSize = (int) (centerRadius * 2 / 3f);
            iconDrawable.setIntrinsicSize(iconSize);
            iconSize /= 2;
            iconDrawable.setBounds(-iconSize, -iconSize, iconSize, iconSize);
        }
        if (iconImage != null) {
            // Image icons get bounds of two thirds of centerRadius each way, twice the font icon,
            // 132 wide for a centerRadius of 100.
            int iconSize = (int) (centerRadius * 2 / 3f);
            iconImage.setBounds(-iconSize, -iconSize, iconSize, iconSize);
        }

        updateColorThumb();
    }

    /**
     * Stores the color and pushes it through the palette into the icon dim filter, the selected
     * disc, the arc grey filter and the two brightness thumb paints, then decides whether the
     * thumbs show. centerPaint is not touched here; the touch paths set it before calling.
     */
    private void applyColor(int color) {
        this.color = color;

        if (iconDrawable != null) {
            palette.applyDimFilter(iconDrawable, color, isSelected());
        } else if (iconImage != null) {
            palette.applyDimFilter(iconImage, color, isSelected());
        }

        palette.setPaintColor(selectedPaint, color);

        palette.applyGreyFilter(arcPaint, color);
        palette.applyHaloColors(thumbIconPaint, sliderThumbPaint, color, sliderValue);

        thumbsVisible = palette.isValidColor(color);
        invalidate();
    }

    /**
     * Builds a new palette only when the type changes, so the same type keeps the existing palette
     * and any colors set on it.
     */
    private void setPaletteType(int type) {
        if (paletteType == type) {
            return;
        }
        paletteType = type;
        palette = PaletteFactory.createPalette(type, getContext());
    }

    /**
     * Snaps to the end state of the selection fade without animation: full alpha when selected,
     * otherwise the wheel at 255 times the palette size factor (127 for a factor of 0.5) and the
     * controls hidden at 0.
     */
    private void refreshState() {
        cancelAnimators();

        boolean selected = isSelected();

        wheelAlpha = selected ? 255 : (int) (255 * palette.getSizeFactor());
        controlsAlpha = selected ? 255 : 0;
        setControlsAlpha(controlsAlpha);

        if (iconDrawable != null) {
            palette.applyDimFilter(iconDrawable, color, selected);
        } else if (iconImage != null) {
            palette.applyDimFilter(iconImage, color, selected);
        }

        invalidate();
    }

    /**
     * Moves the color thumb to the current angle before recoloring, so callers must set angle
     * first.
     */
    private void setNewCenterColor(int color) {
        updateColorThumb();
        applyColor(color);
    }

    /**
     * Fires only when the color differs from the last one sent, so dragging across a single
     * palette color reports it once.
     */
    private void notifyColorChanged() {
        if (colorChangedListenerRef != null && color != lastSentColor) {
            colorChangedListenerRef.onColorChanged(color, angle);
            lastSentColor = color;
        }
    }

    /**
     * Inverts the angle into a 0 to 10000 value: MIN_ANGLE gives 10000, MAX_ANGLE gives 0, and 90°
     * gives 10000 × (70 − 35) / 70 = 5000; the result is truncated to int and stored before the
     * listener runs.
     */
    private void notifyBrightnessChanged(boolean userFinished) {
        sliderValue = (int) (10000 * (ARC_SWEEP - (brightnessAngle - MIN_ANGLE)) / ARC_SWEEP);
        if (brightnessListener != null) {
            brightnessListener.onBrightnessChanged(sliderValue, userFinished);
        }
        palette.applyHaloColors(thumbIconPaint, sliderThumbPaint, color, sliderValue);
        invalidate();
    }

    /**
     * Applies one alpha to every thumb, arc and icon paint and reports it to the listener.
     */
    private void setControlsAlpha(int alpha) {
        if (controlsAlphaListenerRef != null) {
            controlsAlphaListenerRef.onControlsAlphaChanged(alpha);
        }
        bitmapPaint.setAlpha(alpha);
        centerPaint.setAlpha(alpha);
        arcPaint.setAlpha(alpha);
        thumbIconPaint.setAlpha(alpha);
        // Also caps the brightness thumb fill by brightness: a value of 5000 gives 127, so even at
        // full controls alpha that fill is drawn at half.
        int oldSliderAlpha = (int)(sliderValue * 255f / 10000);
        sliderThumbPaint.setAlpha(Math.min(alpha, oldSliderAlpha));
        iconFilterPaint.setAlpha(alpha);
        brightnessLargeIcon.setAlpha(alpha);
        brightnessIcon.setAlpha(alpha);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Ignores callbacks for the theme already applied.
        if (theme.isSame(themeName)) {
            return;
        }

        themeName = theme.getName();

        Context context = getContext();
        Resources resources = context.getResources();

        // Dark shade of the theme, used for both brightness icons and the speed icon tint.
        int color = theme.getDarkColor(0.7f);

        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.color(color);
        builder.text(resources.getString(StringIds.icon_brightness_small));
        brightnessIcon = builder.build();

        builder = IconFontDrawable.builder(context);
        builder.color(color);
        builder.text(resources.getString(StringIds.icon_brightness_large));
        brightnessLargeIcon = builder.build();

        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        iconFilterPaint.setColorFilter(filter);

        invalidate();
    }

    public int getColor() {
        return color;
    }

    public int getPaletteType() {
        return paletteType;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Creates the listener once and reuses it for every wheel animator; each update stores the
     * value and redraws. onDraw applies wheelAlpha only while the view is unselected.
     */
    public ValueAnimator.AnimatorUpdateListener getWheelAlphaUpdateListener() {
        if (wheelAlphaListener == null) {
            wheelAlphaListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    wheelAlpha = (Integer) valueAnimator.getAnimatedValue();
                    logger.debug("wheelAlphaUpdateListener.onAnimationUpdate: alpha={}", wheelAlpha);
                    invalidate();
                }
            };
        }
        return wheelAlphaListener;
    }

    /**
     * Same lazy single listener for the controls fade; each value goes through setControlsAlpha so
     * every control paint and the external listener follow the animation.
     */
    public ValueAnimator.AnimatorUpdateListener getControlsAlphaUpdateListener() {
        if (controlsAlphaListener == null) {
            controlsAlphaListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    controlsAlpha = (Integer) valueAnimator.getAnimatedValue();
                    logger.debug("controlsAlphaUpdateListener.onAnimationUpdate: alpha={}", controlsAlpha);
                    setControlsAlpha(controlsAlpha);
                    invalidate();
                }
            };
        }
        return controlsAlphaListener;
    }

    /**
     * Removes listeners and cancels the set so no fade keeps running or calling back after the
     * view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wheelAlphaAnimator != null) {
            wheelAlphaAnimator.removeAllListeners();
        }
        if (controlsAlphaAnimator != null) {
            controlsAlphaAnimator.removeAllListeners();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    /**
     * Stops the current fade and drops the animator references, so the next fade or snap starts
     * fresh while the alpha fields keep whatever value the fade had reached.
     */
    private void cancelAnimators() {
        if (wheelAlphaAnimator != null) {
            wheelAlphaAnimator.removeAllListeners();
            wheelAlphaAnimator = null;
        }
        if (controlsAlphaAnimator != null) {
            controlsAlphaAnimator.removeAllListeners();
            controlsAlphaAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything after this is drawn around the origin at the view center.
        canvas.translate(centerX, centerY);

        boolean selected = isSelected();

        // While unselected, the halo and palette go into an offscreen layer that the matching
        // restore composites at wheelAlpha.
        if (!selected) {
            canvas.saveLayerAlpha(layerBounds, wheelAlpha);
        }
        canvas.drawOval(wheelBounds, wheelStrokePaint);
        palette.drawPalette(canvas, wheelBounds);
        if (!selected) {
            canvas.restore();
        }

        // Built lazily at thumb diameter plus the shadow on both sides, with the white shadowed
        // circle centered, so the shadow is rendered once instead of every frame.
        if (shadowBitmap == null || shadowBitmap.isRecycled()) {
            int size = (int) (2 * thumbRadius + shadowRadius * 2);
            shadowBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas shadowCanvas = new Canvas(shadowBitmap);
            shadowCanvas.drawCircle(size / 2f, size / 2f, thumbRadius, shadowPaint);
        }

        if (thumbsVisible) {
            if (sliderVisible) {
                // Same 55° to 125° span as MIN_ANGLE and MAX_ANGLE, in degrees because drawArc
                // takes degrees.
                canvas.drawArc(ringBounds, 55f, 70f, false, arcPaint);

                canvas.drawBitmap(shadowBitmap,
                        brightnessThumbPoint[0] - shadowBitmap.getWidth() / 2f,
                        brightnessThumbPoint[1] - shadowBitmap.getHeight() / 2f,
                        bitmapPaint);

                // palette types 0-2 show a brightness thumb, the others a speed icon
                if (paletteType == 0 ||
                        paletteType == 1 ||
                        paletteType == 2) {
                    // Fills the whole inner thumb with sliderThumbPaint, then redraws only its
                    // right half, clipped to the rectangle from the thumb center rightward, with
                    // thumbIconPaint, giving a two tone thumb.
                    canvas.drawCircle(brightnessThumbPoint[0], brightnessThumbPoint[1], thumbInnerRadius, sliderThumbPaint);

                    canvas.save();
                    canvas.clipRect(brightnessThumbPoint[0], brightnessThumbPoint[1] - thumbInnerRadius,
                            brightnessThumbPoint[0] + thumbInnerRadius, brightnessThumbPoint[1] + thumbInnerRadius);
                    canvas.drawCircle(brightnessThumbPoint[0], brightnessThumbPoint[1], thumbInnerRadius, thumbIconPaint);
                    canvas.restore();

                    brightnessIcon.draw(canvas);
                    brightnessLargeIcon.draw(canvas);
                } else {
                    // Decoded once and cached with its full source rectangle; later frames only
                    // move the destination.
                    if (speedBitmap == null) {
                        speedBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.icn_anim_speed);
                        speedSrcRect = new Rect();
                        speedSrcRect.set(0, 0, speedBitmap.getWidth(), speedBitmap.getHeight());
                        speedDstRect = new RectF();
                    }

                    // Scales the bitmap into the square of the inner thumb and tints it through
                    // iconFilterPaint.
                    speedDstRect.set(brightnessThumbPoint[0] - thumbInnerRadius, brightnessThumbPoint[1] - thumbInnerRadius,
                            brightnessThumbPoint[0] + thumbInnerRadius, brightnessThumbPoint[1] + thumbInnerRadius);
                    canvas.drawBitmap(speedBitmap, speedSrcRect, speedDstRect, iconFilterPaint);
                }
            }

            // The color thumb is drawn only for palettes that report enabled; the touch handling
            // follows the same check.
            if (palette.isEnabled()) {
                canvas.drawBitmap(shadowBitmap,
                        colorThumbPoint[0] - shadowBitmap.getWidth() / 2f,
                        colorThumbPoint[1] - shadowBitmap.getHeight() / 2f,
                        bitmapPaint);

                canvas.drawCircle(colorThumbPoint[0], colorThumbPoint[1], selectorRadius, centerPaint);
            }
        }

        // Only a clickable view shows the selected color, border and icon; otherwise the center is
        // a plain white disc.
        if (isClickable()) {
            if (selected) {
                canvas.drawOval(selectedBounds, selectedPaint);
            } else {
                canvas.drawOval(unselectedBounds, unselectedPaint);
            }
            canvas.drawOval(unselectedBounds, borderPaint);
            if (iconDrawable != null) {
                iconDrawable.draw(canvas);
            }
            if (iconImage != null) {
                iconImage.draw(canvas);
            }
        } else {
            canvas.drawOval(unselectedBounds, unselectedPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used and the height is always six fifths of it, so a 600 width
        // measures 600 by 720; the geometry is refreshed on every measure.
        int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int hSize = wSize * 6 / 5;
        setMeasuredDimension(wSize, hSize);
        layoutSizes(wSize, hSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Converts touch coordinates to the center-based system used by the thumb points and
        // bounds.
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Hit tests run in order: color thumb square, center square, palette ring,
                // brightness thumb square, then the outer arc band; the first match wins, so a
                // thumb lying over the ring is grabbed rather than jumped to.
                if (x >= colorThumbPoint[0] - touchRadius && x <= colorThumbPoint[0] + touchRadius &&
                        y >= colorThumbPoint[1] - touchRadius && y <= colorThumbPoint[1] + touchRadius) {
                    if (isSelected() && palette.isEnabled()) {
                        // Keeps a scrolling parent from taking over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        touchOffsetX = x - colorThumbPoint[0];
                        touchOffsetY = y - colorThumbPoint[1];
                        draggingWheel = true;
                        invalidate();
                    }
                } else if (x >= -centerRadius && x <= centerRadius && y >= -centerRadius && y <= centerRadius) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (isClickable()) {
                        performClick();
                    }
                    invalidate();
                } else {
                    double cx = Math.sqrt(x * x + y * y);
                    // The palette ring accepts distances from centerRadius out to one touch radius
                    // past innerRadius; a down there jumps the thumb to the finger and starts
                    // dragging.
                    if (palette.isEnabled() && cx <= innerRadius + touchRadius && cx >= centerRadius) {
                        if (isSelected()) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            draggingWheel = true;
                            angle = (float) Math.atan2(y - touchOffsetY, x - touchOffsetX);
                            color = palette.getColorAtAngle(angle);
                            centerPaint.setColor(color);
                            setNewCenterColor(color);
                            notifyColorChanged();
                            invalidate();
                        }
                    } else if (x >= brightnessThumbPoint[0] - thumbRadius && x <= brightnessThumbPoint[0] + thumbRadius &&
                            y >= brightnessThumbPoint[1] - thumbRadius && y <= brightnessThumbPoint[1] + thumbRadius) {
                        if (isSelected()) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchOffsetXSlider = x - brightnessThumbPoint[0];
                            touchOffsetYSlider = y - brightnessThumbPoint[1];
                            draggingSlider = true;
                            invalidate();
                        }
                    } else if (cx <= wheelRadius + thumbRadius && cx >= innerRadius + strokeWidth) {
                        if (isSelected()) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            draggingSlider = true;
                            brightnessAngle = (float) Math.atan2(y - touchOffsetYSlider, x - touchOffsetXSlider);
                            // atan2 returns angles from minus pi to pi; adding a full turn to
                            // those left of straight up puts them past 180°, so the clamp sends
                            // the left half to MAX_ANGLE and the right half to MIN_ANGLE. For
                            // example −170° becomes 190° and clamps to 125°, while −30° clamps to
                            // 55°.
                            if (brightnessAngle < -Math.PI / 2) brightnessAngle += 2 * Math.PI;
                            brightnessAngle = Math.max(MIN_ANGLE, Math.min(brightnessAngle, MAX_ANGLE));
                            notifyBrightnessChanged(false);
                            updateBrightnessThumb();
                            invalidate();
                        }
                    } else {
                        // Declining the down event means no later events of this gesture reach the
                        // view.
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Move events only continue a drag started on down, with the same angle math as on
                // down.
                if (draggingWheel) {
                    if (isSelected()) {
                        angle = (float) Math.atan2(y - touchOffsetY, x - touchOffsetX);
                        color = palette.getColorAtAngle(angle);
                        centerPaint.setColor(color);
                        setNewCenterColor(color);
                        notifyColorChanged();
                        invalidate();
                    }
                    return true;
                } else if (draggingSlider) {
                    if (isSelected()) {
                        brightnessAngle = (float) Math.atan2(y - touchOffsetYSlider, x - touchOffsetXSlider);
                        if (brightnessAngle < -Math.PI / 2) brightnessAngle += 2 * Math.PI;
                        brightnessAngle = Math.max(MIN_ANGLE, Math.min(brightnessAngle, MAX_ANGLE));
                        notifyBrightnessChanged(false);
                        updateBrightnessThumb();
                        invalidate();
                    }
                    return true;
                }

                // Without a drag the parent may intercept again and the move is left unhandled.
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // Cancel and outside end a drag the same way as lifting the finger, so the final color
            // or brightness is still reported.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP: {
                getParent().requestDisallowInterceptTouchEvent(false);
                if (draggingWheel) {
                    if (isSelected()) {
                        // The selected callback is skipped when the color equals the last picked
                        // one, including a value preset through setPaletteColors.
                        if (colorSelectedListener != null && color != lastPickedColor) {
                            colorSelectedListener.onColorSelected(color, angle);
                            lastPickedColor = color;
                        }
                    }
                } else if (draggingSlider) {
                    if (isSelected()) {
                        // Reports the final brightness with the finished flag set.
                        notifyBrightnessChanged(true);
                    }
                }
                draggingWheel = false;
                draggingSlider = false;
                invalidate();
                break;
            }
        }
        return true;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Redraws because onDraw renders the center differently for clickable views.
        super.setClickable(clickable);
        invalidate();
    }

    /**
     * Sets the icon for the view.
     *
     * @param icon the icon or image ref
     */
    public void setIcon(String icon) {
        // Null or empty clears both icon kinds.
        if (icon == null || icon.length() == 0) {
            if (iconDrawable != null) {
                iconDrawable = null;
            }
            if (iconImage != null) {
                iconImage = null;
            }
        } else {
            // Sized from centerRadius, which is 0 until the first layout; layoutSizes resets the
            // bounds once the real size is known.
            int iconSize = (int) (centerRadius * 2 / 3f);
            // Strings longer than one character are read as an icon reference and a single
            // character as a glyph of the icon font; only one of the two icon fields is kept.
            if (icon.length() > 1) {
                iconImage = DeviceIcons.getDrawable(getContext(), DeviceIcons.IconRef.parse(icon));
                if (iconImage != null) {
                    iconImage.setBounds(-iconSize, -iconSize, iconSize, iconSize);
                }
                iconDrawable = null;
            } else {
                IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
                builder.color(0xFF000000);
                builder.size(iconSize);
                builder.character(icon.charAt(0));

                iconDrawable = builder.build();
                iconSize /= 2;
                iconDrawable.setBounds(-iconSize, -iconSize, iconSize, iconSize);
                iconImage = null;
            }
        }
        if (iconDrawable != null) {
            palette.applyDimFilter(iconDrawable, color, isSelected());
        } else if (iconImage != null) {
            palette.applyDimFilter(iconImage, color, isSelected());
        }
        invalidate();
    }

    public void setOnBrightnessChangedListener(BrightnessChangedListener listener) {
        this.brightnessListener = listener;
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.colorChangedListenerRef = listener;
    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        this.colorSelectedListener = listener;
    }

    public void setOnControlsAlphaChangedListener(ControlsAlphaListener listener) {
        this.controlsAlphaListenerRef = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // refreshState runs only when the selection changes. It cancels running fades and
        // snaps the alphas to their end values.
        boolean sameSelection = (isSelected() == selected);
        super.setSelected(selected);
        if (!sameSelection) {
            refreshState();
        }
    }

    /**
     * Unlike setSelected, always starts a fade, even when the selection does not change, from the
     * current alpha values toward the selected or unselected targets, so an interrupted fade
     * continues smoothly. Both fades share the platform short animation duration.
     */
    public void setSelectedAndAnimate(boolean selected) {
        cancelAnimators();

        super.setSelected(selected);

        if (iconDrawable != null) {
            palette.applyDimFilter(iconDrawable, color, selected);
        } else if (iconImage != null) {
            palette.applyDimFilter(iconImage, color, selected);
        }

        if (selected) {
            wheelAlphaAnimator = ValueAnimator.ofInt(wheelAlpha, 255);
            controlsAlphaAnimator = ValueAnimator.ofInt(controlsAlpha, 255);
        } else {
            wheelAlphaAnimator = ValueAnimator.ofInt(wheelAlpha, (int) (255 * palette.getSizeFactor()));
            controlsAlphaAnimator = ValueAnimator.ofInt(controlsAlpha, 0);
        }
        wheelAlphaAnimator.addUpdateListener(getWheelAlphaUpdateListener());
        controlsAlphaAnimator.addUpdateListener(getControlsAlphaUpdateListener());

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(wheelAlphaAnimator, controlsAlphaAnimator);
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.start();
    }

    /**
     * Clamps to 0 to 10000, then maps to an angle: 10000 gives 55°, 0 gives 125°, 2500 gives 125 −
     * 70 × 0.25 = 107.5°.
     */
    public void setSliderValue(int sliderValue) {
        this.sliderValue = Math.min(10000, Math.max(0, sliderValue));
        this.brightnessAngle = MAX_ANGLE - ARC_SWEEP * this.sliderValue / 10000f;
        updateBrightnessThumb();
        palette.applyHaloColors(thumbIconPaint, sliderThumbPaint, color, sliderValue);
        // While unselected, refreshState re-applies the unselected alphas and cancels any running
        // fade.
        if (!isSelected()) {
            refreshState();
        }
        invalidate();
    }

    public void setSliderVisible(boolean visible) {
        // Staying visible needs no work; any other call stores the flag and, once measured, redoes
        // the layout.
        if (sliderVisible && visible) {
            return;
        }
        sliderVisible = visible;
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        if (height > 0 & width > 0) {
            layoutSizes(width, height);
            invalidate();
        }
    }

    /**
     * colors must hold at least one value, since the first one sets the angle and the current
     * color. PaletteRenderer palettes take the whole list; others only move the thumb and recolor
     * the center, and lastPickedColor is preset so ending a gesture on that same color fires no
     * selected callback. refreshState then snaps alphas to the selection state.
     */
    public void setPaletteColors(int paletteType, int... colors) {
        setPaletteType(paletteType);

        angle = this.palette.getAngle(colors[0]);

        if (this.palette instanceof PaletteRenderer) {
            ((PaletteRenderer) this.palette).setColors(colors);
            applyColor(colors[0]);
            invalidate();
        } else {
            centerPaint.setColor(colors[0]);
            setNewCenterColor(colors[0]);
            lastPickedColor = colors[0];
        }

        refreshState();
    }

    /**
     * Same as setPaletteColors but takes the thumb angle from the caller instead of asking the
     * palette for the angle of the first color.
     */
    public void setPaletteColorsWithAngle(int paletteType, float angle, int... colors) {
        setPaletteType(paletteType);

        this.angle = angle;

        if (this.palette instanceof PaletteRenderer) {
            ((PaletteRenderer) this.palette).setColors(colors);
            applyColor(colors[0]);
            invalidate();
        } else {
            centerPaint.setColor(colors[0]);
            setNewCenterColor(colors[0]);
            lastPickedColor = colors[0];
        }

        refreshState();
    }

    /**
     * Fired once when a color drag ends by lifting, cancel or outside, unless the color equals the
     * last picked one.
     */
    public interface ColorSelectedListener {
        /**
         * Called when color picker process ends.
         *
         * @param color the picked color
         * @param angle color angle on palette in radians
         */
        void onColorSelected(int color, float angle);
    }

    /**
     * Fired on every distinct color while the color thumb is dragged or jumped.
     */
    public interface ColorChangedListener {
        /**
         * Called when user sets a new color.
         *
         * @param color the picked color
         * @param angle color angle on palette in radians
         */
        void onColorChanged(int color, float angle);
    }

    /**
     * Only touches on the arc or its thumb fire it; setSliderValue does not.
     */
    public interface BrightnessChangedListener {
        /**
         * Called when slider changes, or when touch ends.
         *
         * @param value    value in range of 0 to 10000
         * @param isFished true if this is the final value, false if it is still changing
         */
        void onBrightnessChanged(int value, boolean isFished);
    }

    /**
     * Receives every controls alpha from 0 to 255 applied by setControlsAlpha, whether snapped or
     * animated.
     */
    public interface ControlsAlphaListener {
        void onControlsAlphaChanged(int alpha);
    }

}
