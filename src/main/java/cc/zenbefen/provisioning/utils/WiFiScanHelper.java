package cc.zenbefen.provisioning.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Wi-Fi networks through the system Wi-Fi manager. Results arrive as the system's
 * scan broadcast, which the provisioning controller hands to onBroadcast.
 */
public final class WiFiScanHelper {

    private WiFiScanHelper() {
    }

    public static WiFiScanner createScanner(WifiManager wifiManager, Context context) {
        return new WiFiScanner(wifiManager);
    }

    public interface ScanResultsListener {

        void onScanResults(List<ScanResult> scanList);
    }

    public interface ScannerProvider {

        WiFiScanner getScanner();
    }

    public static class WiFiScanner {

        private final WifiManager wifiManager;
        private final ArrayList<ScanResult> results = new ArrayList<>();
        private ScanResultsListener listener;
        private boolean scanning;

        WiFiScanner(WifiManager wifiManager) {
            this.wifiManager = wifiManager;
        }

        public WifiManager getWifiManager() {
            return wifiManager;
        }

        public void addScanResultsAction(IntentFilter intentFilter) {
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        }

        public void onBroadcast(Intent intent) {
            if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()) || wifiManager == null) {
                return;
            }
            results.clear();
            results.addAll(wifiManager.getScanResults());
            if (listener != null) {
                listener.onScanResults(new ArrayList<>(results));
            }
        }

        public boolean startScan() {
            scanning = wifiManager != null && wifiManager.startScan();
            return scanning;
        }

        public void stopScan() {
            scanning = false;
        }

        public ArrayList<ScanResult> getResults() {
            return new ArrayList<>(results);
        }

        public void clearResults() {
            results.clear();
        }

        public void setListener(ScanResultsListener listener) {
            this.listener = listener;
        }

        public long getLongScanInterval() {
            return 30000L;
        }

        public long getScanStartDelay() {
            return 5000L;
        }
    }
}
