/*
 * Gives one R.color id; it shares its simple name with app.res.ColorRes.
 */
package app.resources;

import com.newpalahsu.ttt.R;

/**
 * Colour resource ids, each under its name in R.
 */
public final class ColorRes {
    public static final int rgb_white_only_color = R.color.rgb_white_only_color;
}
