/*
 * Carries the server's reply to a project's all-devices last-seen request, built from either a
 * parsed body or its string form, and reports whether that body flags new events.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.additional.MobileLastSeenDTO;
import com.zenbefen.android.model.protocol.response.ProjectBodyServerResponse;

/**
 * Response carrying the last seen data of all devices of a project.
 */
public class GetAllDevicesLastSeenResponse extends ProjectBodyServerResponse<MobileLastSeenDTO> {

    public GetAllDevicesLastSeenResponse(int messageId, short length, MobileLastSeenDTO body, int projectId) {
        super(messageId, length, body, projectId);
    }

    public GetAllDevicesLastSeenResponse(int messageId, short token, String strBody, int projectId) {
        // Fixes the command code to 195, the same code GetAllDevicesLastSeenAction sends, so this
        // reply pairs with that request.
        super(messageId, token, (short) 195, strBody, projectId);
    }

    public boolean isHasNewEvents() {
        MobileLastSeenDTO lastSeenDTO = getObjectBody();
        // A missing body yields false rather than a null dereference.
        return lastSeenDTO != null && lastSeenDTO.hasNewEvents;
    }
}
