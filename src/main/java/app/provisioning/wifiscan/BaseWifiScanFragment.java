/*
 * Base dialog for picking a Wi-Fi network from a pull-to-refresh list. Subclasses supply the
 * layout, the adapter and the empty-state view. A Handler timeout (emptyScanRunnable) shows the
 * empty state when the list is still empty after a delay; startScanSystem and scheduleEmptyScan
 * re-arm it, and onPause cancels it. The scanner comes from the hosting activity, which must be a
 * ScannerProvider. onResume attaches this fragment as its listener, and onPause detaches it and
 * stops scanning. A picked network goes to the activity's WifiScanListener together with the tag,
 * and then the dialog closes.
 */
package app.provisioning.wifiscan;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.LogHelper;
import app.provisioning.ViewIds;

import cc.zenbefen.provisioning.utils.WiFiScanHelper;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;
import cc.zenbefen.provisioning.widget.wifi.scan.WifiScanAdapter;
import cc.zenbefen.ui.fragment.ServerResponseFragment;
import cc.zenbefen.ui.fragment.ThemedDialogFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ValueFormatter;

import java.util.List;

import org.slf4j.Logger;

abstract class BaseWifiScanFragment extends ServerResponseFragment implements
        SwipeRefreshLayout.OnRefreshListener, WifiScanAdapter.OnNetworkSelectedListener,
        WiFiScanHelper.ScanResultsListener {

    /**
     * The logger is named after the runtime subclass, so log lines show the concrete fragment.
     */
    final Logger logger = LogHelper.getProvider().getLogger(getClass().getSimpleName());

    private WifiScanAdapter adapter;

    /**
     * Created in onCreateView, so every timeout method needs the view to exist first.
     */
    private Handler handler;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Read from the arguments or saved state and passed back in onNetworkPicked, so the host can
     * tell which request the pick answers.
     */
    private String tag;

    /**
     * When it fires, it shows the empty state only if the list is still empty; if results arrived
     * in the meantime it does nothing.
     */
    private final Runnable emptyScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter.hasNoResults()) {
                logger.debug("showEmptyScan from emptyScanCheck");
                showEmptyScan();
                hideProgress();
            }
        }
    };

    void cancelEmptyScanDelayed() {
        logger.debug("cancelEmptyScanDelayed");
        handler.removeCallbacks(emptyScanRunnable);
    }

    @Override
    protected void applyBackground(View contentView, AppTheme theme) {
        contentView.setBackground(ThemeStyler.createRoundedDrawable(requireContext(), theme.provisioning.getBackgroundColor(theme)));
    }

    abstract WifiScanAdapter createAdapter();

    abstract int getLayoutRes();

    /**
     * Returns null when detached; an attached activity that is not a ScannerProvider makes the
     * cast throw ClassCastException.
     */
    WiFiScanHelper.WiFiScanner getController() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        } else {
            return ((WiFiScanHelper.ScannerProvider) activity).getScanner();
        }
    }

    void hideProgress() {
        logger.debug("hideProgress");

        // INVISIBLE keeps the bar's layout space, and pull-to-refresh is re-enabled that
        // showProgress had disabled.
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    boolean isScanEmpty() {
        return adapter.hasNoResults();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog without a title bar, using the app's dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemesManager.getInstance().getDialogThemeId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), container, false);

        ThemedToolbar toolbar = root.findViewById(ViewIds.toolbar);
        // The toolbar tap and the navigation icon both close the dialog; allowing state loss lets
        // this work even after state has been saved.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        };
        toolbar.setOnClickListener(clickListener);
        toolbar.setNavigationOnClickListener(clickListener);
        toolbar.showCloseIcon();

        handler = new Handler();

        // On first creation the tag comes from the factory arguments instead of saved state.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
        }

        progressBar = root.findViewById(ViewIds.progress);

        swipeRefresh = root.findViewById(ViewIds.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);

        RecyclerView recyclerView = root.findViewById(ViewIds.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked once a drag ends: pull-to-refresh is enabled only while the first item
                // is fully visible, so pulling inside a scrolled list scrolls instead of
                // refreshing.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    swipeRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });

        adapter = createAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the callbacks so a refresh or a selection cannot reach this fragment after its
        // views are gone.
        swipeRefresh.setOnRefreshListener(null);
        adapter.setListener(null);
    }

    @Override
    public void onNetworkSelected(String ssid, boolean supported, boolean secure) {
        if (getActivity() instanceof WifiScanListener) {
            ((WifiScanListener) getActivity()).onNetworkPicked(ValueFormatter.stripQuotes(ssid), secure, tag);
        }

        // Closes the dialog even when the host does not implement WifiScanListener.
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending empty-state timeout must not fire while paused; onResume only re-attaches the
        // listener, so scanning resumes through the subclass.
        cancelEmptyScanDelayed();

        WiFiScanHelper.WiFiScanner scanner = getController();
        if (scanner != null) {
            scanner.setListener(null);
            scanner.stopScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WiFiScanHelper.WiFiScanner scanner = getController();
        if (scanner != null) {
            scanner.setListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        ThemedDialogFragment.fitDialogToScreen(this);
    }

    void scheduleEmptyScan() {
        WiFiScanHelper.WiFiScanner scanner = getController();
        // Falls back to 30 seconds when there is no scanner; otherwise it waits one long scan
        // interval.
        long delay = scanner == null ? 30000L : scanner.getLongScanInterval();
        requestEmptyScanDelayed(delay);
    }

    private void requestEmptyScanDelayed(long delayMillis) {
        logger.debug("requestEmptyScanDelayed: delayMillis={}", delayMillis);
        // Removing before posting keeps at most one timeout pending.
        handler.removeCallbacks(emptyScanRunnable);
        handler.postDelayed(emptyScanRunnable, delayMillis);
    }

    abstract void showEmptyScan();

    void showProgress() {
        logger.debug("showProgress");
        progressBar.setVisibility(View.VISIBLE);
        // Disabling pull-to-refresh stops a second refresh from starting while progress is shown.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    void startScanSystem() {
        logger.debug("startScanSystem");
        // Drops any earlier timeout so the one posted below starts counting from now.
        handler.removeCallbacks(emptyScanRunnable);

        final WiFiScanHelper.WiFiScanner scanner = getController();
        // With no scanner, the spinner shows for 5 seconds and the timeout then shows the empty
        // state.
        if (scanner == null) {
            showProgress();
            handler.postDelayed(emptyScanRunnable, 5000L);
        } else {
            scanner.startScan();
            // The spinner and the timeout are used only when the list is empty, so existing
            // results stay visible during a rescan.
            if (adapter.hasNoResults()) {
                showProgress();
                requestEmptyScanDelayed(scanner.getLongScanInterval());
            }
        }
    }

    void updateWifiList(List<ScanResult> scanResultList) {
        logger.debug("updateAdapter: {}", scanResultList);
        // Clearing first makes each update replace the list instead of appending to it.
        adapter.clearResults();
        adapter.updateScanResults(scanResultList);
    }

    void updatePoints(WiFiPoint[] points) {
        logger.debug("updateAdapter: {}", org.apache.commons.lang3.ArrayUtils.toString(points));
        adapter.clearResults();
        adapter.addPoints(points);
    }

}
