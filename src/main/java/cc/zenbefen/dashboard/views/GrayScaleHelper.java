/*
 * Renders a view's drawing in gray while gray scale is on. The owning view calls onBeforeDraw
 * before drawing its children and onAfterDraw after them. The first opens an offscreen layer that
 * the second composites back through a zero-saturation colour filter.
 */
package cc.zenbefen.dashboard.views;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Draws a view's children through a desaturating layer while gray scale is on.
 */
class GrayScaleHelper {

    private final Paint paint = new Paint();
    private boolean grayScale;

    /**
     * A saturation of 0 turns the matrix into a pure luminance mapping. The layer drawn through
     * this paint therefore loses all colour but keeps its brightness.
     */
    GrayScaleHelper() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    void setGrayScale(boolean grayScale) {
        this.grayScale = grayScale;
    }

    /**
     * The flag must not change between onBeforeDraw and onAfterDraw. If it did, the saveLayer and
     * restore calls would no longer pair up and the canvas save stack would be unbalanced.
     */
    void onBeforeDraw(Canvas canvas) {
        if (grayScale) {
            canvas.saveLayer(null, paint);
        }
    }

    void onAfterDraw(Canvas canvas) {
        if (grayScale) {
            canvas.restore();
        }
    }
}
