/*
 * Decides whether to explain requested permissions and shows the explanation as a confirm dialog
 * with OK and Cancel buttons. The tag selects the message text and is also passed to the dialog
 * and used as its fragment tag.
 */
package app.ui.helper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cc.zenbefen.ui.fragment.ConfirmDialogFragment;

import app.base.StringIds;

public final class PermissionRationale {

    /**
     * Any tag not listed returns the initial empty value; a null tag throws NullPointerException
     * from the string switch.
     */
    private static String getRationaleText(String tag, AppCompatActivity activity) {
        String rationaleMessage = "";

        switch (tag) {
            case "rationale_provisioning_location": {
                rationaleMessage = activity.getString(StringIds.prompt_provisioning_perms);
                break;
            }
            case "rationale_provisioning_widgets": {
                rationaleMessage = activity.getString(StringIds.prompt_gps_permission);
                break;
            }
            case "rationale_camera": {
                rationaleMessage = activity.getString(StringIds.error_permission_camera);
                break;
            }
            case "rationale_file_widget_image": {
                rationaleMessage = activity.getString(StringIds.error_permission_read_image);
                break;
            }
        }

        return rationaleMessage;
    }

    /**
     * Stops at the first permission for which the system says a rationale should be shown, and
     * returns true only in that case, after showing the dialog; an empty permission list returns
     * false.
     */
    public static boolean showRationaleIfNeeded(String tag, AppCompatActivity activity, String... permissions) {
        boolean shouldShowRationale = false;

        for (String permission : permissions) {
            shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (shouldShowRationale) {
                break;
            }
        }

        if (shouldShowRationale) {
            showRationale(tag, activity);
        }

        return shouldShowRationale;
    }

    public static void showRationale(String tag, AppCompatActivity activity) {
        //show dialog
        ConfirmDialogFragment
                .createWithButtons(tag, getRationaleText(tag, activity),
                        StringIds.action_ok,
                        StringIds.action_cancel
                )
                .show(activity.getSupportFragmentManager(), tag);
    }

}
