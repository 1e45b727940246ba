package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.google.gson.JsonObject;

/**
 * 'deleteAutomation' protocol action message.
 */
public class DeleteAutomationAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<DeleteAutomationAction> CREATOR = new Creator<DeleteAutomationAction>() {
        @Override
        public DeleteAutomationAction createFromParcel(Parcel source) {
            return new DeleteAutomationAction(source);
        }

        @Override
        public DeleteAutomationAction[] newArray(int size) {
            return new DeleteAutomationAction[size];
        }
    };

    /**
     * The id is kept for getAutomationId and written to the parcel, so it survives recreation
     * without parsing the body.
     */
    private int automationId;

    /**
     * Creates an instance of DeleteAutomationAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private DeleteAutomationAction(Parcel source) {
        super(source);
        // Reads must follow writeToParcel's order: superclass state first, then the id.
        automationId = source.readInt();
    }

    /**
     * Creates an instance of DeleteAutomationAction.
     *
     * @param automationId automation id
     */
    public DeleteAutomationAction(int automationId) {
        super((short) 49);
        this.automationId = automationId;
        // Automation 5 gives the body {"id":5}.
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
