/*
 * The base of a server session. It owns a registry of actions awaiting replies, a Handler that
 * calls back into this object, and a WriteValueThrottler that shares that handler. postAction
 * wraps an action in message 100 so that handleMessage calls sendAction on the handler's thread.
 * The register and take methods expose the registry. The Handler is created in the constructor, so
 * the session must be constructed on a thread that has a Looper.
 */
package com.zenbefen.android.communication.session;

import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.model.ServerAction;

public abstract class Session implements Handler.Callback {

    private final int sessionId;
    private final ActionRegistry actionRegistry = new ActionRegistry();

    protected SessionCallbacks callbacks;
    /**
     * volatile because other threads, such as KeepAliveTask's loop, read it.
     */
    public volatile boolean running = false;

    protected Handler handler;

    protected WriteValueThrottler throttler;

    Session(int sessionId, SessionCallbacks callbacks) {
        this.sessionId = sessionId;
        this.callbacks = callbacks;
        // The handler is created before the throttler because the throttler posts its flush task
        // to it.
        this.handler = new Handler(this);
        this.throttler = new WriteValueThrottler(this, handler);
    }

    protected abstract void onAction(ServerAction action);

    protected final void clearActions() {
        actionRegistry.clearAll();
    }

    abstract public void disconnect();

    final public int getSessionId() {
        return sessionId;
    }

    final boolean isPending(ServerAction action) {
        return actionRegistry.containsAction(action);
    }

    abstract public boolean isActive();

    protected void postAction(ServerAction action) {
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = action;
        handler.sendMessage(msg);
    }

    /**
     * Sends server action.
     * To use this method OUTSIDE the session thread!! USE 'postAction()'
     */
    abstract public boolean sendAction(ServerAction serverAction);

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            Object message = msg.obj;
            if (message instanceof ServerAction) {
                sendAction((ServerAction) message);
            }
            // Message 100 is consumed even when obj is not a ServerAction; returning false for any
            // other message lets the Handler process it itself.
            return true;
        }
        return false;
    }

    final public void registerAction(ServerAction action) {
        actionRegistry.addAction(action);
    }

    final public ServerAction takeAction(int actionId) {
        return actionRegistry.removeAction(actionId);
    }

    final public ServerAction takeActionOfType(short actionType, int actionId) {
        return actionRegistry.removeActionOfType(actionType, actionId);
    }
}
