/*
 * Fills a ColorBrightnessTileLayout item view, either from a live tile with its template through
 * bindTile, or from a template alone through bindTemplate. Each path restyles the view only when
 * the theme name has changed. Both then set enablement, offline state, alignment, device name
 * visibility, colors and the icon. A live bind ends by passing the tile state and the selection
 * flag to updateFromTile; a template bind ends with the template's loading state.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

class ColorBrightnessTileViewHolder extends RecyclerView.ViewHolder {

    private ColorBrightnessTileLayout colorBrightnessTileLayout;

    /**
     * The item view must be a ColorBrightnessTileLayout; any other type throws a
     * ClassCastException here.
     */
    ColorBrightnessTileViewHolder(View itemView) {
        super(itemView);
        colorBrightnessTileLayout = (ColorBrightnessTileLayout) itemView;
    }

    public void setSelectionListener(AbstractDimmerTileLayout.OnDimmerSelectedListener selectionListener) {
        colorBrightnessTileLayout.setOnSelectedChangedListener(selectionListener);
    }

    /**
     * The selected flag is not stored here; it is only forwarded to updateFromTile at the end.
     */
    public void bindTile(Tile tile, ColorBrightnessTileTemplate template, String themeName, TextAlignment alignment,
                         boolean disableWhenOffline, String deviceName,
                         String deviceIcon, boolean selected) {
        // The theme is looked up and applied only when its name differs from the one the layout
        // last applied.
        if (!TextUtils.equals(themeName, colorBrightnessTileLayout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            colorBrightnessTileLayout.onThemeChanged(theme);
        }

        colorBrightnessTileLayout.setEnabled(tile.isEnabled());
        colorBrightnessTileLayout.setAlignment(alignment);
        colorBrightnessTileLayout.setDisableWhenOffline(disableWhenOffline);
        colorBrightnessTileLayout.setStateOffline(!tile.isOnline());

        // State changes are turned off only for PAGE interaction.
        colorBrightnessTileLayout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);

        // Unlike the button holder, a live tile follows the template's device name visibility
        // flag.
        colorBrightnessTileLayout.setShowDeviceName(template.isShowDeviceName());
        colorBrightnessTileLayout.setDeviceName(deviceName);
        colorBrightnessTileLayout.setDeviceNameColor(template.getTextColor());
        colorBrightnessTileLayout.setBackgroundColor(template.getTileColor());

        // When a device icon name is given, the icon is drawn inside the template's shape; when it
        // is null, the template's own icon is used.
        if (deviceIcon != null) {
            colorBrightnessTileLayout.setIconWithShape(template, deviceIcon);
        } else {
            colorBrightnessTileLayout.setIcon(template);
        }

        colorBrightnessTileLayout.updateFromTile(tile, template, selected);
    }

    /**
     * In the template preview the device name is always shown and the view is always treated as
     * online and enabled. State change support still depends on the template's interaction.
     */
    public void bindTemplate(ColorBrightnessTileTemplate template, String themeName, TextAlignment alignment) {
        if (!TextUtils.equals(themeName, colorBrightnessTileLayout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            colorBrightnessTileLayout.onThemeChanged(theme);
        }

        colorBrightnessTileLayout.setEnabled(true);
        colorBrightnessTileLayout.setAlignment(alignment);
        colorBrightnessTileLayout.setDisableWhenOffline(false);
        colorBrightnessTileLayout.setStateOffline(false);
        colorBrightnessTileLayout.setShowDeviceName(true);

        colorBrightnessTileLayout.setTemplateName(template);

        colorBrightnessTileLayout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);

        colorBrightnessTileLayout.setDeviceNameColor(template.getTextColor());
        colorBrightnessTileLayout.setBackgroundColor(template.getTileColor());
        colorBrightnessTileLayout.setIcon(template);
        // The preview shows the template's loading state in place of live tile values.
        colorBrightnessTileLayout.setLoadingState(template);
    }

}
