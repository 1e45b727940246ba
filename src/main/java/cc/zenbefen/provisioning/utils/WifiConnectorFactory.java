package cc.zenbefen.provisioning.utils;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public final class WifiConnectorFactory {

    private WifiConnectorFactory() {
    }

    public static WifiConnector create(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        return new ModernWifiConnector(connectivityManager);
    }
}
