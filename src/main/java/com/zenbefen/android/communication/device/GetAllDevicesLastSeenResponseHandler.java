/*
 * Handles the reply to a last-seen query for all devices. The base decodes the JSON body into a
 * MobileLastSeenDTO, which is wrapped in a GetAllDevicesLastSeenResponse tagged with the project
 * id of the originating action. After the base body handling, the DTO's hasNewEvents flag is
 * copied onto the shared UserProfile.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.MobileLastSeenDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesLastSeenResponse;

public class GetAllDevicesLastSeenResponseHandler extends JsonBodyOperator<MobileLastSeenDTO> {

    @Override
    protected BodyServerResponse<MobileLastSeenDTO> buildErrorResponse(int messageId, String errorMessage, short errorCode, ServerAction serverAction) {
        // The error response carries the server's error code and message but no DTO.
        return new GetAllDevicesLastSeenResponse(messageId, errorCode, errorMessage, ProjectServerAction.getProjectId(serverAction));
    }

    @Override
    protected BodyServerResponse<MobileLastSeenDTO> buildCodeResponse(int messageId, short responseCode, ServerAction serverAction) {
        // A reply with only a code is still reported as 200, with a freshly created empty DTO; the
        // responseCode from the server is not used.
        return new GetAllDevicesLastSeenResponse(messageId, (short) 200, new MobileLastSeenDTO(), ProjectServerAction.getProjectId(serverAction));
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<MobileLastSeenDTO> response, ServerAction serverAction) {
        super.onBodyResponse(communicationService, response, serverAction);

        MobileLastSeenDTO dto = response.getObjectBody();
        // A null body clears the flag instead of leaving the previous value, so a missing DTO
        // counts as no new events.
        UserProfile.INSTANCE.setHasNewEvents(dto != null && dto.hasNewEvents);
    }

    @Override
    protected Class<MobileLastSeenDTO> getBodyClass() {
        return MobileLastSeenDTO.class;
    }

    @Override
    protected BodyServerResponse<MobileLastSeenDTO> buildBodyResponse(int messageId, MobileLastSeenDTO bodyObject, ServerAction serverAction) {
        return new GetAllDevicesLastSeenResponse(messageId, (short) 200, bodyObject, ProjectServerAction.getProjectId(serverAction));
    }
}
