/*
 * Shared base for the setup fragments: it supplies the theme's provisioning style as the screen
 * style and ignores online status changes.
 */
package app.provisioning.setup;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

import cc.zenbefen.ui.fragment.ServerActionFragment;

class ProvisioningBaseFragment extends ServerActionFragment {

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    /**
     * Deliberately ignores online status changes.
     */
    @Override
    public void onOnlineStatusChanged(boolean active) {
        //do nothing
    }

}
