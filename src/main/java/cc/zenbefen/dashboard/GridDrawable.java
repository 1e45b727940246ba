/*
 * Paints an optional background colour and then a grid of pin bitmaps, one per entry of the fields
 * array, placed row by row across the configured columns. Cells use the default pin unless
 * enableActive has marked a block; cells inside that block get the highlight pin and the tinted
 * active paint. Rows at or past drawRows, hidden rows and rows outside the scroll window are
 * skipped, and the grid is centred inside the padded bounds with leftover pixels split evenly.
 * Most setters call invalidateSelf, but enableActive, setFields, hideRow and showRow do not, which
 * leaves the redraw to the caller.
 */
package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.HashSet;

/**
 * Main drawer for a widget layout grid
 */
final class GridDrawable extends Drawable {

    private Bitmap pinDefault;
    private Bitmap pinHighlight;
    private Rect pinDefaultSrc;
    private Rect pinHighlightSrc;

    private final Paint paint;
    private final Paint paintActive;
    private Rect dst = new Rect();

    /**
     * Must be positive, because draw divides the width by it; the same holds for rows and the
     * height.
     */
    private int columns;
    /**
     * Starts at 0, which draws no pins, until setRows or setDrawRows sets it.
     */
    private int drawRows;
    private int rows;
    private int paddingVert;
    private int paddingHor;

    /**
     * Only the length is used: each index is one cell, counted row by row.
     */
    private int[] fields;
    private int alpha = 255;

    /**
     * Vertical window, in the same coordinates as the bounds, outside which rows are skipped; a
     * scrollBottom of 0 means the bounds height.
     */
    private int scrollTop = 0;
    private int scrollBottom = 0;

    private int color;
    private Paint backgroundPaint;
    /**
     * Cell indices drawn highlighted; when the set is empty, every cell uses the default pin.
     */
    private final HashSet<Integer> active = new HashSet<>();
    private HashSet<Integer> hiddenRows = new HashSet<Integer>();

    GridDrawable(Context context, int columns, int rows) {
        Resources resources = context.getResources();

        this.pinDefault = BitmapFactory.decodeResource(resources, R.drawable.bg_pins_default);
        this.pinHighlight = BitmapFactory.decodeResource(resources, R.drawable.bg_pins_highlight);
        this.pinDefaultSrc = new Rect(0, 0, pinDefault.getWidth(), pinDefault.getHeight());
        this.pinHighlightSrc = new Rect(0, 0, pinHighlight.getWidth(), pinHighlight.getHeight());

        this.columns = columns;
        this.rows = rows;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintActive = new Paint(paint);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    void disableActive() {
        this.active.clear();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        //draw background
        if (color != Color.TRANSPARENT) {
            // Fills the whole clip rather than just the bounds, and is drawn even when no pins
            // follow.
            canvas.drawColor(color);
        }

        if (fields == null || alpha <= 0) {
            return;
        }

        Rect bounds = getBounds();

        final int scrollTop = this.scrollTop;
        final int scrollBottom = this.scrollBottom == 0 ? bounds.height() : this.scrollBottom;

        final int width = bounds.width() - paddingHor * 2;
        final int height = bounds.height() - paddingVert * 2;
        // Example: 1000 px of width over 6 columns gives 166 px cells and 4 spare pixels, so left
        // is shifted by 2 to centre the grid.
        final int colWidth = width / columns;
        final int rowHeight = height / rows;
        final int left = bounds.left + paddingHor + (width - columns * colWidth) / 2;
        final int top = bounds.top + paddingVert + (height - rows * rowHeight) / 2;

        // Declared outside the loop, so with no active cells these stay the default pin for every
        // cell.
        Bitmap image = pinDefault;
        Rect src = pinDefaultSrc;

        for (int i = 0; i < fields.length; i++) {
            int fieldRow = i / columns;
            // Indices only grow, so once a row reaches drawRows no later cell can be drawn.
            if (fieldRow >= drawRows) {
                //if we reach row limit we should stop drawing as there are no further items
                return;
            }
            //if row is hidden we do not draw it (that's why no return is here)
            if (hiddenRows.contains(fieldRow)) {
                continue;
            }

            final int y = top + fieldRow * rowHeight;
            // A row partly inside the window is still drawn; with rowHeight 100 and scrollTop 250,
            // a row at y 160 ends at 260 and stays.
            if (y > scrollBottom || y + rowHeight < scrollTop) {
                continue;
            }

            Paint in = paint;

            final int x = left + (i % columns) * colWidth;
            if (!active.isEmpty()) {
                if (active.contains(i)) {
                    in = paintActive;
                    image = pinHighlight;
                    src = pinHighlightSrc;
                } else {
                    image = pinDefault;
                    src = pinDefaultSrc;
                }
            }

            dst.left = x;
            dst.top = y;
            dst.right = x + colWidth;
            dst.bottom = y + rowHeight;

            canvas.drawBitmap(image, src, dst, in);
        }
    }

    /**
     * x is the top-left cell index of a block w columns wide and h rows tall; for example, x 7
     * with 6 columns and a 2 by 2 block marks cells 7, 8, 13 and 14.
     */
    void enableActive(int x, int w, int h) {
        active.clear();

        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                active.add(x + columns * row + col);
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    void hideRow(int row) {
        this.hiddenRows.add(row);
    }

    @Override
    public void setAlpha(int alpha) {
        // An alpha of 0 or less skips the pins but still paints the background colour.
        this.alpha = alpha;
        paint.setAlpha(alpha);
        paintActive.setAlpha(alpha);
        invalidateSelf();
    }

    void setCells(Resources resources, int defaultDrawableResId, int highlightDrawableResId) {
        this.pinDefault = BitmapFactory.decodeResource(resources, defaultDrawableResId);
        this.pinHighlight = BitmapFactory.decodeResource(resources, highlightDrawableResId);
        this.pinDefaultSrc = new Rect(0, 0, pinDefault.getWidth(), pinDefault.getHeight());
        this.pinHighlightSrc = new Rect(0, 0, pinHighlight.getWidth(), pinHighlight.getHeight());
        invalidateSelf();
    }

    public void setColor(int color) {
        this.color = color;
        this.backgroundPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Only the default paint is filtered; the active paint keeps its highlight filter.
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    void setDrawRows(int drawRows) {
        this.drawRows = drawRows;
        invalidateSelf();
    }

    void setFields(int[] fields) {
        this.fields = fields;
    }

    public void setHighlightColor(int highlightColor) {
        // SRC_ATOP tints the visible pixels of the pin with the colour while keeping its
        // transparency.
        ColorFilter colorFilter = new PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
        paintActive.setColorFilter(colorFilter);
        invalidateSelf();
    }

    void setPadding(int left, int vert) {
        // left applies to both horizontal sides, and vert to both top and bottom.
        this.paddingHor = left;
        this.paddingVert = vert;
        invalidateSelf();
    }

    void setRows(int rows) {
        this.rows = rows;
        this.drawRows = rows;
        invalidateSelf();
    }

    void setScroll(int scrollTop, int scrollBottom) {
        this.scrollTop = scrollTop;
        this.scrollBottom = scrollBottom;
        invalidateSelf();
    }

    void showRow(int row) {
        this.hiddenRows.remove(row);
    }

}
