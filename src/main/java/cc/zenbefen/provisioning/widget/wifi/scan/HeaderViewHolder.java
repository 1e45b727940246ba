/*
 * Holds a section header row for the Wi-Fi scan list: a title and a separator line, both styled
 * from the theme's Wi-Fi scan screen style as soon as the holder is built, while the adapter sets
 * the title on each bind.
 */
package cc.zenbefen.provisioning.widget.wifi.scan;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.TextStyle;

import app.provisioning.ViewIds;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final View separator;

    HeaderViewHolder(View itemView) {
        super(itemView);
        this.separator = itemView.findViewById(ViewIds.separator);
        this.titleView = itemView.findViewById(ViewIds.title);

        // Styling here means a freshly inflated header already matches the current theme; calling
        // applyTheme later restyles the views at once.
        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    void applyTheme(AppTheme appTheme) {
        ProvisioningStyle.WiFiScanScreenStyle wiFiScanScreenStyle =
                appTheme.provisioning.getWifiScanScreenStyle();

        int separatorColor =
                appTheme.parseColor(
                        wiFiScanScreenStyle.getSeparatorColor(),
                        wiFiScanScreenStyle.getSeparatorAlpha());
        // Color and alpha come as separate theme values and are combined by parseColor before
        // being applied.
        separator.setBackgroundColor(separatorColor);

        TextStyle headerTextStyle = appTheme.getTextStyle(wiFiScanScreenStyle.getHeaderTextStyle());
        ThemedTextView.applyStyle(titleView, appTheme, headerTextStyle);
    }

    void setTitle(String title) {
        titleView.setText(title);
    }
}
