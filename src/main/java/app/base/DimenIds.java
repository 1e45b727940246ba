/*
 * Holds one dimension id, copied from R.dimen when the class initializes.
 */
package app.base;

import com.newpalahsu.ttt.R;

/**
 * Dimension resource ids, each under its name in R.
 */
public final class DimenIds {
    public static final int animation_check_size = R.dimen.animation_check_size;
}
