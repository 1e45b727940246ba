/*
 * Image button for the color controls. It sizes itself to at least the full palette circle, pads
 * every side by the inherited offset, and tints its image with the theme's dark color. It applies
 * the current theme when created and reapplies one only when the theme name differs from the
 * stored one.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.widget.OffsetImageButton;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;

/**
 * Represents color control button.
 */
public final class ControlButton extends OffsetImageButton implements ThemeChangeListener {

    private String themeName;

    /**
     * Constructor.
     */
    public ControlButton(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Constructor.
     */
    public ControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();

        int minSize = resources.getDimensionPixelSize(DashboardDimens.color_palette_picker_full_circle_size);
        setMinimumHeight(minSize);
        setMinimumWidth(minSize);

        // offset is inherited from OffsetImageButton; padding each side by it shrinks the image
        // area evenly.
        setPadding(offset, offset, offset, offset);

        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // Returning early for the same theme avoids setting the filter again on every
        // notification.
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        // The theme's dark color at factor .7 becomes the image color filter.
        setColorFilter(appTheme.getDarkColor(.7f));
    }

    public String getThemeName() {
        return themeName;
    }
}
