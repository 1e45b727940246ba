package com.zenbefen.android.model.protocol.action.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.util.GsonFactory;

/**
 * 'createApp' protocol action message.
 */
public class CreateAppAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<CreateAppAction> CREATOR = new Creator<CreateAppAction>() {
        @Override
        public CreateAppAction createFromParcel(Parcel source) {
            // Recreation restores only the inherited state, because this class adds no fields of
            // its own.
            return new CreateAppAction(source);
        }

        @Override
        public CreateAppAction[] newArray(int size) {
            return new CreateAppAction[size];
        }
    };

    /**
     * Creates an instance of CreateAppAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private CreateAppAction(Parcel source) {
        super(source);
    }

    /**
     * Creates an instance of CreateAppAction.
     *
     * @param app new {@link App} instance.
     */
    public CreateAppAction(App app) {
        // The short code identifies this action to the superclass. Create, update and delete app
        // actions use 55, 56 and 57, so each app action keeps its own code.
        super((short) 55);
        // The body is set only here. The app object itself is not kept on the action.
        setBody(GsonFactory.getWidgetGson().toJson(app));
    }

}
