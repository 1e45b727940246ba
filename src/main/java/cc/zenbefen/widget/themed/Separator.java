/*
 * Draws a thin themed divider: a plain view whose minimum width and height both equal the
 * separator_height dimension and whose background is the theme's separator color with its alpha.
 * init applies the current theme at construction. onThemeChanged repaints only when the theme name
 * differs from the one last applied.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.widget.DimenIds;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.Body;

public class Separator extends View implements ThemeChangeListener {

    private String themeName;

    public Separator(Context context) {
        super(context);
        init();
    }

    public Separator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int height = getResources().getDimensionPixelSize(DimenIds.separator_height);
        // Setting both minimums lets the same view serve as a horizontal or a vertical line.
        setMinimumHeight(height);
        setMinimumWidth(height);

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(theme);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        Body body = theme.widgetSettings.body;

        setBackgroundColor(theme.parseColor(body.getSeparatorColor(), body.getSeparatorAlpha()));
    }

    public String getThemeName() {
        return themeName;
    }
}
