/*
 * Builds a server action under code 74 that sends a new Device, carrying only a board type and a
 * product id, serialized with the widget Gson as its JSON body. The shorter constructors chain
 * down to the two-argument one, so every fresh instance builds its body the same way.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.util.GsonFactory;

/**
 * GetProvisionTokenAction class
 */
public class GetProvisionTokenAction extends ServerAction {

    public static final Parcelable.Creator<GetProvisionTokenAction> CREATOR = new Parcelable.Creator<GetProvisionTokenAction>() {
        @Override
        public GetProvisionTokenAction createFromParcel(Parcel in) {
            return new GetProvisionTokenAction(in);
        }

        @Override
        public GetProvisionTokenAction[] newArray(int size) {
            return new GetProvisionTokenAction[size];
        }
    };

    public GetProvisionTokenAction() {
        // Chains to product id 0, which then fills in the board type "Generic Board". The body
        // therefore describes a Device with exactly those two values set.
        this(0);
    }

    /**
     * A new device of the given product; 0 names none.
     */
    public GetProvisionTokenAction(int productId) {
        this("Generic Board", productId);
    }

    private GetProvisionTokenAction(Parcel in) {
        super(in);
    }

    public GetProvisionTokenAction(String boardType, int productId) {
        super((short) 74);
        Device device = new Device();
        device.setBoardType(boardType);
        device.setProductId(productId);
        setBody(GsonFactory.getWidgetGson().toJson(device));
    }

}
