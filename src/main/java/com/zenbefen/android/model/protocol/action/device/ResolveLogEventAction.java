/*
 * Device-scoped action under code 149 that marks one log event as resolved, with an optional
 * comment. The constructor keeps the event id and the comment in fields and builds a Gson
 * JsonObject body from the device id, event id and comment. writeToParcel appends the two fields
 * after the superclass data, and the Parcel constructor reads them back in that same order.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.google.gson.JsonObject;

/**
 * ResolveLogEventAction class
 */
public class ResolveLogEventAction extends DeviceServerAction {

    public static final Parcelable.Creator<ResolveLogEventAction> CREATOR = new Parcelable.Creator<ResolveLogEventAction>() {
        @Override
        public ResolveLogEventAction createFromParcel(Parcel in) {
            return new ResolveLogEventAction(in);
        }

        @Override
        public ResolveLogEventAction[] newArray(int size) {
            return new ResolveLogEventAction[size];
        }
    };

    private final long logEventId;
    private final String resolveComment;

    public ResolveLogEventAction(int deviceId, long logEventId, String resolveComment) {
        super((short) 149, deviceId);
        this.logEventId = logEventId;
        this.resolveComment = resolveComment;

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("logEventId", logEventId);
        // A null comment leaves the key out entirely. For device 3 and event 10 without a comment,
        // the body holds only deviceId and logEventId.
        if (resolveComment != null) {
            jsonObject.addProperty("resolveComment", resolveComment);
        }

        setBody(jsonObject.toString());
    }

    private ResolveLogEventAction(Parcel in) {
        super(in);
        this.logEventId = in.readLong();
        // readString returns null when writeString was given null, so getResolveComment can still
        // return null after a Parcel round trip.
        this.resolveComment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getLogEventId() {
        return logEventId;
    }

    public String getResolveComment() {
        return resolveComment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(logEventId);
        dest.writeString(resolveComment);
    }
}
