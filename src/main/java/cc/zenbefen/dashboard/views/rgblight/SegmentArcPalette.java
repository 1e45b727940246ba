/*
 * Pie of colored segments built on the five-dot base. For 2 to 5 colors it draws fixed start and
 * sweep pairs from ARC_SPANS after a rotation chosen by the color count. For more than 5 it splits
 * the circle into equal slices, and with fewer than 2 colors, or none set, it draws nothing.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Palette that draws colored segments.
 */
class SegmentArcPalette extends FiveDotPalette {

    /**
     * One row per color count, indexed by count - 2. Each pair is a start angle and a sweep in
     * degrees; for example, three colors cover -30 to 90, 90 to 210 and 210 to 330.
     */
    private static final int[][] ARC_SPANS = {{-90, 180, 90, 180}, {-30, 120, 90, 120, 210, 120}, {-45, 90, 45, 90, 135, 90, 225, 90},
            {-36, 72, 36, 72, 108, 72, 180, 72, 252, 72}};
    /**
     * Rotation applied before the spans are drawn, indexed the same way as ARC_SPANS.
     */
    private static final int[] ROTATIONS = {180, 120, 180, 165};

    private int[] segmentColors;
    private final Paint arcPaint;

    SegmentArcPalette() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setColors(int[] colors) {
        int length = colors.length;
        // The array is reused when the length matches and the values are copied in, so later
        // changes to the caller's array do not reach the palette.
        if (segmentColors == null || segmentColors.length != length) {
            segmentColors = new int[length];
        }
        System.arraycopy(colors, 0, segmentColors, 0, colors.length);
    }

    @Override
    public int getColorAtAngle(float angle) {
        if (segmentColors == null) {
            return Color.WHITE;
        }
        // Every angle returns the first color, or white before any colors are set.
        return segmentColors[0];
    }

    @Override
    public void setPaletteAlpha(int alphaValue) {
        arcPaint.setAlpha(alphaValue);
    }

    @Override
    public void drawWheel(Canvas canvas, RectF rect) {
        if (segmentColors == null || segmentColors.length < 2) {
            return;
        }
        int len = segmentColors.length;
        if (len > 5) {
            // Example: 8 colors give 45-degree slices starting at -22.5, so the first slice is
            // centered on angle 0.
            final float sweepAngle = (float) 360 / segmentColors.length;
            float startAngle = -(sweepAngle / 2);
            for (int color : segmentColors) {
                arcPaint.setColor(color);
                canvas.drawArc(rect, startAngle, sweepAngle, true, arcPaint);
                startAngle += sweepAngle;
            }
        } else {
            // The save and restore keep the rotation away from later drawing on the shared canvas,
            // such as the stroke circles around the wheel.
            canvas.save();

            canvas.rotate(ROTATIONS[len - 2]);

            int[] spans = ARC_SPANS[len - 2];
            for (int i = 0; i < segmentColors.length; i++) {
                arcPaint.setColor(segmentColors[i]);
                int startAngle = spans[i * 2];
                int sweep = spans[i * 2 + 1];
                canvas.drawArc(rect, startAngle, sweep, true, arcPaint);
            }
            canvas.restore();
        }
    }
}
