/*
 * Re-exports a styleable attribute array and the index of one attribute in it. The index is used
 * to read the typed array returned by obtainStyledAttributes.
 */
package cc.zenbefen.widget;

import com.newpalahsu.ttt.R;

public final class StyleableIds {
    public static final int[] SmallSwitchButton = R.styleable.SmallSwitchButton;
    public static final int SmallSwitchButton_zenbefenColor = R.styleable.SmallSwitchButton_zenbefenColor;
}
