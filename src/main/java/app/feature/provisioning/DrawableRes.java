/*
 * Holds three drawable ids copied from R.drawable under their R names, as public static final
 * ints.
 */
package app.feature.provisioning;

import com.newpalahsu.ttt.R;

/**
 * Drawable ids of the provisioning progress screens.
 */
public final class DrawableRes {

    public static final int anim_wifi_connect = R.drawable.anim_wifi_connect;
    public static final int ic_loading = R.drawable.ic_loading;
    public static final int icn_checkmark_selected = R.drawable.icn_checkmark_selected;

}
