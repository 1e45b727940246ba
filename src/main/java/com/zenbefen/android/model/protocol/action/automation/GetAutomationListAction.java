package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.google.gson.JsonObject;

/**
 * 'getAutomationList' protocol action message.
 */
public class GetAutomationListAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetAutomationListAction> CREATOR = new Creator<GetAutomationListAction>() {
        @Override
        public GetAutomationListAction createFromParcel(Parcel source) {
            return new GetAutomationListAction(source);
        }

        @Override
        public GetAutomationListAction[] newArray(int size) {
            return new GetAutomationListAction[size];
        }
    };

    /**
     * Creates an instance of GetAutomationListAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private GetAutomationListAction(Parcel source) {
        // No fields are kept, so after recreation the flag exists only inside the body restored by
        // super.
        super(source);
    }

    /**
     * Creates an instance of GetAutomationListAction.
     *
     * @param is24Hr flag if time is 24 hour format
     */
    public GetAutomationListAction(boolean is24Hr) {
        super((short) 46);

        JsonObject obj = new JsonObject();
        // The caller supplies the flag here, whereas the create and update actions read the device
        // setting themselves. For example, true gives {"is24Hours":true}.
        obj.addProperty("is24Hours", is24Hr);

        setBody(obj.toString());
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
