/*
 * Builds an invitation request with command 124. Its body is a JSON object made with
 * JsonBodyBuilder from an email, a name and two integer ids.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;

import lib.json.builder.JsonBodyBuilder;

public class InviteUserAction extends ServerAction {

    public static final Creator<InviteUserAction> CREATOR = new Creator<InviteUserAction>() {
        @Override
        public InviteUserAction createFromParcel(Parcel source) {
            return new InviteUserAction(source);
        }

        @Override
        public InviteUserAction[] newArray(int size) {
            return new InviteUserAction[size];
        }
    };

    /**
     * Only the base state is restored; the invitation fields exist only in the body.
     */
    private InviteUserAction(Parcel in) {
        super(in);
    }

    /**
     * The third argument is stored under the key "roleId", not a user key. InviteUserAction("x",
     * "y", 2, 7) sends roleId 2 and orgId 7.
     */
    public InviteUserAction(String email, String name, int userId, int orgId) {
        super((short) 124);

        // The body is a JSON object built with the keys email, name, roleId and orgId. The two
        // ints go in through addInt.
        JsonBodyBuilder builder = new JsonBodyBuilder();
        builder.addString("email", email);
        builder.addString("name", name);
        builder.addInt("roleId", userId);
        builder.addInt("orgId", orgId);

        setBody(builder.build().toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
