/*
 * Shared base for the sign-up screens: online-status changes are ignored, and each screen takes
 * the theme's login screen style.
 */
package app.signup.fragment;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

import cc.zenbefen.ui.fragment.ServerActionFragment;

class SignUpBaseFragment extends ServerActionFragment {

    @Override
    public void onOnlineStatusChanged(boolean online) {

    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.login;
    }
}
