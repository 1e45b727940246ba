/*
 * Runs one websocket connection for a WebSocketTransport. run() builds or reuses an SSL socket
 * factory and connects, and then its pool thread drives runSession, which first fetches server
 * info for cloud or QA hosts, then sends queued actions until logged in, then drains the
 * transport's action queue onto the socket. Incoming frames arrive through the listener callbacks
 * and are decoded by parseMessage, which writes the transport's shared login flags that the writer
 * loops poll. Each frame starts with a 3-byte header: an unsigned command byte and an unsigned
 * 16-bit message id. Once run() returns, the links to the transport and the callbacks are cleared.
 */
package com.zenbefen.android.communication.websocket;

import android.net.TrafficStats;
import android.text.TextUtils;

import app.logging.LogHelper;

import com.zenbefen.android.communication.session.ActionLimiter;
import com.zenbefen.android.communication.session.SessionCallbacks;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.CommandHelper;
import com.zenbefen.android.model.protocol.MessageBase;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithProjectId;
import com.zenbefen.android.model.protocol.action.user.GetServerAction;
import com.zenbefen.android.util.ByteBufferUtils;
import com.zenbefen.android.util.ByteInflater;
import com.zenbefen.android.util.ServerUtils;
import com.zenbefen.android.network.ssl.SslConfigFactory;
import com.zenbefen.android.network.ssl.SslContextHolder;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

/**
 * Reader/Writer pair for handling socket connection.
 */
final class WebSocketReaderWriter extends WebSocketAdapter implements Runnable {

    private static final Logger logger = LogHelper.getProvider().getLogger("WebSocketReaderWriter");

    /**
     * Both links are nulled at the end of run(), so callbacks that arrive afterwards see null and
     * return early.
     */
    private WebSocketTransport transport;
    private SessionCallbacks responseHandler;

    /**
     * Constructed with 10 * 1024 * 1024 and asked in parseMessage about each body's command and
     * length; a rejection stops the transport.
     */
    private final ActionLimiter frameBuffer;
    /**
     * Reused for every incoming frame: each callback refills it with the first 3 bytes before
     * parseMessage reads the command and id from it.
     */
    private final ByteBuffer headerBuffer;
    /**
     * Holds the 4-byte status code that follows the header in command-0 frames, read big-endian
     * (the ByteBuffer default).
     */
    private final ByteBuffer codeBuffer;
    /**
     * Starts at 1, so generated ids never include 0, which runSession uses for its server-info
     * request, or -1, which marks no pending login.
     */
    private final AtomicInteger messageIdCounter;

    private final String host;

    private WebSocket socket;
    private final CommandHelper commandHelper;

    /**
     * Captured at construction, so error reports still carry the session id after the transport
     * link is cleared.
     */
    private final int transportId;
    /**
     * Compared with the transport's cachedSslKey in run() to decide whether the cached socket
     * factory can be reused.
     */
    private final String sslKey;

    /**
     * Creates writer for communication over socket.
     *
     * @param transport The socket connection.
     * @param host      The host to connect to.
     */
    WebSocketReaderWriter(final WebSocketTransport transport, String host, String sslKey) {
        this.frameBuffer = new ActionLimiter(10 * 1024 * 1024);
        this.headerBuffer = ByteBuffer.allocate(3);
        this.codeBuffer = ByteBuffer.allocate(4);

        this.messageIdCounter = new AtomicInteger(1);
        this.commandHelper = CommandHelper.getWebSocketHeaderHelper();

        this.transport = transport;
        this.transportId = transport.getSessionId();
        this.host = host;
        this.sslKey = sslKey;

        this.responseHandler = transport.getResponseHandler();
    }

    /**
     * Returns the next message id, kept within 1 to 65535 so it fits the 16-bit header field.
     */
    private int nextMessageId() {
        // Compare-and-set loop: if another thread changes the counter between get and
        // compareAndSet, the set fails and the loop retries, so two callers never claim the same
        // counter state. Example: counter 7 returns 7 and stores 8; counter 65535 returns 65535
        // and stores 1.
        while (true) {
            int current = messageIdCounter.get();
            int next = (current >= 65535) ? 1 : current + 1;
            if (messageIdCounter.compareAndSet(current, next)) {
                return current;
            }
        }
    }

    /**
     * Checks the queue and sends action if available.
     */
    private void sendAction(WebSocket socket) {
        ServerAction action;

        // take() blocks this pool thread until an action is queued; an interrupt, such as one from
        // shutdownNow during the transport's pool shutdown, returns without sending, and
        // runSession's loop then rechecks its conditions.
        try {
            action = transport.actionQueue.take();
        } catch (InterruptedException e) {
            LogHelper.logError("WebSocketReaderWriter", "checkAndSend", e);
            return;
        }

        int messageId = nextMessageId();
        // The id is set before registerAction and serialization, so the registered action and the
        // header bytes carry the same id.
        action.setId(messageId);

        transport.registerAction(action);

        byte[] bytes = commandHelper.getBytes(action);

        logger.debug("write as id={} action={} bytes={}", messageId, action, bytes);

        socket.sendBinary(bytes);
    }

    /**
     * Checks the queue and sends login action if available.
     */
    private void sendLoginAction(WebSocket socket) {
        ServerAction action;

        try {
            action = transport.actionQueue.take();
        } catch (InterruptedException e) {
            LogHelper.logError("WebSocketReaderWriter", "checkAndSendLogin", e);
            return;
        }

        int messageId = nextMessageId();
        action.setId(messageId);

        // Any queued action is sent here, but only login-free actions reset login state. For a
        // login action, its id is stored in loginMessageId before the bytes go out, so even a
        // reply that arrives immediately can be matched in parseMessage.
        short actionId = action.getActionId();
        if (Action.isNotRequiringLoginAction(actionId)) {
            if (Action.isLoginAction(actionId)) {
                // Logs the previous value, before it is overwritten on the next line.
                logger.debug("write loginMessageId={}", transport.loginMessageId);
                transport.loginMessageId = action.getId();
            }
            // Clearing loggedIn keeps runSession in its login loop until a reply to loginMessageId
            // sets it.
            transport.loggedIn = false;
        }

        transport.registerAction(action);

        byte[] bytes = commandHelper.getBytes(action);
        // credentials may be part of these actions, so only the ids are logged
        logger.debug("write as id={} actionId={}", messageId, actionId);

        socket.sendBinary(bytes);
    }

    /**
     * Decodes one frame whose header the caller has already loaded into headerBuffer. Command 0 is
     * a status reply whose int code sits at bytes 3 to 6, so the frame needs at least 7 bytes, or
     * 11 for code 18. Any other command carries a body from offset 3 to the end. On both paths, a
     * message id equal to loginMessageId settles the pending login.
     */
    private void parseMessage(SessionCallbacks responseHandler, ByteBuffer headerBuffer, byte[] bytes) throws IOException {
        short command = ByteBufferUtils.readUnsignedByte(headerBuffer);
        int messageId = ByteBufferUtils.readUnsignedShort(headerBuffer);

        if (command == 0) {
            codeBuffer.clear();
            codeBuffer.put(bytes, 3, 4);
            codeBuffer.flip();

            int code = codeBuffer.getInt();

            // Only the reply to the pending login changes login state: code 200 marks the session
            // logged in, and any other code leaves loggedIn false and stops the transport through
            // onLoginFailed. Setting loginMessageId back to -1 marks that no login reply is
            // pending.
            if (messageId == transport.loginMessageId) {
                transport.loginMessageId = -1;
                transport.loggedIn = (code == 200);

                if (!transport.loggedIn) {
                    transport.onLoginFailed();
                }

                logger.debug("parseAndSend loginMessage code={}", code);
            }

            // Code-18 replies carry an extra int at bytes 7 to 10, which is passed to
            // ResponseWithProjectId.obtain along with the id and code.
            if (code == 18) {
                ResponseWithProjectId responseWithBody = ResponseWithProjectId.obtain(messageId, code, ByteBuffer.wrap(bytes, 7, 4).getInt());
                responseHandler.onResponse(transportId, responseWithBody);
            } else {
                Response response = Response.obtain(messageId, code);
                responseHandler.onResponse(transportId, response);
            }
        } else {
            // Example: a 10-byte frame gives a 7-byte body copied from bytes 3 to 9.
            int offset = 3;

            int len = bytes.length - offset;
            // If the limiter rejects the command and length, the body is dropped and the transport
            // is stopped, but the login check below still runs.
            if (frameBuffer.isWithinLimit(command, len)) {
                final byte[] body = new byte[len];
                System.arraycopy(bytes, offset, body, 0, len);

                // Id 0 matches the GetServerAction that runSession sends. Only a body equal to the
                // current server host ends runSession's wait; any other text leaves it polling
                // until running turns false.
                if (messageId == 0) { //server info on login
                    // new String(byte[]) decodes with the platform default charset.
                    String info = new String(body);
                    if (transport.getServerHost().equals(info)) {
                        transport.serverInfoReceived = true;
                    }
                }

                // Binary commands have their body inflated with ByteInflater before delivery;
                // other bodies are decoded to text and wrapped by MessageBase.obtain.
                if (Action.isBinaryResponse(command)) {
                    BinaryMessageBase binaryResponse = new BinaryMessageBase(command, messageId, ByteInflater.inflate(body));
                    responseHandler.onBodyResponse(transportId, binaryResponse);
                } else {
                    MessageBase response = MessageBase.obtain(command, messageId, new String(body));
                    responseHandler.onBodyResponse(transportId, response);
                }
            } else {
                transport.stopTransport();
            }

            // A body reply to the pending login counts as success only when its command is itself
            // a login action; any other command at that id clears loggedIn and stops the
            // transport.
            if (messageId == transport.loginMessageId) {
                if (Action.isLoginAction(command)) {
                    transport.loginMessageId = -1;
                    transport.loggedIn = true;
                } else {
                    transport.loginMessageId = -1;
                    transport.loggedIn = false;
                }
                if (!transport.loggedIn) {
                    transport.onLoginFailed();
                    logger.debug("parseAndSend login error");
                }
            }
        }
    }

    /**
     * Runs on the pool thread once the socket is OPEN, in three phases in order: server lookup for
     * cloud or QA hosts, the login loop, then the action loop. However it ends, normally or by
     * exception, the finally block disconnects the socket and stops the transport.
     */
    private void runSession() {
        try {
            String host = transport.getServerHost();
            if (ServerUtils.isCloudServer(host) || ServerUtils.isQaServer(host)) {
                // serverInfoReceived is set false only here, so the wait below happens only for
                // these hosts. The request uses id 0 and is written straight to the socket instead
                // of going through the queue.
                transport.serverInfoReceived = false;
                ServerAction action = new GetServerAction(transport.getLogin(), transport.getAppVersion());
                action.setId(0);
                transport.registerAction(action);

                byte[] bytes = commandHelper.getBytes(action);
                socket.sendBinary(bytes);
                logger.debug("get server action sent");

                // Interrupts during the sleep are swallowed, so this wait ends only when
                // parseMessage sets serverInfoReceived or the transport stops running.
                while (!transport.serverInfoReceived && transport.running) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ie) {
                    }
                }
            }

            // A new action is taken from the queue only while no login reply is pending
            // (loginMessageId is -1). While a reply is pending, the loop sleeps in 50 ms steps
            // until parseMessage settles it or the transport stops.
            while (!transport.loggedIn && transport.running
                    && (socket.getState() == WebSocketState.OPEN)) {
                if (transport.loginMessageId == -1) {
                    sendLoginAction(socket);
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ie) {
                    }
                }
            }

            logger.debug("login passed {}", transport.loggedIn);

            // Each pass blocks in take() until an action is queued, so after the transport stops,
            // the loop exits only once another action arrives or the thread is interrupted.
            while (transport.loggedIn && transport.running && (socket.getState() == WebSocketState.OPEN)) {
                sendAction(socket);
            }
        } catch (Exception e) {
            LogHelper.logError("WebSocketReaderWriter", "Error writing socket.", e);
            logger.error("Error writing socket.", e);
        } finally {
            logger.debug("CloseSilently");

            // Runs on every exit path, including exceptions from serialization or sendBinary, so
            // the socket and the transport are shut down together.
            socket.disconnect();
            transport.stopTransport();
        }
    }

    /**
     * The library calls this when one of these listener methods throws; the error is only logged.
     */
    @Override
    public void handleCallbackError(WebSocket socket, Throwable cause) {
        logger.error("handleCallbackError", cause);
    }

    /**
     * Used by the transport's pool shutdown to disconnect from another pool thread. socket is
     * still null if run() never reached createSocket, and then the task does nothing.
     */
    Runnable createCloseTask() {
        return new Runnable() {

            @Override
            public void run() {
                if (socket != null) {
                    socket.disconnect();
                }
            }
        };
    }

    @Override
    public void onFrameSent(WebSocket socket, WebSocketFrame frame) {
        logger.info("onFrameSent: frame = {}", frame);
    }

    @Override
    public void onFrameUnsent(WebSocket socket, WebSocketFrame frame) {
        logger.info("onFrameUnsent: frame = {}", frame);
    }

    @Override
    public void onSendingHandshake(WebSocket socket, String requestLine, List<String[]> headers) {
        logger.info("onSendingHandshake: headers = {}, requestLine = {}", headers, requestLine);
    }

    @Override
    public void onTextMessage(WebSocket socket, byte[] data) {
        // With setDirectTextMessage(true), text frames arrive here as raw bytes, so they go
        // through the same header parse as binary messages.
        logger.info("onTextMessage: data = {}", data);

        // Read once into a local because run() nulls the field on another thread when the session
        // ends.
        final SessionCallbacks responseHandler = this.responseHandler;
        if (responseHandler == null) {
            logger.info("onTextMessage: responseHandler == null");
            return;
        }

        headerBuffer.clear();
        // A frame shorter than 3 bytes makes put throw IndexOutOfBoundsException, which is not
        // caught here and leaves this method.
        headerBuffer.put(data, 0, 3);
        headerBuffer.flip();
        try {
            parseMessage(responseHandler, headerBuffer, data);
        } catch (IOException e) {
            logger.error("onTextMessage", e);
        }
    }

    @Override
    public void onUnexpectedError(WebSocket socket, WebSocketException cause) {
        logger.error("onUnexpectedError", cause);
    }

    @Override
    public void onConnected(WebSocket socket, Map<String, List<String>> headers) throws Exception {
        logger.info("onConnected: headers = {}", headers);
        // The transport is null once run() has finished; otherwise onSocketOpened starts the
        // keep-alive task on the pool.
        if (transport != null) {
            transport.onSocketOpened(socket);
        }

        // Applies the calling thread's current stats tag to the underlying socket.
        TrafficStats.tagSocket(socket.getSocket());
    }

    @Override
    public void onSendError(WebSocket socket, WebSocketException cause, WebSocketFrame frame) {
        logger.error("onSendError", cause);
    }

    @Override
    public void onFrameError(WebSocket socket, WebSocketException cause, WebSocketFrame frame) {
        logger.info("onFrameError: frame = {}", frame);
    }

    @Override
    public void onBinaryFrame(WebSocket socket, WebSocketFrame frame) {
        logger.info("onBinaryFrame");
    }

    @Override
    public void run() {
        // Tags this pool thread's network traffic; the tag is cleared when run() reaches its end.
        TrafficStats.setThreadStatsTag(11000);
        logger.debug("connect to {}", host);

        WebSocketFactory socketFactory;
        // The factory is cached on the transport and rebuilt only when the SSL key differs or none
        // exists yet; TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(sslKey, transport.cachedSslKey) && (transport.socketFactory != null)) {
            socketFactory = transport.socketFactory;
        } else {
            SslContextHolder contextHolder;
            try {
                // If the SSL context cannot be built, error 1001 is reported and run() returns
                // without creating a socket.
                contextHolder = SslConfigFactory.INSTANCE.createSslContext(responseHandler.getContext().getResources(), sslKey);
            } catch (Exception e) {
                logger.error("Could not init SSLEngine. {}", e.getMessage(), e);
                LogHelper.logError("WebSocketReaderWriter", "initContext", e);

                responseHandler.onErrorResponse(transportId, 0, 1001);
                return;
            }

            socketFactory = new WebSocketFactory();
            // Without a trust manager, the factory keeps its default SSL context.
            if (contextHolder.trustManager != null) {
                socketFactory.setSSLContext(contextHolder.sslContext);
            }
            // 45000 ms matches the delay of the ConnectTimeoutWorker that openConnection posts.
            socketFactory.setConnectionTimeout(45000);

            transport.socketFactory = socketFactory;
            transport.cachedSslKey = sslKey;
        }

        try {
            // The URL is built from the host given to the constructor, the user's port and the
            // path /mobilews.
            socket = socketFactory.createSocket("wss://" + host + ":" + transport.getUser().port + "/mobilews");
        } catch (IOException e) {
            LogHelper.logError("WebSocketReaderWriter", "createSocket", e);

            transport.stopTransport();
            // Errors are reported only when no reconnect is under way: a message containing
            // "Permission denied" maps to 2000, and anything else, including a null message, maps
            // to 1001.
            if (transport.isNotReconnecting()) {
                String message = e.getMessage();
                if ((message != null) && message.contains("Permission denied")) {
                    responseHandler.onErrorResponse(transportId, 0, 2000);
                } else {
                    responseHandler.onErrorResponse(transportId, 0, 1001);
                }
            }
            return;
        }

        // Requests per-message compression, registers this object for every callback and asks for
        // text frames as raw bytes, so onTextMessage receives the byte[] form.
        socket.addExtension("permessage-deflate");
        socket.addListener(this);
        socket.setDirectTextMessage(true);
        try {
            socket.connect();
        } catch (WebSocketException e) {
            LogHelper.logError("WebSocketReaderWriter", "connect", e);

            transport.stopTransport();
            if (transport.isNotReconnecting()) {
                String message = e.getMessage();
                if ((message != null) && message.contains("Permission denied")) {
                    responseHandler.onErrorResponse(transportId, 0, 2000);
                } else {
                    responseHandler.onErrorResponse(transportId, 0, 1001);
                }
            }
            return;
        }

        // Polls every 50 ms while the handshake is still in progress; only the OPEN state goes on
        // to the session.
        while (socket.getState() == WebSocketState.CONNECTING) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ie) {
            }
        }

        if (socket.getState() == WebSocketState.OPEN) {
            runSession();
        } else {
            logger.error("Not opened");
            // Any other final state stops the transport, and error 1001 is reported only when no
            // reconnect is under way.
            transport.stopTransport();
            if (transport.isNotReconnecting()) {
                responseHandler.onErrorResponse(transportId, 0, 1001);
            }
        }

        //removing link to transport
        this.transport = null;
        this.responseHandler = null;

        TrafficStats.clearThreadStatsTag();
    }

    @Override
    public void onBinaryMessage(WebSocket socket, byte[] data) {
        logger.info("onBinaryMessage");

        // Same null guard as onTextMessage: frames that arrive after the session ends are ignored.
        final SessionCallbacks responseHandler = this.responseHandler;
        if (responseHandler == null) {
            logger.info("onBinaryMessage: responseHandler == null");
            return;
        }

        headerBuffer.clear();
        headerBuffer.put(data, 0, 3);
        headerBuffer.flip();
        try {
            parseMessage(responseHandler, headerBuffer, data);
        } catch (IOException e) {
            logger.error("onBinaryMessage", e);
        }
    }

    @Override
    public void onError(WebSocket socket, WebSocketException exception) {
        LogHelper.logError("WebSocketReaderWriter", "onError", exception);

        // Guarded because responseHandler is null once run() has finished; transportId stays
        // valid.
        if (responseHandler != null) {
            responseHandler.onErrorResponse(transportId, 0, 1002);
        }
    }

    @Override
    public void onStateChanged(WebSocket socket, WebSocketState newState) {
        logger.info("onStateChanged: newState = {}", newState);
    }

    @Override
    public void onDisconnected(WebSocket socket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
        logger.info("onDisconnected: clientCloseFrame = {}, closedByServer = {}", clientCloseFrame, closedByServer);
        // Stops the transport whichever side closed the socket, unless run() has already cleared
        // the link.
        if (transport != null) {
            transport.stopTransport();
        }
    }

    @Override
    public void onSendingFrame(WebSocket socket, WebSocketFrame frame) {
        logger.info("onSendingFrame: frame = {}", frame);
    }

}
