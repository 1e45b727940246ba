/*
 * Holds two dimension ids copied from R.dimen, each under its R name.
 */
package app.ids;

import com.newpalahsu.ttt.R;

/**
 * Dimension resource ids, each under its name in R.
 */
public final class DimenIds {
    public static final int automation_card_margin = R.dimen.automation_card_margin;
    public static final int timeline_color_width = R.dimen.timeline_color_width;
}
