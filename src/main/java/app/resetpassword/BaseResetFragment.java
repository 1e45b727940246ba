/*
 * Shared base for the reset-password screens: each takes the theme's login screen style and
 * ignores online-status changes.
 */
package app.resetpassword;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

import cc.zenbefen.ui.fragment.ServerActionFragment;

class BaseResetFragment extends ServerActionFragment {

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.login;
    }

    @Override
    public void onOnlineStatusChanged(boolean online) {
        //nothing
    }

}
