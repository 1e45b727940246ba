/*
 * Replaces a span of characters with a filled, outlined circle whose diameter equals the paint's
 * text size. getSize reserves that width, and draw paints two circles centered vertically in the
 * line. The one-argument constructor takes the outline color from the current theme.
 */
package cc.zenbefen.widget.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.themes.ThemesManager;

public class CircleSpan extends ReplacementSpan {

    private final Paint fillPaint;
    private final Paint strokePaint;

    public CircleSpan(@ColorInt int color) {
        this(color, ThemesManager.getInstance().getCurrentTheme().getDarkColor(0.5F));
    }

    public CircleSpan(@ColorInt int fillColor, @ColorInt int strokeColor) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        float radius = paint.getTextSize() / 2F;
        // Stroke is a tenth of the radius but at least 2 px: text size 40 gives radius 20 and
        // stroke 2, and text size 100 gives radius 50 and stroke 5.
        float strokeSize = Math.max(2F, radius / 10F);
        strokePaint.setStrokeWidth(strokeSize);

        float xPos = x + radius;
        float yPos = (top + bottom) / 2F;
        canvas.drawCircle(xPos, yPos, radius, fillPaint);
        // Insetting the outline radius by half the stroke keeps the whole stroke inside the filled
        // circle's edge.
        canvas.drawCircle(xPos, yPos, radius - strokeSize / 2F, strokePaint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // Width equals the diameter; fm is left untouched, so this span does not change the line's
        // height.
        return (int) paint.getTextSize();
    }
}
