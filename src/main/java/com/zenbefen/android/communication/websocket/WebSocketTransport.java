/*
 * Session that sends server actions over a websocket. Callers hand actions to sendAction or
 * onAction, which put them on actionQueue, and a WebSocketReaderWriter on a five-thread pool takes
 * them off and writes them. openConnection picks the server address, starts the reader/writer and
 * arms a 45-second ConnectTimeoutWorker. stopTransport cancels that timer, marks the session not
 * running, notifies the callbacks once and shuts the pool down. The volatile loggedIn,
 * serverInfoReceived and loginMessageId fields are shared with the reader/writer: its socket
 * callbacks write them and its worker loops poll them.
 */
package com.zenbefen.android.communication.websocket;

import app.logging.LogHelper;

import com.zenbefen.android.communication.session.KeepAliveTask;
import com.zenbefen.android.communication.session.ReconnectingSession;
import com.zenbefen.android.communication.session.SessionCallbacks;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.user.LoginAction;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public final class WebSocketTransport extends ReconnectingSession {

    private static final Logger logger = LogHelper.getProvider().getLogger("WebSocketTransport");

    // cached socket factory and the SSL key it was built for
    volatile WebSocketFactory socketFactory;
    volatile String cachedSslKey;

    private ExecutorService executor;
    private WebSocketReaderWriter readerWriter;

    /**
     * Unbounded queue, so offer always succeeds; it is cleared whenever a connection restarts or a
     * login has to be sent first.
     */
    final BlockingQueue<ServerAction> actionQueue = new LinkedBlockingQueue<>();

    volatile boolean loggedIn;
    /**
     * Starts true so that runSession waits for server info only after it sets this false for cloud
     * or QA hosts.
     */
    volatile boolean serverInfoReceived;
    /**
     * -1 means no login reply is pending; otherwise it holds the id that the login reply must
     * carry.
     */
    volatile int loginMessageId;

    private ConnectTimeoutWorker connectTimeout;

    public WebSocketTransport(int sessionId, String customServerUrl, SessionCallbacks callbacks) {
        super(sessionId, customServerUrl, callbacks);

        loggedIn = false;
        serverInfoReceived = true;
        loginMessageId = -1;
    }

    /**
     * The close task is submitted before shutdown because a shut-down pool rejects new tasks, and
     * readerWriter is then cleared so later calls skip it. The pool gets 500 ms to finish; after
     * that, shutdownNow interrupts its threads, which wakes a writer blocked in
     * actionQueue.take(), and the pool gets another 500 ms.
     */
    private synchronized void shutdownPool(ExecutorService pool) {
        if (pool != null) {
            if (readerWriter != null) {
                logger.error("stopThreadPool clear webSocketReaderWriter");
                try {
                    pool.execute(readerWriter.createCloseTask());
                } catch (RejectedExecutionException ree) {
                    logger.error("stopThreadPool: execute", ree);
                }
                readerWriter = null;
            }
            pool.shutdown();
            try {
                if (!pool.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    pool.shutdownNow();
                    if (!pool.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                        logger.error("Pool didn't terminate!");
                    }
                }
            } catch (InterruptedException ie) {
                logger.error("stopThreadPool", ie);
                pool.shutdownNow();
                // Restores the interrupt flag for the caller after forcing the shutdown.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    protected void closeConnection() {
        stopTransport();
    }

    SessionCallbacks getResponseHandler() {
        return callbacks;
    }

    void onLoginFailed() {
        stopTransport();
    }

    void onSocketOpened(WebSocket socket) {
        // Keep-alive starts only on a live pool of a running session.
        if (!executor.isShutdown() && !executor.isTerminated() && running) {
            try {
                executor.execute(new KeepAliveTask(this));
            } catch (RejectedExecutionException ree) {
                logger.error("onWebSocketOpened: ping", ree);
            }
        }
    }

    protected void openConnection() {
        executor = Executors.newFixedThreadPool(5);

        User user = getUser();
        String customServerUrl = getCustomServerUrl();
        // The ternary leaves serverUrl equal to customServerUrl, and the branches below only
        // replace it with geoIP when no custom URL is set. Example: custom null with geoIP set
        // gives geoIP; both set gives the custom URL; both null gives null, and user.host is
        // connected to.
        String serverUrl = customServerUrl != null ? customServerUrl : null;

        if (customServerUrl == null && user.geoIP != null) {
            serverUrl = user.geoIP;
        } else if (customServerUrl != null && user.geoIP == null) {
            serverUrl = customServerUrl;
        }

        LogHelper.logDebug("start: host={} serverUrl={}", user.host, serverUrl);

        loggedIn = false;
        serverInfoReceived = true;

        // user.host is the SSL key whatever address is connected to, so a change of host rebuilds
        // the cached socket factory.
        readerWriter = new WebSocketReaderWriter(this, serverUrl == null ? user.host : serverUrl, user.host);
        executor.execute(readerWriter);

        running = true;
        clearReconnecting();

        connectTimeout = new ConnectTimeoutWorker(this);
        // Fires after 45000 ms, the same as the socket connection timeout, unless stopTransport
        // removes it first.
        handler.postDelayed(connectTimeout, 45000L);
    }

    void stopTransport() {
        if (connectTimeout != null) {
            handler.removeCallbacks(connectTimeout);
            connectTimeout = null;
        }
        // running guards the callbacks, so onDisconnected fires once per connection even though
        // several threads call this method; the pool shutdown runs every time.
        if (running) {
            running = false;
            throttler.reset();
            callbacks.onDisconnected();
        }
        shutdownPool(executor);
    }

    @Override
    protected void onAction(ServerAction serverAction) {
        // Queues the action without any connection or login checks.
        actionQueue.offer(serverAction);
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public synchronized boolean sendAction(ServerAction action) {
        // Login-free actions restart the connection: the queue is cleared and this action is
        // queued before openConnection, so the writer's login loop takes it first.
        if (Action.isNotRequiringLoginAction(action.getActionId())) {
            //includes connection to server
            stopTransport();
            actionQueue.clear();

            actionQueue.offer(action);
            openConnection();
        } else if (!running) {
            actionQueue.clear();
            // Not running: any old pool is shut down, and a LoginAction goes through this same
            // method first. Java monitors are reentrant, so the nested synchronized call proceeds,
            // and its own branch decides how the connection opens. The original action is offered
            // afterwards, behind it.
            shutdownPool(executor);

            if (!(action instanceof ResetPasswordAction)) {
                User user = getUser();
                sendAction(new LoginAction(user.login, user.password, getAppVersion()));
            }

            //informing that the action was not sent yet because a login is pending
            callbacks.onErrorResponse(getSessionId(), 0, 1004);

            actionQueue.offer(action);
        } else {
            // Writes to widgets with a positive frequency may be dropped by the throttler; a
            // dropped write still returns true, as every path does.
            if (action instanceof WriteValueAction) {
                WriteValueAction writeValueAction = (WriteValueAction) action;
                Project project = UserProfile.INSTANCE.getProjectById(writeValueAction.getProjectId());
                if (project != null) {
                    Widget widget = project.getWidget(writeValueAction.getWidgetId());
                    if (widget instanceof WriteFrequencyWidget) {
                        WriteFrequencyWidget writeFrequencyWidget = (WriteFrequencyWidget) widget;
                        if (writeFrequencyWidget.getFrequency() > 0) {
                            if (throttler.isThrottled(writeValueAction, writeFrequencyWidget)) {
                                return true;
                            }
                        }
                    }
                }
            }
            logger.debug("add action={}", action);
            actionQueue.offer(action);
        }
        return true;
    }

    @Override
    public boolean isLoginSuccessful() {
        return loggedIn;
    }
}
