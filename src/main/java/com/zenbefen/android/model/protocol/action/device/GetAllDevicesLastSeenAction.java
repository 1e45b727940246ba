package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * 'getAllDevicesLastSeen' protocol action message.
 */
public class GetAllDevicesLastSeenAction extends ProjectServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetAllDevicesLastSeenAction> CREATOR = new Creator<GetAllDevicesLastSeenAction>() {
        @Override
        public GetAllDevicesLastSeenAction createFromParcel(Parcel source) {
            return new GetAllDevicesLastSeenAction(source);
        }

        @Override
        public GetAllDevicesLastSeenAction[] newArray(int size) {
            return new GetAllDevicesLastSeenAction[size];
        }
    };

    /**
     * Creates an instance of GetAllDevicesLastSeenAction from a parcelable
     * source.
     *
     * @param source a parcelable source.
     */
    private GetAllDevicesLastSeenAction(Parcel source) {
        // There are no own fields, so the parcel holds only the inherited state.
        super(source);
    }

    /**
     * Creates an instance.
     *
     * @param projectId id of project
     */
    public GetAllDevicesLastSeenAction(int projectId) {
        // No body is set. The request carries only the project id and code 195, which
        // GetAllDevicesLastSeenResponse also uses.
        super(projectId, (short) 195);
    }

}
