/*
 * Screen that lists Wi-Fi networks from the system scanner for the user to pick from. It hides any
 * SSID that contains one of the given names and groups networks under 2.4 GHz and 5 GHz titles.
 * The names come from the newInstance arguments or saved state in onCreateView and are saved again
 * in onSaveInstanceState. onViewCreated shows cached results, onResume starts a new scan and
 * onScanResults delivers later batches, all through handleScanResults. A pick the adapter marks as
 * unsupported is refused with a message and never reaches the base class.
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
import cc.zenbefen.widget.ThemeStyler;

import com.google.android.material.snackbar.Snackbar;

import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanNetworkFragment extends BaseWifiScanFragment {

    private String[] names;

    private Group emptyGroup;

    /**
     * names may be null, which turns the name filter in handleScanResults off.
     */
    public static ScanNetworkFragment newInstance(@NonNull String tag,
                                                  @Nullable String[] names) {
        ScanNetworkFragment fragment = new ScanNetworkFragment();

        Bundle args = new Bundle(2);
        args.putStringArray("names", names);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Changes scanList in place. It removes blank SSIDs and any SSID that contains a name, so
     * names {"Cam"} drops both "Cam_01" and "Home-Cam". With init true, an empty result keeps the
     * spinner up to wait for a live scan. Otherwise the spinner goes away, and an empty list shows
     * the empty group only if isScanEmpty() also holds.
     */
    private void handleScanResults(List<ScanResult> scanList, boolean init) {
        for (Iterator<ScanResult> iterator = scanList.iterator(); iterator.hasNext();) {
            ScanResult next = iterator.next();
            String ssid = next.SSID;
            if (TextUtils.isEmpty(ssid)) {
                iterator.remove();
                // Skips the name check, which would otherwise call remove a second time on an
                // element already removed.
                continue;
            }

            if (names != null) {
                for (String name : names) {
                    if (ssid.startsWith(name) || ssid.contains(name)) {
                        iterator.remove();
                        // Stops at the first match, because iterator.remove may be called only
                        // once per element.
                        break;
                    }
                }
            }
        }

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
        // Mode 1 with 2.4 GHz and 5 GHz section titles and the false flag; no icons or adapter
        // SSID filter are set, as names are applied in handleScanResults.
        return new WifiScanAdapter(1,
                getString(ProvisioningStrings.title_2_4_ghz_networks),
                getString(ProvisioningStrings.title_5_ghz_networks), false);
    }

    @LayoutRes
    @Override
    int getLayoutRes() {
        return LayoutIds.fr_dialog_provisioning_wifi_scan_network;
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

    void hideEmptyGroup() {
        emptyGroup.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkSelected(@NonNull String ssid, boolean supported, boolean secured) {
        if (!supported) {
            Snackbar snackbar = Snackbar.make(requireView(), ProvisioningStrings.error_selection_5ghz, 0);
            ThemeStyler.styleSnackbar(snackbar);
            snackbar.show();
            return;
        }
        super.onNetworkSelected(ssid, true, secured);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the factory arguments, and both store names under the
        // same key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            names = savedInstanceState.getStringArray("names");
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Assigned after super.onCreateView, so showProgress and showEmptyScan work only once this
        // view exists.
        emptyGroup = view.findViewById(ViewIds.group_empty);

        view.findViewById(ViewIds.action_rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner at once, before any scan results arrive.
                showProgress();
                onRefresh();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanSystem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("names", names);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the list from the controller's cached results, if there are any; otherwise the
        // spinner stays up until onScanResults delivers.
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
