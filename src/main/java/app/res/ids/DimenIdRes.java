/*
 * Gives one R.dimen id; Resources turns it into a pixel size for the current screen.
 */
package app.res.ids;

import com.newpalahsu.ttt.R;

/**
 * Dimension resource ids, each under its name in R.
 */
public final class DimenIdRes {
    public static final int number_edit_button_size = R.dimen.number_edit_button_size;
}
