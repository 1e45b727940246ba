/*
 * Callbacks the provisioning screens send to their hosting activity; each screen checks that the
 * activity implements this interface before calling it, so any other host simply receives nothing.
 */
package app.provisioning.screens;

public interface ProvisioningListener {

    void onHelpRequested();

    void onSettingsRequested();

    void onPermissionsGranted();

    void onContinueRequested();

    void onManualConnectRequested();

    void onCancelRequested();

    void onMessageRequested(String message);

    void onScanRequested();

    void onConnectRequested(String ssid, String password, boolean savePassword);

    void onWifiPickerRequested(String selectedSSID);

    void onNetworkPicked(String ssid);

    void onDoneRequested();

    void close();

    void onBackRequested();

}
