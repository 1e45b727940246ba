/*
 * Implements connect, reconnect and reconnectTo on top of an abstract closeConnection. Each one
 * sends a fresh LoginAction built from the current user's stored login, password and app version,
 * and none does anything while the user is not logged in. reconnectTo also switches the server URL
 * and raises the reconnecting flag. That flag blocks connect until a subclass calls
 * clearReconnecting.
 */
package com.zenbefen.android.communication.session;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.action.user.LoginAction;

import org.slf4j.Logger;

import app.logging.LogHelper;

public abstract class ReconnectingSession extends AuthenticatedSession {

    protected final Logger log = LogHelper.getProvider().getLogger(getClass().getName());

    /**
     * volatile so that a write made on one thread is seen by connect and isNotReconnecting running
     * on another.
     */
    private volatile boolean reconnecting = false;

    public ReconnectingSession(int sessionId, String appVersion, SessionCallbacks callbacks) {
        super(sessionId, appVersion, callbacks);
    }

    abstract protected void closeConnection();

    @Override
    public void disconnect() {
        log.debug("disconnect");
        LogHelper.logStackTrace(log);
        // The connection is closed before the registry is cleared and every pending action is
        // released.
        closeConnection();

        clearActions();
    }

    @Override
    public void connect() {
        User user = getUser();

        log.debug("connect: user={} reconnectingToGeoServer={} (running && !loginSuccess)={}",
                user, reconnecting, (running && !isLoginSuccessful()));

        if (user.isNotLogged()) {
            return;
        }

        // just a fail safe in the case when the session is really no ready for
        // the next login request and is not yet connected or when its already
        // loggedin
        if (reconnecting || (running && !isLoginSuccessful())) {
            // Nothing is sent while a server switch is in progress, or while the session is
            // running but its login has not yet succeeded.
            return;
        }

        // Before each login is sent, the callbacks receive error 1004 with message id 0; reconnect
        // does the same.
        callbacks.onErrorResponse(getSessionId(), 0, 1004);
        sendAction(new LoginAction(user.login, user.password, getAppVersion()));
    }

    @Override
    protected void reconnect() {
        log.debug("reconnect");
        User user = getUser();
        if (user.isNotLogged()) {
            return;
        }
        callbacks.onErrorResponse(getSessionId(), 0, 1004);
        // disconnect also clears the pending ping from the registry, so isPingOverdue reports true
        // afterwards.
        disconnect();
        sendAction(new LoginAction(user.login, user.password, getAppVersion()));
    }

    @Override
    public void reconnectTo(String serverUrl) {
        log.debug("reconnect: serverUrl={}", serverUrl);
        User user = getUser();
        if (user.isNotLogged()) {
            return;
        }
        // The new URL is stored before disconnect and the login, so it is already in place when
        // they run.
        setCustomServerUrl(serverUrl);
        this.reconnecting = true;
        disconnect();
        sendAction(new LoginAction(user.login, user.password, getAppVersion()));
    }

    public boolean isNotReconnecting() {
        return !reconnecting;
    }

    protected void clearReconnecting() {
        this.reconnecting = false;
    }

}
