/*
 * Draws a box using three paints, for the fill, the stroke and the label. The constructor sets
 * them up, and the setters change them and call invalidateSelf so the host redraws. draw insets
 * the rectangle by half the stroke, then paints the fill, the stroke and the label in that order,
 * so the label sits on top.
 */
package cc.zenbefen.widget.pin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Rounded rectangle with a stroke, and the pin's index name (or its number) drawn in the pin
 * colour at the start of the top edge. An index below 0 draws no label.
 */
public class IndexedRectDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private final int index;
    private final int strokeSize;
    private final String indexName;
    private final float cornerRadius;

    public IndexedRectDrawable(int index, int strokeSize, int color, int indexTextSize,
                               String indexName, float cornerRadius) {
        this.index = index;
        this.strokeSize = strokeSize;
        this.indexName = indexName;
        this.cornerRadius = cornerRadius;

        fillPaint.setStyle(Paint.Style.FILL);
        // Colour 0 is fully transparent, so only the stroke and label show until
        // setBackgroundColor is called.
        fillPaint.setColor(0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setColor(color);
        textPaint.setColor(color);
        textPaint.setTextSize(indexTextSize);
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidateSelf();
    }

    public void setBackgroundColor(int backgroundColor) {
        fillPaint.setColor(backgroundColor);
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // bounds. With stroke 4 and bounds 0 to 100, the rectangle runs from 2 to 98.
        float half = strokeSize / 2f;
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        // A stroke width of zero would draw a one-pixel hairline, so the stroke is skipped in that
        // case.
        if (strokeSize > 0) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        }
        if (index >= 0) {
            // The label moves right past part of the corner curve and the stroke. Its baseline is
            // top plus stroke minus ascent, and ascent is negative. Example: stroke 2, corner 8,
            // ascent -10 and a rectangle at left 1, top 1 put the text at x 1+4+2 = 7 with
            // baseline 1+2+10 = 13.
            String label = indexName != null ? indexName : String.valueOf(index);
            canvas.drawText(label, rect.left + cornerRadius / 2 + strokeSize,
                    rect.top + strokeSize - textPaint.ascent(), textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha replaces the alpha of each paint's colour, so a later setter call that sets a new
        // colour brings back that colour's own alpha.
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The fill paint gets no colour filter, so a tint changes only the stroke and the label.
        strokePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the fill may be transparent and the rounded corners leave
        // parts of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
