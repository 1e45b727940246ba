/*
 * Dialog that lets the user pick a Wi-Fi network, listing either system scan results or, when a
 * hardware IP address is set, the WiFiPoint list fetched over HTTP from that address. The factory
 * methods choose the filters, and onCreateView reads them from arguments or saved state and builds
 * the adapter. onResume starts the chosen scan and registers a scanner listener, and onPause stops
 * both. A delayed runnable shows the empty message if nothing arrives. A failed or empty hardware
 * reply clears the address and switches to system scans. A pick goes to the host activity through
 * WifiScanListener and closes the dialog.
 */
package app.provisioning.wifiscan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.WifiApHelper;
import cc.zenbefen.provisioning.utils.WiFiScanHelper;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;
import cc.zenbefen.provisioning.widget.wifi.scan.WifiScanAdapter;
import cc.zenbefen.ui.fragment.ThemedDialogFragment;
import cc.zenbefen.ui.fragment.ThemedDialogFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import app.logging.LogHelper;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;
import app.provisioning.LayoutIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WifiScanDialogFragment extends ThemedDialogFragment {

    protected final Logger logger = LogHelper.getProvider().getLogger("WiFiScan");

    private ConstraintLayout coordinatorLayout;
    private TextView emptyText;
    private ThemedButton rescanButton;
    private SwipeRefreshLayout swipeLayout;
    private ProgressBar progressBar;
    private WifiScanAdapter adapter;

    private String title;
    private String notSupportedMessage;
    /**
     * Also acts as the mode switch: non-null means hardware scan and null means system scan. It is
     * cleared when the hardware reply fails and is saved in that cleared state.
     */
    private String hwIpAddr;
    /**
     * Chooses the adapter mode, whether OSUtil.filterOpenNetworks runs, and which empty-message
     * text appears.
     */
    private boolean openNetworkOnly;
    /**
     * When true, picks the adapter reports as unsupported are refused instead of being passed on.
     */
    private boolean supportedNetworkOnly;
    private HashMap<String, String> icons = new HashMap<>();
    private String[] names;
    /**
     * SSID prefixes hidden from system scan results; hardware points are never checked against
     * them.
     */
    private String[] excludes;
    private String tag;

    private ProvisioningHttpClient hardwareScanner;
    /**
     * The hardware request in flight, kept so it can be cancelled before a new one starts or in
     * onPause.
     */
    private Call<WiFiPoint[]> hardwareCall;

    /**
     * Created in onCreateView on the thread that inflates the view, and used only to post and
     * remove scanRunnable timeouts.
     */
    private Handler handler;
    /**
     * The last list accepted from the system scanner. It decides whether an empty live batch shows
     * the empty message or just clears the list.
     */
    private final ArrayList<ScanResult> scanResults = new ArrayList<>();

    // Shows the empty message when the scan produced nothing in time
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked when the delay ends rather than when the runnable was posted, so results
            // that arrived in the meantime keep the message away.
            if (adapter.hasNoResults()) {
                showEmptyMessage();
            }
        }
    };

    /**
     * Returns null when there is no activity. The host activity must implement
     * WiFiScanHelper.ScannerProvider, or the cast throws ClassCastException.
     */
    private WiFiScanHelper.WiFiScanner getScanHolder() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return ((WiFiScanHelper.ScannerProvider) activity).getScanner();
    }

    /**
     * INVISIBLE keeps the text's space in the layout while GONE removes the button;
     * swipe-to-refresh is turned back on.
     */
    private void hideEmptyViews() {
        emptyText.setVisibility(View.INVISIBLE);
        rescanButton.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
    }

    /**
     * Builds a WifiApHelper on the scanner's WifiManager just for this one query and releases it
     * before returning; without a scanner it reports false.
     */
    private boolean isApSelected() {
        WiFiScanHelper.WiFiScanner scanner = getScanHolder();
        if (scanner == null) {
            return false;
        }
        WifiApHelper wifiApHelper = new WifiApHelper(scanner.getWifiManager());
        boolean wifiApEnabled = wifiApHelper.isWifiApEnabled();
        wifiApHelper.release();
        return wifiApEnabled;
    }

    /**
     * Sets up a system-scan dialog with no exclusions, in which unsupported picks are refused with
     * notSupportedMessage.
     */
    public static WifiScanDialogFragment createNetworkDialog(@NonNull String tag,
                                                             @NonNull String title,
                                                             @Nullable String notSupportedMessage) {
        WifiScanDialogFragment fragment = new WifiScanDialogFragment();

        Bundle args = new Bundle(5);
        args.putString("title", title);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", notSupportedMessage);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as createNetworkDialog, but it sets hw_ip_addr, so the dialog asks the hardware at that
     * address first.
     */
    public static WifiScanDialogFragment createHardwareDialog(@NonNull String tag,
                                                              @NonNull String title,
                                                              @Nullable String notSupportedMessage,
                                                              @NonNull String hwIpAddr) {
        WifiScanDialogFragment fragment = new WifiScanDialogFragment();

        Bundle args = new Bundle(6);
        args.putString("title", title);
        args.putString("hw_ip_addr", hwIpAddr);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", notSupportedMessage);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets up a system-scan dialog that hides SSIDs starting with any entry of excludes.
     */
    public static WifiScanDialogFragment createExcludingDialog(@NonNull String tag,
                                                               @NonNull String title,
                                                               @Nullable String notSupportedMessage,
                                                               @NonNull String[] excludes) {
        WifiScanDialogFragment fragment = new WifiScanDialogFragment();

        Bundle args = new Bundle(6);
        args.putStringArray("exclude", excludes);
        args.putString("title", title);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", notSupportedMessage);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets both the exclusions and the hardware address. The exclusions take effect only after a
     * fallback to system scans, because hardware points never pass through updateScanResults.
     */
    public static WifiScanDialogFragment createExcludingHwDialog(@NonNull String tag,
                                                                 @NonNull String title,
                                                                 @Nullable String notSupportedMessage,
                                                                 @NonNull String[] excludes,
                                                                 @NonNull String hwIpAddr) {
        WifiScanDialogFragment fragment = new WifiScanDialogFragment();

        Bundle args = new Bundle(7);
        args.putStringArray("exclude", excludes);
        args.putString("hw_ip_addr", hwIpAddr);
        args.putString("title", title);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", notSupportedMessage);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets up open-network mode. The adapter gets names as its SSID filter and icons as per-SSID
     * icons, and the supported-only check is off.
     */
    public static WifiScanDialogFragment createIconDialog(@NonNull String tag,
                                                          @NonNull String title,
                                                          @NonNull String[] names,
                                                          @NonNull HashMap<String, String> icons) {
        WifiScanDialogFragment fragment = new WifiScanDialogFragment();

        Bundle args = new Bundle(6);
        args.putString("title", title);
        args.putBoolean("open_network_only", true);
        args.putBoolean("supported_network_only", false);
        args.putStringArray("names", names);
        args.putSerializable("icons", icons);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Replaces the list area with a text message and turns swipe-to-refresh off while it shows;
     * the rescan button is left as it was.
     */
    private void showMessage(@StringRes int stringRes) {
        hideProgress();
        emptyText.setText(stringRes);
        emptyText.setVisibility(View.VISIBLE);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(false);
    }

    /**
     * The prompt depends on openNetworkOnly, and unlike a plain showMessage this also shows the
     * rescan button.
     */
    private void showEmptyMessage() {
        showMessage(openNetworkOnly
                ? ProvisioningStrings.prompt_provisioning_wifi_scan_empty
                : ProvisioningStrings.prompt_wifi_scan_empty);
        rescanButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the message and rescan button first, then shows the spinner, keeping swipe-to-refresh
     * off while it runs.
     */
    private void showProgress() {
        hideEmptyViews();
        progressBar.setVisibility(View.VISIBLE);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(false);
    }

    /**
     * Creates the HTTP client lazily on first use and cancels any earlier request, so only one is
     * outstanding and an older reply cannot overwrite a newer one.
     */
    private void startHardwareScan() {
        logger.debug("startScanHardware");

        if (hardwareScanner == null) {
            hardwareScanner = ProvisioningHttpClient.create(
                    (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE), hwIpAddr);
        }

        if (hardwareCall != null) {
            hardwareCall.cancel();
        }

        hardwareCall = hardwareScanner.fetchWiFiPoints();
        hardwareCall.enqueue(new Callback<WiFiPoint[]>() {
            @Override
            public void onResponse(@NonNull Call<WiFiPoint[]> call,
                                   @NonNull Response<WiFiPoint[]> response) {
                WiFiPoint[] wiFiPoints = response.body();
                if (wiFiPoints == null || wiFiPoints.length == 0) {
                    // A missing or empty body counts as failure. Clearing hwIpAddr makes
                    // refreshes, resumes, the scanner listener and saved state all use system
                    // scans from now on.
                    hwIpAddr = null;
                    startSystemScan();
                } else {
                    updateHardwarePoints(wiFiPoints);
                }
            }

            @Override
            public void onFailure(@NonNull Call<WiFiPoint[]> call, @NonNull Throwable t) {
                // Cancels made here or in onPause also land in onFailure; returning early stops
                // them from switching the dialog to system scans.
                if (call.isCanceled()) {
                    return;
                }
                hwIpAddr = null;
                startSystemScan();
            }
        });

        // Only an empty list gets the spinner and a 30000 ms (30 s) timeout, so refreshing over
        // existing results keeps them on screen. Any earlier timeout is removed first, so at most
        // one is pending.
        if (adapter.hasNoResults()) {
            showProgress();
            handler.removeCallbacks(scanRunnable);
            handler.postDelayed(scanRunnable, 30000L);
        }
    }

    private void startSystemScan() {
        logger.debug("startScanSystem");

        // Removes a pending hardware timeout so it cannot fire during the fallback scan.
        handler.removeCallbacks(scanRunnable);

        WiFiScanHelper.WiFiScanner scanner = getScanHolder();
        // With no scanner yet, the spinner shows and the empty message follows after 5000 ms (5 s)
        // unless results have arrived by then.
        if (scanner == null) {
            showProgress();
            handler.postDelayed(scanRunnable, 5000L);
            return;
        }

        boolean scanStarted = scanner.startScan();

        // If the scan started, the empty message is left to the results listener; if not, the
        // runnable fires after the scanner's own start delay. A non-empty list stays visible in
        // both cases.
        if (adapter.hasNoResults()) {
            showProgress();
            if (!scanStarted) {
                handler.postDelayed(scanRunnable, scanner.getScanStartDelay());
            }
        }
    }

    /**
     * Trims the list in place. Blank SSIDs go, and so do SSIDs that start with an exclude:
     * excludes {"Setup-"} drops "Setup-A1" but keeps "MySetup-A1". With init, the batch replaces
     * scanResults, and an empty result means waiting with the spinner. For live batches, an empty
     * batch shows the empty message only if scanResults was already empty. Otherwise the batch
     * replaces scanResults and clears the list, so a second empty batch in a row then shows the
     * message.
     */
    private void updateScanResults(List<ScanResult> scanList, boolean init) {
        for (Iterator<ScanResult> iterator = scanList.iterator(); iterator.hasNext();) {
            ScanResult next = iterator.next();
            String ssid = next.SSID;
            if (TextUtils.isEmpty(ssid)) {
                iterator.remove();
                continue;
            }

            if (excludes != null) {
                for (String exclude : excludes) {
                    if (ssid.startsWith(exclude)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        if (openNetworkOnly) {
            OSUtil.filterOpenNetworks(scanList);
        }

        logger.debug("updateScanResults: scanList={} init={}", scanList, init);

        if (init) {
            scanResults.clear();
            scanResults.addAll(scanList);
            if (scanResults.isEmpty()) {
                showProgress();
            } else {
                adapter.clearResults();
                adapter.updateScanResults(scanList);
                hideProgress();
                hideEmptyViews();
            }
        } else {
            if (scanList.isEmpty() && scanResults.isEmpty()) {
                showEmptyMessage();
                adapter.clearResults();
            } else {
                hideProgress();
                hideEmptyViews();
                scanResults.clear();
                scanResults.addAll(scanList);
                adapter.clearResults();
                adapter.updateScanResults(scanList);
            }
        }
    }

    /**
     * Hardware points skip the blank, exclude and open-network filters and replace whatever the
     * adapter held.
     */
    private void updateHardwarePoints(WiFiPoint[] wiFiPoints) {
        logger.debug("updateScanResults: points={}", Arrays.toString(wiFiPoints));

        adapter.clearResults();
        adapter.addPoints(wiFiPoints);

        hideProgress();
        hideEmptyViews();
    }

    @Override
    protected void applyThemeExtras(View rootView, @NonNull AppTheme appTheme) {
        // Styles the empty-message text with the theme's Wi-Fi scan screen settings.
        super.applyThemeExtras(rootView, appTheme);

        ThemedTextView.applyStyle(emptyText, appTheme,
                appTheme.getTextStyle(appTheme.provisioning
                        .getWifiScanScreenStyle()
                        .getEmptyTextStyle()));
    }

    @Override
    protected void applyBackground(View rootView, @NonNull AppTheme appTheme) {
        // Draws a rounded background in the theme's provisioning background colour.
        rootView.setBackground(ThemeStyler.createRoundedDrawable(
                requireContext(), appTheme.provisioning.getBackgroundColor(appTheme)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 1 is DialogFragment.STYLE_NO_TITLE; the dialog theme id comes from ThemesManager.
        setStyle(1, ThemesManager.getInstance().getDialogThemeId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fr_dialog_provisioning_wifi_scan, container, false);

        ThemedToolbar toolbar = view.findViewById(ViewIds.toolbar);
        // A tap anywhere on the toolbar, not just on the close icon, closes the dialog.
        // dismissAllowingStateLoss avoids an exception if state has already been saved.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        toolbar.showCloseIcon();

        // Must exist before any scan starter runs, because they all post to it.
        handler = new Handler();

        // Saved state takes precedence; on first creation the factory arguments are read with the
        // same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            openNetworkOnly = savedInstanceState.getBoolean("open_network_only", false);
            // Missing keys default to showing all networks with the supported-only check on.
            supportedNetworkOnly = savedInstanceState.getBoolean("supported_network_only", true);
            names = savedInstanceState.getStringArray("names");
            excludes = savedInstanceState.getStringArray("exclude");
            notSupportedMessage = savedInstanceState.getString("not_supported");
            hwIpAddr = savedInstanceState.getString("hw_ip_addr");
            icons = (HashMap<String, String>) savedInstanceState.getSerializable("icons");
            tag = savedInstanceState.getString("tag");

            // Cleared so the cached scan read further down, not an earlier list, seeds the
            // comparison for live batches.
            scanResults.clear();
        }

        if (TextUtils.isEmpty(title)) {
            toolbar.setTitle(ProvisioningStrings.title_provisioning_wifi);
        } else {
            toolbar.setTitle(title);
        }

        coordinatorLayout = view.findViewById(ViewIds.layout_coordinator);

        emptyText = view.findViewById(ViewIds.text_empty_scan);
        progressBar = view.findViewById(ViewIds.progress);

        rescanButton = view.findViewById(ViewIds.action_rescan);
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hwIpAddr == null) {
                    startSystemScan();
                } else {
                    startHardwareScan();
                }
            }
        });

        swipeLayout = view.findViewById(ViewIds.swipe_layout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (hwIpAddr == null) {
                    startSystemScan();
                } else {
                    startHardwareScan();
                }
            }
        });

        RecyclerView recyclerView = view.findViewById(ViewIds.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Turns swipe-to-refresh on only when the first row is fully visible, checked whenever the
        // scroll state changes to anything but dragging.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    swipeLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });

        // The adapter mode and section titles follow openNetworkOnly; icons are added only in
        // open-network mode, and only if the map is not null.
        if (openNetworkOnly) {
            adapter = new WifiScanAdapter(0,
                    getString(ProvisioningStrings.title_device_networks),
                    getString(ProvisioningStrings.title_other_networks), true);
            if (icons != null) {
                for (String key : icons.keySet()) {
                    adapter.putIcon(key, icons.get(key));
                }
            }
        } else {
            adapter = new WifiScanAdapter(1,
                    getString(ProvisioningStrings.title_2_4_ghz_networks),
                    getString(ProvisioningStrings.title_5_ghz_networks), false);
        }

        adapter.setListener(new WifiScanAdapter.OnNetworkSelectedListener() {
            @Override
            public void onNetworkSelected(String ssid, boolean supported, boolean isSecured) {
                // An unsupported pick in supported-only mode leaves the dialog open, with a long
                // Snackbar only when a message was given.
                if (!supported && supportedNetworkOnly) {
                    if (!TextUtils.isEmpty(notSupportedMessage)) {
                        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                notSupportedMessage, 0);
                        ThemeStyler.styleSnackbar(snackbar);
                        snackbar.show();
                    }
                    return;
                }

                // The SSID goes out through ValueFormatter.stripQuotes together with the secured
                // flag and the factory tag. The dialog closes even when the host does not
                // implement WifiScanListener.
                if (getActivity() instanceof WifiScanListener) {
                    ((WifiScanListener) getActivity()).onNetworkPicked(
                            ValueFormatter.stripQuotes(ssid), isSecured, tag);
                }

                dismiss();
            }
        });

        // names may be null outside open-network mode.
        adapter.setFilterSsids(names);

        recyclerView.setAdapter(adapter);

        // In system mode, seeds the list from the scanner's cached results; hardware mode waits
        // for onResume instead.
        if (hwIpAddr == null) {
            WiFiScanHelper.WiFiScanner scanner = getScanHolder();
            if (scanner != null) {
                ArrayList<ScanResult> scanList = scanner.getResults();
                updateScanResults(scanList, true);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the HTTP client, so the next view creates a new one on its first hardware scan.
        super.onDestroyView();

        if (hardwareScanner != null) {
            hardwareScanner = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the timeout, detaches the listener, stops scanning and cancels the hardware
        // call, so nothing updates the view while it is paused; onFailure ignores the cancelled
        // call.
        handler.removeCallbacks(scanRunnable);

        WiFiScanHelper.WiFiScanner scanner = getScanHolder();
        if (scanner != null) {
            scanner.setListener(null);
            scanner.stopScan();
        }

        if (hardwareCall != null) {
            hardwareCall.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hwIpAddr == null) {
            // When isApSelected() is true, a prompt is shown in place of the list and no scan
            // starts.
            if (isApSelected()) {
                showMessage(ProvisioningStrings.prompt_wifi_ap);
            } else {
                startSystemScan();
            }
        } else {
            startHardwareScan();
        }

        WiFiScanHelper.WiFiScanner scanner = getScanHolder();
        if (scanner != null) {
            // The listener is registered on every resume, and batches that arrive while hwIpAddr
            // is set are dropped.
            scanner.setListener(new WiFiScanHelper.ScanResultsListener() {
                @Override
                public void onScanResults(List<ScanResult> scanList) {
                    if (hwIpAddr == null) {
                        updateScanResults(scanList, false);
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the factory keys, so onCreateView restores from either source; a cleared hwIpAddr
        // is saved as null and keeps the recreated dialog on system scans.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("hw_ip_addr", hwIpAddr);
        outState.putString("not_supported", notSupportedMessage);
        outState.putBoolean("open_network_only", openNetworkOnly);
        outState.putString("tag", tag);
        outState.putBoolean("supported_network_only", supportedNetworkOnly);
        outState.putStringArray("exclude", excludes);
        outState.putStringArray("names", names);
        outState.putSerializable("icons", icons);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the dialog to the screen each time it starts.
        ThemedDialogFragment.fitDialogToScreen(this);
    }

}
