/*
 * Tints a single icon so it contrasts with a background color under the named theme. It caches the
 * theme's light flag and its dark and light colors between binds.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.ViewIds;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

class ThemedIconViewHolder extends RecyclerView.ViewHolder {

    private String themeName;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Light theme means dark letters. And not a light theme means light letters.
     */
    private boolean lightTheme = true;
    private int darkColor = Color.BLACK;
    private int lightColor = Color.WHITE;

    private ImageView iconView;

    ThemedIconViewHolder(View view) {
        super(view);
        iconView = view.findViewById(ViewIds.action_settings);
        iconView.setColorFilter(lightColor);
    }

    public void bind(String themeName, int bgColor) {
        boolean tintStale = false;
        // Theme data is reloaded only on the first bind or on a theme name change. tintStale is
        // true only for a change away from an earlier theme, and it forces a re-tint even when the
        // background color is unchanged.
        if (this.themeName == null || !TextUtils.equals(this.themeName, themeName)) {
            tintStale = this.themeName != null;
            this.themeName = themeName;
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);

            this.lightTheme = theme.isLight();
            this.darkColor = theme.getDarkColor();
            this.lightColor = theme.getLightColor();
        }

        if (bgColor != backgroundColor || tintStale) {
            backgroundColor = bgColor;
            itemView.setBackgroundColor(bgColor);
            // Example: a background equal to the theme's dark color gets the light icon color, and
            // one equal to its light color gets the dark icon color. Any other background gets
            // dark icons on light themes and light icons otherwise.
            if (bgColor == darkColor) {
                iconView.setColorFilter(lightColor);
            } else if (bgColor == lightColor) {
                iconView.setColorFilter(darkColor);
            } else {
                iconView.setColorFilter(lightTheme ? darkColor : lightColor);
            }
        }
    }
}
