/*
 * Wraps replies to a device meta-field update in UpdateDeviceMetaFieldResponse objects without
 * changing local state. When the action is an UpdateDeviceMetaFieldAction, its device id and
 * meta-field id are carried into the response. Otherwise the shorter constructors are used, which
 * take only the message id and code. A reply with a body is treated as code 200 and its content is
 * not read.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.device.UpdateDeviceMetaFieldResponse;

public class UpdateDeviceMetaFieldProcessor extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse serverResponse, ServerAction action, CommunicationService communicationService) {
        // The error message is kept only in this branch, where the ids are known. The fallback
        // constructor below receives just the message id and error code.
        if (action instanceof UpdateDeviceMetaFieldAction) {
            final UpdateDeviceMetaFieldAction updateDeviceMetaFieldAction = ((UpdateDeviceMetaFieldAction) action);
            return new UpdateDeviceMetaFieldResponse(serverResponse.getMessageId(), serverResponse.getErrorCode(),
                    updateDeviceMetaFieldAction.getDeviceId(), updateDeviceMetaFieldAction.getMetaFieldId(),
                    serverResponse.getErrorMessage());
        } else {
            return new UpdateDeviceMetaFieldResponse(serverResponse.getMessageId(), serverResponse.getErrorCode());
        }
    }

    @Override
    public ServerResponse onResponse(Response serverResponse, ServerAction action, CommunicationService communicationService) {
        // The ids come from the action because a plain reply has no body to read them from.
        if (action instanceof UpdateDeviceMetaFieldAction) {
            final UpdateDeviceMetaFieldAction updateDeviceMetaFieldAction = ((UpdateDeviceMetaFieldAction) action);
            return new UpdateDeviceMetaFieldResponse(serverResponse.getMessageId(), serverResponse.getResponseCode(),
                    updateDeviceMetaFieldAction.getDeviceId(), updateDeviceMetaFieldAction.getMetaFieldId());
        } else {
            // This fallback for other action types passes just the message id and the server code.
            return new UpdateDeviceMetaFieldResponse(serverResponse.getMessageId(), serverResponse.getResponseCode());
        }
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody serverResponse, ServerAction action, CommunicationService communicationService) {
        if (action instanceof UpdateDeviceMetaFieldAction) {
            final UpdateDeviceMetaFieldAction updateDeviceMetaFieldAction = ((UpdateDeviceMetaFieldAction) action);
            // 200 is passed whatever the body contains, and the ids are handled the same way as in
            // onResponse.
            return new UpdateDeviceMetaFieldResponse(serverResponse.getMessageId(), (short) 200,
                    updateDeviceMetaFieldAction.getDeviceId(), updateDeviceMetaFieldAction.getMetaFieldId());
        } else {
            return new UpdateDeviceMetaFieldResponse(serverResponse.getMessageId(), (short) 200);
        }
    }

}
