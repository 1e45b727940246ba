/*
 * Toolbar that takes its background, title style, navigation-icon color and shadow from the app
 * theme. Each constructor applies the current theme. The title TextView may not exist yet
 * (getToolbarTitle can return null), so styling is retried from onMeasure and from setTitle until
 * titleStyled is set. Every navigation icon passed through setNavigationIcon is tinted with
 * iconColor. setShadowEnabled turns elevation on or off against the same theme.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarTitleViewWrapper;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import cc.zenbefen.widget.DrawableRes;
import cc.zenbefen.widget.StringRes;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.Header;
import com.zenbefen.android.themes.styles.ShadowStyle;

/**
 * A themed toolbar container to display a toolbar.
 */
public class ThemedToolbar extends Toolbar implements ThemeChangeListener {

    private String themeName;
    /**
     * Used to tint navigation icons until a theme supplies its header icon color.
     */
    private int iconColor = Color.WHITE;
    private boolean shadowEnabled = true;
    /**
     * Set once styleTitle has run. It stops onMeasure and setTitle from styling the title again.
     */
    private boolean titleStyled = false;

    public ThemedToolbar(Context context) {
        super(context);
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(theme);
    }

    public ThemedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(theme);
    }

    /**
     * Applies the header text style, turns off selection and enables uniform auto-size. The title
     * is then stretched to fill the toolbar, so auto-size has the whole area to scale into.
     */
    private void styleTitle(TextView titleView, AppTheme theme) {
        Header screenHeader = theme.header;
        ThemedTextView.applyStyle(titleView, theme, theme.getTextStyle(screenHeader.getTextStyle()));
        titleView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        titleView.setTextIsSelectable(false);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        int toolbarMargin = OSUtil.dpToPx(12.0F, getContext());
        // Keeps the toolbar's own start and end padding and adds 12 dp above and below.
        titleView.setPaddingRelative(getPaddingStart(), toolbarMargin, getPaddingEnd(), toolbarMargin);
        ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();
        titleLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        titleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Requests a new layout so the changed layout params take effect, unless a layout pass is
        // already running.
        if (!isInLayout()) {
            requestLayout();
        }
        titleStyled = true;
    }

    private void applyShadow(AppTheme theme) {
        Header screenHeader = theme.header;
        ShadowStyle shadowStyle = theme.getShadowStyle(screenHeader.getShadow());
        // If the header names no shadow style, the current elevation is left unchanged. The BOUNDS
        // outline makes the elevation cast a shadow from the view's rectangle.
        if (shadowStyle != null) {
            setElevation(shadowStyle.getElevation(getContext()));
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    private TextView getToolbarTitle() {
        return ToolbarTitleViewWrapper.getToolbarTitle(this);
    }

    public void showBackArrow() {
        // In right-to-left layouts, a different arrow drawable is used, so the arrow points toward
        // the start edge.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            setNavigationIcon(DrawableRes.arrow_step);
        } else {
            setNavigationIcon(DrawableRes.ic_arrow_left);
        }
    }

    public void showCloseIcon() {
        Context context = getContext();
        // Builds the close glyph from the icon font in the current iconColor. If the theme changes
        // later, onThemeChanged recolors it through setColor.
        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.setIcon(context.getString(StringRes.icon_cross));
        builder.setTextSize(20);
        builder.setPadding(2);
        builder.setColor(iconColor);
        setNavigationIcon(builder.build());
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Repeated calls with the same theme name return early, so the constructors and listeners
        // can call this freely.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }

        themeName = theme.getName();
        Header screenHeader = theme.header;

        setBackgroundColor(theme.parseColor(screenHeader.getBackgroundColor()));
        // If the title view does not exist yet, styling is left to onMeasure or setTitle, which
        // read the theme back by name.
        TextView toolbarTitle = getToolbarTitle();
        if (toolbarTitle != null) {
            styleTitle(toolbarTitle, theme);
        }

        iconColor = theme.parseColor(screenHeader.getIconColor());
        Drawable navigationIconDrawable = getNavigationIcon();
        if (navigationIconDrawable != null) {
            // Icon-font drawables take the color directly. Other drawables are tinted with
            // SRC_ATOP, the same mode setNavigationIcon uses.
            if (navigationIconDrawable instanceof IconFontDrawable) {
                ((IconFontDrawable) navigationIconDrawable).setColor(iconColor);
            } else {
                navigationIconDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        if (shadowEnabled) {
            applyShadow(theme);
        } else {
            ViewCompat.setElevation(this, 0);
        }
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A title view created after the theme was applied is styled on the next measure pass.
        if (!titleStyled && themeName != null) {
            TextView toolbarTitle = getToolbarTitle();
            if (toolbarTitle != null) {
                AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
                styleTitle(toolbarTitle, theme);
            }
        }
    }

    @Override
    public void setNavigationIcon(int resId) {
        // Sends resource icons through the Drawable overload so they get the same tint.
        setNavigationIcon(AppCompatResources.getDrawable(getContext(), resId));
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);
        if (icon != null) {
            // Tints with the iconColor current at the time of the call. A later theme change
            // retints the icon in onThemeChanged.
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setShadowEnabled(boolean enabled) {
        if (shadowEnabled == enabled) {
            return;
        }
        shadowEnabled = enabled;
        if (enabled) {
            ThemesManager themesManager = ThemesManager.getInstance();
            // If no theme has been applied yet, uses the current theme. Otherwise uses the applied
            // theme by name, or the default if that name is not found.
            AppTheme theme = themeName == null ? themesManager.getCurrentTheme()
                    : themesManager.getThemeOrDefault(themeName);
            applyShadow(theme);
        } else {
            setElevation(0f);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The first non-empty title can create the title view, so it is styled here if a theme has
        // already been applied.
        if (!TextUtils.isEmpty(title) && !titleStyled && themeName != null) {
            TextView toolbarTitle = getToolbarTitle();
            if (toolbarTitle != null) {
                AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
                styleTitle(toolbarTitle, theme);
            }
        }
    }
}
