/*
 * Draws a round LED that fills the padded area of the view. A dark grey disc is always drawn, and
 * the LED colour is laid over it at the stored alpha. Alpha 0 therefore shows an unlit grey LED
 * and 255 shows the full colour.
 */
package cc.zenbefen.dashboard.views.led;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;

/**
 * Round LED lit in the widget's colour, its brightness given as an alpha of 0 to 255.
 */
public class LEDStateView extends View {

    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    /**
     * The brightness of the lit layer, kept between 0 and 255. It is separate from the view's own
     * opacity.
     */
    private int ledAlpha = 0;

    public LEDStateView(Context context) {
        super(context);
    }

    public LEDStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    /**
     * This int overload is separate from View's float setAlpha and does not change the view's
     * transparency. Values are clamped, so 300 becomes 255 and -5 becomes 0.
     */
    public void setAlpha(int alpha) {
        this.ledAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    public int getLedAlpha() {
        return ledAlpha;
    }

    public void setStyle(AppTheme theme) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter padded side, and the centre is the middle of the padded
        // area. Padding therefore shrinks the LED and keeps it centred.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        offPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, radius, offPaint);
        // setColor also sets the paint's alpha from the colour, so setAlpha has to come after it.
        // Otherwise the colour's own alpha would replace the LED brightness.
        paint.setColor(color);
        paint.setAlpha(ledAlpha);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
