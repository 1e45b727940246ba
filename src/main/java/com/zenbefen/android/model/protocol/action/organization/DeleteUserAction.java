/*
 * Sends command 242 to delete a user. The body is shaped as a list of ids, even though only one id
 * is passed in.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DeleteUserAction extends ServerAction {

    public static final Creator<DeleteUserAction> CREATOR = new Creator<DeleteUserAction>() {
        @Override
        public DeleteUserAction createFromParcel(Parcel source) {
            return new DeleteUserAction(source);
        }

        @Override
        public DeleteUserAction[] newArray(int size) {
            return new DeleteUserAction[size];
        }
    };

    public DeleteUserAction(long userId) {
        super((short) 242);

        JsonObject jsonObject = new JsonObject();
        // The single id is wrapped in an array under "userIds", so user id 17 gives the body
        // {"userIds":[17]}.
        JsonArray idsJsonArray = new JsonArray();
        idsJsonArray.add(userId);
        jsonObject.add("userIds", idsJsonArray);

        setBody(jsonObject.toString());
    }

    private DeleteUserAction(Parcel in) {
        super(in);
    }

}
