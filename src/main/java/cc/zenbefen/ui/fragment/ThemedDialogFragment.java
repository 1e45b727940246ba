/*
 * Dialog fragment that styles its view from the current AppTheme once per theme name.
 * onViewCreated clears the stored name and calls applyTheme, which records the name and runs
 * applyBackground and the applyThemeExtras hook. By default the background is a rounded drawable
 * in the picker background color. fitDialogToScreen sizes the dialog window to the visible display
 * frame of the host activity.
 */
package cc.zenbefen.ui.fragment;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class ThemedDialogFragment extends DialogFragment {

    /**
     * Name of the last theme applied to the current view, and null before the first application.
     */
    private String lastThemeName;

    /**
     * requireDialog and requireActivity throw if there is no dialog or no attached activity.
     * Example: a visible frame of 1080x2200 sets the window layout to 1080x2200.
     */
    protected static void fitDialogToScreen(ThemedDialogFragment dialogFragment) {
        Dialog dialog = dialogFragment.requireDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            Rect rect = new Rect();
            dialogFragment.requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            window.setLayout(rect.width(), rect.height());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lastThemeName = null;
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        if (theme != null) {
            applyTheme(view, theme);
        }
    }

    private Drawable createBackground(AppTheme theme) {
        int color = theme.widgetSettings.picker.getBackgroundColor(theme);
        return ThemeStyler.createRoundedDrawable(getContext(), color);
    }

    protected final void applyTheme(View view, AppTheme currentTheme) {
        // Styling is skipped when the theme matches the last applied name. The first call for each
        // view always applies, since the name is cleared when the view is created.
        if (currentTheme.isSame(lastThemeName)) {
            return;
        }
        lastThemeName = currentTheme.getName();

        applyBackground(view, currentTheme);
        applyThemeExtras(view, currentTheme);
    }

    protected void applyThemeExtras(View view, AppTheme theme) {
    }

    /**
     * Default background. Subclasses such as the bottom sheet replace it.
     */
    protected void applyBackground(View view, AppTheme theme) {
        view.setBackground(createBackground(theme));
    }

}
