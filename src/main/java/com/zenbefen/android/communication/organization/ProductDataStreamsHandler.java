/*
 * Handles the reply listing the data streams of one product, through JsonArrayBodyOperator hooks.
 * Each builder and onBodyResponse reads the product id from the originating
 * GetProductDataStreamsAction, using 0 when the action is of another type. The id is attached to
 * every ProductDataStreamsResponse, and a parsed DataStream array is saved in the shared
 * UserProfile under that id after the base handling.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonArrayBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProductDataStreamsHandler extends JsonArrayBodyOperator<DataStream> {

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass keeps DataStream[] as the runtime target type for Gson.
        return new TypeToken<DataStream[]>(){}.getType();
    }

    @Override
    protected BodyServerResponse<DataStream[]> buildErrorResponse(int id, String body, short errorCode, ServerAction serverAction) {
        // 0 remains when the action is not a GetProductDataStreamsAction, so the error response is
        // tagged with product 0.
        int productId = 0;
        if (serverAction instanceof GetProductDataStreamsAction) {
            GetProductDataStreamsAction action = (GetProductDataStreamsAction) serverAction;
            productId = action.getProductId();
        }
        // The body argument is the error text, passed next to the error code and the product id.
        return new ProductDataStreamsResponse(id, errorCode, body, productId);
    }

    @Override
    protected BodyServerResponse<DataStream[]> buildCodeResponse(int id, short responseCode, ServerAction serverAction) {
        int productId = 0;
        if (serverAction instanceof GetProductDataStreamsAction) {
            GetProductDataStreamsAction action = (GetProductDataStreamsAction) serverAction;
            productId = action.getProductId();
        }
        return new ProductDataStreamsResponse(id, responseCode, productId);
    }

    @Override
    protected BodyServerResponse<DataStream[]> buildBodyResponse(int id, DataStream[] body, ServerAction serverAction) {
        int productId = 0;
        if (serverAction instanceof GetProductDataStreamsAction) {
            GetProductDataStreamsAction action = (GetProductDataStreamsAction) serverAction;
            productId = action.getProductId();
        }
        // For an action asking about product 7, the parsed array is wrapped together with 7, so
        // whoever receives the response can tell which product it belongs to.
        return new ProductDataStreamsResponse(id, body, productId);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<DataStream[]> response, ServerAction serverAction) {
        // The base handling runs before the streams are saved.
        super.onBodyResponse(service, response, serverAction);
        DataStream[] dataStreams = response.getObjectBody();
        // Computed again here because onBodyResponse gets only the action, not the response
        // builders' results; a non-matching action makes the save below go under id 0.
        int productId = 0;
        if (serverAction instanceof GetProductDataStreamsAction) {
            GetProductDataStreamsAction action = (GetProductDataStreamsAction) serverAction;
            productId = action.getProductId();
        }
        // A null array saves nothing, so the streams stored for that product stay as they were.
        if (dataStreams != null) {
            UserProfile.INSTANCE.saveDataStreams(productId, dataStreams);
        }
    }

}
