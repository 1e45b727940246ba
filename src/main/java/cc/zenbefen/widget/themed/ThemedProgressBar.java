/*
 * Indeterminate spinner whose drawable is tinted with the colour of one theme role and retinted on
 * theme change notifications. The attribute constructor reads the role first. Both constructors
 * then call init, which turns on indeterminate mode and applies the current theme.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;

/**
 * Indeterminate spinner tinted with one ThemeColor role. The role is PRIMARY unless the zenbefenColor
 * attribute names another.
 */
public class ThemedProgressBar extends ProgressBar implements ThemeChangeListener {

    /**
     * Name of the last theme applied, used to skip repeat notifications for the same theme.
     */
    private String themeName;

    private ThemeColor themeColor = ThemeColor.PRIMARY;

    public ThemedProgressBar(Context context) {
        super(context);

        init(context);
    }

    public ThemedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

        init(context);
    }

    private void init(Context context) {
        setIndeterminate(true);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(appTheme);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // When attrs is null or the attribute is absent, the index stays 0 and the first
        // ThemeColor constant replaces the field's default. A value past the last constant would
        // throw.
        int themeColorIndex = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.ThemedProgressBar);
            themeColorIndex = ta.getInt(StyleableRes.ThemedProgressBar_zenbefenColor, themeColorIndex);
            ta.recycle();
        }
        themeColor = ThemeColor.values()[themeColorIndex];
    }

    /**
     * Receive theme change notification
     *
     * @param appTheme the current theme
     */
    @Override
    public void onThemeChanged(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        // mutate gives this view its own drawable state, so the filter does not spread to other
        // spinners sharing the drawable. SRC_IN keeps the shape and replaces the colour.
        Drawable progressDrawable = getIndeterminateDrawable().mutate();
        progressDrawable.setColorFilter(themeColor.colorOf(appTheme), PorterDuff.Mode.SRC_IN);
    }

    public String getThemeName() {
        return themeName;
    }
}
