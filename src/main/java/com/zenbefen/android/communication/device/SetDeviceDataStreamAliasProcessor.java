/*
 * Handles the reply to setting a data stream alias for a device. Each reply kind becomes a
 * SetDeviceDataStreamAliasResponse with the device id and data stream id from the action, or -1
 * when the action has another type. Only a plain reply with code 200 changes local state. It walks
 * every project in UserProfile.INSTANCE and writes the new alias into matching AliasName widgets,
 * while error replies and replies with a body never update widgets.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.SetDeviceDataStreamAliasAction;
import com.zenbefen.android.model.protocol.response.device.SetDeviceDataStreamAliasResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.other.AliasName;

public class SetDeviceDataStreamAliasProcessor extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse serverResponse, ServerAction action, CommunicationService communicationService) {
        int deviceId = -1;
        int dataStreamId = -1;
        if (action instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction getDeviceDataStreamAliasAction = (SetDeviceDataStreamAliasAction) action;
            deviceId = getDeviceDataStreamAliasAction.getDeviceId();
            dataStreamId = getDeviceDataStreamAliasAction.getDataStreamId();
        }
        return new SetDeviceDataStreamAliasResponse(serverResponse.getMessageId(), serverResponse.getErrorCode(), serverResponse.getErrorMessage(), deviceId, dataStreamId);
    }

    @Override
    public ServerResponse onResponse(Response serverResponse, ServerAction action, CommunicationService communicationService) {
        //no body
        int deviceId = -1;
        int dataStreamId = -1;
        String aliasName = null;
        if (action instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction setDeviceDataStreamAliasAction = (SetDeviceDataStreamAliasAction) action;
            deviceId = setDeviceDataStreamAliasAction.getDeviceId();
            dataStreamId = setDeviceDataStreamAliasAction.getDataStreamId();
            aliasName = setDeviceDataStreamAliasAction.getAliasName();
        }
        // Any code other than 200 leaves the widgets unchanged but is still reported in the
        // response.
        short code = serverResponse.getResponseCode();
        if (code == 200) {
            UserProfile userProfile = UserProfile.INSTANCE;
            for (Project project : userProfile.getProjects()) {
                final DeviceTiles deviceTiles = project.getDeviceTiles();
                // Only projects whose device tiles are set up and whose active tile id equals the
                // device id are touched. For device id 5, a project showing tile 5 is updated and
                // one showing tile 7 is skipped. The isActiveTileInitialized check comes first, so
                // an uninitialised active tile id is never compared.
                if (deviceTiles != null && deviceTiles.isActiveTileInitialized() && deviceTiles.getActiveTileId() == deviceId) {
                    final WidgetList widgetList = deviceTiles.getWidgets();
                    if (widgetList != null) {
                        for (Widget widget : widgetList.getWidgetsByType(WidgetType.ALIAS_NAME)) {
                            // The cast assumes every widget returned for ALIAS_NAME is an
                            // AliasName. Any other class here would throw ClassCastException.
                            AliasName aliasNameWidget = (AliasName) widget;
                            if (aliasNameWidget.getDataStreamId() == dataStreamId) {
                                // Every matching widget in every matching project is updated, not
                                // just the first one found.
                                aliasNameWidget.setValue(aliasName);
                            }
                        }
                    }
                }
            }
        }
        return new SetDeviceDataStreamAliasResponse(serverResponse.getMessageId(), code, deviceId, dataStreamId);
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody serverResponse, ServerAction action, CommunicationService communicationService) {
        int deviceId = -1;
        int dataStreamId = -1;
        if (action instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction getDeviceDataStreamAliasAction = (SetDeviceDataStreamAliasAction) action;
            deviceId = getDeviceDataStreamAliasAction.getDeviceId();
            dataStreamId = getDeviceDataStreamAliasAction.getDataStreamId();
        }
        // The body is not read; its arrival is reported as code 200. Unlike onResponse, this path
        // updates no widgets.
        return new SetDeviceDataStreamAliasResponse(serverResponse.getMessageId(), (short) 200, deviceId, dataStreamId);
    }
}
