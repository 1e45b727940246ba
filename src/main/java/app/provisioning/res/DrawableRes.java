/*
 * Gives five R.drawable ids under their R names: icn_no_wifi and four icn_wifi_* variants.
 */
package app.provisioning.res;

import com.newpalahsu.ttt.R;

/**
 * Drawable ids of the Wi-Fi list items.
 */
public final class DrawableRes {

    /**
     * Each field is an int id; turning it into a Drawable needs a Context.
     */
    public static final int icn_no_wifi = R.drawable.icn_no_wifi;
    public static final int icn_wifi_full = R.drawable.icn_wifi_full;
    public static final int icn_wifi_one = R.drawable.icn_wifi_one;
    public static final int icn_wifi_three = R.drawable.icn_wifi_three;
    public static final int icn_wifi_two = R.drawable.icn_wifi_two;

}
