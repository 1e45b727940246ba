/*
 * Binds a PageTileLayout, the holder's item view, to a live Tile or to a PageTileTemplate preview.
 * bindTile takes enabled and online state from the Tile. From the template it takes font size,
 * device-name and title-label settings, then passes both objects to the layout. bindTemplate
 * forces an enabled, online look, shows the template name as the device name and ends with the
 * layout's preview binding. Both re-theme only when the theme name changes.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.PageTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * View holder for page tile.
 *
 */
class PageTileViewHolder extends RecyclerView.ViewHolder {

    private PageTileLayout layout;

    PageTileViewHolder(View view) {
        super(view);
        // The cast throws ClassCastException unless the item view is a PageTileLayout.
        layout = (PageTileLayout) view;
    }

    public void bindTile(@NonNull Tile tile, @NonNull PageTileTemplate template,
                         @NonNull String themeName,
                         TextAlignment alignment, boolean disableWhenOffline, String deviceName) {
        // The theme lookup and onThemeChanged are skipped when the layout already carries this
        // theme name.
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }

        layout.setEnabled(tile.isEnabled());
        layout.setFontSize(template.getFontSize());
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(disableWhenOffline);
        layout.setStateOffline(!tile.isOnline());
        layout.setShowDeviceName(template.isShowDeviceName());
        layout.setDeviceName(deviceName);

        layout.setShowTitleLabel(template.isShowTileLabel());
        layout.setTitleLabel(template.getValueName());
        layout.bindTile(tile, template);
    }

    public void bindTemplate(@NonNull PageTileTemplate template,
                             @NonNull String themeName, TextAlignment alignment) {
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setEnabled(true);
        layout.setFontSize(template.getFontSize());
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(false);
        layout.setStateOffline(false);
        layout.setShowDeviceName(true);
        layout.setTemplateName(template);

        layout.setShowTitleLabel(template.isShowTileLabel());
        layout.setTitleLabel(template.getValueName());
        // bindPreview takes only the template, so no tile data reaches the layout on this path.
        layout.bindPreview(template);
    }

}
