/*
 * Reports the outcome of checking an organization location name. Errors become a
 * CheckOrgLocationNameResponse carrying the error code and message. A 200 response carries the
 * name that was checked, taken back from the originating action, and any other code is passed on
 * with no message.
 */
package com.zenbefen.android.communication.organization;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CheckOrgLocationNameAction;
import com.zenbefen.android.model.protocol.response.organization.CheckOrgLocationNameResponse;

public class CheckOrgLocationNameHandler extends AckOperator {

    /**
     * Maps the server error one-to-one into the response: message id, error code and error
     * message.
     */
    @Override
    public ServerResponse onError(ErrorServerResponse response, ServerAction serverAction, CommunicationService service) {
        return new CheckOrgLocationNameResponse(response.getMessageId(), response.getErrorCode(), response.getErrorMessage());
    }

    @Override
    public ServerResponse onResponse(Response response, ServerAction serverAction, CommunicationService service) {
        if (response.getResponseCode() == 200) {
            // Stays null when the originating action is not a CheckOrgLocationNameAction, so a 200
            // can still produce a response whose name is null.
            String name = null;
            if (serverAction instanceof CheckOrgLocationNameAction) {
                CheckOrgLocationNameAction checkOrgLocationNameAction =
                        (CheckOrgLocationNameAction) serverAction;
                name = checkOrgLocationNameAction.getName();
            }
            return new CheckOrgLocationNameResponse(response.getMessageId(), name);
        }
        // Any code other than 200 is passed through unchanged, with no name and a null message.
        return new CheckOrgLocationNameResponse(response.getMessageId(), response.getResponseCode(), null);
    }

}
