/*
 * Turns a failed ServerResponse, or a bare code, into user-facing text or a string resource id.
 * The Activity and Fragment entry points resolve the BaseApplication and then follow the same
 * order as getAppErrorMessage. A non-empty message carried by an AbstractErrorServerResponse wins,
 * a few codes get special handling, and the rest fall through to the private getErrorResIdForCode
 * table. For code 3004 the response's project is looked up in UserProfile.INSTANCE so the text can
 * name it, and for code 1002 the current user's port is read. Successful responses get the
 * unknown-error text rather than null.
 */
package com.zenbefen.android.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.ProjectBodyServerResponse;
import com.zenbefen.android.model.protocol.response.ProjectServerResponse;

/**
 * Provides error resources
 *
 */
public final class ErrorMessages {

    /**
     * Maps a bare code to a string id when no response is at hand. Unlike the table, 1002 gives
     * the generic connect error and 3004 gives the Bluetooth connect error. Code 2 depends on
     * whether a custom server is in use.
     */
    public static int getCodeErrorResId(BaseApplication app, short code) {
        switch (code) {
            case 2: {
                return app.isCustomServer() ? ResourceIds.error_server_outdated
                        : ResourceIds.error_app_outdated;
            }
            case 1002: {
                return ResourceIds.error_connect_to_server;
            }
            case 3004: {
                return ResourceIds.error_bluetooth_connect;
            }
            default: {
                return getErrorResIdForCode(code, app.isCustomServer());
            }
        }
    }

    /**
     * Same resolution order as getAppErrorMessage; the cast assumes the activity's Application is
     * a BaseApplication.
     */
    public static String getActivityErrorMessage(Activity activity, ServerResponse response) {
        if (response.isSuccess()) {
            return activity.getString(ResourceIds.error_unknown);
        }

        if (response instanceof AbstractErrorServerResponse) {
            String errorMessage = ((AbstractErrorServerResponse) response).getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                return errorMessage;
            }
        }
        return getAppErrorMessage((BaseApplication) activity.getApplication(), response);
    }

    /**
     * Fragment twin of getActivityErrorMessage. The fragment must be attached, since both
     * getString and getActivity() need its host.
     */
    public static String getFragmentErrorMessage(Fragment fragment, ServerResponse response) {
        if (response.isSuccess()) {
            return fragment.getString(ResourceIds.error_unknown);
        }

        if (response instanceof AbstractErrorServerResponse) {
            String errorMessage = ((AbstractErrorServerResponse) response).getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                return errorMessage;
            }
        }
        return getAppErrorMessage((BaseApplication) fragment.getActivity().getApplication(), response);
    }

    /**
     * Resolves the text of a failed response for any caller holding the BaseApplication.
     */
    public static String getAppErrorMessage(BaseApplication app, ServerResponse response) {
        // A successful response has no error to show, so the generic unknown-error text stands in.
        if (response.isSuccess()) {
            return app.getString(ResourceIds.error_unknown);
        }

        // A server-supplied message takes priority; a null or empty one falls through to the
        // code-based lookup below.
        if (response instanceof AbstractErrorServerResponse) {
            String errorMessage = ((AbstractErrorServerResponse) response).getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                return errorMessage;
            }
        }

        short code = response.getCode();
        switch (code) {
            case 2: {
                return app.getString(app.isCustomServer() ? ResourceIds.error_server_outdated
                        : ResourceIds.error_app_outdated);
            }
            case 3004: {
                //need to display the name of project
                int projectId = -1;
                // Responses that carry no project leave projectId at -1, and the lookup below then
                // decides whether a project exists.
                if (response instanceof ProjectServerResponse) {
                    projectId = ((ProjectServerResponse) response).getProjectId();
                } else if (response instanceof ProjectBodyServerResponse) {
                    projectId = ((ProjectBodyServerResponse) response).getProjectId();
                }

                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                // Without a matching project, the plain prompt_ble_not_paired text from the table
                // is used.
                if (project == null) {
                    return app.getString(getErrorResIdForCode(code, app.isCustomServer()));
                }

                String projectName = project.getName();

                // Example: a known project whose name is empty gets the generic project title, so
                // the prompt never shows a blank name.
                if (TextUtils.isEmpty(projectName)) {
                    projectName = app.getString(ResourceIds.title_project);
                }

                // The project name is the single argument of the not-paired format string.
                return app.getString(ResourceIds.prompt_ble_not_paired_format, projectName);
            }
            case 1002: {
                // Code 1002 is formatted here with the current user's port; the id-only paths
                // cannot carry that argument.
                return app.getString(ResourceIds.error_server_read_error_port, app.getCurrentUser().port);
            }
            default: {
                return app.getString(getErrorResIdForCode(code, app.isCustomServer()));
            }
        }
    }

    /**
     * Requires an attached fragment and delegates to getAppErrorResId.
     */
    public static int getFragmentErrorResId(Fragment fragment, ServerResponse response) {
        return getAppErrorResId((BaseApplication) fragment.getActivity().getApplication(), response);
    }

    /**
     * Id-only counterpart of getAppErrorMessage. It ignores any server message text, so it suits
     * places that accept only a resource id.
     */
    public static int getAppErrorResId(BaseApplication app, ServerResponse response) {
        if (response.isSuccess()) {
            return ResourceIds.error_unknown;
        }

        short code = response.getCode();
        // Codes 2, 1002 and 3004 are matched before the table. Here 1002 gets the connect error
        // rather than the table's read-error texts.
        switch (code) {
            case 2: {
                return app.isCustomServer() ? ResourceIds.error_server_outdated
                        : ResourceIds.error_app_outdated;
            }
            case 1002: {
                return ResourceIds.error_connect_to_server;
            }
            case 3004: {
                int projectId = -1;
                if (response instanceof ProjectServerResponse) {
                    projectId = ((ProjectServerResponse) response).getProjectId();
                } else if (response instanceof ProjectBodyServerResponse) {
                    projectId = ((ProjectBodyServerResponse) response).getProjectId();
                }

                // Code 3004 yields error_bluetooth_connect only when the response's project is
                // known; otherwise it yields the table's prompt_ble_not_paired.
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project == null) {
                    return getErrorResIdForCode(code, app.isCustomServer());
                }

                return ResourceIds.error_bluetooth_connect;
            }
            default: {
                return getErrorResIdForCode(code, app.isCustomServer());
            }
        }
    }

    /**
     * Central code-to-string table shared by every path; the short codes widen to int here.
     * Unlisted codes, such as 10, 13 to 16, 2001, 3005 and any negative value, fall to
     * error_server_error, and code 19 maps to the unknown-error text.
     */
    @StringRes
    private static int getErrorResIdForCode(int code, boolean isCustomServer) {
        switch (code) {
            case 1:
                return ResourceIds.error_too_many_requests;
            case 2:
                return isCustomServer ? ResourceIds.error_server_outdated
                        : ResourceIds.error_app_outdated;
            case 3:
                return ResourceIds.error_user_not_registered;
            case 4:
                return ResourceIds.error_user_already_registered;
            case 5:
                return ResourceIds.error_user_not_logined;
            case 6:
                return ResourceIds.error_user_not_allowed;
            case 7:
                return ResourceIds.error_board_is_off;
            case 8:
                return ResourceIds.error_no_active_project;
            case 9:
                return ResourceIds.error_invalid_token;
            case 11:
                return ResourceIds.error_illegal_body_command;
            case 12:
                return ResourceIds.error_get_graph_data_exception;
            case 17:
                return ResourceIds.error_no_data;
            case 18:
                return ResourceIds.error_device_went_offline;
            case 19:
                return ResourceIds.error_unknown;
            case 20:
                return ResourceIds.error_not_supported_api_version;
            case 21:
                return ResourceIds.inform_energy_not_enough;

            case 1001: {
                return ResourceIds.error_server_connect_error;
            }
            case 1002: {
                // 1002 picks one of two read-error texts by isCustomServer.
                return isCustomServer ? ResourceIds.error_server_read_error_local
                        : ResourceIds.error_server_read_error_zenbefen;
            }
            case 1003: {
                return ResourceIds.error_server_timeout;
            }
            case 1004: {
                return ResourceIds.inform_reconnect;
            }
            case 1005: {
                return ResourceIds.error_server_close;
            }

            case 2000: {
                return ResourceIds.error_permission_internet;
            }
            case 2002: {
                return ResourceIds.error_permission_bluetooth;
            }
            case 2003: {
                return ResourceIds.error_network_is_off;
            }

            case 3001: {
                return ResourceIds.prompt_ble_connecting;
            }
            case 3002: {
                return ResourceIds.prompt_ble_connected;
            }
            // 3003 and 3008 share the disconnected prompt.
            case 3003:
            case 3008: {
                return ResourceIds.prompt_ble_disconnected;
            }
            case 3004: {
                return ResourceIds.prompt_ble_not_paired;
            }
            case 3006: {
                return ResourceIds.error_bluetooth_read_error;
            }
            case 3007: {
                return ResourceIds.error_bluetooth_timeout;
            }
            case 3009: {
                return ResourceIds.prompt_ble_login_failed;
            }

            case 4000: {
                return ResourceIds.error_get_server;
            }
            default: {
                return ResourceIds.error_server_error;
            }
        }
    }

}
