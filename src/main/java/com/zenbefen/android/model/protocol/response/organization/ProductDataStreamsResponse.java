package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Response carrying the data streams of a product.
 */
public class ProductDataStreamsResponse extends BodyServerResponse<DataStream[]> {

    /**
     * Kept beside the body so the receiver can tell which product the streams, or the error,
     * belong to.
     */
    private int productId;

    /**
     * Used for creating response without body.
     */
    public ProductDataStreamsResponse(int messageId, short status, int productId) {
        // The status-only and error replies pass no streams but still carry productId.
        super(messageId, status, (short) 226);
        this.productId = productId;
    }

    /**
     * Used for creating response with text body.
     */
    public ProductDataStreamsResponse(int messageId, short status, String errorMessage, int productId) {
        super(messageId, status, (short) 226, errorMessage);
        this.productId = productId;
    }

    /**
     * Used for creating response with data streams body.
     */
    public ProductDataStreamsResponse(int messageId, DataStream[] dataStreams, int productId) {
        super(messageId, (short) 226, dataStreams);
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }
}
