/*
 * Fills a ButtonTileLayout item view, either from a real tile plus its template through bindTile,
 * or from a template alone as a preview through bindTemplate. Both paths first reapply the theme
 * only when its name differs from the one the layout already shows. They then push enabled,
 * offline, alignment, label, push-mode and on/off state settings into the layout. Every setting is
 * written on each bind, so a recycled view does not keep values from its previous item.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.ButtonTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

class ButtonTileViewHolder extends RecyclerView.ViewHolder {

    private ButtonTileLayout buttonTileLayout;

    /**
     * The item view must be a ButtonTileLayout; any other view type fails here with a
     * ClassCastException.
     */
    ButtonTileViewHolder(View itemView) {
        super(itemView);
        buttonTileLayout = (ButtonTileLayout) itemView;
    }

    public void setSelectionListener(AbstractButtonTileLayout.OnSelectedChangedListener selectionListener) {
        buttonTileLayout.setOnSelectedChangedListener(selectionListener);
    }

    public void bindTile(Tile tile, ButtonTileTemplate template, String themeName, TextAlignment alignment,
                         boolean disableWhenOffline, String deviceName,
                         String deviceIcon) {
        // The theme lookup and the restyling run only when the theme name has changed since this
        // view was last bound.
        if (!TextUtils.equals(themeName, buttonTileLayout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            buttonTileLayout.onThemeChanged(theme);
        }

        buttonTileLayout.setEnabled(tile.isEnabled());
        buttonTileLayout.setDeviceIconName(deviceIcon);
        buttonTileLayout.setAlignment(alignment);
        buttonTileLayout.setDisableWhenOffline(disableWhenOffline);
        // The layout is marked offline whenever the tile reports it is not online;
        // disableWhenOffline is passed separately.
        buttonTileLayout.setStateOffline(!tile.isOnline());

        // For a real tile the device name is always shown, whatever the template says;
        // bindTemplate uses the template's flag instead.
        buttonTileLayout.setShowDeviceName(true);
        buttonTileLayout.setDeviceName(deviceName);
        buttonTileLayout.setLabelsVisible(template.isLabelsVisibility());
        // State changes are supported for every interaction except PAGE.
        buttonTileLayout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);

        buttonTileLayout.setPushMode(template.isPushMode());

        buttonTileLayout.setStateOn(template.getStateOn());
        buttonTileLayout.setStateOff(template.getStateOff());

        buttonTileLayout.bindTile(tile, template);
    }

    /**
     * Binds a template preview: the view is always enabled and online, shows no device icon and
     * does not support state changes.
     */
    public void bindTemplate(ButtonTileTemplate template, String themeName, TextAlignment alignment) {
        if (!TextUtils.equals(themeName, buttonTileLayout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            buttonTileLayout.onThemeChanged(theme);
        }

        buttonTileLayout.setEnabled(true);
        buttonTileLayout.setDeviceIconName(null);
        buttonTileLayout.setAlignment(alignment);
        buttonTileLayout.setDisableWhenOffline(false);
        buttonTileLayout.setStateOffline(false);

        buttonTileLayout.setShowDeviceName(template.isShowDeviceName());
        buttonTileLayout.setTemplateName(template);
        buttonTileLayout.setLabelsVisible(template.isLabelsVisibility());
        buttonTileLayout.setStateChangeSupported(false);

        buttonTileLayout.setPushMode(template.isPushMode());

        buttonTileLayout.setStateOn(template.getStateOn());
        buttonTileLayout.setStateOff(template.getStateOff());

        // Selection is cleared because a reused view may still show the selection from an earlier
        // bind.
        buttonTileLayout.setSelection(false);
    }

}
