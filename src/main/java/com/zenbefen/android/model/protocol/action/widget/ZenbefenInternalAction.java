/*
 * Wraps a caller-supplied body string in a server action with command code 17, with no project or
 * device id and no fields of its own. Since there is no state beyond the superclass's,
 * writeToParcel and the Parcel constructor only delegate to ServerAction.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

public class ZenbefenInternalAction extends ServerAction {

    public ZenbefenInternalAction(String body) {
        super((short) 17);
        setBody(body);
    }

    private ZenbefenInternalAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ZenbefenInternalAction> CREATOR = new Parcelable.Creator<ZenbefenInternalAction>() {
        public ZenbefenInternalAction createFromParcel(Parcel in) {
            return new ZenbefenInternalAction(in);
        }

        public ZenbefenInternalAction[] newArray(int size) {
            return new ZenbefenInternalAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
