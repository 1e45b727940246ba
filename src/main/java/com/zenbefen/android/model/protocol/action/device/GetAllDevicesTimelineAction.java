package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.google.gson.JsonObject;

/**
 * 'getAllDevicesTimeline' protocol action message.
 */
public class GetAllDevicesTimelineAction extends ProjectServerAction {

    /**
     * This is a page size that callers may pass as limit. Nothing in this class applies it by
     * itself.
     */
    public static final int DEFAULT_SIZE = 20;

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetAllDevicesTimelineAction> CREATOR = new Creator<GetAllDevicesTimelineAction>() {
        @Override
        public GetAllDevicesTimelineAction createFromParcel(Parcel source) {
            return new GetAllDevicesTimelineAction(source);
        }

        @Override
        public GetAllDevicesTimelineAction[] newArray(int size) {
            return new GetAllDevicesTimelineAction[size];
        }
    };

    /**
     * Only offset is kept outside the body. After recreation, limit, to and from exist only in the
     * body string.
     */
    private int offset;

    /**
     * Creates an instance of GetAllDevicesTimelineAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private GetAllDevicesTimelineAction(Parcel source) {
        super(source);
        // Offset is read after the superclass state, matching writeToParcel's order.
        offset = source.readInt();
    }

    /**
     * Creates an instance of GetAllDevicesTimelineAction.
     *
     * @param offset    offset
     * @param limit     limit
     * @param to        right time border for search events
     * @param from      left time border for search events
     * @param projectId id of project
     */
    public GetAllDevicesTimelineAction(int offset, int limit, long to, long from, int projectId) {
        super(projectId, (short) 180);
        this.offset = offset;
        // The project id goes only to the superclass, not into the body. For example, offset 20,
        // limit 20, to 2000 and from 1000 give {"offset":20,"limit":20,"to":2000,"from":1000}.
        JsonObject obj = new JsonObject();
        obj.addProperty("offset", offset);
        obj.addProperty("limit", limit);
        obj.addProperty("to", to);
        obj.addProperty("from", from);
        setBody(obj.toString());
    }

    @Override
    public int describeContents() {
        return 0;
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
