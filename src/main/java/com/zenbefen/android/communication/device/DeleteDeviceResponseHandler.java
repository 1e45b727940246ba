/*
 * Before a device deletion is processed, detaches the device from each widget connected to it
 * across the user's synchronized projects, and tells listeners which widgets changed. For each
 * project it collects the ids of affected widgets and sends one broadcast for that project only if
 * there are any. It returns true in every case, so processing goes on whatever was found.
 */
package com.zenbefen.android.communication.device;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.device.DeleteDeviceAction;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

public class DeleteDeviceResponseHandler extends AckOperator {

    @Override
    public boolean shouldProcess(ServerAction serverAction, CommunicationService communicationService) {
        // Precondition: the action must be a DeleteDeviceAction, since any other type makes this
        // cast throw ClassCastException.
        int deviceId = ((DeleteDeviceAction) serverAction).getDeviceId();
        for (Project project : UserProfile.INSTANCE.getSynchronizedProject()) {
            int projectId = project.getId();

            int[] ids = new int[0];
            List<Widget> widgets = project.getAllWidgets();
            for (Widget widget : widgets) {
                if (widget instanceof DeviceConnectedWidget) {
                    DeviceConnectedWidget deviceConnectedWidget = (DeviceConnectedWidget) widget;
                    if (deviceConnectedWidget.isDeviceConnected(deviceId)) {
                        deviceConnectedWidget.onDeviceRemoved(deviceId);
                        // ArrayUtils.add returns a new array one element longer, so ids grows by
                        // copying; with affected widgets 5 and 9 it ends as {5, 9}.
                        ids = ArrayUtils.add(ids, widget.getId());
                    }
                }
            }

            if (ids.length > 0) {
                Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                intent.putExtra("projectId", projectId);
                intent.putExtra("widgetsIds", ids);
                communicationService.sendBroadcast(intent);
            }
        }

        return true;
    }
}
