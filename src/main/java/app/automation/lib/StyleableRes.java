/*
 * Copies two styleable attribute arrays from R.styleable, each beside the index constant R gives
 * for its single listed attribute.
 */
package app.automation.lib;

import com.newpalahsu.ttt.R;

public final class StyleableRes {
    public static final int[] AutomationBlockTextView = R.styleable.AutomationBlockTextView;
    public static final int AutomationBlockTextView_zenbefenColor = R.styleable.AutomationBlockTextView_zenbefenColor;
    public static final int[] CoverImageCardView = R.styleable.CoverImageCardView;
    public static final int CoverImageCardView_heightRatio = R.styleable.CoverImageCardView_heightRatio;
}
