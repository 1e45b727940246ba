/*
 * Creates connectivity monitors that are already started, either with a listener the caller
 * supplies or with one that ignores both events, in which case only isConnected is of use. The
 * caller keeps the monitor and must call stop to unregister its system callback.
 */
package com.zenbefen.android.network.ssl;

import android.content.Context;

public final class ConnectivityMonitors {

    public interface ConnectivityListener {
        void onDisconnected();

        void onConnected();
    }

    public interface ConnectivityMonitor {
        void start(Context context, ConnectivityListener listener);

        void stop(Context context);

        boolean isConnected();
    }

    public static ConnectivityMonitor create(Context context) {
        return createWithListener(context, new ConnectivityListener() {
            @Override
            public void onDisconnected() {
                // do nothing
            }

            @Override
            public void onConnected() {
                // do nothing
            }
        });
    }

    public static ConnectivityMonitor createWithListener(Context context, ConnectivityListener connectivityListener) {
        ConnectivityMonitor monitor = new AndroidConnectivityMonitor();
        monitor.start(context, connectivityListener);
        return monitor;
    }

}
