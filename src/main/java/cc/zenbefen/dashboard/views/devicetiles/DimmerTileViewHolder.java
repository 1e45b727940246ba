/*
 * Binds a dimmer tile's data and DimmerTileTemplate onto a DimmerTileLayout, which is the holder's
 * item view itself. bindTile takes the enabled, online and interaction state from a live Tile.
 * bindTemplate sets a fixed enabled, online, non-interactive state for a preview. Both re-theme
 * the layout first, and only when the requested theme name differs from the layout's current one.
 * bindSelectionListener hands the selection callback straight to the layout.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.DimmerTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * View holder for Dimmer.
 *
 */
class DimmerTileViewHolder extends RecyclerView.ViewHolder {

    /**
     * The item view cast to its concrete layout type; every bind call writes through it.
     */
    private DimmerTileLayout layout;

    DimmerTileViewHolder(View view) {
        super(view);
        // The cast throws ClassCastException if the holder is created with any view other than a
        // DimmerTileLayout.
        layout = (DimmerTileLayout) view;
    }

    public void bindSelectionListener(AbstractDimmerTileLayout.OnDimmerSelectedListener listener) {
        layout.setOnSelectedChangedListener(listener);
    }

    public void bindTile(@NonNull Tile tile,
                         @NonNull DimmerTileTemplate template, @NonNull String themeName,
                         TextAlignment alignment, boolean disableWhenOffline,
                         String deviceName, String value, boolean selected) {
        // TextUtils.equals treats two nulls as equal, so the theme lookup and onThemeChanged run
        // only when the theme name actually changes, not on every rebind.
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

        // Tiles whose interaction is PAGE are told they cannot change state; any other interaction
        // value allows it.
        layout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);
        layout.setShowTitleLabel(template.isShowTileLabel());
        layout.setTitleLabel(template.getValueName());
        layout.setIcon(template, value);
        layout.setTile(tile, template, selected);
    }

    public void bindTemplate(@NonNull DimmerTileTemplate template, @NonNull String themeName,
                             TextAlignment alignment) {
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

        // Previews never accept state changes, whatever the template's interaction is.
        layout.setStateChangeSupported(false);
        layout.setShowTitleLabel(template.isShowTileLabel());
        layout.setTitleLabel(template.getValueName());
        // A preview has no live value, so the icon is set with null.
        layout.setIcon(template, null);
        layout.showPreview(template);
    }

}
