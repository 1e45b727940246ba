package com.zenbefen.android.model.protocol.action.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.util.GsonFactory;

/**
 * 'updateApp' protocol action message.
 */
public class UpdateAppAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<UpdateAppAction> CREATOR = new Creator<UpdateAppAction>() {
        @Override
        public UpdateAppAction createFromParcel(Parcel source) {
            // Only inherited state comes back from the parcel, because the app object is never
            // stored.
            return new UpdateAppAction(source);
        }

        @Override
        public UpdateAppAction[] newArray(int size) {
            return new UpdateAppAction[size];
        }
    };

    /**
     * Creates an instance of UpdateAppAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private UpdateAppAction(Parcel source) {
        super(source);
    }

    /**
     * Creates an instance of UpdateAppAction.
     *
     * @param app new {@link App} instance.
     */
    public UpdateAppAction(App app) {
        // Code 56 separates this from CreateAppAction's 55. The body is built from the app the
        // same way, so the two actions differ only in this code.
        super((short) 56);
        setBody(GsonFactory.getWidgetGson().toJson(app));
    }

}
