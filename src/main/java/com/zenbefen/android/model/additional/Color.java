/*
 * Wraps a color int and provides static helpers that convert colors between ARGB and RGBA byte
 * order for serialization. It also recognizes four reserved int values as gradient markers, which
 * getGradient resolves through a Palette. serializeColor and deserializeColor pass those four
 * markers through unchanged and convert all other values, and deserializeColor first maps a few
 * fixed inputs to fixed results.
 */
package com.zenbefen.android.model.additional;

import com.zenbefen.android.themes.palette.Palette;

/**
 * Holder for a color int value.
 */
public class Color {

    private int value;

    public Color() {
    }

    public Color(int color) {
        this.value = color;
    }

    /**
     * Builds new Color objects with the same values, so changing a copy leaves the source alone; a
     * null array gives null, while a null element throws NullPointerException.
     */
    public static Color[] clone(Color[] colors) {
        if (colors == null) {
            return null;
        }
        Color[] result = new Color[colors.length];
        int i = 0;
        for (Color color : colors) {
            result[i] = new Color(color.value);
            i++;
        }
        return result;
    }

    /**
     * Moves the alpha byte from the top to the bottom, so 0xFF112233 becomes 0x112233FF; the shift
     * that extracts alpha is signed, so a is masked before it is combined.
     */
    public static int convertARGBtoRGBA(int argb) {
        int a = (argb & 0xFF000000) >> 24;
        int r = (argb & 0x00FF0000) >> 16;
        int g = (argb & 0x0000FF00) >> 8;
        int b = (argb & 0x000000FF);

        return (((r << 24) | (g << 16)) | (b << 8)) | (a & 0x000000FF);
    }

    /**
     * Inverse of convertARGBtoRGBA, so 0x112233FF becomes 0xFF112233; only the top byte can come
     * out of the signed shift negative, and fixColorElement lifts it back into 0 to 255.
     */
    private static int convertRGBAtoARGB(int rgba) {
        int r = fixColorElement((rgba & 0xFF000000) >> 24);
        int g = fixColorElement((rgba & 0x00FF0000) >> 16);
        int b = fixColorElement((rgba & 0x0000FF00) >> 8);
        int a = fixColorElement((rgba & 0x000000FF));

        return ((((a << 24) | (r << 16)) | (g << 8)) | (b & 0x000000FF));
    }

    public static int deserializeColor(int color) {
        // These fixed inputs return fixed results without conversion; four of the results are the
        // gradient markers that isGradient recognizes.
        if (color == -129) {
            return Integer.MAX_VALUE;
        }
        if (color == -385) {
            return 2147483646;
        }
        if (color == 128) {
            return Integer.MIN_VALUE;
        }
        if (color == 384) {
            return -2147483647;
        }
        if (color == -231) {
            return 436207615;
        }
        if (color == Integer.MAX_VALUE || color == Integer.MIN_VALUE || color == -2147483647 || color == 2147483646) {
            return color;
        }
        return convertRGBAtoARGB(color);
    }

    /**
     * Adds 256 to a negative byte value, so -1 becomes 255.
     */
    private static int fixColorElement(int element) {
        return (element < 0) ? element + 256 : element;
    }

    /**
     * Returns a palette gradient only when the palette has gradients and the value is one of the
     * four markers; otherwise it returns a two-entry array repeating the value, so a marker with a
     * gradient-less palette comes back as itself twice.
     */
    public static int[] getGradient(int gradientType, Palette colorPalette) {
        if (colorPalette.hasGradients()) {
            if (gradientType == Integer.MAX_VALUE) {
                return colorPalette.getMaxGradient();
            } else if (gradientType == Integer.MIN_VALUE) {
                return colorPalette.getMinGradient();
            } else if (gradientType == -2147483647) {
                return colorPalette.getMidGradient();
            } else if (gradientType == 2147483646) {
                return colorPalette.getOtherGradient();
            }
        }
        return new int[]{gradientType, gradientType};
    }

    public static boolean isGradient(int color) {
        if (color == Integer.MAX_VALUE) {
            return true;
        }
        if (color == Integer.MIN_VALUE) {
            return true;
        }
        if (color == -2147483647) {
            return true;
        }
        if (color == 2147483646) {
            return true;
        }
        return false;
    }

    public static int serializeColor(int color) {
        if (color == Integer.MAX_VALUE || color == Integer.MIN_VALUE || color == -2147483647 || color == 2147483646) {
            return color;
        }
        return convertARGBtoRGBA(color);
    }

    /**
     * The exact class comparison means a subclass instance never equals a Color; hashCode returns
     * the same int, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != Color.class) {
            return false;
        }
        return value == ((Color) obj).value;
    }

    public int getInt() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    public void set(int color) {
        this.value = color;
    }

    public void set(Color color) {
        this.value = color.getInt();
    }
}
