/*
 * Shows a long snackbar on the given view saying location is disabled, with an enable action that
 * opens the system location source settings from the tapped view's context; the snackbar is themed
 * before it is shown.
 */
package app.ui.helper;

import android.view.View;

import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.util.LocationUtil;
import com.google.android.material.snackbar.Snackbar;

import app.base.StringIds;

public final class LocationSnackbar {

    public static void showLocationDisabled(View containerView) {
        Snackbar snackbar = Snackbar.make(containerView, StringIds.inform_location_disabled, Snackbar.LENGTH_LONG);
        snackbar.setAction(StringIds.action_enable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(LocationUtil.createLocationSourceSettingsIntent());
            }
        });

        ThemeStyler.styleSnackbar(snackbar);

        snackbar.show();
    }

}
