/*
 * Sets the activity's theme before creation, then styles its window, system bars and toolbar menu
 * from the current AppTheme. onCreate sets the no-action-bar theme id and loads the current theme
 * before super.onCreate. onPostCreate then runs applyTheme unless shouldApplyTheme says no, which
 * styles the window background, the status and navigation bars and the header, and finally calls
 * the onThemeApplied hook. The header step stores a title style and an icon color and invalidates
 * the options menu, so onPrepareOptionsMenu tints the icons and swaps title-only items for themed
 * text views. Subclasses can override the screen style, the bar color getters and the hook.
 */
package cc.zenbefen.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import app.base.LayoutIds;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.ColorUtils;

public class ThemedActivity extends AppCompatActivity {

    /**
     * Starts as white until a theme sets it. Integer.MIN_VALUE turns off icon tinting in
     * onPrepareOptionsMenu.
     */
    protected int iconColor = Color.WHITE;

    /**
     * Stays null until applyHeaderStyle runs, and while null no menu titles are replaced.
     */
    private TextStyle titleStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the base theme is in place before the activity builds
        // its views.
        setTheme(ThemesManager.getInstance().getNoActionBarThemeId());
        ThemesManager.getInstance().loadCurrentTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The default is true, so a subclass must override shouldApplyTheme to skip the styling
        // step.
        if (shouldApplyTheme()) {
            applyTheme();
        }
    }

    public AppTheme getCurrentTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    protected boolean shouldApplyTheme() {
        return true;
    }

    /**
     * Applies current theme.
     */
    protected final void applyTheme() {
        AppTheme theme = getCurrentTheme();
        // With no current theme nothing is styled and onThemeApplied is not called.
        if (theme == null) {
            return;
        }

        ScreenStyle screenStyle = getScreenStyle(theme);

        applyWindowBackground(theme, screenStyle);
        applyStatusAndNavBar(theme, screenStyle);

        applyHeaderStyle(theme);

        // Runs last, so the hook sees the window, bars and header already styled.
        onThemeApplied(theme);
    }

    protected void onThemeApplied(AppTheme appTheme) {
    }

    public ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.projectSettings;
    }

    protected void applyHeaderStyle(AppTheme theme) {
        // Looks up the named text style that the header refers to and copies it into a new
        // TextStyle.
        titleStyle = new TextStyle(theme.getTextStyle(theme.header.getTextStyle()));
        // setIconColor also invalidates the menu, so the menu is rebuilt with the new tint.
        setIconColor(theme.parseColor(theme.header.getIconColor()));

        //refresh toolbar
        invalidateOptionsMenu();
    }

    protected void applyWindowBackground(AppTheme theme, ScreenStyle screenStyle) {
        Drawable backgroundDrawable = screenStyle.getBackgroundDrawable(theme);
        getWindow().setBackgroundDrawable(backgroundDrawable);
    }

    protected void applyStatusAndNavBar(AppTheme theme, ScreenStyle screenStyle) {
        boolean isStatusBarLight = theme.isStatusBarLight();
        boolean theameLightOrDark = theme.isLight();

        Window window = getWindow();

        //defining status and nav bar colors
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag is required for setStatusBarColor to take effect, and the translucent flag is
        // cleared first so the plain color shows.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getStatusBarColor(theme));
        // setSystemUiVisibility replaces all flags at once. Example above API 26 with
        // isStatusBarLight false and isLight true: the flags become LIGHT_STATUS_BAR |
        // LIGHT_NAVIGATION_BAR. With isStatusBarLight true and isLight false the flags become 0.
        // On API 23 to 26 the navigation bar color is left alone and only the light status flag is
        // considered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                window.setNavigationBarColor(getNavigationBarColor(theme, screenStyle));
                if (isStatusBarLight) {
                    view.setSystemUiVisibility(theameLightOrDark ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0);
                } else {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | (theameLightOrDark ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0));
                }
            } else {
                view.setSystemUiVisibility(!isStatusBarLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            }
        }
    }

    protected int getNavigationBarColor(AppTheme theme, ScreenStyle screenStyle) {
        return screenStyle.getNavigationBarColor(theme);
    }

    protected int getStatusBarColor(AppTheme theme) {
        // Forces alpha to 255 so the status bar is opaque even when the header color is
        // translucent, e.g. 0x80FF0000 becomes 0xFFFF0000 before the compat conversion.
        return ColorUtils.toCompatColor(androidx.core.graphics.ColorUtils.setAlphaComponent(
                theme.parseColor(theme.header.getBackgroundColor()), 255));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int N = menu.size();
        for (int i = 0 ; i < N; ++i) {
            final MenuItem item = menu.getItem(i);
            if (iconColor != Integer.MIN_VALUE) {
                Drawable drawable = item.getIcon();
                if (drawable != null) {
                    // Below M the icon is wrapped and set back on the item so that DrawableCompat
                    // tinting applies. An icon that is already wrapped is reused, so it is not
                    // wrapped twice.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                            !(drawable instanceof androidx.core.graphics.drawable.WrappedDrawable)) {
                        drawable = DrawableCompat.wrap(drawable);
                        item.setIcon(drawable);
                    }
                    DrawableCompat.setTint(drawable, iconColor);
                }
            }

            // Only items with a non-empty title, no icon and no action view are replaced. Once
            // replaced, an item has an action view, so later menu preparations skip it and do not
            // inflate again.
            if (titleStyle != null &&
                    !TextUtils.isEmpty(item.getTitle()) &&
                    item.getIcon() == null &&
                    item.getActionView() == null) {
                //showing the title with the themed header text style
                ThemedTextView titleView = (ThemedTextView) getLayoutInflater().inflate(LayoutIds.toolbar_menu_item, null);
                titleView.applyThemedStyle(getCurrentTheme(), titleStyle);
                titleView.setText(item.getTitle());
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on a custom action view does not go through normal menu
                        // dispatch, so it is forwarded to onOptionsItemSelected by hand.
                        onOptionsItemSelected(item);
                    }
                });
                item.setActionView(titleView);
            }
        }
        // Returning true keeps the menu shown.
        return true;
    }

    protected int getIconColor() {
        return iconColor;
    }

    protected void setIconColor(int iconColor) {
        // Invalidating the menu makes onPrepareOptionsMenu re-tint every icon with the new color.
        this.iconColor = iconColor;
        //invalidate menu to refresh our icons
        invalidateOptionsMenu();
    }

}
