/*
 * A Session subclass that adds only a public constructor.
 */
package com.zenbefen.android.communication.session;

public abstract class SessionBase extends Session {

    public SessionBase(int sessionId, SessionCallbacks callbacks) {
        super(sessionId, callbacks);
    }

}
