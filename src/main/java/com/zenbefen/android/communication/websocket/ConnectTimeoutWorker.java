/*
 * Runnable that the transport posts with a delay after opening a connection; if login has still
 * not succeeded when it fires, it calls the transport's disconnect and reports error code 1001 to
 * the session callbacks.
 */
package com.zenbefen.android.communication.websocket;

import app.logging.LogHelper;

/**
 * Worker that is responsible for handling expired connect requests to socket.
 */
class ConnectTimeoutWorker implements Runnable {

    private WebSocketTransport connection;

    ConnectTimeoutWorker(WebSocketTransport connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection != null) {
            if (!connection.loggedIn) {
                LogHelper.getProvider().getLogger("WebSocketTransport").debug("SocketConnectTimeoutWorker");

                connection.disconnect();
                connection.getResponseHandler().onErrorResponse(connection.getSessionId(), 0, 1001);
            }
        }
        // Dropping the reference makes any later run a no-op and releases the transport.
        connection = null;
    }

}
