/*
 * Wraps a Wi-Fi network found by a platform scan or supplied as a WiFiPoint in one immutable value
 * with SSID, BSSID, a 0..9 signal level, frequency and capabilities. The static factories build
 * lists from either source, dropping repeated and empty BSSIDs, and the adapter reads the level,
 * band and security of each entry.
 */
package cc.zenbefen.provisioning.widget.wifi.scan;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import com.zenbefen.android.util.OSUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class WifiScanResult {
    final String ssid;
    final String bssid;
    final int level;

    private final int frequency;
    private final String capabilities;

    private WifiScanResult(ScanResult scanResult) {
        this.ssid = scanResult.SSID;
        this.bssid = scanResult.BSSID;
        this.frequency = scanResult.frequency;
        this.capabilities = scanResult.capabilities;
        // calculateSignalLevel maps the RSSI in dBm onto 10 buckets, 0 to 9, the scale
        // iconForLevel expects.
        this.level = WifiManager.calculateSignalLevel(scanResult.level, 10);
    }

    private WifiScanResult(WiFiPoint wiFiPoint) {
        this.ssid = wiFiPoint.getSsid();
        this.bssid = wiFiPoint.getBssid();
        // Points carry no frequency, so they get a 2.4 GHz value and is5GHz is false for them.
        this.frequency = 2400;
        this.capabilities = wiFiPoint.getSecurity();
        this.level = WifiManager.calculateSignalLevel(wiFiPoint.getRssi(), 10);
    }

    // Skips entries with an empty or repeated BSSID
    static ArrayList<WifiScanResult> fromScanResults(List<ScanResult> scanResults) {
        ArrayList<WifiScanResult> results = new ArrayList<>(scanResults.size());
        HashSet<String> bssIds = new HashSet<>();
        for (ScanResult result : scanResults) {
            String bssId = result.BSSID;
            // Example: three results with BSSIDs a, a and an empty string yield one entry, the
            // first a.
            if (!bssIds.contains(bssId) && !TextUtils.isEmpty(bssId)) {
                bssIds.add(bssId);
                results.add(new WifiScanResult(result));
            }
        }
        return results;
    }

    static ArrayList<WifiScanResult> fromPoints(WiFiPoint[] wiFiPoints) {
        ArrayList<WifiScanResult> results = new ArrayList<>(wiFiPoints.length);
        HashSet<String> bssIds = new HashSet<>();
        for (WiFiPoint result : wiFiPoints) {
            String bssId = result.getBssid();
            if (!bssIds.contains(bssId) && !TextUtils.isEmpty(bssId)) {
                bssIds.add(bssId);
                results.add(new WifiScanResult(result));
            }
        }
        return results;
    }

    boolean is5GHz() {
        // 2.4 GHz channels lie below 2500 MHz, so anything above is treated as 5 GHz.
        return frequency > 2500;
    }

    boolean isSecure() {
        return OSUtil.isOpenNetwork(capabilities);
    }

    @Override
    public String toString() {
        return "WiFiScanResult{" +
                "SSID='" + ssid + '\'' +
                ", BSSID='" + bssid + '\'' +
                ", level=" + level +
                ", frequency=" + frequency +
                ", capabilities='" + capabilities + '\'' +
                '}';
    }
}
