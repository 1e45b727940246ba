/*
 * Syncs the user's local device list with the full device array from the server and passes the
 * result on to storage, sessions and widgets. The base decodes the body as a Device array.
 * onBodyResponse merges it into the list held by UserProfile, reloads hardware models and saves
 * tokens. It then raises OFFLINE devices to ONLINE where an active Bluetooth session exists.
 * Finally, for each synchronized project, it broadcasts the ids of device-connected widgets whose
 * refresh reported a change. The UserProfile list is edited in place rather than replaced.
 */
package com.zenbefen.android.communication.device;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonArrayBodyOperator;
import com.zenbefen.android.communication.session.Session;
import com.zenbefen.android.communication.bluetooth.session.BaseBluetoothSession;
import com.zenbefen.android.communication.queue.BluetoothTransport;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.device.GetDevicesResponse;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.ArrayUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class GetDevicesResponseHandler extends JsonArrayBodyOperator<Device> {

    @Override
    protected BodyServerResponse<Device[]> buildErrorResponse(int messageId, String errorMessage, short errorCode, ServerAction serverAction) {
        return new GetDevicesResponse(messageId, errorCode, errorMessage);
    }

    @Override
    protected BodyServerResponse<Device[]> buildCodeResponse(int messageId, short responseCode, ServerAction serverAction) {
        return new GetDevicesResponse(messageId, responseCode);
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<Device[]> response, ServerAction serverAction) {
        super.onBodyResponse(communicationService, response, serverAction);

        Device[] devices = response.getObjectBody();
        if (devices == null) {
            return;
        }

        UserProfile userProfile = UserProfile.INSTANCE;

        ArrayList<Device> list = userProfile.getDevices();
        // First load: with an empty local list the server array is taken as is, both into the list
        // and through addDevices.
        if (list.isEmpty()) {
            Collections.addAll(list, devices);
            userProfile.addDevices(devices);
        } else {
            // local devices missing from the server list are dropped, the rest are updated in place
            for (Iterator<Device> iter = list.iterator(); iter.hasNext(); ) {
                Device local = iter.next();
                Device server = Device.find(devices, local.getId());
                if (server == null) {
                    iter.remove();
                    userProfile.removeDevice(local);
                } else {
                    // local.copy(server) updates the existing object so references to it stay
                    // valid; the server copy's hardware info is then cleared, and the matched
                    // element is removed from the array so that afterwards it holds only devices
                    // new to the client.
                    local.copy(server);
                    server.setHardwareInfo(null);
                    // Example: local {1, 2} and server {2, 3}: device 1 is removed, 2 is updated
                    // and dropped from the array, leaving {3} to add, so the list ends as {2, 3}.
                    devices = ArrayUtils.removeElement(devices, server);
                }
            }
            userProfile.addDevices(devices);
            Collections.addAll(list, devices);
        }

        // Hardware models and saved tokens are refreshed from the merged list, after removals and
        // additions, so both reflect exactly the current devices.
        HardwareModelsManager.getInstance().reloadDevices(communicationService.application, list);
        communicationService.application.storage.saveTokens(list);

        for (Device device : list) {
            Session session = communicationService.getTransport(device.getId());
            if (session instanceof BaseBluetoothSession) {
                boolean isBleTransport = ((BaseBluetoothSession) session).isActive();
                // With an active session of either Bluetooth class, an OFFLINE status from the
                // server is raised to ONLINE; an inactive session leaves it OFFLINE, and a device
                // with any other status is not changed here.
                if (device.getStatus() == Status.OFFLINE) {
                    device.setStatus(isBleTransport ? Status.ONLINE : Status.OFFLINE);
                }
            } else if (session instanceof BluetoothTransport) {
                boolean isBleTransport = ((BluetoothTransport) session).isActive();
                if (device.getStatus() == Status.OFFLINE) {
                    device.setStatus(isBleTransport ? Status.ONLINE : Status.OFFLINE);
                }
            }
        }

        for (Project project : userProfile.getSynchronizedProject()) {
            int projectId = project.getId();

            int[] ids = new int[0];
            Widget[] deviceConnectedWidgets = project.getDeviceConnectedWidgets();
            // A project whose array is null sends nothing; otherwise a broadcast is sent only when
            // at least one refresh returned true.
            if (deviceConnectedWidgets != null) {
                for (Widget widget : deviceConnectedWidgets) {
                    // Each element is cast to DeviceConnectedWidget, so getDeviceConnectedWidgets
                    // must return only such widgets or this cast throws.
                    if (((DeviceConnectedWidget) widget).refresh(list)) {
                        ids = ArrayUtils.add(ids, widget.getId());
                    }
                }

                if (ids.length > 0) {
                    Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("widgetsIds", ids);
                    communicationService.sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    protected Type getBodyType() {
        return new TypeToken<Device[]>() {
        }.getType();
    }

    @Override
    protected BodyServerResponse<Device[]> buildBodyResponse(int messageId, Device[] bodyObject, ServerAction serverAction) {
        return new GetDevicesResponse(messageId, bodyObject);
    }
}
