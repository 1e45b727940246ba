/*
 * Colour picker drawn as a field: hue goes from red through the spectrum back to red, left to
 * right, and a black overlay darkens it top to bottom. A touch maps the finger position to a
 * colour with colorAt and stores it through setColor, which moves the ring-shaped handle. The
 * listener then hears about moves and the final release. The gradients depend on the view's size
 * and are rebuilt in onSizeChanged.
 */
package cc.zenbefen.dashboard.views.rgb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour field: hue runs left to right and brightness top to bottom. Touching it picks the colour
 * under the finger, reported while moving and again on release.
 */
public class RGBView extends View {

    public interface OnColorChangedListener {

        void onColorMoved(RGBView rgbView, int rgb);

        void onColorReleased(RGBView rgbView, int rgb);
    }

    private final Paint fieldPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private int color = Color.BLACK;
    /**
     * Fractions of the view's width and height, not pixels. -1 hides the handle until a colour has
     * been set.
     */
    private float handleX = -1;
    private float handleY = -1;

    public RGBView(Context context) {
        this(context, null);
    }

    public RGBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(2);
    }

    public OnColorChangedListener getOnColorChangedListener() {
        return listener;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    /**
     * Places the handle from the colour's hue and brightness only, so saturation does not move it.
     * Pure blue (hue 240, value 1) puts the handle two thirds across, at the top.
     */
    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        handleX = hsv[0] / 360f;
        handleY = 1f - hsv[2];
        invalidate();
    }

    /**
     * Maps a touch point to a fully saturated colour. In a 360-wide, 200-high field, the point
     * (120, 100) gives hue 120 and value 0.5, a half-bright green.
     */
    int colorAt(float x, float y) {
        // Math.max(1, size) avoids dividing by zero before layout. The clamp turns drags outside
        // the view into colours at the nearest edge.
        float fx = Math.max(0, Math.min(1, x / Math.max(1, getWidth())));
        float fy = Math.max(0, Math.min(1, y / Math.max(1, getHeight())));
        return Color.HSVToColor(new float[]{fx * 360f, 1f, 1f - fy});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        // ACTION_CANCEL is not handled here, so a cancelled gesture reports no release.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // The colour goes through setColor, so the handle follows the finger and getColor
            // returns the new colour before the listener runs.
            setColor(colorAt(event.getX(), event.getY()));
            if (listener != null) {
                if (action == MotionEvent.ACTION_UP) {
                    listener.onColorReleased(this, color);
                } else {
                    listener.onColorMoved(this, color);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The gradients are given in pixel coordinates, so they must be rebuilt for each new size.
     * Until the first size change the paint has no shader.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Seven hue stops 60 degrees apart, from 0 to 360. The last stop is red again, so the
        // field ends on the colour it starts with.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        Shader hue = new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP);
        // The vertical gradient goes from transparent at the top to black at the bottom and is
        // laid over the hue gradient with SRC_OVER, darkening it towards the bottom.
        Shader dark = new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        fieldPaint.setShader(new ComposeShader(hue, dark, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), fieldPaint);
        // Draws no ring while handleX is still -1. Its radius is a tenth of the shorter side.
        if (handleX >= 0) {
            canvas.drawCircle(handleX * getWidth(), handleY * getHeight(),
                    Math.min(getWidth(), getHeight()) / 10f, strokePaint);
        }
    }
}
