package cc.zenbefen.provisioning.utils;

import android.net.wifi.WifiManager;

/**
 * Tells whether the phone's own hotspot is on, through the system's hidden query.
 */
public final class WifiApHelper {

    private WifiManager wifiManager;

    public WifiApHelper(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public boolean isWifiApEnabled() {
        if (wifiManager == null) {
            return false;
        }
        try {
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public void release() {
        wifiManager = null;
    }
}
