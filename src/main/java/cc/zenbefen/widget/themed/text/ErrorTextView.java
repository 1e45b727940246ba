/*
 * Restyles like its parent label and then changes only the text colour.
 * LabelTextView.onThemeChanged calls applyTheme, so theme changes reach this override as well.
 */
package cc.zenbefen.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;

/**
 * Error line: the label style in the theme's critical colour.
 */
public class ErrorTextView extends LabelTextView {

    public ErrorTextView(Context context) {
        super(context);
    }

    public ErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        // Must come after the parent call so the critical colour is the one that stays.
        setTextColor(theme.getCriticalColor());
    }
}
