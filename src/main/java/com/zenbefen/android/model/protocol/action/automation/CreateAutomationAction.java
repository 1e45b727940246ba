package com.zenbefen.android.model.protocol.action.automation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.util.GsonFactory;
import com.google.gson.JsonElement;

/**
 * 'createAutomation' protocol action message.
 */
public class CreateAutomationAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<CreateAutomationAction> CREATOR = new Creator<CreateAutomationAction>() {
        @Override
        public CreateAutomationAction createFromParcel(Parcel source) {
            return new CreateAutomationAction(source);
        }

        @Override
        public CreateAutomationAction[] newArray(int size) {
            return new CreateAutomationAction[size];
        }
    };

    /**
     * Creates an instance of CreateAutomationAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private CreateAutomationAction(Parcel source) {
        // Only inherited state is restored. Neither the automation nor the context is kept, so the
        // body is the sole record.
        super(source);
    }

    /**
     * Creates an instance of CreateAutomationAction.
     *
     * @param automation new {@link Automation} instance.
     * @param context    context used to read the 24-hour time format setting
     */
    public CreateAutomationAction(Automation automation, Context context) {
        super((short) 47);
        JsonElement json = GsonFactory.createWidgetGsonWithExclusion().toJsonTree(automation);
        // The 24-hour flag is added only when the element is a JSON object. Any other element is
        // sent as it is, without the flag.
        if (json.isJsonObject()) {
            // The device setting is read once, at construction. A later change of the setting does
            // not alter an action that is already built.
            boolean is24Hours = DateFormat.is24HourFormat(context);
            json.getAsJsonObject().addProperty("is24Hours", is24Hours);
        }
        setBody(json.toString());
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
