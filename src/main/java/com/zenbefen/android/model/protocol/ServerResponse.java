/*
 * A server reply made of a message id, a result code and an optional action id, together with
 * constants for the known codes. Instances come from the pooled obtain factories rather than the
 * protected constructors. A caller hands a plain instance back with release once done, after which
 * ServerResponsePool may reuse it for another reply. Equality and hashing use only messageId and
 * code.
 */
package com.zenbefen.android.model.protocol;

import com.zenbefen.android.util.ProtocolNames;

public class ServerResponse {

    public static final short NOT_SUPPORTED_VERSION = 20;
    public static final short ENERGY_LIMIT = 21;
    public static final short QUOTA_LIMIT_EXCEPTION = 1;
    public static final short ILLEGAL_COMMAND = 2;
    public static final short USER_NOT_REGISTERED = 3;
    public static final short USER_ALREADY_REGISTERED = 4;
    public static final short USER_NOT_AUTHENTICATED = 5;
    public static final short NOT_ALLOWED = 6;
    public static final short DEVICE_NOT_IN_NETWORK = 7;
    public static final short NO_ACTIVE_DASHBOARD = 8;
    public static final short INVALID_TOKEN = 9;
    public static final short ILLEGAL_COMMAND_BODY = 11;
    public static final short GET_GRAPH_DATA_EXCEPTION = 12;
    public static final short NO_DATA_EXCEPTION = 17;
    public static final short DEVICE_WENT_OFFLINE = 18;
    public static final short SERVER_EXCEPTION = 19;
    public static final short WRONG_LOCATION_NAME = 10;
    public static final short NO_LONGER_AVAILABLE = 22;

    /**
     * OK is the only code isSuccess accepts, so every other value, UNKNOWN included, counts as
     * failure.
     */
    public static final short OK = 200;
    //Generic error
    public static final short UNKNOWN = -1;
    public static final short GET_SERVER_EXCEPTION = 4000;
    private short code;
    private short actionId;
    private int messageId;

    protected ServerResponse(int messageId, short code) {
        this.messageId = messageId;
        this.code = code;
    }

    protected ServerResponse(int messageId, short code, short actionId) {
        this.messageId = messageId;
        this.code = code;
        this.actionId = actionId;
    }

    /**
     * Both obtain overloads go through ServerResponsePool, which reuses a released instance when
     * one is queued; a reused instance gets actionId 0 from this overload.
     */
    public static ServerResponse obtain(int messageId, short code) {
        return ServerResponsePool.obtain(messageId, code);
    }

    public static ServerResponse obtain(int messageId, short code, short actionId) {
        return ServerResponsePool.obtain(messageId, code, actionId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServerResponse that = (ServerResponse) o;

        // actionId takes no part in equality, so two replies to the same message with the same
        // code are equal whatever action they carry.
        if (messageId != that.messageId) return false;
        return code == that.code;

    }

    public short getActionId() {
        return actionId;
    }

    public short getCode() {
        return code;
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    public int hashCode() {
        // Mixes only messageId and code, as equals compares; for example messageId 2 and code 200
        // give 2 * 31 + 200 = 262.
        return messageId * 31 + code;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public void release() {
        // Only exact ServerResponse instances are queued here, not subclass instances; the caller
        // must not touch the object afterwards, because a later obtain can overwrite its fields.
        if (getClass() == ServerResponse.class) {
            ServerResponsePool.release(this);
        }
    }

    protected void setActionId(short actionId) {
        this.actionId = actionId;
    }

    protected void setCode(short code) {
        this.code = code;
    }

    protected void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
                "code=" + ProtocolNames.getResponseName(code) +
                ", actionId=" + actionId +
                ", messageId=" + messageId +
                ", actionId=" + ProtocolNames.getActionName(actionId) +
                '}';
    }
}
