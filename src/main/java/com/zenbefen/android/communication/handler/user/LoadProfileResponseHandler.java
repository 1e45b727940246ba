/*
 * Turns a profile reply into client state. A body is parsed as a whole Profile when there is no
 * LoadProfileAction or its project id is -1, and as a single Project otherwise. The widget
 * manager, the UserProfile singleton, project sync and the wake lock are then updated to match.
 * For each project, device-connected widgets are pruned to the known devices, and all of the
 * project's widgets are handed to the manager under its id.
 */
package com.zenbefen.android.communication.handler.user;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Profile;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.GsonFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LoadProfileResponseHandler extends ServerOperator {

    /**
     * Does the work for a non-null body, treating a null serverAction as a full-profile load, and
     * returns a 200 response once done.
     */
    private LoadProfileResponse loadProfile(CommunicationService context, final LoadProfileAction serverAction, int msgId, String bodyStr) {
        BaseApplication application = context.application;

        HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();
        // Loads the hardware models only when none are loaded yet, ahead of parsing any widgets.
        if (modelsManager.hasNoModels()) {
            modelsManager.load(application);
        }
        // Cleared only on a full-profile load; refreshProjectWidgets then feeds
        // widgets back in per project.
        if (serverAction == null || serverAction.getProjectId() == -1) {
            context.application.manager.clear();
        }

        Profile profile;
        UserProfile userProfile = UserProfile.INSTANCE;
        // Same test as the clear above: project id -1 means the whole profile, and any other id
        // means one project.
        if (serverAction == null || serverAction.getProjectId() == -1) {
            profile = GsonFactory.getWidgetGson().fromJson(bodyStr, Profile.class);
            // Hook for subclasses that does nothing here; it runs before projects are walked and
            // before the profile is stored.
            onProfileLoaded(context, profile);

            List<Project> projects = profile.getProjects();
            if (projects != null) {
                for (Project project : projects) {
                    this.refreshProjectWidgets(context, project);
                    // An active project's sensor widgets start their sensors, as on activation.
                    if (project.isActive()) {
                        context.projectSync.onProjectLoad(project);
                    }
                }
            }

            // The profile is stored only after every project's widgets were refreshed and its
            // active projects were handed to project sync.
            userProfile.set(profile, application);

            UserProfile.INSTANCE.resetLogEvents();
            context.sendPushToken();
        } else {
            Project project = GsonFactory.getWidgetGson().fromJson(bodyStr, Project.class);
            if (project != null) {
                // A single project is merged into the stored profile by addOrUpdate, and the
                // widget manager is not cleared first, so other projects' widgets stay in place.
                userProfile.addOrUpdate(project);
                this.refreshProjectWidgets(context, project);
            }
        }

        // Checked on both paths, so loading a single active project is enough to take the wake
        // lock.
        if (userProfile.hasActiveProjects()) {
            context.acquireWakeLock();
        }

        return new LoadProfileResponse(msgId, (short) 200);
    }

    @Override
    public ServerResponse onError(ErrorServerResponse msg, ServerAction azction, CommunicationService context) {
        // Marks the profile as loaded even on failure, then passes the error code and message on
        // in the response.
        UserProfile.INSTANCE.setLoaded();
        return new LoadProfileResponse(msg.getMessageId(), msg.getErrorCode(), msg.getErrorMessage());
    }

    @Override
    public ServerResponse onResponse(Response msg, ServerAction azction, CommunicationService context) {
        UserProfile.INSTANCE.setLoaded();
        return new LoadProfileResponse(msg.getMessageId(), msg.getResponseCode());
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody msg, ServerAction azction, CommunicationService context) {
        String bodyStr = msg.getBodyAsString();
        // A null body gives a plain 200 response with no state change. A body replying to any
        // action other than LoadProfileAction is parsed as a full profile.
        if (bodyStr != null) {
            if (azction instanceof LoadProfileAction) {
                return loadProfile(context, (LoadProfileAction) azction, msg.getMessageId(), bodyStr);
            } else {
                return loadProfile(context, null, msg.getMessageId(), bodyStr);
            }
        }
        return new LoadProfileResponse(msg.getMessageId(), (short) 200);
    }

    protected void onProfileLoaded(CommunicationService context, Profile profile) {
    }

    private void refreshProjectWidgets(CommunicationService context, Project project) {
        // Uses the devices currently held in UserProfile; on a full load this runs before
        // userProfile.set, so the new profile is not stored yet.
        ArrayList<Device> devices = UserProfile.INSTANCE.getDevices();

        LinkedList<ServerAction> refreshActions = new LinkedList<>();

        Widget[] widgets = project.getDeviceConnectedWidgets();
        final int projectId = project.getId();
        if (widgets != null) {
            for (Widget widget : widgets) {
                if (widget instanceof DeviceConnectedWidget) {
                    DeviceConnectedWidget connectedWidget = (DeviceConnectedWidget) widget;
                    // Device references missing from the current list are removed first, then the
                    // widget refreshes from that same list.
                    connectedWidget.removeNotExistingDevices(devices);
                    connectedWidget.refresh(devices);
                }
            }

            if (!refreshActions.isEmpty()) {
                context.sendActions(refreshActions);
            }
        }

        // Runs even when the project has no device-connected widgets; all of the project's widgets
        // go to the manager, keyed by project id.
        context.application.manager.updateWidgets(project.getWidgets(), projectId);
    }

}
