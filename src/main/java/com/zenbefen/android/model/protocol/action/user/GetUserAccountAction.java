/*
 * Requests the signed-in user's account as a bodiless ServerAction with command 174. Parcel copies
 * come back through CREATOR and the private constructor.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/**
 * Asks for the signed-in user's account. It has no body.
 */
public final class GetUserAccountAction extends ServerAction {

    public GetUserAccountAction() {
        super((short) 174);
    }

    /**
     * Only ServerAction state is read, as this class keeps nothing of its own.
     */
    private GetUserAccountAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GetUserAccountAction> CREATOR = new Parcelable.Creator<GetUserAccountAction>() {
        public GetUserAccountAction createFromParcel(Parcel in) {
            return new GetUserAccountAction(in);
        }

        public GetUserAccountAction[] newArray(int size) {
            return new GetUserAccountAction[size];
        }
    };
}
