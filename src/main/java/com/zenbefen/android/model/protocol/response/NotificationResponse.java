/*
 * Carries a notification message, optionally with a title, for one device. Both constructors fix
 * the response code at 200 and take the command from the caller.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

public class NotificationResponse extends ServerResponse {

    private String title;
    private String message;
    private int deviceId;

    /**
     * This constructor leaves the title null, so getTitle returns null for notifications built
     * here.
     */
    public NotificationResponse(int messageId, short command, String message, int deviceId) {
        super(messageId, (short) 200, command);
        this.message = message;
        this.deviceId = deviceId;
    }

    public NotificationResponse(int messageId, short command, String title, String message, int deviceId) {
        super(messageId, (short) 200, command);
        this.title = title;
        this.message = message;
        this.deviceId = deviceId;
    }


    public String getMessage() {
        return message;
    }

    /**
     * Returns the value stored in deviceId; no separate project id is kept.
     */
    public int getProjectId() {
        return deviceId;
    }

    public String getTitle() {
        return title;
    }
}
