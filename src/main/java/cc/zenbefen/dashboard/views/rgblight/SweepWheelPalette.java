/*
 * Sweep wheel with five stops, white, white, haloYellow, haloBlue and white, drawn rotated 45
 * degrees. getColorAtAngle computes the shader color by hand with that rotation taken out, and the
 * constructor runs it for each whole degree to build the color-to-degree map that getAngle reads.
 * Dimming, grey tinting and validity come from BasePalette.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.SparseIntArray;

/**
 * Represents sweep wheel palette (see SweepGradient)
 */
class SweepWheelPalette extends BasePalette {

    private static final int haloYellow = Color.parseColor("#ffeca9");
    private static final int haloBlue = Color.parseColor("#dbdbff");

    private static final int[] sweepColors;

    static {
        // The first two stops are both white, so the first quarter of the sweep is solid white.
        sweepColors = new int[5];
        sweepColors[0] = Color.WHITE;
        sweepColors[1] = Color.WHITE;
        sweepColors[2] = haloYellow;
        sweepColors[3] = haloBlue;
        sweepColors[4] = Color.WHITE;
    }

    private final Paint wheelPaint;
    /**
     * Maps each color sampled from the wheel to a whole degree; colors not in the map read as
     * SparseIntArray's default of 0.
     */
    private final SparseIntArray hueIndex = new SparseIntArray();

    SweepWheelPalette() {
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(new SweepGradient(0f, 0f, sweepColors, null));
        wheelPaint.setStyle(Paint.Style.FILL);

        int color0 = getColorAtAngle((float) Math.toRadians(0));
        hueIndex.put(color0, 0);
        // The second put replaces the first, so color0 maps to 360 unless a later degree produces
        // the same color.
        hueIndex.put(color0, 360);

        // Counting down makes the last put for a color its smallest degree, which is the one kept
        // when several degrees share a color, as the white quarter does.
        for (int i = 359; i > 0; i--) {
            int color = getColorAtAngle((float) Math.toRadians(i));
            hueIndex.put(color, i);
        }
    }

    private static int lerpChannel(int from, int to, float t) {
        return from + Math.round(t * (to - from));
    }

    @Override
    public void drawPalette(Canvas canvas, RectF rect) {
        // The rotation is not undone here; PaletteButton restores the canvas after drawPalette.
        canvas.rotate(45);
        canvas.drawOval(rect, wheelPaint);
    }

    @Override
    public float getSizeFactor() {
        return 0.5f;
    }

    @Override
    public float getAngle(int color) {
        if (color == Color.WHITE) {
            // White covers a whole range of degrees, so instead of using the map it gets a fixed
            // angle at the top of the wheel.
            return (float) (-Math.PI / 2);
        }
        return (float) Math.toRadians(hueIndex.get(color));
    }

    @Override
    public int getColorAtAngle(float angle) {
        // Offset by the 45° canvas rotation, normalize to [0, 1] and
        // manually interpolate using the same color stops.
        float norm = (float) ((angle - (float) (Math.PI / 4)) / (2 * Math.PI));
        // Example: 225 degrees gives norm 0.5, scaled 2, idx 2 and frac 0, which returns
        // haloYellow exactly; 45 degrees gives norm 0 and white.
        if (norm < 0) norm += 1;
        if (norm <= 0) return sweepColors[0];
        if (norm >= 1) return sweepColors[4];
        // 4 equal segments between 5 color stops
        float scaled = norm * 4;
        int idx = (int) scaled;
        float frac = scaled - idx;
        int ca = sweepColors[idx];
        int cb = sweepColors[idx + 1];
        return Color.argb(
                lerpChannel(Color.alpha(ca), Color.alpha(cb), frac),
                lerpChannel(Color.red(ca), Color.red(cb), frac),
                lerpChannel(Color.green(ca), Color.green(cb), frac),
                lerpChannel(Color.blue(ca), Color.blue(cb), frac));
    }

    @Override
    public void drawWheel(Canvas canvas, RectF rect) {
        canvas.save();
        canvas.rotate(45);
        canvas.drawOval(rect, wheelPaint);
        canvas.restore();
    }

    @Override
    public void applyHaloColors(Paint fillPaint, Paint haloPaint, int color, int alpha) {
        fillPaint.setColor(color);
        haloPaint.setColor(color);
        // Uses the same 0 to 10000 alpha scale as HueWheelPalette, so 10000 gives 255.
        haloPaint.setAlpha((int) (alpha * 255f / 10000));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setPaletteAlpha(int alphaValue) {
        wheelPaint.setAlpha(alphaValue);
    }

    @Override
    public void setPaintColor(Paint paint, int color) {
        paint.setColor(color);
    }
}
