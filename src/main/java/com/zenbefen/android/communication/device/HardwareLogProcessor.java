/*
 * Parses a hardware log line from the server into a LogEvent and wraps it in a
 * HardwareLogResponse. HardwareMessage.split breaks the body into device id, event id, event type
 * name, a required text part and an optional fifth part. A line that fails any check produces the
 * code 11 reply instead. Alert-type events are also put at the front of the profile's alert list
 * and set the new-events flag, while error and plain-code replies just pass their code through.
 */
package com.zenbefen.android.communication.device;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;
import com.zenbefen.android.util.ParseUtils;

public class HardwareLogProcessor extends ServerOperator {

    @Override
    public ServerResponse onError(ErrorServerResponse serverResponse, ServerAction action, CommunicationService communicationService) {
        return HardwareLogResponse.obtainLogResponse(serverResponse.getMessageId(), serverResponse.getErrorCode());
    }

    @Override
    public ServerResponse onResponse(Response serverResponse, ServerAction action, CommunicationService communicationService) {
        return HardwareLogResponse.obtainLogResponse(serverResponse.getMessageId(), serverResponse.getResponseCode());
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody serverResponse, ServerAction action, CommunicationService communicationService) {
        String body = serverResponse.getBodyAsString();
        if (body != null) {
            String[] linePieces = HardwareMessage.split(body);
            // A line with fewer than four pieces falls through to the code 11 reply. The fifth
            // piece is optional.
            if (linePieces.length >= 4) {
                // Unparsable numbers become -1, which the check below rejects. For example, "abc"
                // as the event id gives -1 and the line is dropped.
                int deviceId = ParseUtils.parseIntOrDefault(linePieces[0], -1);
                int eventId = ParseUtils.parseIntOrDefault(linePieces[1], -1);

                EventType eventType = null;
                try {
                    // valueOf needs the exact constant name and throws on anything else. The
                    // exception is swallowed, so eventType stays null and the line is rejected
                    // below.
                    eventType = EventType.valueOf(linePieces[2]);
                } catch (IllegalArgumentException ignored) {
                }

                //log event will use current time
                long eventTime = System.currentTimeMillis();
                String eventO = linePieces[3];

                if (deviceId != -1 && eventId != -1
                        && eventType != null
                        && !TextUtils.isEmpty(eventO)) {

                    String eventC = null;
                    if (linePieces.length > 4) {
                        eventC = linePieces[4];
                    }

                    LogEvent event = new LogEvent(eventId, deviceId, eventType, eventTime, eventO, eventC);

                    if (eventType.isAlertType()) {
                        UserProfile userProfile = UserProfile.INSTANCE;
                        // A new copy is inserted at index 0, so the newest alert comes first and
                        // the list holds a different object from the one returned in the response.
                        userProfile.getAlertLogEvents().add(0, new LogEvent(event));
                        userProfile.setHasNewEvents(true);
                    }

                    return HardwareLogResponse.obtainLogResponse(serverResponse.getMessageId(), event);
                }
            }
        }
        return HardwareLogResponse.obtainLogResponse(serverResponse.getMessageId(), (short) 11);
    }
}
