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
 * 'updateAutomation' protocol action message.
 */
public class UpdateAutomationAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<UpdateAutomationAction> CREATOR = new Creator<UpdateAutomationAction>() {
        @Override
        public UpdateAutomationAction createFromParcel(Parcel source) {
            return new UpdateAutomationAction(source);
        }

        @Override
        public UpdateAutomationAction[] newArray(int size) {
            return new UpdateAutomationAction[size];
        }
    };

    /**
     * Creates an instance of UpdateAutomationAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private UpdateAutomationAction(Parcel source) {
        // Only inherited state is restored. The automation and context are not kept.
        super(source);
    }

    /**
     * Creates an instance of UpdateAutomationAction.
     *
     * @param automation new {@link Automation} instance.
     * @param context    context used to read the 24-hour time format setting
     */
    public UpdateAutomationAction(Automation automation, Context context) {
        super((short) 48);
        // This is built the same way as CreateAutomationAction; only the code differs (48 here, 47
        // there).
        JsonElement json = GsonFactory.createWidgetGsonWithExclusion().toJsonTree(automation);
        // The 24-hour flag is added only to a JSON object result. Other elements are sent without
        // it.
        if (json.isJsonObject()) {
            // The device setting is read once, at construction. Later changes to the setting do
            // not affect this action.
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
