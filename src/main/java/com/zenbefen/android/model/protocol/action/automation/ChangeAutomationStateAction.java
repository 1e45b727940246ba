package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.google.gson.JsonObject;

/**
 * 'changeAutomationState' protocol action message.
 */
public class ChangeAutomationStateAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<ChangeAutomationStateAction> CREATOR = new Creator<ChangeAutomationStateAction>() {
        @Override
        public ChangeAutomationStateAction createFromParcel(Parcel source) {
            return new ChangeAutomationStateAction(source);
        }

        @Override
        public ChangeAutomationStateAction[] newArray(int size) {
            return new ChangeAutomationStateAction[size];
        }
    };

    /**
     * These values are kept beside the body so the getters need no JSON parsing and survive
     * parceling.
     */
    private final int automationId;
    private final boolean activate;

    /**
     * Creates an instance of ChangeAutomationStateAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private ChangeAutomationStateAction(Parcel source) {
        super(source);
        // Reads must follow writeToParcel's order: superclass state, then this int, then the flag
        // byte.
        automationId = source.readInt();
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
        activate = source.readByte() != 0;
    }

    /**
     * Creates an instance of ChangeAutomationStateAction.
     *
     * @param automationId automation id
     * @param activate     true to activate the automation task
     */
    public ChangeAutomationStateAction(int automationId, boolean activate) {
        super((short) 53);
        this.automationId = automationId;
        this.activate = activate;
        // Automation 12 with activate true gives the body {"id":12,"isActive":true}.
        JsonObject obj = new JsonObject();
        obj.addProperty("id", automationId);
        obj.addProperty("isActive", activate);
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
        dest.writeByte(activate ? (byte) 1 : 0);
    }

    /**
     * @return automation ID
     */
    public int getAutomationId() {
        return automationId;
    }

    /**
     * @return enable state of this automation task
     */
    public boolean isActivate() {
        return activate;
    }

}
