/*
 * Turns replies to a device timeline request into DeviceTimelineResponse objects, taking the
 * device id from DeviceServerAction.getDeviceId for every reply kind. Only a body reply also
 * records an offset, taken from a GetDeviceTimelineAction. Nothing in the local profile is changed
 * here.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.additional.TimelineResponseDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceTimelineAction;
import com.zenbefen.android.model.protocol.response.device.DeviceTimelineResponse;

public class GetDeviceTimelineProcessor extends JsonBodyOperator<TimelineResponseDTO> {

    @Override
    protected BodyServerResponse<TimelineResponseDTO> buildErrorResponse(int msgId, String errorMessage, short code, ServerAction action) {
        // Error replies keep the server message alongside the device id.
        return new DeviceTimelineResponse(msgId, code, errorMessage, DeviceServerAction.getDeviceId(action));
    }

    @Override
    protected BodyServerResponse<TimelineResponseDTO> buildCodeResponse(int msgId, short code, ServerAction action) {
        return new DeviceTimelineResponse(msgId, code, DeviceServerAction.getDeviceId(action));
    }

    @Override
    protected Class<TimelineResponseDTO> getBodyClass() {
        return TimelineResponseDTO.class;
    }

    @Override
    protected BodyServerResponse<TimelineResponseDTO> buildBodyResponse(int msgId, TimelineResponseDTO body, ServerAction action) {
        // -1 marks an unknown offset, so the response is still built when the action is of another
        // type.
        int commandOffset = -1;
        if (action instanceof GetDeviceTimelineAction) {
            commandOffset = ((GetDeviceTimelineAction) action).getOffset();
        }
        return new DeviceTimelineResponse(msgId, body, DeviceServerAction.getDeviceId(action), commandOffset);
    }

}
