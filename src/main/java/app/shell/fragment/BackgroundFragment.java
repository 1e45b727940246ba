/*
 * Base fragment that fills its view with the theme's active background color and ignores changes
 * in online status.
 */
package app.shell.fragment;

import android.view.View;

import com.zenbefen.android.themes.AppTheme;

import cc.zenbefen.ui.fragment.ServerActionFragment;

/**
 * Base class for shell fragment
 *
 */
public class BackgroundFragment extends ServerActionFragment {

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        view.setBackgroundColor(appTheme.parseColor(appTheme.projectStyle.getActiveBackgroundColor()));
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
    }
}
