package cc.zenbefen.provisioning.utils.model;

/**
 * One Wi-Fi network as seen by the board.
 */
public class WiFiPoint {

    private String ssid;
    private String bssid;
    private String security;
    private int rssi;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSecurity() {
        return security;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "WiFiPoint{ssid=" + ssid + ", bssid=" + bssid + ", security=" + security + ", rssi=" + rssi + '}';
    }
}
