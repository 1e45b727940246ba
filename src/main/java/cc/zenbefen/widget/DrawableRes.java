/*
 * Re-exports drawable resource ids from the app's R class under the same names. The constants are
 * ids to pass to resource lookups, not drawables.
 */
package cc.zenbefen.widget;

import com.newpalahsu.ttt.R;

public final class DrawableRes {
    public static final int arrow_step = R.drawable.arrow_step;
    public static final int color_slider_progress = R.drawable.color_slider_progress;
    public static final int ic_arrow_bottom = R.drawable.ic_arrow_bottom;
    public static final int ic_arrow_left = R.drawable.ic_arrow_left;
    public static final int icn_alert = R.drawable.icn_alert;
    public static final int icn_checkmark_selected = R.drawable.icn_checkmark_selected;
}
