/*
 * A themed tile label with a pill-like translucent background and an optional icon-font drawable
 * at the start. init reads the icon color, content color and icon from XML, then applies the
 * current theme. onThemeChanged does nothing when the theme name matches the last one applied.
 * Otherwise it reapplies the offline text style, rebuilds the background from the content color
 * and redraws the icon in the icon color. setContentColor sets one raw color on the text and icon,
 * which stays until the next theme that gets past the name check.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.DashboardStyleables;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.drawable.PercentCornerRadiusGradientDrawable;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;

/**
 * Text label shown on a tile, with an optional icon.
 *
 */
public class TileLabelTextView extends ThemedTextView implements ThemeChangeListener {

    private String themeName;
    private String icon;
    private ThemeColor iconColor = ThemeColor.PRIMARY;
    private ThemeColor contentColor = ThemeColor.CONTENT;

    public TileLabelTextView(Context context) {
        super(context);
    }

    public TileLabelTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // These defaults apply when there are no attributes. The integer attributes are ThemeColor
        // ordinals and must be valid indexes into values().
        int iconColorInt = ThemeColor.PRIMARY.ordinal();
        int zenbefenColorInt = ThemeColor.CONTENT.ordinal();
        int iconResId = -1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, DashboardStyleables.TileLabelTextView);
            iconColorInt = a.getInt(DashboardStyleables.TileLabelTextView_iconColor, ThemeColor.PRIMARY.ordinal());
            zenbefenColorInt = a.getInt(DashboardStyleables.TileLabelTextView_zenbefenColor, ThemeColor.CONTENT.ordinal());
            iconResId = a.getResourceId(DashboardStyleables.TileLabelTextView_icon, -1);
            a.recycle();
        }

        this.iconColor = ThemeColor.values()[iconColorInt];
        this.contentColor = ThemeColor.values()[zenbefenColorInt];

        if (iconResId != -1) {
            this.icon = context.getString(iconResId);
        }

        // Applies the current theme right away, so the label is styled as soon as it is
        // constructed.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    public void setContentColor(int color) {
        setTextColor(color);
        if (icon != null) {
            IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
            builder.icon(icon);
            builder.size(16.0f);
            builder.color(color);
            // Rebuilds the icon in the given color, placed at the relative start (left in
            // left-to-right layouts).
            setCompoundDrawablesRelativeWithIntrinsicBounds(builder.build(), null, null, null);
        }
    }

    public void setIcon(String icon) {
        this.icon = icon;
        if (icon == null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            // Uses the theme recorded by the last onThemeChanged, looked up by name.
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(this.themeName);

            IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
            builder.icon(icon);
            builder.size(16.0f);
            builder.color(iconColor.colorOf(theme));
            setCompoundDrawablesRelativeWithIntrinsicBounds(builder.build(), null, null, null);
        }
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // A matching name skips all restyling, so a color set by setContentColor stays until the
        // theme changes.
        if (theme.isSame(themeName)) return;

        this.themeName = theme.getName();

        applyThemedStyleByName(theme, theme.widget.deviceTiles.getTileOfflineTextStyle());

        PercentCornerRadiusGradientDrawable background = new PercentCornerRadiusGradientDrawable();
        // The background is the content color at alpha 15 out of 255.
        background.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(contentColor.colorOf(theme), 15));
        background.setStroke(0, 0);
        // Corner radius is set to 50 percent, with no stroke.
        background.setCornerRadiusInPercent(50);
        setBackground(background);

        if (icon != null) {
            IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
            builder.icon(icon);
            builder.size(16.0f);
            builder.color(iconColor.colorOf(theme));
            setCompoundDrawablesRelativeWithIntrinsicBounds(builder.build(), null, null, null);
        }
    }

    public String getThemeName() {
        return themeName;
    }
}
