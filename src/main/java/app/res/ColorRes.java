/*
 * Gives three R.color ids as ints; a Context turns one into a colour. Its simple name matches
 * app.resources.ColorRes, so a file using both must qualify one of them.
 */
package app.res;

import com.newpalahsu.ttt.R;

/**
 * Colour resource ids, each under its name in R.
 */
public final class ColorRes {
    public static final int qrcode_mask = R.color.qrcode_mask;
    public static final int zenbefen_green = R.color.zenbefen_green;
    public static final int zenbefen_red = R.color.zenbefen_red;
}
