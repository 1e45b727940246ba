/*
 * Re-exports one colour resource id from the app's R class under the same name.
 */
package cc.zenbefen.widget;

import com.newpalahsu.ttt.R;

public final class ColorIds {
    public static final int zenbefen_green = R.color.zenbefen_green;
}
