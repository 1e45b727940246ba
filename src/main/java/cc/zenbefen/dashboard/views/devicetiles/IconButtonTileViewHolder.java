/*
 * Binds an IconButtonTileLayout, the holder's item view, to a live Tile or to a template-only
 * preview. bindTile takes enabled and online state from the Tile and a caller-resolved icon name
 * from its argument. From the IconButtonTileTemplate it takes the shape, colors, push mode and
 * on/off states, then hands both objects to the layout. bindTemplate forces an enabled, online
 * look, shows the template name as the device name and clears the selection. Both re-theme the
 * layout only when the theme name changes.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconButtonTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * View holder for button.
 *
 */
class IconButtonTileViewHolder extends RecyclerView.ViewHolder {

    private IconButtonTileLayout layout;

    IconButtonTileViewHolder(View view) {
        super(view);
        layout = (IconButtonTileLayout) view;
    }

    /**
     * Selection changes are reported through the listener held by the layout; the holder keeps no
     * reference to it.
     */
    public void bindSelectionListener(AbstractButtonTileLayout.OnSelectedChangedListener listener) {
        layout.setOnSelectedChangedListener(listener);
    }

    public void bindTile(@NonNull Tile tile, @NonNull IconButtonTileTemplate template,
                         @NonNull String themeName,
                         TextAlignment alignment, boolean disableWhenOffline,
                         String deviceName, String iconName) {

        // The theme lookup runs only when the name differs from the layout's current theme.
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setEnabled(tile.isEnabled());
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(disableWhenOffline);
        layout.setStateOffline(!tile.isOnline());
        layout.setShape(template.getIconBgShape());
        layout.setBackgroundColor(template.getTileColor());
        layout.setDeviceName(deviceName);
        layout.setDeviceNameColor(template.getTextColor());

        // State changes are allowed for every interaction except PAGE.
        layout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);
        layout.setPushMode(template.isPushMode());
        // The icon comes from the caller-supplied name rather than from the template.
        layout.setDeviceIcon(iconName);
        layout.setStateOn(template.getStateOn());
        layout.setStateOff(template.getStateOff());
        layout.bindTile(tile, template);
    }

    public void bindTemplate(@NonNull IconButtonTileTemplate template,
                             @NonNull String themeName, TextAlignment alignment) {
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setEnabled(true);
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(false);
        layout.setStateOffline(false);

        layout.setShape(template.getIconBgShape());
        layout.setBackgroundColor(template.getTileColor());
        layout.setDeviceNameColor(template.getTextColor());

        layout.setShowDeviceName(true);
        layout.setTemplateName(template);
        // Unlike the dimmer preview, this preview keeps the template's interaction rule, so a
        // non-PAGE template still sets state change as supported.
        layout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);
        layout.setPushMode(template.isPushMode());
        layout.setStateOn(template.getStateOn());
        layout.setStateOff(template.getStateOff());
        // Previews always start unselected.
        layout.setSelection(false);
    }

}
