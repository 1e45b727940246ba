/*
 * Holds one drawable id, copied from R.drawable when the class initializes.
 */
package app.base;

import com.newpalahsu.ttt.R;

/**
 * Drawable resource ids, each under its name in R.
 */
public final class DrawableRes {
    public static final int arrow_step = R.drawable.arrow_step;
}
