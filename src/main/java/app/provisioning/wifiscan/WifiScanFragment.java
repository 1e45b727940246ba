/*
 * Concrete Wi-Fi picker with two sources, chosen by state. In state 0 it fetches the networks the
 * device sees over HTTP at hwIpAddress, and in state 1 it uses the phone's own scan results after
 * filtering. onResume uses the device source only when the phone is joined to hwSsid with both
 * device values present; otherwise it forces state 1. An empty or failed device fetch is retried
 * up to three attempts in all, then the empty state appears with a manual option that switches to
 * state 1. The chosen state is saved and restored along with the factory values.
 */
package app.provisioning.wifiscan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;

import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.WiFiScanHelper;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;
import cc.zenbefen.provisioning.widget.wifi.scan.WifiScanAdapter;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.util.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WifiScanFragment extends BaseWifiScanFragment {

    /**
     * Both values must be present for the device source to be tried.
     */
    private String hwSsid;
    private String hwIpAddress;
    /**
     * Substrings; system scan results whose SSID contains any of them are removed.
     */
    private String[] names;

    /**
     * Created lazily on the first device fetch and dropped in onDestroyView.
     */
    private ProvisioningHttpClient wifiScanner;
    /**
     * The single in-flight device request; it is cancelled whenever a new fetch starts and on
     * pause.
     */
    private Call<WiFiPoint[]> scanCall;

    private Group emptyGroup;
    private View manualConnectView;

    // 0: networks are fetched from the hardware, 1: system Wi-Fi scan
    private int state = 0;
    /**
     * Counts retries of the device fetch; it is reset only in onPause, not on success.
     */
    private int retryCount = 0;

    public static WifiScanFragment newInstance(String tag, String[] names, String hwIpAddress, String hwSsid) {
        WifiScanFragment fragment = new WifiScanFragment();
        Bundle bundle = new Bundle(4);
        bundle.putStringArray("names", names);
        bundle.putString("tag", tag);
        bundle.putString("hw_ip_address", hwIpAddress);
        bundle.putString("hw_ssid", hwSsid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startScanHardware() {
        logger.debug("startScanHardware");

        if (wifiScanner == null) {
            wifiScanner = ProvisioningHttpClient.create((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE), hwIpAddress);
        }

        //cancel current scan
        if (scanCall != null) {
            scanCall.cancel();
        }

        scanCall = wifiScanner.fetchWiFiPoints();
        scanCall.enqueue(new Callback<WiFiPoint[]>() {
            @Override
            public void onFailure(Call<WiFiPoint[]> call, Throwable t) {
                // A cancelled call (from a restart or from onPause) returns without touching the
                // UI or the retry count.
                if (call.isCanceled()) {
                    return;
                }
                cancelEmptyScanDelayed();
                // onFailure counts the failure and restarts the fetch and the timeout. On the third
                // failure or empty response, when retryCount is already 2, the empty state is
                // shown.
                if (retryCount == 2) {
                    showEmptyScan();
                } else {
                    retryCount++;
                    scheduleEmptyScan();
                    startScanHardware();
                }
            }

            @Override
            public void onResponse(Call<WiFiPoint[]> call, Response<WiFiPoint[]> response) {
                cancelEmptyScanDelayed();
                WiFiPoint[] points = response.body();
                // A null body also covers a non-successful HTTP response, so error codes count as
                // attempts just like empty lists.
                if (points == null || points.length == 0) {
                    if (retryCount == 2) {
                        showEmptyScan();
                    } else {
                        retryCount++;
                        scheduleEmptyScan();
                        startScanHardware();
                    }
                } else {
                    // The points replace the list and hide the spinner and the empty state; the
                    // retry count is left as it is.
                    updatePointList(points);
                }
            }
        });
        // Runs right after enqueueing: an empty list gets the spinner and a fresh timeout, while
        // shown results stay during the refetch.
        if (this.isScanEmpty()) {
            this.showProgress();
            this.scheduleEmptyScan();
        }
    }

    /**
     * Changes the passed list in place. It drops hidden (empty) SSIDs and any SSID containing one
     * of names; with names {"Zenbefen"}, both "Zenbefen-1234" and "MyZenbefen" go.
     */
    private void processScanResults(List<ScanResult> scanResultList) {
        Iterator<ScanResult> iterator = scanResultList.iterator();
        while (iterator.hasNext()) {
            ScanResult scanItem = iterator.next();
            String wifiSSID = scanItem.SSID;
            if (TextUtils.isEmpty(wifiSSID)) {
                iterator.remove();
                continue;
            }
            if (names != null) {
                for (String name : names) {
                    if (wifiSSID.startsWith(name) || wifiSSID.contains(name)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        // When filtering leaves nothing, the empty state appears only if the adapter is also
        // empty, so an earlier list is kept.
        hideProgress();
        if (scanResultList.isEmpty()) {
            if (this.isScanEmpty()) {
                showEmptyScan();
            }
        } else {
            hideEmptyGroup();
            updateWifiList(scanResultList);
        }
    }

    private void updatePointList(WiFiPoint[] points) {
        logger.debug("updateList: points={}", Arrays.toString(points));

        updatePoints(points);
        hideProgress();
        hideEmptyGroup();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the rescan button repeat whichever source is active.
        if (state == 0) {
            startScanHardware();
        } else {
            startScanSystem();
        }
    }

    @Override
    public void onScanResults(List<ScanResult> scanResultList) {
        logger.debug("onWiFiScanResult: scanList={}", scanResultList);
        // System results are ignored in state 0, even though the scanner listener is attached in
        // either state.
        if (state == 1) {
            processScanResults(scanResultList);
        }
    }

    @Override
    WifiScanAdapter createAdapter() {
        return new WifiScanAdapter(
                1,
                getString(ProvisioningStrings.title_2_4_ghz_networks),
                getString(ProvisioningStrings.title_5_ghz_networks),
                false);
    }

    @Override
    int getLayoutRes() {
        return LayoutIds.fr_dialog_provisioning_wifi_scan_network_enhanced;
    }

    @Override
    void showEmptyScan() {
        hideProgress();

        emptyGroup.setVisibility(View.VISIBLE);
        // The manual option stays visible only in state 0, since state 1 already is the manual
        // path.
        if (state != 0) {
            manualConnectView.setVisibility(View.GONE);
        }
    }

    @Override
    void showProgress() {
        super.showProgress();
        this.hideEmptyGroup();
    }

    @Override
    public void onNetworkSelected(String ssid, boolean supported, boolean secure) {
        // An unsupported network shows a snackbar and keeps the dialog open instead of reporting a
        // pick.
        if (!supported) {
            Snackbar snackbar = Snackbar.make(requireView(), ProvisioningStrings.error_selection_5ghz, Snackbar.LENGTH_LONG);
            ThemeStyler.styleSnackbar(snackbar);
            snackbar.show();
            return;
        }

        // Only supported networks get here, so the flag is passed as true.
        super.onNetworkSelected(ssid, true, secure);
    }

    void hideEmptyGroup() {
        emptyGroup.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores from saved state or the factory arguments; state defaults to 0 for a new
        // dialog.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            names = savedInstanceState.getStringArray("names");
            hwSsid = savedInstanceState.getString("hw_ssid");
            hwIpAddress = savedInstanceState.getString("hw_ip_address");
            state = savedInstanceState.getInt("state", 0);
        }

        // The base reads "tag" from the same bundle, so the fallback above also supplies the tag
        // on first creation.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        emptyGroup = root.findViewById(ViewIds.group_empty);

        root.findViewById(ViewIds.action_rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                onRefresh();
            }
        });

        manualConnectView = root.findViewById(ViewIds.action_connect_manual);
        manualConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the system scan for the rest of this dialog; the state is saved, so
                // it survives recreation.
                state = 1;
                showProgress();
                startScanSystem();
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view creates a new client on its first device fetch.
        wifiScanner = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here also cancels the callback's retries, and the reset gives the next resume
        // three fresh attempts.
        if (scanCall != null) {
            scanCall.cancel();
            scanCall = null;
        }
        retryCount = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        WiFiScanHelper.WiFiScanner scanner = getController();
        // For example, with the phone joined to hwSsid and state 0, the device is queried; on any
        // other network or with a missing value, state becomes 1 and the phone scans.
        if (scanner != null && hwSsid != null && hwIpAddress != null) {
            // Android's WifiInfo reports the SSID in quotes, so they are stripped before comparing
            // with hwSsid.
            if (state == 0 && TextUtils.equals(ValueFormatter.stripQuotes(scanner.getWifiManager().getConnectionInfo().getSSID()), hwSsid)) {
                startScanHardware();
            } else {
                state = 1;
                startScanSystem();
            }
        } else {
            state = 1;
            startScanSystem();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("names", names);
        outState.putString("hw_ip_address", hwIpAddress);
        outState.putString("hw_ssid", hwSsid);
        outState.putInt("state", state);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner shows as soon as the view exists, before onResume starts either source.
        this.showProgress();
    }
}
