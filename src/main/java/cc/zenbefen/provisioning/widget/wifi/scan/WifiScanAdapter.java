/*
 * Feeds a RecyclerView with two sections of Wi-Fi networks, a primary and a secondary group, each
 * drawn under its own header row when it is not empty. updateScanResults turns platform scan
 * results into WifiScanResult entries, sorts each into a group by filterMode and filterSsids,
 * keeps the strongest entry per SSID within a group and orders both groups strongest first;
 * addPoints puts entries straight into the primary group. Positions map to header or network rows
 * from the two list sizes, primary rows bind with signal shown and an optional device icon, and
 * item clicks reach the OnNetworkSelectedListener. setFilterSsids must run before
 * updateScanResults, since the group is chosen when results are added.
 */
package cc.zenbefen.provisioning.widget.wifi.scan;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import app.provisioning.LayoutIds;

import com.zenbefen.android.icons.DeviceIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WifiScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<WifiScanResult> primaryResults;
    private final ArrayList<WifiScanResult> secondaryResults;

    private final String primaryHeader;
    private final String secondaryHeader;
    private final int filterMode;
    /**
     * When true, primary rows get a device icon looked up by SSID; otherwise they show the signal
     * drawable.
     */
    private final boolean useIcons;

    private final DeviceIcons.IconRef defaultIcon;
    private HashMap<String, DeviceIcons.IconRef> iconsBySsid;

    private OnNetworkSelectedListener listener;
    /**
     * Reads listener at click time, so setListener also affects holders created before it was
     * called.
     */
    private WifiItemViewHolder.OnWifiClickListener itemClickListener =
            new WifiItemViewHolder.OnWifiClickListener() {
                @Override
                public void onWifiClick(String ssid, boolean signalExists, boolean secure) {
                    if (listener != null) {
                        listener.onNetworkSelected(ssid, signalExists, secure);
                    }
                }
            };

    private String[] filterSsids = null;

    // Strongest signal first
    private Comparator<WifiScanResult> comparator = new Comparator<WifiScanResult>() {

        @Override
        public int compare(WifiScanResult s1, WifiScanResult s2) {
            // Collections.sort is stable, so entries with equal level keep their insertion order.
            if (s1.level < s2.level) {
                return 1;
            } else if (s1.level == s2.level) {
                return 0;
            }
            return -1;
        }
    };

    public WifiScanAdapter(
            int filterMode,
            String primaryHeader, String secondaryHeader,
            boolean useIcons) {
        this.primaryHeader = primaryHeader;
        this.secondaryHeader = secondaryHeader;
        this.filterMode = filterMode;
        this.useIcons = useIcons;
        this.primaryResults = new ArrayList<>();
        this.secondaryResults = new ArrayList<>();
        this.defaultIcon = DeviceIcons.getDefault();
        this.iconsBySsid = new HashMap<>();
    }

    private static boolean matchesAny(WifiScanResult result, String... ssids) {
        for (String ssid : ssids) {
            // A filter string found anywhere in the SSID counts as a match.
            if (StringUtils.startsWith(result.ssid, ssid) || StringUtils.contains(result.ssid, ssid)) {
                return true;
            }
        }
        return false;
    }

    private DeviceIcons.IconRef findIcon(String ssid) {
        DeviceIcons.IconRef icon = null;

        // HashMap iteration order is unspecified, so when several keys occur in the SSID, which
        // icon wins is not defined; keys whose stored ref is null are passed over, and defaultIcon
        // is the fallback.
        for (String name : iconsBySsid.keySet()) {
            if (ssid.contains(name) || ssid.equals(name)) {
                icon = iconsBySsid.get(name);
                if (icon != null) {
                    return icon;
                }
            }
        }

        return defaultIcon;
    }

    public void updateScanResults(List<ScanResult> results) {
        ArrayList<WifiScanResult> wifiScanResults = WifiScanResult.fromScanResults(results);
        HashMap<String, WifiScanResult> map = new HashMap<>();
        HashMap<String, WifiScanResult> map2 = new HashMap<>();
        // Scan results are appended to whatever the lists already hold; clearResults is what
        // empties them, and the two maps only dedupe within this call.
        for (WifiScanResult scanResult : wifiScanResults) {
            boolean inPrimary;
            // mode 1 lists every network that is not on 5 GHz, otherwise only secure matches of the filter
            if (filterMode == 1) {
                inPrimary = !scanResult.is5GHz();
            } else {
                // With filterSsids still null, no network enters the primary group in this mode.
                inPrimary = filterSsids != null && matchesAny(scanResult, filterSsids) && scanResult.isSecure();
            }
            if (inPrimary) {
                WifiScanResult currSecondaryResult = map.get(scanResult.ssid);
                if (currSecondaryResult == null) {
                    map.put(scanResult.ssid, scanResult);
                    primaryResults.add(scanResult);
                } else if (currSecondaryResult.level < scanResult.level) {
                    map.put(scanResult.ssid, scanResult);
                    primaryResults.add(scanResult);
                    primaryResults.remove(currSecondaryResult);
                }
            } else {
                WifiScanResult currSecondaryResult = map2.get(scanResult.ssid);
                if (currSecondaryResult == null) {
                    map2.put(scanResult.ssid, scanResult);
                    secondaryResults.add(scanResult);
                } else if (currSecondaryResult.level < scanResult.level) {
                    map2.put(scanResult.ssid, scanResult);
                    secondaryResults.add(scanResult);
                    secondaryResults.remove(currSecondaryResult);
                }
            }
        }
        map2.clear();
        map.clear();
        Collections.sort(primaryResults, comparator);
        Collections.sort(secondaryResults, comparator);
        notifyDataSetChanged();
    }

    public void addPoints(WiFiPoint[] points) {
        ArrayList<WifiScanResult> wifiScanResults = WifiScanResult.fromPoints(points);
        // Points bypass the filter and the SSID dedupe and always land in the primary group, so
        // they show with signal and icons.
        primaryResults.addAll(wifiScanResults);
        Collections.sort(primaryResults, comparator);
        notifyDataSetChanged();
    }

    public void putIcon(String ssid, String iconName) {
        iconsBySsid.put(ssid, DeviceIcons.IconRef.parse(iconName));
    }

    public void clearResults() {
        primaryResults.clear();
        secondaryResults.clear();
        notifyDataSetChanged();
    }

    public boolean hasNoResults() {
        return primaryResults.isEmpty() && secondaryResults.isEmpty();
    }

    public void setFilterSsids(String... ssids) {
        this.filterSsids = ssids;
    }

    public void setListener(OnNetworkSelectedListener listener) {
        this.listener = listener;
    }

    // Each non-empty group is preceded by a header row
    @Override
    public int getItemCount() {
        // Example: 3 primary and 2 secondary entries give 4 + 3 = 7 rows.
        int primarySize = primaryResults.isEmpty() ? 0 : primaryResults.size() + 1;
        int size = secondaryResults.isEmpty() ? 0 : secondaryResults.size() + 1;
        return primarySize + size;
    }

    // 1 is a header row, 0 is a network row
    @Override
    public int getItemViewType(int position) {
        // With no primary rows, position 0 is the secondary header and every later position is a
        // secondary network.
        if (primaryResults.isEmpty()) {
            return position == 0 ? 1 : 0;
        }

        if (position == 0) {
            return 1;
        } else if (position <= primaryResults.size()) {
            return 0;
        }

        // The secondary header sits right after the last primary row: with 3 primary entries it is
        // position 4, and positions 5 onward are secondary networks.
        return position == primaryResults.size() + 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WifiItemViewHolder) {
            WifiItemViewHolder itemViewHolder = (WifiItemViewHolder) holder;
            if (primaryResults.isEmpty()) {
                // Position 0 is the header, so network rows are offset by one.
                WifiScanResult wifiScanResult = secondaryResults.get(position - 1);
                itemViewHolder.bind(wifiScanResult, false, null);
            } else {
                int primaryIndex = position - 1;
                if (position <= primaryResults.size()) {
                    WifiScanResult wifiScanResult = primaryResults.get(primaryIndex);
                    itemViewHolder.bind(wifiScanResult, true, useIcons ? findIcon(wifiScanResult.ssid) : null);
                } else {
                    // Subtracts the primary header, the primary rows and the secondary header:
                    // with 3 primary entries, position 5 gives 4 - 3 - 1 = 0.
                    int secondIndex = primaryIndex - primaryResults.size() - 1;
                    WifiScanResult wifiScanResult = secondaryResults.get(secondIndex);
                    itemViewHolder.bind(wifiScanResult, false, null);
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (position == 0) {
                // Position 0 is the primary header unless that group is empty; any other header
                // position can only be the secondary one.
                headerViewHolder.setTitle(primaryResults.isEmpty() ? secondaryHeader : primaryHeader);
            } else {
                headerViewHolder.setTitle(secondaryHeader);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 matches network rows from getItemViewType; any other type inflates a header.
        if (viewType == 0) {
            View itemView = inflater.inflate(LayoutIds.wifi_scan_item, parent, false);
            WifiItemViewHolder viewHolder = new WifiItemViewHolder(itemView);
            viewHolder.setClickListener(itemClickListener);
            return viewHolder;
        }

        View itemView = inflater.inflate(LayoutIds.wifi_scan_header, parent, false);
        return new HeaderViewHolder(itemView);
    }

    public interface OnNetworkSelectedListener {

        void onNetworkSelected(String ssid, boolean signalExists, boolean secure);
    }

}
