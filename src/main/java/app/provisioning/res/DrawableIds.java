/*
 * Gives R.drawable.ic_arrow_bottom and R.drawable.icn_alert as int ids under their own names.
 */
package app.provisioning.res;

import com.newpalahsu.ttt.R;

/**
 * Drawable ids of the Wi-Fi select button.
 */
public final class DrawableIds {

    public static final int ic_arrow_bottom = R.drawable.ic_arrow_bottom;
    public static final int icn_alert = R.drawable.icn_alert;

}
