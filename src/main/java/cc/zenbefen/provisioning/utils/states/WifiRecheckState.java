/*
 * Checks whether the phone is back on an expected network or server. In mode 1, start arms message
 * 500, which re-arms itself every 5 seconds and calls checkWifiMatch. Wi-Fi state changes call
 * checkWifiMatch in either mode. A connected SSID containing the service's hardware SSID or
 * expectedSsid reports state 4 and removes queued 500 messages. In mode 2, a connected server
 * report gives state 9 instead.
 */
package cc.zenbefen.provisioning.utils.states;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import cc.zenbefen.provisioning.utils.NetworkUtils;
import cc.zenbefen.provisioning.utils.ProvisioningController;
import cc.zenbefen.provisioning.utils.ProvisioningController.ProvisioningCallback;
import cc.zenbefen.provisioning.utils.ProvisioningController.ProvisioningStateListener;
import cc.zenbefen.provisioning.utils.Provisioner;
import cc.zenbefen.provisioning.utils.WiFiScanHelper.WiFiScanner;

import com.zenbefen.android.model.protocol.ServerResponse;

public class WifiRecheckState extends ProvisioningController
        implements ProvisioningStateListener, ProvisioningCallback {

    /**
     * May be null, and then only the hardware SSID can match.
     */
    private final String expectedSsid;
    // 1: poll the Wi-Fi connection, 2: wait for the server connection
    private final int mode;

    public WifiRecheckState(int mode) {
        this(mode, null);
    }

    public WifiRecheckState(int mode, String expectedSsid) {
        this.expectedSsid = expectedSsid;
        this.mode = mode;
    }

    private void checkWifiMatch() {
        final Provisioner service = getService();
        // Every missing piece (service, managers, connection info or active network) silently
        // returns, leaving the next poll or state change to try again.
        if (service == null) {
            return;
        }

        WifiManager wifiManager = service.getWifiManager();
        ConnectivityManager connectivityManager = service.getConnectivityManager();

        if (wifiManager != null && connectivityManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return;
            }

            NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(connectivityManager);
            if (networkInfo == null) {
                return;
            }

            String ssid = wifiInfo.getSSID();
            log.debug("recheckManual: wifiInfo={} networkInfo={}", wifiInfo, networkInfo);

            // Needs both a non-null SSID and an active Wi-Fi connection.
            if (ssid != null && NetworkUtils.isWiFiConnected(networkInfo, wifiInfo)) {

                String hardwareSsid = service.getHardwareSsid();
                // getSSID returns the name wrapped in double quotes when it decodes as UTF-8, so
                // the substring test still matches; the equals test is already covered by
                // contains.
                if (hardwareSsid != null && (ssid.contains(hardwareSsid) || ssid.equals(hardwareSsid))) {
                    reportState(4);
                    // Removing 500 ends the mode 1 polling, including the message just re-armed by
                    // handleMessage.
                    getHandler().removeMessages(500);
                } else if (expectedSsid != null && (ssid.contains(expectedSsid) || ssid.equals(expectedSsid))) {
                    reportState(4);
                    getHandler().removeMessages(500);
                }
            }
        }
    }

    @Override
    public void onWiFiScanChanged(WiFiScanner wiFiScanner) {}

    @Override
    public void onWiFiStateChanged() {
        log.debug("onWiFiStateChanged");
        checkWifiMatch();
    }

    @Override
    public void onServerConnectionChanged(boolean connected) {
        log.debug("onServerConnectionChanged: connected={}", connected);
        // In mode 1, server connection reports are only logged.
        if (connected && mode == 2) {
            reportState(9);
            getHandler().removeMessages(500);
        }
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        //do nothing
    }

    @Override
    public boolean handleMessage(Message msg) {
        log.debug("handleMessage: {}", msg);

        switch (msg.what) {
            case 500: {
                if (mode == 1) {
                    // Re-arms before checking so that a match inside checkWifiMatch can remove
                    // this new message and stop the loop; in mode 2 a stray 500 is consumed
                    // without effect.
                    sendDelayedMessage(500, 5000L);
                    checkWifiMatch();
                }
                return true;
            }
        }

        return false;
    }

    @Override
    protected void start(Provisioner service) {
        super.start(service);
        if (mode == 1) {
            // Mode 2 starts no timer and waits only for callbacks.
            sendDelayedMessage(500, 5000L);
        }
    }

}
