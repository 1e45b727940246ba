/*
 * Handles a single user reply through JsonBodyOperator hooks: UserInfo is the body class, and the
 * error, bare-code and body builders each wrap their input in a UserResponse. It adds no
 * onBodyResponse of its own, so nothing is written to UserProfile here.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.organization.UserResponse;

public class UserHandler extends JsonBodyOperator<UserInfo> {

    @Override
    protected Class<UserInfo> getBodyClass() {
        return UserInfo.class;
    }

    @Override
    protected BodyServerResponse<UserInfo> buildErrorResponse(int id, String body, short errorCode, ServerAction serverAction) {
        // The body argument is the error text sent along with the error code.
        return new UserResponse(id, errorCode, body);
    }

    @Override
    protected BodyServerResponse<UserInfo> buildCodeResponse(int id, short responseCode, ServerAction serverAction) {
        return new UserResponse(id, responseCode);
    }

    @Override
    protected BodyServerResponse<UserInfo> buildBodyResponse(int id, UserInfo body, ServerAction serverAction) {
        return new UserResponse(id, body);
    }

}
