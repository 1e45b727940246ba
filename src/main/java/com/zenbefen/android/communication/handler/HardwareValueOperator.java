/*
 * Propagates a single device pin value to every bound widget across the user's synchronized
 * projects, in two directions. onResponseWithBody parses a hardware message from the server and
 * returns one sync response per widget updated in active projects. shouldProcess copies a local
 * WriteValueAction into the other widgets bound to the same device pin, broadcasts their ids once
 * per project, and returns true. In both paths an UpdateValueResultWidget decides through
 * updateValue whether it accepts the value, while other widgets always take it.
 */
package com.zenbefen.android.communication.handler;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.widget.UpdateValueResultWidget;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.lang3.ArrayUtils;

public class HardwareValueOperator extends ServerOperator {

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService context) {
        // The text body is parsed into the device id, pin type, pin index and value used for every
        // lookup below.
        HardwareMessage hardwareMessage = new HardwareMessage(response.getBodyAsString());

        UserProfile profile = UserProfile.INSTANCE;
        // The combined response reuses the incoming message's action id instead of a fixed code.
        CombinedResponse combinedResponse = CombinedResponse.obtain(response.getActionId());
        for (Project project : profile.getSynchronizedProject()) {
            // Inactive projects are skipped on this server path only; shouldProcess walks every
            // synchronized project.
            if (!project.isActive()) {
                continue;
            }
            Widget[] widgets = project.findWidgetsByPinAndTargetId(hardwareMessage.deviceId,
                    hardwareMessage.pinType, hardwareMessage.pinIndex, true);
            for (Widget widget : widgets) {
                if (widget instanceof UpdateValueResultWidget) {
                    // On this path an accepting UpdateValueResultWidget gets only updateValue, not
                    // setValue, and a rejected value produces no sync response.
                    boolean isHandled = ((UpdateValueResultWidget) widget).updateValue(project,
                            hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue);
                    if (isHandled) {
                        SyncValueResponse syncValueResponse = SyncValueResponse.obtain(response.getMessageId(),
                                project.getId(), widget.getId(), hardwareMessage.pinValue);
                        syncValueResponse.setPinType(hardwareMessage.pinType);
                        syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                        combinedResponse.add(syncValueResponse);
                    }
                } else {
                    // Other widgets always take the value and are always reported with pin type
                    // and index.
                    widget.setValue(hardwareMessage.deviceId, hardwareMessage.pinType,
                            hardwareMessage.pinIndex, hardwareMessage.pinValue, true);

                    SyncValueResponse syncValueResponse = SyncValueResponse.obtain(response.getMessageId(),
                            project.getId(), widget.getId(), hardwareMessage.pinValue);
                    syncValueResponse.setPinType(hardwareMessage.pinType);
                    syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                    combinedResponse.add(syncValueResponse);
                }
            }
        }

        return combinedResponse;
    }

    @Override
    public boolean shouldProcess(ServerAction serverAction, CommunicationService context) {
        // Only WriteValueAction is mirrored locally; the method returns true for any action.
        if (serverAction instanceof WriteValueAction) {
            WriteValueAction action = (WriteValueAction) serverAction;

            final int projectId = action.getProjectId();
            final int deviceId = action.getDeviceId();
            final PinType pinType = action.getPinType();
            final int pin = action.getPinIndex();
            final String value = action.getValue();

            UserProfile profile = UserProfile.INSTANCE;
            for (Project project : profile.getSynchronizedProject()) {
                Widget[] widgets = project.findWidgetsByPinAndTargetId(deviceId, pinType, pin, true);
                // Every project with a widget on the pin is updated. The sending widget itself
                // is skipped below.
                if (widgets.length > 0) {
                    // Ids are collected per project, so each broadcast lists only that project's
                    // widgets.
                    int[] ids = new int[0];
                    for (Widget widget : widgets) {
                        int widgetId = widget.getId();

                        //do not update value for the widget that sent it
                        if (widgetId != action.getWidgetId() || projectId != project.getId()) {
                            if (widget instanceof UpdateValueResultWidget) {
                                // Here an accepting UpdateValueResultWidget gets both updateValue
                                // and setValue before its id is reported.
                                boolean isHandled = ((UpdateValueResultWidget) widget).updateValue(project, deviceId, pinType, pin, value);
                                if (isHandled) {
                                    widget.setValue(deviceId, pinType, pin, value, true);
                                    ids = ArrayUtils.add(ids, widgetId);
                                }
                            } else {
                                widget.setValue(deviceId, pinType, pin, value, true);
                                ids = ArrayUtils.add(ids, widgetId);
                            }
                        }
                    }

                    if (ids.length > 0) {
                        Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                        // The broadcast carries the id of the project being iterated.
                        intent.putExtra("projectId", project.getId());
                        intent.putExtra("widgetsIds", ids);
                        // One broadcast is sent for each project that had at least one widget
                        // updated.
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
        // The method returns true whether or not any widget was updated.
        return true;
    }
}
