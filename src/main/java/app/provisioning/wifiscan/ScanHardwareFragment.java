/*
 * Screen that lists Wi-Fi networks found by the system scanner, after dropping blank SSIDs and
 * passing the list through OSUtil.filterOpenNetworks, and gives the adapter SSID names and icons
 * to match against. The names and icons come from the newInstance arguments or from saved state.
 * They are read in onCreateView before the base view is built and are saved again in
 * onSaveInstanceState under the same keys. onViewCreated shows the controller's cached results,
 * each onResume starts a new scan, and later batches arrive through onScanResults. Both paths end
 * in handleScanResults, which chooses between the spinner, the empty group and the list.
 */
package app.provisioning.wifiscan;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import cc.zenbefen.provisioning.utils.WiFiScanHelper;
import cc.zenbefen.provisioning.widget.wifi.scan.WifiScanAdapter;

import com.zenbefen.android.util.OSUtil;

import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScanHardwareFragment extends BaseWifiScanFragment {

    private String[] names;

    private HashMap<String, String> icons;

    private Group emptyGroup;

    public static ScanHardwareFragment newInstance(@NonNull String tag,
                                                   @NonNull String[] names,
                                                   @NonNull HashMap<String, String> icons) {
        ScanHardwareFragment fragment = new ScanHardwareFragment();

        // The keys here must match the ones onCreateView reads; the size 3 is only a capacity hint
        // for the Bundle.
        Bundle args = new Bundle(3);
        args.putStringArray("names", names);
        args.putSerializable("icons", icons);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Changes scanList in place, removing blank SSIDs through the iterator, since removing from
     * the list directly inside the loop would throw ConcurrentModificationException. With init
     * true (the cached list at view creation), an empty result keeps the spinner up to wait for a
     * live scan. With init false the spinner always goes away, and an empty list shows the empty
     * group only when isScanEmpty() also holds.
     */
    private void handleScanResults(List<ScanResult> scanList, boolean init) {
        for (Iterator<ScanResult> iterator = scanList.iterator(); iterator.hasNext();) {
            ScanResult next = iterator.next();
            String ssid = next.SSID;
            if (TextUtils.isEmpty(ssid)) {
                iterator.remove();
            }
        }

        OSUtil.filterOpenNetworks(scanList);

        if (init) {
            if (scanList.isEmpty()) {
                showProgress();
            } else {
                hideProgress();
                updateWifiList(scanList);
            }
        } else {
            hideProgress();
            if (scanList.isEmpty()) {
                if (isScanEmpty()) {
                    showEmptyScan();
                }
            } else {
                hideEmptyGroup();
                updateWifiList(scanList);
            }
        }
    }

    @Override
    public void onRefresh() {
        startScanSystem();
    }

    @Override
    public void onScanResults(List<ScanResult> scanList) {
        logger.debug("onWiFiScanResult: scanList={}", scanList);
        handleScanResults(scanList, false);
    }

    @NonNull
    @Override
    WifiScanAdapter createAdapter() {
        WifiScanAdapter adapter = new WifiScanAdapter(0,
                getString(ProvisioningStrings.title_device_networks),
                getString(ProvisioningStrings.title_other_networks), true);
        if (icons != null) {
            for (String key : icons.keySet()) {
                adapter.putIcon(key, icons.get(key));
            }
        }
        adapter.setFilterSsids(names);
        return adapter;
    }

    @LayoutRes
    @Override
    int getLayoutRes() {
        return LayoutIds.fr_dialog_provisioning_wifi_scan_hardware;
    }

    @Override
    void showEmptyScan() {
        emptyGroup.setVisibility(View.VISIBLE);
    }

    @Override
    void showProgress() {
        super.showProgress();
        hideEmptyGroup();
    }

    /**
     * emptyGroup is assigned only after super.onCreateView returns, so this method and
     * showEmptyScan need that view to exist first.
     */
    void hideEmptyGroup() {
        emptyGroup.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no saved state the factory arguments are used instead, so first creation and
        // recreation read the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            names = savedInstanceState.getStringArray("names");
            icons = (HashMap<String, String>) savedInstanceState.getSerializable("icons");
        }

        // names and icons are already set when the base class builds its view here.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        emptyGroup = view.findViewById(ViewIds.group_empty);

        view.findViewById(ViewIds.action_rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                onRefresh();
            }
        });

        view.findViewById(ViewIds.action_connect_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (getActivity() instanceof WifiScanListener) {
                    ((WifiScanListener) getActivity()).onManualConnect();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new system scan on every resume; its results come back through onScanResults.
        startScanSystem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("names", names);
        outState.putSerializable("icons", icons);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the list from the results the controller already holds, so it is not blank while
        // the new scan runs; with no controller or no cached results the spinner stays up.
        WiFiScanHelper.WiFiScanner scanner = getController();
        if (scanner != null) {
            ArrayList<ScanResult> scanList = scanner.getResults();
            if (!scanList.isEmpty()) {
                handleScanResults(scanList, true);
                hideProgress();
            } else {
                showProgress();
            }
        } else {
            showProgress();
        }
    }
}
