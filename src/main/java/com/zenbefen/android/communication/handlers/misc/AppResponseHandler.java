/*
 * Handles a reply whose JSON body is an App. The builders wrap the body, status code or error in
 * an AppResponse, and unlike the automation builders they pass no fixed extra short value. After
 * the base handling, onBodyResponse passes the parsed App to UserProfile.INSTANCE.add.
 */
package com.zenbefen.android.communication.handlers.misc;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.app.AppResponse;

public class AppResponseHandler extends JsonBodyOperator<App> {

    @Override
    protected Class<App> getBodyClass() {
        return App.class;
    }

    @Override
    protected BodyServerResponse<App> buildBodyResponse(int messageId, App body, ServerAction action) {
        return new AppResponse(messageId, body);
    }

    @Override
    protected BodyServerResponse<App> buildCodeResponse(int messageId, short code, ServerAction action) {
        return new AppResponse(messageId, code);
    }

    @Override
    protected BodyServerResponse<App> buildErrorResponse(int messageId, String message, short errorCode, ServerAction action) {
        return new AppResponse(messageId, message, errorCode);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<App> serverResponse, ServerAction action) {
        super.onBodyResponse(service, serverResponse, action);
        App appBody = serverResponse.getObjectBody();
        // A reply with no parsed App leaves the profile unchanged. What add does with an App that
        // is already present is decided inside UserProfile.
        if (appBody != null) {
            UserProfile.INSTANCE.add(appBody);
        }
    }
}
