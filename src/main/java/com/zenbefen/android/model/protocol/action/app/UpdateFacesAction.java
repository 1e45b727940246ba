package com.zenbefen.android.model.protocol.action.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * 'updateFaces' protocol action message.
 */
public class UpdateFacesAction extends ProjectServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<UpdateFacesAction> CREATOR = new Creator<UpdateFacesAction>() {
        @Override
        public UpdateFacesAction createFromParcel(Parcel source) {
            return new UpdateFacesAction(source);
        }

        @Override
        public UpdateFacesAction[] newArray(int size) {
            return new UpdateFacesAction[size];
        }
    };

    /**
     * Creates an instance of UpdateFacesAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private UpdateFacesAction(Parcel source) {
        // There are no own fields, so the parcel holds only the inherited state.
        super(source);
    }

    /**
     * Creates an instance of UpdateFacesAction.
     *
     * @param projectId id of project
     */
    public UpdateFacesAction(int projectId) {
        // The project id goes both to the superclass and into the body as its decimal string. For
        // example, project 7 gives the body "7".
        super(projectId, (short) 51);
        setBody(String.valueOf(projectId));
    }

}
