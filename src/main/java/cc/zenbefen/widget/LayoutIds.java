/*
 * Re-exports one layout resource id from the app's R class under the same name.
 */
package cc.zenbefen.widget;

import com.newpalahsu.ttt.R;

public final class LayoutIds {
    public static final int switcher_text = R.layout.switcher_text;
}
