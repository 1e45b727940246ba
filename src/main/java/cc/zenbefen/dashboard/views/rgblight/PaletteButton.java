/*
 * Round view that previews one palette, chosen by the paletteMode attribute or by setPaletteType
 * and built by PaletteFactory. onSizeChanged derives the ring radius and the wheel and hole
 * rectangles around the origin. onDraw moves the origin to the view center and lets the palette
 * draw; when the palette has a halo it then cuts a transparent hole and outlines the wheel, and it
 * adds a ring while the view is selected. Paint colors follow the current theme and are reapplied
 * only when its name changes; setSelected also fades unselected buttons.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.ColorIds;
import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.DashboardStyleables;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;

/**
 * Represents customized button with palette design.
 */
public final class PaletteButton extends View implements ThemeChangeListener {

    private final RectF outerBounds = new RectF();
    private final RectF innerBounds = new RectF();
    private float centerX;
    private float centerY;
    private float radius;
    private Paint clearPaint;
    private int paletteMode;
    private Palette palette;
    private Paint haloPaint;
    private Paint selectedPaint;
    private String themeName;

    /**
     * Constructor.
     */
    public PaletteButton(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Constructor.
     */
    public PaletteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // A software layer gives the view its own bitmap, so the CLEAR oval below and the
        // palettes' SRC_IN gradients act only on this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        TypedArray a = context.obtainStyledAttributes(attrs, DashboardStyleables.PaletteButton, 0, -1);
        // Mode 0, the default, gives a HueWheelPalette through the factory's default branch.
        paletteMode = a.getInt(DashboardStyleables.PaletteButton_paletteMode, 0);
        a.recycle();

        Resources resources = context.getResources();

        palette = PaletteFactory.createPalette(paletteMode, context);

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setStyle(Paint.Style.STROKE);
        // onThemeChanged, called at the end of initView, overwrites these colors with theme colors
        // at alpha 130.
        haloPaint.setColor(ContextCompat.getColor(context, ColorIds.color_palette_halo_color));
        haloPaint.setStrokeWidth(OSUtil.dpToPx(1, context));

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.STROKE);
        // The stroke width of selectedPaint is set in onSizeChanged, scaled to the view size.
        selectedPaint.setColor(ContextCompat.getColor(context, ColorIds.color_palette_halo_color));

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        // CLEAR erases whatever it covers to transparent, whatever the paint color is.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        int minSize = resources.getDimensionPixelSize(DashboardDimens.color_palette_picker_full_circle_size);
        setMinimumHeight(minSize);
        setMinimumWidth(minSize);

        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        selectedPaint.setColor(appTheme.getSecondaryColor());
        selectedPaint.setAlpha(130);

        haloPaint.setColor(appTheme.getContentColor());
        haloPaint.setAlpha(130);
    }

    public int getPaletteType() {
        return paletteMode;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(centerX, centerY);

        // The save and restore contain any transform the palette applies.
        // SweepWheelPalette.drawPalette rotates the canvas 45 degrees and does not restore it, so
        // without this the halo and the selection ring would be drawn rotated.
        canvas.save();
        palette.drawPalette(canvas, outerBounds);

        if (palette.hasHalo()) {
            // Erases the center of the palette drawing and leaves a ring.
            canvas.drawOval(innerBounds, clearPaint);
        }
        canvas.restore();

        if (palette.hasHalo()) {
            // Drawn after restore, over the outer edge of the wheel.
            canvas.drawOval(outerBounds, haloPaint);
        }

        if (isSelected()) {
            canvas.drawCircle(0, 0, radius, selectedPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int min = Math.min(w, h);
        // Example: a 64 by 64 view gives stroke 4, ring radius 30, wheel side 48 (half-side 24)
        // and hole radius 8; the ring spans 28 to 32, outside the wheel edge at 24.
        float strokeWidth = min / 16f;
        selectedPaint.setStrokeWidth(strokeWidth);
        radius = (min - strokeWidth) / 2f;

        // Four stroke widths come off the side, leaving room for the selection ring and a gap
        // before the wheel.
        float half = min - strokeWidth * 4;
        float halfWheelSide = half / 2;
        centerX = w / 2f;
        centerY = h / 2f;

        outerBounds.set(-halfWheelSide, -halfWheelSide, halfWheelSide, halfWheelSide);

        // The hole diameter is a third of the wheel side.
        float innerR = (half / 6f);
        innerBounds.set(-innerR, -innerR, innerR, innerR);
    }

    /**
     * Changes palette.
     *
     * @param mode constant.
     */
    public void setPaletteType(int mode) {
        if (paletteMode == mode) {
            return;
        }
        paletteMode = mode;
        // The palette is rebuilt only for a new mode, so repeated calls with the same mode keep
        // its state.
        palette = PaletteFactory.createPalette(paletteMode, getContext());
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Modes 1 and 2, the sweep wheel and the single-color thumb, fade to 0.9 when unselected;
        // all other modes fade to 0.5.
        if (paletteMode == 2 || paletteMode == 1) {
            setAlpha(selected ? 1f : 0.9f);
        } else {
            setAlpha(selected ? 1f : 0.5f);
        }
        invalidate();
    }
}
