/*
 * Handles the organization user list reply through JsonArrayBodyOperator hooks. The body is read
 * as a UserInfo array, and the error, bare-code and body builders each produce an
 * OrganizationUsersResponse. Nothing is written to UserProfile; the built response is the only
 * result.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonArrayBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationUsersResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrganizationUsersHandler extends JsonArrayBodyOperator<UserInfo> {

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass keeps the array type at runtime, which a plain generic
        // parameter would lose to erasure, so Gson gets UserInfo[] as the target type.
        return new TypeToken<UserInfo[]>(){}.getType();
    }

    @Override
    protected BodyServerResponse<UserInfo[]> buildErrorResponse(int id, String body, short errorCode, ServerAction serverAction) {
        return new OrganizationUsersResponse(id, errorCode, body);
    }

    @Override
    protected BodyServerResponse<UserInfo[]> buildCodeResponse(int id, short responseCode, ServerAction serverAction) {
        return new OrganizationUsersResponse(id, responseCode);
    }

    @Override
    protected BodyServerResponse<UserInfo[]> buildBodyResponse(int id, UserInfo[] body, ServerAction serverAction) {
        return new OrganizationUsersResponse(id, body);
    }

    @Override
    protected void onBodyResponse(CommunicationService service, BodyServerResponse<UserInfo[]> response, ServerAction serverAction) {
        // Only the base handling runs; unlike the other handlers here, no profile update follows.
        super.onBodyResponse(service, response, serverAction);
    }

}
