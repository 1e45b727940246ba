/*
 * Confirms that the provisioned device has come online at the server. start queues a device query
 * at 3 seconds and two deadlines at 90 seconds, then starts a Wi-Fi scan. Each server response
 * about the expected device reports state 10, asks again through message 101 three seconds later,
 * or reports error 11. The scan only sets wifiMatched, which decides at the deadline whether error
 * 12 or 11 is reported. The expected device id is the service's attempt count.
 */
package cc.zenbefen.provisioning.utils.states;

import android.net.wifi.ScanResult;
import android.os.Message;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.ProvisioningController;
import cc.zenbefen.provisioning.utils.ProvisioningController.ProvisioningCallback;
import cc.zenbefen.provisioning.utils.ProvisioningController.ProvisioningStateListener;
import cc.zenbefen.provisioning.utils.Provisioner;
import cc.zenbefen.provisioning.utils.ServerActionListener;
import cc.zenbefen.provisioning.utils.WiFiScanHelper.WiFiScanner;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.device.GetDevicesResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;

public class WifiScanState extends ProvisioningController
        implements ProvisioningStateListener, ProvisioningCallback {

    /**
     * True when the latest scan saw the hardware BSSID; it is reset on start and on release.
     */
    private boolean wifiMatched = false;

    @Override
    public void onWiFiScanChanged(WiFiScanner wiFiScanner) {
        log.debug("onWiFiScanChanged");

        Provisioner service = getService();
        if (service == null) {
            return;
        }

        String bssid = service.getHardwareBssid();
        if (bssid == null) {
            return;
        }

        // Each scan result overwrites the flag, so a later scan without the BSSID clears it again.
        for (ScanResult scanResult : wiFiScanner.getResults()) {
            if (TextUtils.equals(scanResult.BSSID, bssid)) {
                wifiMatched = true;
                return;
            }
        }

        wifiMatched = false;
    }

    @Override
    public void onWiFiStateChanged() {
        log.debug("onWiFiStateChanged");
    }

    @Override
    public void onServerConnectionChanged(boolean connected) {
        log.debug("onServerConnectionChanged: connected={}", connected);
    }

    /**
     * Gives the service's attempt count as the device id to match, or -1 with no service.
     */
    private int getExpectedDeviceId() {
        Provisioner service = getService();
        if (service == null) {
            return -1;
        }
        return service.getAttemptCount();
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        log.debug("onServerResponse: serverResponse={}", serverResponse);

        if (serverResponse instanceof DeviceResponse) {
            DeviceResponse deviceResponse = (DeviceResponse) serverResponse;
            int deviceId = deviceResponse.getDeviceId();
            // Device responses for any other id are ignored.
            if (deviceId == getExpectedDeviceId()) {
                if (serverResponse.isSuccess()) {

                    Provisioner controller = getService();

                    // A value of 0, including when there is no service, means there is no attempt
                    // time to compare against.
                    long lastAttemptTime = controller == null ? 0 : controller.getLastAttemptTime();
                    Device device = UserProfile.INSTANCE.getDevice(deviceId);
                    if (lastAttemptTime > 0) {
                        if (device != null) {
                            // The device counts as connected for this attempt only if it connected
                            // after the attempt time. For example, an attempt at 1000 with connect
                            // time 1200 reports state 10, while 900 polls again.
                            if (device.getConnectTime() > lastAttemptTime) {
                                reportState(10);
                            } else {
                                sendDelayedMessage(101, 3000L);
                            }
                        } else {
                            sendDelayedMessage(101, 3000L);
                        }
                    } else {
                        // With no attempt time, a device that has never connected and is offline
                        // is polled again; any other device, or no device in the profile, reports
                        // state 10.
                        if (device != null && device.getConnectTime() == 0
                                && device.getStatus() == Status.OFFLINE) {
                            sendDelayedMessage(101, 3000L);
                        } else {
                            reportState(10);
                        }
                    }
                } else {
                    // An unsuccessful response for the expected device polls again.
                    sendDelayedMessage(101, 3000L);
                }
            }
        } else if (serverResponse instanceof GetDevicesResponse || serverResponse instanceof LoadProfileResponse) {
            // Device lists and profile loads are checked against the profile cache for the
            // expected id.
            Device device = UserProfile.INSTANCE.getDevice(getExpectedDeviceId());
            if (device != null) {

                Provisioner controller = getService();
                long lastAttemptTime = controller == null ? 0 : controller.getLastAttemptTime();

                // With no attempt time the device is accepted at once, after a GetDeviceAction for
                // the attempt count is sent.
                if (lastAttemptTime == 0) {
                    if (controller != null) {
                        ServerActionListener actionListener = controller.getServerActionListener();
                        if (actionListener != null) {
                            actionListener.onServerAction(new GetDeviceAction(controller.getAttemptCount(), true));
                        }
                    }
                    reportState(10);
                } else {
                    // With an attempt time, a device that has never connected and is offline polls
                    // again, a connect time after the attempt reports state 10, and an older
                    // connect time reports error 11 at once.
                    if (device.getConnectTime() == 0 && device.getStatus() == Status.OFFLINE) {
                        sendDelayedMessage(101, 3000L);
                    } else if (device.getConnectTime() > lastAttemptTime) {
                        if (controller != null) {
                            ServerActionListener actionListener = controller.getServerActionListener();
                            if (actionListener != null) {
                                actionListener.onServerAction(new GetDeviceAction(controller.getAttemptCount(), true));
                            }
                        }
                        reportState(10);
                    } else {
                        reportError(11);
                    }
                }
            } else {
                // The expected device is not yet in the profile, so ask again.
                sendDelayedMessage(101, 3000L);
            }
        } else if (serverResponse instanceof DeviceStatusChangedResponse) {
            DeviceStatusChangedResponse deviceStatusChangedResponse = (DeviceStatusChangedResponse) serverResponse;
            // The expected device going online is enough to report state 10, after one more
            // GetDeviceAction.
            if (deviceStatusChangedResponse.getDeviceId() == getExpectedDeviceId()
                    && deviceStatusChangedResponse.isOnline()) {
                Provisioner controller = getService();
                if (controller != null) {
                    ServerActionListener actionListener = controller.getServerActionListener();
                    if (actionListener != null) {
                        actionListener.onServerAction(new GetDeviceAction(controller.getAttemptCount(), true));
                    }
                }
                reportState(10);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        log.debug("handleMessage: {}", msg);

        switch (msg.what) {
            // asks the server for the device again
            case 101: {
                Provisioner controller = getService();
                if (controller != null) {
                    ServerActionListener actionListener = controller.getServerActionListener();
                    if (actionListener != null) {
                        actionListener.onServerAction(new GetDeviceAction(controller.getAttemptCount(), true));
                    }
                }
                return true;
            }
            case 102: {
                // The 90 second deadline reports error 12 if the scan saw the hardware, otherwise
                // error 11.
                reportError(wifiMatched ? 12 : 11);
                return true;
            }
            // Queued with the same 90 second delay as 102, just after it; reports error 12 again
            // only when wifiMatched is set.
            case 103: {
                if (wifiMatched) {
                    reportError(12);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    protected void release() {
        // Stops the scan before the base release.
        Provisioner service = getService();
        if (service != null) {
            WiFiScanner wiFiScanner = service.getWifiProvisioner();
            if (wiFiScanner != null) {
                wiFiScanner.stopScan();
            }
        }
        wifiMatched = false;
        super.release();
    }

    @Override
    protected void start(Provisioner service) {
        super.start(service);
        wifiMatched = false;

        // The deadlines are queued before the first poll, all relative to the moment start runs.
        sendDelayedMessage(102, 90000L);
        sendDelayedMessage(101, 3000L);
        sendDelayedMessage(103, 90000L);

        WiFiScanner wiFiScanner = service.getWifiProvisioner();
        if (wiFiScanner != null) {
            // Earlier results are cleared so that wifiMatched reflects only scans started by this
            // state.
            wiFiScanner.clearResults();
            wiFiScanner.startScan();
        }
    }

}
