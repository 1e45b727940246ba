/*
 * Binds an IconDimmerTileLayout, the holder's item view, to a live Tile or to an
 * IconDimmerTileTemplate preview. bindTile applies enabled and online state from the Tile and text
 * and tile colors from the template. It then picks the icon source and passes the tile and the
 * selected flag to the layout. bindTemplate forces an enabled, online look and shows the template
 * name. Both re-theme only when the theme name changes.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * View holder for Dimmer.
 *
 */
class IconDimmerTileViewHolder extends RecyclerView.ViewHolder {

    private IconDimmerTileLayout layout;

    IconDimmerTileViewHolder(View view) {
        super(view);
        layout = (IconDimmerTileLayout) view;
    }

    /**
     * The selection listener is stored on the layout, not in the holder.
     */
    public void bindSelectionListener(AbstractDimmerTileLayout.OnDimmerSelectedListener listener) {
        layout.setOnSelectedChangedListener(listener);
    }

    public void bindTile(@NonNull Tile tile, @NonNull IconDimmerTileTemplate template,
                         @NonNull String themeName,
                         TextAlignment alignment, boolean disableWhenOffline,
                         String deviceName, String iconName, boolean selected) {

        // Re-theming is skipped when the layout already uses this theme name.
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setEnabled(tile.isEnabled());
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(disableWhenOffline);
        layout.setStateOffline(!tile.isOnline());
        layout.setShowDeviceName(template.isShowDeviceName());
        layout.setDeviceName(deviceName);
        layout.setDeviceNameColor(template.getTextColor());
        layout.setBackgroundColor(template.getTileColor());
        // A caller-supplied icon name takes precedence; when it is null, the layout picks the icon
        // from the template alone.
        if (iconName != null) {
            layout.applyIcon(template, iconName);
        } else {
            layout.setIcon(template);
        }
        layout.bindTile(tile, template, selected);
    }

    public void bindTemplate(@NonNull IconDimmerTileTemplate template,
                             @NonNull String themeName, TextAlignment alignment) {
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setEnabled(true);
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(false);
        layout.setStateOffline(false);
        layout.setShowDeviceName(true);
        layout.setTemplateName(template);

        layout.setDeviceNameColor(template.getTextColor());
        layout.setBackgroundColor(template.getTileColor());
        // Previews have no icon name, so only the template-based icon path is used.
        layout.setIcon(template);
        layout.bindTemplate(template);
    }

}
