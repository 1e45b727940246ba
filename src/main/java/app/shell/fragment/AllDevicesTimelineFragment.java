/*
 * Shows a paged timeline of log events for one project, taken from the event list shared in
 * UserProfile.INSTANCE. requestEvents clears that list and asks the server for the first 20
 * events. Scrolling near the end asks for 20 more, at an offset equal to the list's current size.
 * Each AllDevicesTimelineResponse makes updateEvents copy the list into the adapter and set the
 * empty view, and a failed response can also show a snackbar. Loading and end-of-list flags live
 * in the profile too: this fragment sets the loading flag before each request and reads both
 * flags. Width changes post refreshRunnable, which recomputes the column count.
 */
package app.shell.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import cc.zenbefen.shell.widget.timeline.LogEventClickListener;
import cc.zenbefen.shell.widget.timeline.TimelineAdapter;
import cc.zenbefen.shell.widget.timeline.TimelineItemDecoration;
import cc.zenbefen.shell.widget.timeline.TimelineSpanSizeLookup;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesTimelineAction;
import com.zenbefen.android.model.protocol.response.device.AllDevicesTimelineResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Expects a projectId argument, normally set through newInstance; when there are no arguments,
 * projectId stays -1 and that value is sent with every request.
 */
public class AllDevicesTimelineFragment extends ProgressFragment {

    private TimelineAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Shares one span lookup with the adapter and the layout manager, and must get the same span
     * count as both.
     */
    private TimelineItemDecoration decoration;

    private ThemedTextView emptyView;
    private Handler handler;

    /**
     * Starts at -1 until onViewCreated reads the argument; Bundle.getInt returns 0 if arguments
     * exist but lack the key.
     */
    private int projectId = -1;

    /**
     * Set when a finished load returned no events and cleared by requestEvents; it stops onResume
     * and onHiddenChanged from reloading an already answered empty timeline on every visit.
     */
    private boolean showingEmpty = false;

    public static AllDevicesTimelineFragment newInstance(int projectId) {
        AllDevicesTimelineFragment eventsFragment = new AllDevicesTimelineFragment();

        Bundle bundle = new Bundle(1);
        bundle.putInt("projectId", projectId);
        eventsFragment.setArguments(bundle);

        return eventsFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown with nothing listed, unless the last load already
        // came back empty.
        if (!hidden && adapter.getItemCount() == 0 && !showingEmpty) {
            showProgress();
            requestEvents();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            projectId = arguments.getInt("projectId");
        }

        // With check false this fills the adapter from events already in the profile and leaves
        // the empty view alone.
        updateEvents(false);
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);
        emptyView.applyThemedStyleByName(appTheme, appTheme.provisioning.getMessageTextStyle());
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof AllDevicesTimelineResponse) {
            // The list is refreshed from the profile before any error is shown; check is true, so
            // the empty view now follows the result.
            updateEvents(true);

            hideProgress();

            // A snackbar appears only when the failed response carries a non-empty message;
            // otherwise the failure shows only as the refreshed list.
            if (!response.isSuccess()) {
                String errorMessage = ((AllDevicesTimelineResponse) response).getErrorMessage();
                if (!TextUtils.isEmpty(errorMessage)) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_LONG);
                    ThemeStyler.styleSnackbar(snackbar);
                    snackbar.show();
                }
            }
        } else if (response instanceof LoadProfileResponse) {
            // A reloaded profile restarts the timeline only while it is visible; a hidden fragment
            // does not reload here.
            if (isVisible()) {
                requestEvents();
            }
        } else if (response instanceof HardwareLogResponse) {
            // Refreshes only while the first item is visible, so new events never shift a list the
            // user has scrolled, and it only re-reads the profile without sending a request. With
            // lastHardwareLogTs at 10000, an event at 14000 is ignored, while one at 15001
            // refreshes and becomes the new base.
            LogEvent logEvent = ((HardwareLogResponse) response).getLogEvent();
            // Refresh on hardware log events at most once per 5 seconds
            if (logEvent != null
                    && layoutManager.findFirstVisibleItemPosition() == 0
                    && (lastHardwareLogTs == -1L || logEvent.getTs() > (lastHardwareLogTs + 5000))) {
                lastHardwareLogTs = logEvent.getTs();
                updateEvents(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-argument Handler uses the calling thread's looper; here that is the thread
        // creating the view, so posted runnables run there too.
        handler = new Handler();

        coordinatorLayout = (CoordinatorLayout) inflater.inflate(LayoutIds.fr_shell_all_devices_timeline,
                container, false);

        swipeRefresh = coordinatorLayout.findViewById(ViewIds.refresh_events);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh discards the loaded pages and starts again from offset 0.
                requestEvents();
            }
        });

        recyclerView = swipeRefresh.findViewById(ViewIds.list_events);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The same lookup goes to the layout manager, the adapter and the decoration, so all three
        // agree on item spans.
        TimelineSpanSizeLookup lookup = new TimelineSpanSizeLookup();

        // Starts with one column; refreshRunnable raises the count once a real width is known.
        layoutManager = new GridLayoutManager(coordinatorLayout.getContext(), 1, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(lookup);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is enabled only while layoutManager.findFirstCompletelyVisibleItemPosition() is 0, checked each time
                // the state changes to something other than dragging.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    swipeRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page when close to the end of the list
                UserProfile profile = UserProfile.INSTANCE;
                // The loading flag blocks duplicate page requests while one is pending. It is set
                // before sendAction because onScrolled fires many times during a single scroll.
                // The end-of-list flag stops requests after the last page.
                if (!profile.isEventsLoading() && !profile.isLastEventReached()
                        && layoutManager.findLastVisibleItemPosition() > recyclerView.getAdapter().getItemCount() - 10) {
                    // The threshold uses the adapter's count, and the offset is the profile's
                    // event count. With 35 adapter items, requests begin once findLastVisibleItemPosition() exceeds 25,
                    // asking for 20 more.
                    profile.setEventsLoading(true);
                    sendAction(new GetAllDevicesTimelineAction(profile.getAlertLogEvents().size(),
                            20,
                            profile.getEventsDateStartTs(),
                            profile.getEventsDateEndTs(),
                            projectId
                    ));
                }
            }
        });

        adapter = new TimelineAdapter(lookup);
        adapter.setOnEventClickListener(new LogEventClickListener() {
            @Override
            public void onEventClick(LogEvent logEvent) {
                // Taps are ignored when the host activity does not implement
                // OnTimelineEventListener.
                if (getActivity() instanceof OnTimelineEventListener) {
                    ((OnTimelineEventListener) getActivity()).onEventClick(logEvent);
                }
            }
        });
        // The footer starts visible; updateEvents hides it once the profile reports the last
        // event.
        adapter.setFooterVisible(true);
        recyclerView.setAdapter(adapter);

        decoration = new TimelineItemDecoration(OSUtil
                .dpToPx(8.0F, recyclerView.getContext()));
        decoration.setLookup(lookup);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setItemAnimator(new jp.wasabeef.recyclerview.animators.FadeInAnimator());

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            // Starts at 0, so the first non-zero width posts a column recount, and later layouts
            // post one only when the width changes.
            int lastWidth = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = (right - left);
                if (lastWidth != width) {
                    lastWidth = width;
                    // Posted rather than run inline, so span changes happen after the current
                    // layout pass; onPause removes a post that has not run yet.
                    handler.post(refreshRunnable);
                }
            }
        });

        emptyView = coordinatorLayout.findViewById(ViewIds.timeline_empty);

        return coordinatorLayout;
    }

    /**
     * A value of -1 means no hardware event has caused a refresh yet, so the first qualifying
     * event passes the time check.
     */
    private long lastHardwareLogTs = -1;

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing showingEmpty keeps the empty view correct when returning after an empty load;
        // otherwise the view is left as it was.
        updateEvents(showingEmpty);
        // The adapter count and the showingEmpty flag decide whether to load, as in
        // onHiddenChanged.
        if (adapter.getItemCount() == 0 && !showingEmpty) {
            showProgress();
            requestEvents();
        }
    }

    /**
     * Copies the profile's event list into the adapter and updates the footer. When check is true,
     * an empty list sets showingEmpty and shows emptyView, and a non-empty list hides emptyView.
     * It never clears showingEmpty; only requestEvents does.
     */
    private void updateEvents(boolean check) {
        UserProfile profile = UserProfile.INSTANCE;
        ArrayList<LogEvent> events = profile.getAlertLogEvents();

        adapter.setEvents(getContext(), events);

        // The refresh spinner stops only once the profile no longer reports loading, so a pending
        // request keeps it turning.
        if (swipeRefresh.isRefreshing()
                && !profile.isEventsLoading()) {
            swipeRefresh.setRefreshing(false);
        }

        adapter.setFooterVisible(!profile.isLastEventReached());

        if (check) {
            if (events.size() > 0) {
                if (emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                showingEmpty = true;
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts over: it clears the profile's events, marks loading, and requests the first 20 events
     * within the profile's date range for projectId. The swipe spinner is switched off right away.
     */
    private void requestEvents() {
        swipeRefresh.setRefreshing(false);

        UserProfile profile = UserProfile.INSTANCE;
        profile.resetLogEvents();
        profile.setEventsLoading(true);

        // Cleared so the coming result decides the empty state afresh.
        showingEmpty = false;

        sendAction(new GetAllDevicesTimelineAction(
                0,
                20,
                profile.getEventsDateStartTs(),
                profile.getEventsDateEndTs(),
                projectId
        ));
    }

    // One column per 400dp of list width
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Width 1000px at density 2.5 is 400dp, which is not over 400, so one column; 2000px
            // is 800dp, giving (int)(800/400) = 2 columns.
            int spanCount = 1;
            float density = recyclerView.getResources().getDisplayMetrics().density;
            float dpWidth = recyclerView.getWidth() / density;

            if (dpWidth > 400) {
                spanCount = (int) (dpWidth / 400);
            }

            if (spanCount > 1) {
                // Applied only when layoutManager.getSpanCount() differs. Adapter, decoration and layout
                // manager always receive the same count, and decorations are invalidated so
                // offsets are recomputed.
                if (layoutManager.getSpanCount() != spanCount) {
                    adapter.setSpanCount(spanCount);
                    decoration.setSpanCount(spanCount);
                    layoutManager.setSpanCount(spanCount);
                    recyclerView.invalidateItemDecorations();
                }
            } else {
                // Dropping back to one column also resets the adapter, decoration and layout
                // manager together.
                if (layoutManager.getSpanCount() != 1) {
                    adapter.setSpanCount(1);
                    decoration.setSpanCount(1);
                    layoutManager.setSpanCount(1);
                    recyclerView.invalidateItemDecorations();
                }
            }
        }
    };

    /**
     * Implemented by the host activity to receive taps on timeline events.
     */
    public interface OnTimelineEventListener {
        void onEventClick(LogEvent event);
    }

}
