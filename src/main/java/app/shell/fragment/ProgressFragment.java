/*
 * Base fragment that fills its view with the theme's active background color and offers
 * showProgress and hideProgress for the view with the progress id.
 */
package app.shell.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.ids.ViewIds;

import cc.zenbefen.ui.fragment.ServerActionFragment;

import com.zenbefen.android.themes.AppTheme;

/**
 * Base class for shell fragment
 *
 */
public class ProgressFragment extends ServerActionFragment {

    /**
     * Null when the layout has no view with that id; both helpers then do nothing.
     */
    private ProgressBar progressBar;

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        view.setBackgroundColor(appTheme.parseColor(appTheme.projectStyle.getActiveBackgroundColor()));
    }

    void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before calling super, so anything the base class triggers in onViewCreated
        // already finds the progress bar.
        progressBar = view.findViewById(ViewIds.progress);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
    }
}
