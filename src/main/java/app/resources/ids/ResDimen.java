/*
 * Copies two dimension ids from R into int constants named as in R.
 */
package app.resources.ids;

import com.newpalahsu.ttt.R;

/**
 * Dimension resource ids, each under its name in R.
 */
public final class ResDimen {
    public static final int auth_screen_margin_bottom = R.dimen.auth_screen_margin_bottom;
    public static final int horizontal_progress_height = R.dimen.horizontal_progress_height;
}
