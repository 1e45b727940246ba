package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.google.gson.JsonObject;

/**
 * 'getAutomation' protocol action message.
 */
public class GetAutomationAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetAutomationAction> CREATOR = new Creator<GetAutomationAction>() {
        @Override
        public GetAutomationAction createFromParcel(Parcel source) {
            return new GetAutomationAction(source);
        }

        @Override
        public GetAutomationAction[] newArray(int size) {
            return new GetAutomationAction[size];
        }
    };

    /**
     * The id is kept outside the body so getAutomationId still works after parcel recreation.
     */
    private int automationId;

    /**
     * Creates an instance of GetAutomationAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private GetAutomationAction(Parcel source) {
        super(source);
        // The id is read after the superclass state, matching the order in writeToParcel.
        automationId = source.readInt();
    }

    /**
     * Creates an instance of GetAutomationAction.
     *
     * @param automationId automation to get all data
     */
    public GetAutomationAction(int automationId) {
        super((short) 37);
        this.automationId = automationId;
        // Automation 9 gives the body {"id":9}, the same shape the delete action sends under a
        // different code.
        JsonObject obj = new JsonObject();
        obj.addProperty("id", automationId);
        setBody(obj.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(automationId);
    }

    /**
     * @return automation ID
     */
    public int getAutomationId() {
        return automationId;
    }
}
