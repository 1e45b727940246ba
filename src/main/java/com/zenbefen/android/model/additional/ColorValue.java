/*
 * Immutable colour value that converts to and from text. parse splits the text on semicolons and
 * reads the first part as hex RGB with full alpha forced. It then applies each key=value part
 * through a Builder that starts as plain RGB. toString writes the same format back, leaving out
 * the type parts when they hold the RGB defaults and the animation parts unless the value type is
 * 2. Any failure while parsing yields DEFAULT_VALUE.
 */
package com.zenbefen.android.model.additional;

import java.util.Locale;

/**
 * The value of a color data stream: the color, whether it is an RGB color (color type 1) or a
 * white light temperature (0), and whether it is shown as RGB (value type 0), light (1) or an
 * animation (2) with its mode and colors. As text it is "#RRGGBB", followed by ";c=", ";v=",
 * ";m=" and ";a=" parts when it is not a plain RGB color.
 */
public final class ColorValue {

    /**
     * Opaque white as plain RGB.
     */
    public static final ColorValue DEFAULT_VALUE = new Builder().color(0xFFFFFFFF).valueTypeAndColorType(true).build();
    /**
     * Same contents as DEFAULT_VALUE but flagged empty. It goes through the private constructor
     * because Builder.build always clears the flag.
     */
    private static final ColorValue EMPTY = new ColorValue(new Builder().color(0xFFFFFFFF).valueTypeAndColorType(true), true);

    private final int color;
    private final int colorType;
    private final int valueType;
    private final int animationMode;
    /**
     * Kept by reference from the builder, and getAnimationColors returns that same array, so a
     * caller that changes it changes this value.
     */
    private final int[] animationColors;
    private final boolean empty;

    private ColorValue(Builder builder, boolean empty) {
        this.color = builder.color;
        this.colorType = builder.colorType;
        this.valueType = builder.valueType;
        this.animationMode = builder.animationMode;
        this.animationColors = builder.animationColors;
        this.empty = empty;
    }

    /**
     * A null or empty text gives an empty value (the default color), an unreadable one
     * DEFAULT_VALUE.
     */
    public static ColorValue parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return EMPTY;
        }
        try {
            // Trimmed first so outer spaces do not break the hex parse; the inner parts are not
            // trimmed.
            String[] parts = text.trim().split(";");
            // Long.parseLong followed by an int cast takes up to eight hex digits, and the OR
            // forces full alpha. So "#FF8000" gives 0xFFFF8000, and "80FF8000" also gives
            // 0xFFFF8000.
            Builder builder = new Builder().color(0xFF000000 | (int) Long.parseLong(parts[0].replace("#", ""), 16))
                    .valueTypeAndColorType(true);
            for (int i = 1; i < parts.length; i++) {
                // Drops the key letter and the character after it, so "v=2" gives "2". A part
                // shorter than two characters, including an empty part between two semicolons,
                // throws, and the whole parse returns DEFAULT_VALUE.
                String value = parts[i].substring(2);
                // Unknown keys are skipped without error, and a repeated key keeps its last value.
                switch (parts[i].charAt(0)) {
                    case 'c':
                        builder.colorType(Integer.parseInt(value));
                        break;
                    case 'v':
                        builder.valueType(Integer.parseInt(value));
                        break;
                    case 'm':
                        builder.animationMode(Integer.parseInt(value));
                        break;
                    case 'a': {
                        String[] colors = value.split(",");
                        int[] animationColors = new int[colors.length];
                        for (int j = 0; j < colors.length; j++) {
                            // Each animation colour gets full alpha in the same way as the main
                            // colour.
                            animationColors[j] = 0xFF000000 | (int) Long.parseLong(colors[j].replace("#", ""), 16);
                        }
                        builder.animationColors(animationColors);
                        break;
                    }
                }
            }
            return builder.build();
        } catch (RuntimeException e) {
            return DEFAULT_VALUE;
        }
    }

    public int getColor() {
        return color;
    }

    public int getValueType() {
        return valueType;
    }

    public int getAnimationMode() {
        return animationMode;
    }

    public int[] getAnimationColors() {
        return animationColors;
    }

    /**
     * True when the data stream held no value.
     */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * Checks only the colour type, so an animation with value type 2 and colour type 1 also counts
     * as RGB.
     */
    public boolean isRgb() {
        return colorType == 1;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(hex(color));
        // Plain RGB (colour type 1, value type 0) writes just the hex; any other mix writes both
        // types. Example: light with value type 1 and colour type 0 gives "#FFFFFF;c=0;v=1".
        if (colorType != 1 || valueType != 0) {
            text.append(";c=").append(colorType).append(";v=").append(valueType);
        }
        // Animation details are written only for value type 2, so a mode set with another value
        // type is lost on a round trip.
        if (valueType == 2) {
            text.append(";m=").append(animationMode);
            if (animationColors != null && animationColors.length > 0) {
                text.append(";a=");
                for (int i = 0; i < animationColors.length; i++) {
                    text.append(i == 0 ? "" : ",").append(hex(animationColors[i]));
                }
            }
        }
        return text.toString();
    }

    private static String hex(int color) {
        // Alpha is dropped and six uppercase digits are written, so 0x8000A0FF becomes "#00A0FF".
        // parse restores full alpha, so the round trip is exact only for opaque colours.
        // Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "#%06X", color & 0xFFFFFF);
    }

    public static final class Builder {

        private int color;
        /**
         * Starts as colour type 1 with value type 0, the plain RGB case.
         */
        private int colorType = 1;
        private int valueType;
        private int animationMode;
        private int[] animationColors;

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorType(int colorType) {
            this.colorType = colorType;
            return this;
        }

        public Builder valueType(int valueType) {
            this.valueType = valueType;
            return this;
        }

        /**
         * RGB: value type 0 and color type 1; light: value type 1 and color type 0.
         */
        public Builder valueTypeAndColorType(boolean rgb) {
            this.valueType = rgb ? 0 : 1;
            this.colorType = rgb ? 1 : 0;
            return this;
        }

        public Builder animationMode(int animationMode) {
            this.animationMode = animationMode;
            return this;
        }

        public Builder animationColors(int[] animationColors) {
            this.animationColors = animationColors;
            return this;
        }

        public ColorValue build() {
            // Always builds a non-empty value; only EMPTY carries the empty flag.
            return new ColorValue(this, false);
        }
    }
}
