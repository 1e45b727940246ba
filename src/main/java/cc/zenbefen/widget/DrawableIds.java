/*
 * Re-exports two drawable resource ids from the app's R class under their own names.
 */
package cc.zenbefen.widget;

import com.newpalahsu.ttt.R;

public final class DrawableIds {
    public static final int bg_switch = R.drawable.bg_switch;
    public static final int bg_switch_thumb = R.drawable.bg_switch_thumb;
}
