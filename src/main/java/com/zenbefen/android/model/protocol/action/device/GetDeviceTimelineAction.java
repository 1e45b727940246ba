package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.google.gson.JsonObject;

/**
 * 'getDeviceTimeline' protocol action message.
 */
public class GetDeviceTimelineAction extends DeviceServerAction {

    /**
     * This is a page size callers may pass as limit. The class never applies it by itself.
     */
    public static final int DEFAULT_SIZE = 20;

    /** A {@link Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetDeviceTimelineAction> CREATOR = new Creator<GetDeviceTimelineAction>() {
        @Override
        public GetDeviceTimelineAction createFromParcel(Parcel source) {
            return new GetDeviceTimelineAction(source);
        }

        @Override
        public GetDeviceTimelineAction[] newArray(int size) {
            return new GetDeviceTimelineAction[size];
        }
    };

    /**
     * Only offset is kept outside the body. Limit, to and from survive only inside the body
     * string.
     */
    private final int offset;

    /**
     * Creates an instance.
     *
     * @param deviceId device id
     * @param offset   offset
     * @param limit    limit
     * @param to       to (time to right border for search events)
     * @param from     from (time to left border for search events)
     */
    public GetDeviceTimelineAction(int deviceId, int offset, int limit, long to, long from) {
        super((short) 148, deviceId);
        this.offset = offset;
        JsonObject obj = new JsonObject();
        // Unlike the all-devices timeline, the device id is also placed in the body, not only
        // passed to the superclass. For example, device 4 with offset 0, limit 20, to 2000 and
        // from 1000 gives {"deviceId":4,"offset":0,"limit":20,"to":2000,"from":1000}.
        obj.addProperty("deviceId", deviceId);
        obj.addProperty("offset", offset);
        obj.addProperty("limit", limit);
        obj.addProperty("to", to);
        obj.addProperty("from", from);
        setBody(obj.toString());
    }

    /**
     * Creates an instance of GetDeviceTimelineAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private GetDeviceTimelineAction(Parcel source) {
        super(source);
        // Offset is read after the superclass state, matching writeToParcel's order.
        offset = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(offset);
    }

    /**
     * @return offset
     */
    public int getOffset() {
        return offset;
    }
}
