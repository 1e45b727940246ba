/*
 * Watches that the phone stays on the device's own network. start arms message 100, which re-arms
 * itself every second and compares the current SSID with the service's hardware SSID. While the
 * SSID contains or equals that name nothing happens; otherwise state 12 is reported.
 */
package cc.zenbefen.provisioning.utils.states;

import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.ProvisioningController;
import cc.zenbefen.provisioning.utils.Provisioner;

public class WifiSsidState extends ProvisioningController {

    @Override
    public boolean handleMessage(Message msg) {
        log.debug("handleMessage: {}", msg);
        if (msg.what == 100) {
            // Re-armed before the check, so polling continues after a match, after a mismatch
            // report, and after the early return when there is no WifiManager.
            sendDelayedMessage(100, 1000L);

            Provisioner service = getService();
            if (service != null) {

                WifiManager wifiManager = service.getWifiManager();
                if (wifiManager == null) {
                    return false;
                }

                String ssid = wifiManager.getConnectionInfo().getSSID();
                String expectedSsid = service.getHardwareSsid();

                log.debug("handleMessage: SSID={} hardwareSSID={}", ssid, expectedSsid);

                // StringUtils.contains is false when either side is null, and TextUtils.equals is
                // true when both are null, so a missing SSID together with a missing hardware SSID
                // counts as a match.
                if (org.apache.commons.lang3.StringUtils.contains(ssid, expectedSsid) || TextUtils.equals(ssid, expectedSsid)) return true;

                reportState(12);
            }
            return true;
        }
        return false;
    }

    @Override
    public void start(Provisioner service) {
        super.start(service);
        sendDelayedMessage(100, 1000L);
    }
}
