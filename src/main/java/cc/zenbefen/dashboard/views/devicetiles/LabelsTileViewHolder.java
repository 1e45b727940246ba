/*
 * Binds a LabelsTileLayout, the holder's item view, to a live Tile or to a template preview, and
 * turns switch toggles on the layout into control events. bindTile records the tile's device id.
 * It attaches a lazily created switch listener when the tile's data stream at index 3 is
 * non-empty. That listener reports "1" or "0" for that stream to the OnTileControlListener given
 * to setListener. bindTemplate sets the device id to -1, which makes the switch listener drop
 * toggles while a preview is shown.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.LabelsTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * View holder for labels tile.
 *
 */
class LabelsTileViewHolder extends RecyclerView.ViewHolder {

    private LabelsTileLayout layout;
    private SmallSwitchButton.OnSmallCheckedChangeListener switchListener;
    private OnTileControlListener listener;
    /**
     * Device id of the bound tile, or -1 after bindTemplate. The switch listener reads it when a
     * toggle fires, so it always reflects the latest bind.
     */
    private int deviceId;

    LabelsTileViewHolder(View view) {
        super(view);
        layout = (LabelsTileLayout) view;
    }

    /**
     * Creates the switch listener on first use and reuses that single instance for every later
     * bind of this holder.
     */
    private SmallSwitchButton.OnSmallCheckedChangeListener getSwitchListener() {
        if (switchListener == null) {
            switchListener = new SmallSwitchButton.OnSmallCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmallSwitchButton switchButton,
                                             boolean isChecked) {
                    // Toggles are dropped when no control listener is set or when the holder shows
                    // a template preview.
                    if (listener != null && deviceId != -1) {
                        // data stream index 3 is the switch control
                        listener.onControlChanged(deviceId, 3, isChecked ? "1" : "0");
                    }
                }
            };
        }
        return switchListener;
    }

    void setListener(OnTileControlListener listener) {
        this.listener = listener;
    }

    public void bindTile(@NonNull Tile tile, @NonNull LabelsTileTemplate template,
                         @NonNull String themeName,
                         TextAlignment alignment, int columns, boolean disableWhenOffline,
                         String deviceName) {

        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }

        // Captured so the shared switch listener reports toggles against this tile's device.
        deviceId = tile.getDeviceId();
        layout.setEnabled(tile.isEnabled());
        // Only tiles with a non-empty data stream at index 3 get the switch listener. The tile's
        // data stream array must have at least four entries, or this throws
        // ArrayIndexOutOfBoundsException.
        if (PinDataStream.isNotEmpty(tile.getDataStreams()[3])) {
            layout.setOnCheckedChangeListener(getSwitchListener());
        }
        layout.setColumns(columns);
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(disableWhenOffline);
        layout.setStateOffline(!tile.isOnline());
        layout.setShowDeviceName(template.isShowDeviceName());
        layout.setDeviceNameColor(template.getTextColor());
        layout.setDeviceName(deviceName);

        layout.bindTile(template, tile);
    }

    public void bindTemplate(@NonNull LabelsTileTemplate template,
                             @NonNull String themeName, TextAlignment alignment, int columns) {
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        // Marks the holder as a preview, so a switch listener attached by an earlier bindTile
        // ignores toggles.
        deviceId = -1;
        layout.setEnabled(true);
        layout.setColumns(columns);
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(false);
        layout.setStateOffline(false);
        layout.setShowDeviceName(true);

        layout.setDeviceNameColor(template.getTextColor());

        layout.setTemplateName(template);
        layout.setTemplate(template);
    }

}
