/*
 * Fragment base that themes its view once the view is created. It runs
 * ThemeStyler.applyThemeToView first, then applyBackground and the applyThemeExtras hook. The
 * default background is the screen style's background drawable, taken from projectSettings. Unlike
 * ThemedDialogFragment, it does not remember the last theme, so every call restyles the view.
 */
package cc.zenbefen.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * Base fragment class that has implements AppTheme setup.
 *
 */
public class ThemedFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for every newly created view. Nothing happens when there is no current theme.
        applyThemeToView(view);
    }

    protected final void applyThemeToView(View view) {
        AppTheme theme = getCurrentTheme();
        if (theme != null) {
            ThemeStyler.applyThemeToView(view, theme);
            applyTheme(view, theme);
        }
    }

    protected void applyThemeExtras(View view, AppTheme appTheme) {
    }

    protected final void applyTheme(View view, AppTheme currentTheme) {
        String name = currentTheme.getName();
        applyBackground(view, currentTheme);
        applyThemeExtras(view, currentTheme);
    }

    protected AppTheme getCurrentTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    /**
     * Override this to take the background from a different screen style.
     */
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.projectSettings;
    }

    protected void applyBackground(View view, AppTheme theme) {
        view.setBackground(getScreenStyle(theme).getBackgroundDrawable(theme));
    }
}
