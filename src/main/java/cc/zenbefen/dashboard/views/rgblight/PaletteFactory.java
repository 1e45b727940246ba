package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.graphics.Color;

/**
 * Class, which contains common methods, dedicated to palettes.
 */
public final class PaletteFactory {

    /**
     * Method determines, if the palette allows color, like white {@link Color#WHITE}
     *
     * @param palette Palette
     * @param color   color
     * @return true if color is valid
     */
    public static boolean isColorValid(Palette palette, int color) {
        // Always true, whatever the palette or color.
        return true;
    }

    /**
     * Method determines, if there must be halo shown around a thumb.
     *
     * @param palette Palette type
     * @return true if there is a halo around selected thumb position
     */
    public static boolean isHaloVisible(Palette palette) {
        // Always true, so every palette that calls this reports a halo.
        return true;
    }

    /**
     * Creates a palette, depending on the palette type.
     *
     * @param paletteType type of palette
     * @return palette colors source
     */
    public static Palette createPalette(int paletteType, Context context) {
        // Types: 1 is sweep wheel, 2 is single-color thumb, 3 is arc, 4 is segments (both preset
        // green, yellow, red). Any other value, 0 included, is the hue wheel.
        switch (paletteType) {
            case 1:
                return new SweepWheelPalette();
            case 3:
                ArcPalette arcPalette = new ArcPalette();
                int[] arcColors = new int[3];
                arcColors[0] = Color.GREEN;
                arcColors[1] = Color.YELLOW;
                arcColors[2] = Color.RED;
                arcPalette.setColors(arcColors);
                return arcPalette;
            case 4:
                SegmentArcPalette segmentArcPalette = new SegmentArcPalette();
                int[] colors = new int[3];
                colors[0] = Color.GREEN;
                colors[1] = Color.YELLOW;
                colors[2] = Color.RED;
                segmentArcPalette.setColors(colors);
                return segmentArcPalette;

            case 2:
                // Only this palette type uses the context.
                return new SingleColorThumb(context);

            default:
                return new HueWheelPalette();
        }
    }

}
