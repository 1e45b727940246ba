/*
 * Wraps the organization's product array as a body response under command 226. The two status
 * constructors build a reply without products, one of them also carrying an error message.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The organization's products, under command 226.
 */
public class ProductsResponse extends BodyServerResponse<Product[]> {

    public ProductsResponse(int messageId, Product[] products) {
        super(messageId, (short) 226, products);
    }

    /**
     * The parameter order differs from the body constructor, because here the status comes before
     * the command passed to the parent.
     */
    public ProductsResponse(int messageId, short status) {
        super(messageId, status, (short) 226);
    }

    public ProductsResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 226, errorMessage);
    }
}
