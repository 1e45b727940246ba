/*
 * Callbacks the host activity implements to receive a picked network or a request to connect by
 * hand.
 */
package app.provisioning.wifiscan;

public interface WifiScanListener {

    void onNetworkPicked(String ssid, boolean hasPassword, String tag);

    void onManualConnect();

}
