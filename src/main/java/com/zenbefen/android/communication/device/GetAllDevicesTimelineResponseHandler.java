/*
 * Loads pages of the all-devices event timeline into the alert log held by the shared UserProfile.
 * The base decodes the body as a LogEvent array, using getBodyType. onBodyResponse then either
 * replaces the stored list, when the action's offset is 0, or appends to it for later pages. It
 * also records whether the last page has been reached. Because the list is shared and appended to,
 * the order in which pages arrive decides the order of events in it.
 */
package com.zenbefen.android.communication.device;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonArrayBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesTimelineAction;
import com.zenbefen.android.model.protocol.response.device.AllDevicesTimelineResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class GetAllDevicesTimelineResponseHandler extends JsonArrayBodyOperator<LogEvent> {

    @Override
    protected BodyServerResponse<LogEvent[]> buildErrorResponse(int messageId, String errorMessage, short errorCode, ServerAction serverAction) {
        return new AllDevicesTimelineResponse(messageId, errorCode, errorMessage);
    }

    @Override
    protected BodyServerResponse<LogEvent[]> buildCodeResponse(int messageId, short responseCode, ServerAction serverAction) {
        return new AllDevicesTimelineResponse(messageId, responseCode);
    }

    @Override
    protected void onBodyResponse(CommunicationService communicationService, BodyServerResponse<LogEvent[]> response, ServerAction serverAction) {
        super.onBodyResponse(communicationService, response, serverAction);

        LogEvent[] events = response.getObjectBody();
        // A null body returns early, leaving the loading flag, the stored list and the last-page
        // flag as they were.
        if (events == null) {
            return;
        }

        UserProfile userProfile = UserProfile.INSTANCE;
        userProfile.setEventsLoading(false);

        int offset = 0;
        if (serverAction instanceof GetAllDevicesTimelineAction) {
            offset = ((GetAllDevicesTimelineAction) serverAction).getOffset();
        }

        ArrayList<LogEvent> list = userProfile.getAlertLogEvents();
        // Offset 0 starts over by clearing the old events and resetting the new-events flag;
        // offset also stays 0 when the action is not a GetAllDevicesTimelineAction, so such
        // replies replace the list too.
        if (offset == 0) {
            list.clear();
            userProfile.setHasNewEvents(false);
        }

        // Example: a first page of 20 events fills the list with 20 and leaves the end not
        // reached; a next page of 7 at a non-zero offset grows it to 27 and marks the end.
        Collections.addAll(list, events);

        // a page shorter than 20 events is taken as the last one
        userProfile.setLastEventReached(events.length < 20);
    }

    @Override
    protected Type getBodyType() {
        return new TypeToken<LogEvent[]>() {
        }.getType();
    }

    @Override
    protected BodyServerResponse<LogEvent[]> buildBodyResponse(int messageId, LogEvent[] bodyObject, ServerAction serverAction) {
        return new AllDevicesTimelineResponse(messageId, bodyObject, serverAction);
    }
}
