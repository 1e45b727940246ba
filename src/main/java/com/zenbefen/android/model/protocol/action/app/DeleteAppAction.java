package com.zenbefen.android.model.protocol.action.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/**
 * 'deleteApp' protocol action message.
 */
public final class DeleteAppAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<DeleteAppAction> CREATOR = new Creator<DeleteAppAction>() {
        @Override
        public DeleteAppAction createFromParcel(Parcel source) {
            return new DeleteAppAction(source);
        }

        @Override
        public DeleteAppAction[] newArray(int size) {
            return new DeleteAppAction[size];
        }
    };

    /**
     * Creates an instance of DeleteAppAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private DeleteAppAction(Parcel source) {
        super(source);
    }

    /**
     * Creates an instance of DeleteAppAction.
     *
     * @param appId app id to delete.
     */
    public DeleteAppAction(String appId) {
        // The body is the raw app id string, not JSON. The automation actions instead wrap their
        // ids in an object.
        super((short) 57);
        setBody(appId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are no fields beyond the superclass, so only the inherited state is written. The
        // private constructor reads it back with super(source) in the same order.
        super.writeToParcel(dest, flags);
    }

}
