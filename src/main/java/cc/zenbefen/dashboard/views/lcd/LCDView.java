/*
 * Emulates a 16 by 2 character display. printText writes characters into a fixed grid of cells,
 * and onDraw paints each cell as a single monospace glyph over the background colour. The cells
 * persist until clear or another print overwrites them. The background (color) and the text paint
 * colour are set separately.
 */
package cc.zenbefen.dashboard.views.lcd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Character display of 16 columns and 2 rows: text is printed from a column and row and runs on
 * to the next row.
 */
public class LCDView extends View {

    public static final int COLUMNS = 16;
    public static final int ROWS = 2;

    /**
     * Indexed [row][column]. A blank cell holds a space rather than '\0', so getLine always
     * returns exactly 16 printable characters.
     */
    private final char[][] cells = new char[ROWS][COLUMNS];
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.GREEN;

    public LCDView(Context context) {
        this(context, null);
    }

    public LCDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setColor(Color.BLACK);
        // Clearing in the constructor fills every cell with spaces before the first draw.
        clear();
    }

    public void clear() {
        for (char[] row : cells) {
            Arrays.fill(row, ' ');
        }
        invalidate();
    }

    /**
     * Text that reaches column 16 wraps to column 0 of the next row, and anything past the last
     * row is dropped. With x 14, y 0 and "ABCD", A and B land in columns 14 and 15 of row 0, and C
     * and D in columns 0 and 1 of row 1. Null text leaves the display unchanged.
     */
    public void printText(int x, int y, String text) {
        if (text == null) {
            return;
        }
        int column = x;
        int row = y;
        for (int i = 0; i < text.length() && row < ROWS; i++) {
            // Positions left of column 0 or above row 0 are skipped but still advance the cursor.
            // That way, printing from x -2 cuts off the first two characters instead of shifting
            // the text.
            if (column >= 0 && column < COLUMNS && row >= 0) {
                cells[row][column] = text.charAt(i);
            }
            column++;
            if (column >= COLUMNS) {
                column = 0;
                row++;
            }
        }
        invalidate();
    }

    /**
     * The row must be 0 or 1. Any other index throws ArrayIndexOutOfBoundsException.
     */
    public String getLine(int row) {
        return new String(cells[row]);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the whole view with the background colour first, so cells holding spaces show only
        // the background.
        canvas.drawColor(color);
        float cellWidth = (float) getWidth() / COLUMNS;
        float rowHeight = (float) getHeight() / ROWS;
        // The text size is limited by both height and width, so a glyph fits its cell. In a
        // 320x100 view, a cell is 20 wide and a row 50 high, so the size is min(40, 32) = 32. Each
        // baseline sits 80% down its row, at 40 for row 0.
        textPaint.setTextSize(Math.min(rowHeight * 0.8f, cellWidth * 1.6f));
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                canvas.drawText(cells[row], column, 1, column * cellWidth,
                        (row + 1) * rowHeight - rowHeight * 0.2f, textPaint);
            }
        }
    }
}
