/*
 * Adds the current user's identity and a ping-based liveness check to Session. The server host and
 * login come from the application's current user, and a custom server URL, when set, replaces the
 * host. sendPing posts a new PingAction and remembers it. isPingOverdue then reports whether that
 * ping has left the action registry. requestReconnect sends message 101, so reconnect runs on the
 * handler's thread.
 */
package com.zenbefen.android.communication.session;

import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.action.user.PingAction;

/**
 * A session for the application's current user. It tracks only the most recent ping and can be
 * told to reconnect from another thread.
 */
abstract public class AuthenticatedSession extends Session {

    private final String appVersion;

    private String customServerUrl;
    private PingAction pendingPing;

    AuthenticatedSession(int sessionId, String appVersion, SessionCallbacks callbacks) {
        super(sessionId, callbacks);
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getServerHost() {
        // A null or empty custom URL falls back to the user's host.
        if (!TextUtils.isEmpty(customServerUrl)) {
            return customServerUrl;
        }
        return getUser().host;
    }

    public String getLogin() {
        return getUser().login;
    }

    protected String getCustomServerUrl() {
        return customServerUrl;
    }

    public User getUser() {
        // The user is looked up on every call through the application context, so a change of
        // current user is seen without rebuilding the session.
        return ((BaseApplication) callbacks.getContext().getApplicationContext()).getCurrentUser();
    }

    public void setCustomServerUrl(String customServerUrl) {
        this.customServerUrl = customServerUrl;
    }

    public abstract boolean isLoginSuccessful();

    void sendPing() {
        // Each call replaces the remembered ping, so only the latest one is checked.
        this.pendingPing = PingAction.obtain();
        postAction(pendingPing);
    }

    void requestReconnect() {
        handler.sendEmptyMessage(101);
    }

    boolean isPingOverdue() {
        if (pendingPing == null) {
            return true;
        }
        // Returns true when no ping was ever sent or when the last one is no longer registered,
        // and false while it is still pending.
        return !isPending(pendingPing);
    }

    protected abstract void reconnect();

    @Override
    public boolean handleMessage(Message msg) {
        // 101 matches requestReconnect; any other message falls through to Session, which handles
        // 100.
        if (msg.what == 101) {
            reconnect();
            return true;
        } else {
            return super.handleMessage(msg);
        }
    }

    abstract public void reconnectTo(String serverUrl);

    abstract public void connect();
}
