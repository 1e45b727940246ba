package cc.zenbefen.provisioning.utils;

import android.content.Context;

/**
 * Joins the phone to the device's access point.
 */
public interface WifiConnector {

    void connect(String SSID);

    void connectByPrefix(String prefix);

    boolean canConnectBySsid();

    boolean canConnectByPrefix();

    boolean supportsBackgroundConnect();

    void disconnect();

    void destroy();

    void resume(Context context);

    void pause(Context context);

    interface WifiConnectorListener {

        void onDisconnected();

        void onConnected();

        void onConnectFailed();

        void onConnecting(boolean disconnected);
    }
}
