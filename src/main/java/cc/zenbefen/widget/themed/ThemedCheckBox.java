/*
 * Makes a check box styled by the current theme. At construction it sets a 32dp minimum height,
 * asks for high-quality line breaking without hyphenation where the platform supports it, and
 * applies the theme. onThemeChanged, skipped when the same theme was already applied, sets the
 * provisioning check-box text style at a fixed 16sp and swaps the check icon for a 24dp positive
 * check drawable.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatCheckBox;

import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;

public final class ThemedCheckBox extends AppCompatCheckBox implements ThemeChangeListener {

    private String themeName;

    public ThemedCheckBox(Context context) {
        super(context);
        init(context);
    }

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setMinHeight(OSUtil.dpToPx(32, context));
        // The break strategy and hyphenation setters exist only from API 23 (M), so older devices
        // keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(theme);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        ThemedTextView.applyStyle(this, theme, theme.getTextStyle(theme.provisioning.getCheckBoxTextStyle()));
        // Applied after applyStyle so that 16sp overrides the size from the text style.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        Drawable drawable = ThemeStyler.createSizedPositiveCheckIconDrawable(getContext(), theme, false, OSUtil.dpToPx(24, getContext()));
        setButtonDrawable(drawable);
    }

    public String getThemeName() {
        return themeName;
    }

}
