/*
 * Restyles itself from the label style named in the theme's body settings. This happens both when
 * applyTheme is called directly and on each theme-change notification. Subclasses override
 * applyTheme to adjust the result after calling up to it.
 */
package cc.zenbefen.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;

/**
 * Field label in the theme's body label style.
 */
public class LabelTextView extends ThemedTextView implements ThemeChangeListener {

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTheme(AppTheme theme) {
        // The style is looked up by the name stored in the body settings, so changing which label
        // style applies means changing the theme data, not this class.
        applyThemedStyleByName(theme, theme.widgetSettings.body.getLabelTextStyle());
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        applyTheme(theme);
    }
}
