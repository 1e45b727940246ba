/*
 * Handles the reply to a per-device dashboard request. Error and code-only replies become
 * DeviceDashboardResponse objects tagged with the project and device ids of the originating
 * action, or -1 for both when the action is of another type. A reply with a body is parsed as a
 * TileTemplate with the widget Gson and merged into the project's DeviceTiles. When the merged
 * template is then found by id, its widgets are refreshed, given default periods and passed to the
 * CommunicationService as a project update.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.WidgetCache;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.response.device.DeviceDashboardResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.util.GsonFactory;

public class GetDeviceDashboardResponseHandler extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse errorServerResponse, ServerAction serverAction, CommunicationService communicationService) {
        int projectId = -1;
        int deviceId = -1;
        if (serverAction instanceof GetDeviceDashboardAction) {
            GetDeviceDashboardAction dashboardAction = (GetDeviceDashboardAction) serverAction;
            projectId = dashboardAction.getProjectId();
            deviceId = dashboardAction.getDeviceId();
        }
        return new DeviceDashboardResponse(errorServerResponse.getMessageId(), errorServerResponse.getErrorCode(),
                errorServerResponse.getErrorMessage(), projectId, deviceId);
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction serverAction, CommunicationService communicationService) {
        int projectId = -1;
        int deviceId = -1;
        if (serverAction instanceof GetDeviceDashboardAction) {
            GetDeviceDashboardAction dashboardAction = (GetDeviceDashboardAction) serverAction;
            projectId = dashboardAction.getProjectId();
            deviceId = dashboardAction.getDeviceId();
        }
        return new DeviceDashboardResponse(response.getMessageId(), response.getResponseCode(), projectId, deviceId);
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService communicationService) {
        String body = response.getBodyAsString();
        // The body is parsed before the action type is checked; a null template skips all updates
        // but still yields a response at the end.
        TileTemplate tileTemplate = GsonFactory.getWidgetGson().fromJson(body, TileTemplate.class);
        int projectId = -1;
        int deviceId = -1;
        if (serverAction instanceof GetDeviceDashboardAction) {
            GetDeviceDashboardAction dashboardAction = (GetDeviceDashboardAction) serverAction;
            projectId = dashboardAction.getProjectId();
            deviceId = dashboardAction.getDeviceId();

            if (tileTemplate != null) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    DeviceTiles deviceTiles = project.getDeviceTiles();
                    if (deviceTiles != null) {

                        // The merge must come first, because the template is then read back from
                        // DeviceTiles by id, so the widgets used below are the ones the project
                        // holds, not the freshly parsed object.
                        deviceTiles.updateTemplate(tileTemplate);

                        TileTemplate dashboardTemplate = deviceTiles.getTemplateById(tileTemplate.getId());
                        if (dashboardTemplate != null) {
                            // The active tile is marked initialized only once its template is
                            // known to be present in DeviceTiles.
                            deviceTiles.setActiveTileInitialized(true);

                            WidgetList widgets = dashboardTemplate.getWidgets();
                            // The WidgetList is walked by index from 0 to size - 1 with valueAt,
                            // and only Map widgets get refreshOnValue.
                            int size = widgets.size();
                            for (int i = 0; i < size; i++) {
                                Widget widget = widgets.valueAt(i);
                                if (widget instanceof Map) {
                                    ((Map) widget).refreshOnValue();
                                }
                            }

                            // Default periods are applied for this project and device before the
                            // update is sent, so onProjectUpdated receives widgets that already
                            // have them.
                            WidgetCache.getInstance().applyDefaultPeriods(widgets, projectId, deviceId);
                            communicationService.onProjectUpdated(project, widgets);
                        }
                    }
                }
            }
        }


        // This response carries no code and is returned whether or not any update took place.
        return new DeviceDashboardResponse(response.getMessageId(), projectId, deviceId);
    }
}
