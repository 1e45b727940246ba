/*
 * Lists automations from the list shared in UserProfile.INSTANCE, and asks the server for it only
 * while the profile reports it is not yet loaded. Users can open an entry, toggle whether it is
 * active, or, if their role permits, add a new one. Server answers arrive in onResponse. A list
 * response replaces the entries or shows an error prompt, and a failed state change flips the
 * switch back and shows a snackbar. Role and profile responses redraw the empty state or reload.
 * An empty list shows either an inflated add view or a text prompt, depending on the role, and
 * columns follow the list width as in the timeline.
 */
package app.shell.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.widgets.SpacingItemDecoration;
import app.ids.DimenIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;

import cc.zenbefen.automation.widget.items.AutomationListAdapter;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.automation.ChangeAutomationStateAction;
import com.zenbefen.android.model.protocol.action.automation.GetAutomationListAction;
import com.zenbefen.android.model.protocol.response.automation.AutomationDTOResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationListResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationStateResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.RolePermissions;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.google.android.material.snackbar.Snackbar;

/**
 * Fragment for automation list.
 */
public class AutomationFragment extends ProgressFragment {

    /**
     * The inflated root: snackbars anchor on it, and the empty-state view is added to it and
     * removed from it.
     */
    private FrameLayout container;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AutomationListAdapter adapter;
    private GridLayoutManager layoutManager;
    private SpacingItemDecoration decoration;

    /**
     * Non-null exactly while the inflated empty-state view is attached to container;
     * removeEmptyView detaches it and sets the field back to null.
     */
    private View emptyView;
    private Handler handler;

    /**
     * Shows error messages and the message for users who may not create automations; hidden when
     * entries or the add view appear.
     */
    private ThemedTextView promptText;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, it shows the cached entries at once, then either
        // requests the list or settles the empty state.
        if (!hidden) {
            adapter.setEntries(UserProfile.INSTANCE.getAutomationList());
            refreshLayout.setRefreshing(false);
            loadAutomations();
        }
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);
        promptText.applyThemedStyleByName(appTheme, appTheme.provisioning.getMessageTextStyle());
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof AutomationListResponse) {
            refreshLayout.setRefreshing(false);
            hideProgress();

            if (response.isSuccess()) {
                // The response body replaces the adapter's entries; a null or empty array shows
                // the empty state.
                showAutomations(((AutomationListResponse) response).getObjectBody());
            } else {
                String message = ErrorMessages.getFragmentErrorMessage(this, response);
                showPrompt(message);
            }
        } else if (response instanceof AutomationDTOResponse) {
            // A successful single-automation response re-renders from the profile's list, not from
            // the response body.
            if (response.isSuccess()) {
                showAutomations(UserProfile.INSTANCE.getAutomationList());
            }
        } else if (response instanceof AutomationStateResponse) {
            AutomationStateResponse r = (AutomationStateResponse) response;
            if (!r.isSuccess()) {
                // activate is the state that was requested, so the switch goes back to its
                // opposite. The snackbar appears only if the adapter still holds an entry with
                // that id.
                boolean activate = r.isActivate();
                int id = r.getAutomationId();

                // Revert the switch to its previous state
                adapter.setActive2(id, !activate);
                AutomationListEntry entry = adapter.findById(id);
                if (entry != null) {
                    Snackbar snackbar = Snackbar.make(container,
                            getString(activate ? StringIds.error_automation_activatation : StringIds.error_automation_deactivatation,
                                    entry.getName()),
                            Snackbar.LENGTH_LONG);
                    ThemeStyler.styleSnackbar(snackbar);
                    snackbar.show();
                }
            }
        } else if (response instanceof UserRoleResponse) {
            // A role change can swap the add view for the prompt or the reverse, so the empty
            // state is redrawn only when nothing is listed.
            if (response.isSuccess() && adapter.getItemCount() == 0) {
                showEmptyState();
            }
        } else if (response instanceof LoadProfileResponse) {
            if (isVisible()) {
                // Reloads after a profile load only while visible, passing the device's 24-hour
                // setting like every list request here.
                sendAction(new GetAutomationListAction(DateFormat.is24HourFormat(getContext())));
            }
        }
    }

    /**
     * Shows the cached entries, then requests the list only if the profile is not marked as
     * loaded.
     */
    public void refresh() {
        adapter.setEntries(UserProfile.INSTANCE.getAutomationList());
        loadAutomations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        handler = new Handler();

        this.container = (FrameLayout) inflater.inflate(LayoutIds.fr_shell_automation, container, false);
        promptText = this.container.findViewById(ViewIds.prompt_error);

        refreshLayout = this.container.findViewById(ViewIds.refresh);

        recyclerView = this.container.findViewById(ViewIds.list);

        layoutManager = new GridLayoutManager(this.container.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here with the view, so onViewCreated can attach the listener to
        // it.
        recyclerView.setAdapter(adapter = new AutomationListAdapter());
        decoration = new SpacingItemDecoration(this.container.getResources().getDimensionPixelSize(DimenIds.automation_card_margin));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            int lastWidth = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = (right - left);
                // Starts at 0, so the first real width posts a column recount, and later layouts
                // post one only when the width changes.
                if (lastWidth != width) {
                    lastWidth = width;
                    handler.post(resizeRunnable);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unlike the timeline, an empty list re-evaluates even while dragging, so
                // pull-to-refresh still follows findFirstCompletelyVisibleItemPosition() there.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING || adapter.getItemCount() == 0) {
                    refreshLayout.setEnabled(adapter.getItemCount() == 0
                            || layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the list directly, skipping the loaded check in
                // loadAutomations.
                sendAction(new GetAutomationListAction(DateFormat.is24HourFormat(getContext())));
            }
        });

        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached once the view exists and detached in onDestroyView, matching the view's
        // lifetime.
        adapter.setListener(actionListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener stops taps and toggles from reaching this fragment once its views
        // are destroyed.
        adapter.setListener(null);
        // Also nulls emptyView, so showEmptyState inflates a fresh view for the next view
        // hierarchy.
        removeEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setEntries(UserProfile.INSTANCE.getAutomationList());
        refreshLayout.setRefreshing(false);
        loadAutomations();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(resizeRunnable);
    }

    /**
     * Treats the profile's loaded flag as a cache. When it is set, only the empty view is updated,
     * based on the adapter's count; otherwise progress shows and the list is requested.
     */
    private void loadAutomations() {
        UserProfile profile = UserProfile.INSTANCE;
        if (profile.isAutomationsLoaded()) {
            if (adapter.getItemCount() == 0) {
                showEmptyState();
            } else {
                removeEmptyView();
            }
        } else {
            showProgress();
            sendAction(new GetAutomationListAction(DateFormat.is24HourFormat(getContext())));
        }
    }

    /**
     * Removes the empty view so the progress bar is not shown on top of it.
     */
    @Override
    void showProgress() {
        super.showProgress();
        removeEmptyView();
    }

    private void showAutomations(AutomationListEntry[] automationListEntries) {
        // A null array and an empty array are handled the same way.
        if (automationListEntries == null || automationListEntries.length == 0) {
            adapter.clearEntries();
            showEmptyState();
        } else {
            adapter.setEntries(automationListEntries);
            promptText.setVisibility(View.GONE);
            removeEmptyView();
        }
    }

    private void removeEmptyView() {
        // Does nothing when no empty view is attached, so it can be called repeatedly.
        if (emptyView == null) {
            return;
        }
        container.removeView(emptyView);
        emptyView.setOnClickListener(null);
        emptyView = null;
    }

    private void showEmptyState() {
        // Progress is hidden first, because every path here ends a load.
        hideProgress();
        boolean canCreateAutomation = RolePermissions.canCreateAutomation(UserProfile.INSTANCE.getRole());
        if (canCreateAutomation) {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(container.getContext()).inflate(LayoutIds.fr_shell_automation_empty, container, false);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof OnAutomationActionListener) {
                            ((OnAutomationActionListener) getActivity()).onAddAutomation();
                        }
                    }
                };
                emptyView.findViewById(ViewIds.action_add_automation).setOnClickListener(listener);

                ZenbefenImageView image = emptyView.findViewById(ViewIds.image_automation);
                ThemedTextView title = emptyView.findViewById(ViewIds.title_no_automation);
                ThemedTextView prompt = emptyView.findViewById(ViewIds.prompt_no_automation);

                AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
                prompt.applyThemedStyleByName(appTheme, appTheme.provisioning.getMessageTextStyle());
                title.applyThemedStyleByName(appTheme, appTheme.provisioning.getTitleTextStyle());

                image.setZenbefenImageSized(DeviceIcons.IconRef.parse(getString(StringIds.icon_automation)),
                        appTheme.getPrimaryColor());

                container.addView(emptyView);
            } else {
                // The add view is already attached, so this returns early and leaves promptText as
                // it was.
                return;
            }

            promptText.setVisibility(View.GONE);
        } else {
            // Users whose role forbids creating automations get a text message instead of the add
            // button.
            showPrompt(getString(StringIds.automation_title_empty));
            removeEmptyView();
        }
    }

    private void showPrompt(String message) {
        promptText.setText(message);
        promptText.setVisibility(View.VISIBLE);
    }

    // One column per 400dp of list width
    private final Runnable resizeRunnable = new Runnable() {
        @Override
        public void run() {
            // Same rule as the timeline: 2000px at density 2.5 is 800dp, which gives 2 columns,
            // and 400dp or less gives one.
            int spanCount = 1;
            float density = recyclerView.getResources().getDisplayMetrics().density;
            float dpWidth = recyclerView.getWidth() / density;

            if (dpWidth > 400) {
                spanCount = (int) (dpWidth / 400);
            }

            if (spanCount > 1) {
                // Only the decoration and the layout manager follow the count here. They change
                // only when layoutManager.getSpanCount() differs.
                if (layoutManager.getSpanCount() != spanCount) {
                    decoration.setSpanCount(spanCount);
                    layoutManager.setSpanCount(spanCount);
                    recyclerView.invalidateItemDecorations();
                }
            } else {
                if (layoutManager.getSpanCount() != 1) {
                    decoration.setSpanCount(1);
                    layoutManager.setSpanCount(1);
                    recyclerView.invalidateItemDecorations();
                }
            }
        }
    };

    private AutomationListAdapter.EntryListener actionListener = new AutomationListAdapter.EntryListener() {
        @Override
        public void onItemClick(AutomationListEntry item) {
            if (getActivity() instanceof OnAutomationActionListener) {
                ((OnAutomationActionListener) getActivity()).onAutomationSelected(item);
            }
        }

        @Override
        public void onActiveChanged(AutomationListEntry item, boolean activate) {
            // Sends only the request; if the server reports failure, onResponse turns the switch
            // back.
            sendAction(new ChangeAutomationStateAction(item.getId(), activate));
        }
    };

    /**
     * Implemented by the host activity; if it does not implement this, taps and the add button do
     * nothing.
     */
    public interface OnAutomationActionListener {
        void onAutomationSelected(AutomationListEntry entry);

        void onAddAutomation();
    }

}
