/*
 * Holds a day header row whose inflated root view is itself the themed text view, so the cast in
 * the constructor requires the header layout's root to be that type. The adapter styles the holder
 * once when it is created and afterwards only rebinds the title text.
 */
package cc.zenbefen.shell.widget.timeline;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;

/**
 * The ViewHolder containing header's view.
 */
class HeaderViewHolder extends RecyclerView.ViewHolder {

    private ThemedTextView textView;

    HeaderViewHolder(View itemView) {
        super(itemView);
        textView = (ThemedTextView) itemView;
    }

    void bindTitle(String title) {
        textView.setText(title);
    }

    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();

        ProvisioningStyle.DeviceSetupScreenStyle ds = theme.provisioning.getDeviceSetupScreenStyle();
        textView.applyThemedStyleByName(theme, ds.getRecentHeaderTextStyle());
    }

}
