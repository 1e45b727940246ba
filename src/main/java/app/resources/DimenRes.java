/*
 * Gives three R.dimen ids as ints; read them through Resources to get sizes for the current screen
 * density.
 */
package app.resources;

import com.newpalahsu.ttt.R;

/**
 * Dimension resource ids, each under its name in R.
 */
public final class DimenRes {
    public static final int automation_action_height = R.dimen.automation_action_height;
    public static final int automation_action_margin = R.dimen.automation_action_margin;
    public static final int tile_elevation = R.dimen.tile_elevation;
}
