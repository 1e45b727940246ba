/*
 * Handles the product list reply through JsonArrayBodyOperator hooks. The body is read as a
 * Product array, and the error, bare-code and body builders each produce a ProductsResponse. After
 * the base handling, a parsed array replaces the products held in the shared UserProfile; an
 * absent body changes nothing.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonArrayBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductsResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProductsHandler extends JsonArrayBodyOperator<Product> {

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass keeps Product[] as the runtime target type for Gson.
        return new TypeToken<Product[]>(){}.getType();
    }

    @Override
    protected BodyServerResponse<Product[]> buildErrorResponse(int id, String body, short errorCode, ServerAction serverAction) {
        // The body argument is the error text carried beside the error code.
        return new ProductsResponse(id, errorCode, body);
    }

    @Override
    protected BodyServerResponse<Product[]> buildCodeResponse(int id, short responseCode, ServerAction serverAction) {
        return new ProductsResponse(id, responseCode);
    }

    @Override
    protected BodyServerResponse<Product[]> buildBodyResponse(int id, Product[] body, ServerAction serverAction) {
        return new ProductsResponse(id, body);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<Product[]> response, ServerAction serverAction) {
        // The base handling runs before the products are written to the profile.
        super.onBodyResponse(service, response, serverAction);
        Product[] products = response.getObjectBody();
        // A present but empty array still passes this check and replaces the stored products.
        if (products != null) {
            UserProfile.INSTANCE.setProducts(products);
        }
    }

}
