/*
 * Asks for a product's data streams with command 227. The product id is sent as the body's decimal
 * text and is also kept in a field that is written to parcels and read back from them.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;

public class GetProductDataStreamsAction extends ServerAction {

    public static final Creator<GetProductDataStreamsAction> CREATOR = new Creator<GetProductDataStreamsAction>() {
        @Override
        public GetProductDataStreamsAction createFromParcel(Parcel source) {
            return new GetProductDataStreamsAction(source);
        }

        @Override
        public GetProductDataStreamsAction[] newArray(int size) {
            return new GetProductDataStreamsAction[size];
        }
    };

    private final int productId;

    public GetProductDataStreamsAction(int productId) {
        super((short) 227);
        setBody(String.valueOf(productId));
        this.productId = productId;
    }

    /**
     * The int is read after super(in) because writeToParcel writes it after the base state.
     * Changing either order would misread the parcel.
     */
    private GetProductDataStreamsAction(Parcel in) {
        super(in);
        this.productId = in.readInt();
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.productId);
    }
}
