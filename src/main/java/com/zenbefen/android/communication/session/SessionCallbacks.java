/*
 * Receives a session's outcomes: plain, error and body responses tagged with the session id, and
 * disconnection. It also supplies the Context that sessions use to reach the application.
 */
package com.zenbefen.android.communication.session;

import android.content.Context;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;

public interface SessionCallbacks {

    void onResponse(final int sessionId, final Response response);

    void onErrorResponse(final int sessionId, final int messageId, final int errorCode);

    void onBodyResponse(final int sessionId, final ResponseWithBody response);

    void onDisconnected();

    Context getContext();

}
