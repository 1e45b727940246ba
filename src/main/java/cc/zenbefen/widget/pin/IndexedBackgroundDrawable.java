/*
 * Draws one coloured connector per pin. Each connector is a vertical line from the top edge down
 * to the centre of its row, then a horizontal line to a quarter of the width. After each
 * connector, drawBlock is called, and subclasses can use it to draw the block for that row.
 * setPinsCount must run first, because it sets the count and measures the widest label. That width
 * shifts where blocks begin. All lines are drawn inside one layer, so alpha applies to them as a
 * whole.
 */
package cc.zenbefen.widget.pin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

public class IndexedBackgroundDrawable extends Drawable {

    /**
     * Shared by all lines. Stroke width, text size and centred alignment are set in the
     * constructor.
     */
    private Paint paint = new Paint();

    /**
     * colors is keyed by pin index. texts holds the bracketed labels, and offsets holds each
     * label's vertical centre relative to the baseline.
     */
    private SparseIntArray colors = new SparseIntArray();
    private SparseArray<String> texts = new SparseArray<>();
    private SparseIntArray offsets = new SparseIntArray();

    /**
     * Starts at MIN_VALUE so the first measured label wins. setPinsCount never resets it, so it
     * only grows across calls.
     */
    private int maxTextWidth = Integer.MIN_VALUE;

    private int horizontalMargin;
    private int verticalMargin;
    private int blockHeight;
    private int strokeWidth;

    /**
     * Zero or below draws nothing.
     */
    private int pinsCount;

    private int alpha = 255;

    public IndexedBackgroundDrawable(int strokeWidth, int verticalMargin,
            int blockHeight, int textSize) {
        this.strokeWidth = strokeWidth;
        this.verticalMargin = verticalMargin;
        this.blockHeight = blockHeight;

        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (pinsCount <= 0) {
            return;
        }

        Rect bounds = getBounds();

        // API 26 and later use the overload without save flags, and older versions pass
        // ALL_SAVE_FLAG. The layer applies alpha once to the finished drawing, so overlapping
        // lines do not blend twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.saveLayerAlpha(
                    bounds.left, bounds.top, bounds.right, bounds.bottom,
                    alpha);
        } else {
            canvas.saveLayerAlpha(
                    bounds.left, bounds.top, bounds.right, bounds.bottom,
                    alpha,
                    Canvas.ALL_SAVE_FLAG);
        }

        // Every horizontal segment ends here, at a quarter of the bounds width.
        int lineStopX = bounds.width() / 4;
        // Centres the group of lines in the first quarter of the inner width. With width 800,
        // margin 40, stroke 4 and 3 pins: 720 / 4 / 2 = 90, and 4 * 3 / 2 * 3 / 2 = 9, so the
        // lines start at 40 + 90 - 9 = 121.
        int lineStartX = horizontalMargin
                + ((bounds.width() - horizontalMargin * 2) / 4) / 2 - strokeWidth * 3 / 2 * pinsCount / 2;
        for (int i = 0; i < pinsCount; i++) {
            // Reversed, so the leftmost line reaches the lowest row. With 3 pins, i = 0 draws
            // index 2.
            int index = pinsCount - i - 1;
            // Centre of row index. With margin 10, block height 40 and index 2: 10 + 50 * 2 + 20 =
            // 130.
            int startY = verticalMargin + (verticalMargin + blockHeight) * index
                    + blockHeight / 2;
            // Lines are 1.5 strokes apart. In the example above they sit at 121, 127 and 133.
            int startX = lineStartX + strokeWidth * i * 3 / 2;
            // Pins without a set colour are drawn white.
            paint.setColor(colors.get(index, Color.WHITE));
            canvas.drawLine(startX, 0, startX, startY, paint);
            canvas.drawLine(startX, startY, lineStopX, startY, paint);

            // Blocks start past the widest label.
            drawBlock(canvas, index, lineStopX + maxTextWidth, startY);
        }
        canvas.restore();
    }

    /**
     * Empty here. It receives the row index, the left x and the centre y of the row.
     */
    protected void drawBlock(Canvas canvas, int blockIndex, int startX, int startY) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Takes effect through the layer on the next draw.
        this.alpha = alpha;
        invalidateSelf();
    }

    public void setColor(int index, int color) {
        // Does not invalidate, so the colour shows on the next draw.
        colors.put(index, color);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public void setIndexName(int index, String name) {
        // setPinsCount clears texts, so names set before it are lost.
        texts.put(index, String.format("[%s]",name));
    }

    /**
     * Rebuilds the labels as "[0]", "[1]" and so on, measuring each with the current paint.
     */
    public void setPinsCount(int pinsCount) {
        this.pinsCount = pinsCount;

        texts.clear();
        offsets.clear();

        Rect bounds = new Rect();
        for (int i = 0; i < pinsCount; i++) {
            String text = String.format("[%s]", i);

            paint.getTextBounds(text, 0, text.length(), bounds);

            texts.put(i, text);
            // exactCenterY is measured from the baseline. The cast truncates toward zero.
            offsets.put(i, (int) bounds.exactCenterY());

            maxTextWidth = Math.max(maxTextWidth, bounds.width());
        }
    }

    public void setTypeface(Typeface typeface) {
        // Only later measurements use it, so call this before setPinsCount.
        paint.setTypeface(typeface);
    }

}
