/*
 * Base activity that binds to CommunicationService while started, forwards server events to
 * registered listeners, and shows server notifications, errors and a progress dialog over its
 * themed toolbar layout. Actions sent before the binder arrives wait in pendingActions and are
 * flushed in order once onServiceConnected runs. The notification receiver is registered for
 * resume/pause, except on API 24+ in multi-window mode, where onStart/onStop are used so a visible
 * but unfocused window still gets notifications. Every setContentView overload wires the toolbar
 * and a keyboard-visibility listener on the first child of the content frame, which
 * onKeyboardVisibilityChanged relays to subclasses.
 */
package cc.zenbefen.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.base.AppBase;
import app.base.ViewIds;
import app.logging.LogHelper;

import cc.zenbefen.ui.fragment.NotificationDialogFragment;
import cc.zenbefen.ui.fragment.ProgressDialogFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;
import com.google.android.material.snackbar.Snackbar;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractActivity extends ThemedActivity
        implements CommunicationService.OnServerResponseListener {

    /**
     * Binder set in onServiceConnected and cleared on disconnect or in onStop; null means actions
     * must be queued and listener registration skipped.
     */
    protected CommunicationService.CommunicationBinder service;
    protected ThemedToolbar toolbar;
    /**
     * First child of android.R.id.content, captured by setupLayoutListener; used as the Snackbar
     * anchor and keyboard-listener host, so it stays null until setContentView is called.
     */
    private View contentView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Handles the notification action and passes any other action matched by a subclass-extended
     * filter to onOtherIntent. A device-specific notification (deviceId above 0) is dropped unless
     * this activity implements OpenDeviceListener, and then the result code is left untouched. A
     * notification with both title and message empty shows nothing but still sets the result code
     * to 0.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenbefen.android.NOTIFICATION".equals(action)) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                int deviceId = intent.getIntExtra("deviceId", -1);
                if (deviceId > 0
                        && !(AbstractActivity.this instanceof NotificationDialogFragment.OpenDeviceListener)) {
                    return;
                }

                if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(title)) {
                    showNotification(title, message, deviceId);
                }
                setResultCode(0);
            } else {
                onOtherIntent(intent);
            }
        }
    };

    /**
     * LinkedBlockingQueue iterators are weakly consistent, so a listener may add or remove itself
     * during dispatch without a ConcurrentModificationException.
     */
    private final LinkedBlockingQueue<CommunicationService.OnServerResponseListener> listeners
            = new LinkedBlockingQueue<>();
    private boolean bound = false;
    /**
     * Holds actions sent while no binder is attached; drained in insertion order by
     * onServiceConnected.
     */
    private final LinkedList<ServerAction> pendingActions = new LinkedList<>();

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Registering this activity before flushing the queue means responses to the queued
            // actions already reach onResponse.
            service = (CommunicationService.CommunicationBinder) binder;
            service.addListener(AbstractActivity.this);
            onServiceAttached(service);

            for (ServerAction action : pendingActions) {
                service.sendActionFromClient(action);
            }
            pendingActions.clear();

            // The progress dialog is shown only while resumed, because a fragment transaction
            // committed after state is saved would throw.
            if (isServiceRequired() && !getZenbefenApplication().isReady()) {
                if (service != null && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    showProgressDialog();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            AbstractActivity.this.service = null;
        }
    };

    /**
     * Registrations matched against profile and widget responses in onResponse; null means no
     * matching is done.
     */
    private LinkedList<WidgetCallback> callbacks = null;

    protected void onServiceAttached(CommunicationService.CommunicationBinder service) {
    }

    /**
     * Override to disable communication features
     *
     * @return true if communication should be enabled
     */
    protected boolean isCommunicationEnabled() {
        return true;
    }

    /**
     * Override to disable the service requirement check
     *
     * @return true if service is necessary for activity
     */
    protected boolean isServiceRequired() {
        return true;
    }

    /**
     * Called for received broadcasts other than notifications
     */
    protected void onOtherIntent(Intent intent) {
    }

    protected void showErrorSnackbar(short actionId, short commandId, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }

        // Requires setContentView to have run first, since contentView is the Snackbar anchor.
        Snackbar snackbar = Snackbar.make(contentView, errorMessage, Snackbar.LENGTH_LONG);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
    }

    protected void onKeyboardVisibilityChanged(boolean isShowing) {
    }

    @Override
    public void onTransportEvent(int operationCode, int errorCode, int eventType) {
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
        // Extra listeners get each event before this activity reacts to it.
        for (CommunicationService.OnServerResponseListener listener : listeners) {
            listener.onOnlineStatusChanged(isOnline);
        }

        // Coming online ends the wait started in onServiceConnected or onResumeFragments and shows
        // any notification that launched the activity.
        if (isOnline && isServiceRequired()) {
            hideProgressDialog();
            handleNotificationIntent();
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        for (CommunicationService.OnServerResponseListener listener : listeners) {
            listener.onResponse(response);
        }

        // After a profile load, each callback's project is looked up in the singleton profile.
        // With widgetId 0 or above only that widget is checked, with the type as an optional
        // filter. With a negative widgetId every widget of the requested type matches, and with
        // neither set the callback gets nothing.
        if (response instanceof LoadProfileResponse) {
            if (response.isSuccess() && callbacks != null) {
                UserProfile userProfile = UserProfile.INSTANCE;
                List<Project> projects = userProfile.getProjects();

                Project project;
                Widget widget;
                for (WidgetCallback callback : callbacks) {
                    project = Project.find(projects, callback.projectId);
                    if (project == null) {
                        continue;
                    }

                    if (callback.widgetId >= 0) {
                        widget = project.getWidget(callback.widgetId);

                        if (widget != null && (callback.widgetType == null
                                || widget.getType() == callback.widgetType)) {
                            callback.onWidgetMatched(callback.projectId, widget);
                        }
                    } else if (callback.widgetType != null) {
                        for (Widget widgetToCheck : project.getWidgetsByType(callback.widgetType)) {
                            callback.onWidgetMatched(callback.projectId, widgetToCheck);
                        }
                    }
                }
            }
        } else if (response instanceof WidgetResponse) {
            if (response.isSuccess() && callbacks != null) {
                WidgetResponse widgetResponse = (WidgetResponse) response;
                int projectId = widgetResponse.getProjectId();
                int widgetId = widgetResponse.getWidgetId();

                for (WidgetCallback callback : callbacks) {
                    if (callback.projectId != projectId) {
                        continue;
                    }

                    if (callback.widgetId >= 0 && callback.widgetId == widgetId) {
                        Widget widget = widgetResponse.getWidget();

                        if (widget != null && (callback.widgetType == null
                                || widget.getType() == callback.widgetType)) {
                            callback.onWidgetMatched(projectId, widget);
                        }
                    } else if (callback.widgetType != null) {
                        Widget widget = widgetResponse.getWidget();

                        if (widget != null && widget.getType() == callback.widgetType) {
                            callback.onWidgetMatched(projectId, widget);
                        }
                    }
                }
            }
        } else if (response instanceof ErrorServerResponse) {
            ErrorServerResponse errorResponse = (ErrorServerResponse) response;
            showErrorSnackbar(errorResponse.getActionId(), errorResponse.getErrorCode(),
                    errorResponse.getErrorMessage());
        }
    }

    public void addListener(CommunicationService.OnServerResponseListener onServerResponseListener) {
        listeners.add(onServerResponseListener);
    }

    public void removeListener(CommunicationService.OnServerResponseListener onServerResponseListener) {
        listeners.remove(onServerResponseListener);
    }

    /**
     * Lets a fragment send an action without knowing its host; if the host is not an
     * AbstractActivity, the action is silently dropped.
     */
    public static void dispatchAction(ServerAction action, Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof AbstractActivity) {
            ((AbstractActivity) activity).sendServerAction(action);
        }
    }

    /**
     * Sends now if bound, otherwise queues the action for the next onServiceConnected, so callers
     * need not check the connection state.
     */
    public void sendServerAction(ServerAction action) {
        if (service != null) {
            service.sendActionFromClient(action);
        } else {
            pendingActions.add(action);
        }
    }

    /**
     * Each overload must re-run toolbar and layout-listener setup, since both look up views in the
     * newly inflated layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        setupToolbar();
        setupLayoutListener();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        setupToolbar();
        setupLayoutListener();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

        setupToolbar();
        setupLayoutListener();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (toolbar != null) {
            toolbar.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * VIEW intents whose data is a valid URL open in the in-app WebViewActivity with the default
     * theme; all other intents, including non-URL URIs such as tel:, go to the system as usual.
     */
    @Override
    public void startActivity(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null
                    && org.apache.commons.validator.routines.UrlValidator.getInstance().isValid(data.toString())) {
                WebViewActivity.openWithTheme(this, data.toString(), ThemesManager.getInstance().getDefaultTheme());
            } else {
                super.startActivity(intent);
            }
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void onLogout() {
        finish();
    }

    /**
     * Override to configure the filter before it is registered
     */
    protected void onConfigureFilter(IntentFilter filter) {
    }

    /**
     * A priority of 100 orders this receiver ahead of lower-priority receivers for an ordered
     * broadcast, so its setResultCode(0) is visible to them. On API 33+ the receiver must declare
     * its export state, and it is registered as not exported.
     */
    protected void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter("com.zenbefen.android.NOTIFICATION");
        onConfigureFilter(filter);
        filter.setPriority(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter);
        }
        if (isCommunicationEnabled() && service != null) {
            service.addListener(this);
        }
    }

    protected void unregisterNotificationReceiver() {
        // Lifecycle pairings can become unbalanced if multi-window mode changes between register
        // and unregister, so unregistering a receiver that is not registered is logged rather than
        // thrown.
        try {
            unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException e) {
            LogHelper.logError("AbstractActivity", "unregisterReceiver", e);
        }

        if (isCommunicationEnabled() && service != null) {
            service.removeListener(this);
        }
    }

    public AppBase getZenbefenApplication() {
        return (AppBase) getApplication();
    }

    /**
     * deviceId -1, or a positive id with no device in the profile, gives a generic dialog with
     * sound. A known positive id, 0, or another negative id gives the device dialog. For example,
     * id 5 with no device 5 gives the generic dialog.
     */
    protected void showNotification(String title, String message, final int deviceId) {
        if (deviceId > 0 || deviceId == -1) {
            if (deviceId == -1 || UserProfile.INSTANCE.getDevice(deviceId) == null) {
                NotificationDialogFragment.createWithSound(title, message, null)
                        .showNotification(getSupportFragmentManager(), getBaseContext());
                return;
            }
        }
        NotificationDialogFragment.createForDevice(title, message, deviceId)
                .showNotification(getSupportFragmentManager(), getBaseContext());
    }

    /**
     * Removing any existing dialog in the same transaction keeps at most one fragment tagged
     * progressDialog.
     */
    protected void showProgressDialog() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("progressDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.show(ft, "progressDialog");
    }

    protected void hideProgressDialog() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment prev = manager.findFragmentByTag("progressDialog");
        if (prev != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(prev);
            ft.commit();
        }
    }

    /**
     * Shows the notification carried by the launching intent. Unlike the receiver, every non -1 id
     * gets the device dialog without a profile check, and the action is cleared so that a later
     * resume or online event does not show it again.
     */
    private void handleNotificationIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if ("com.zenbefen.android.NOTIFICATION".equals(action)) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            int deviceId = intent.getIntExtra("deviceId", -1);

            if (deviceId == -1) {
                NotificationDialogFragment.createWithSound(title, message, null)
                        .showNotification(getSupportFragmentManager(), getBaseContext());
            } else {
                NotificationDialogFragment.createForDevice(title, message, deviceId)
                        .showNotification(getSupportFragmentManager(), getBaseContext());
            }

            intent.setAction(null);
        }
    }

    /**
     * Fragment-safe point to show dialogs: if the app is ready, or no service is required, the
     * launching notification is shown; otherwise the progress dialog is shown, but only when
     * already bound.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (isCommunicationEnabled()) {
            if (!isServiceRequired() || getZenbefenApplication().isReady()) {
                handleNotificationIntent();
            } else if (service != null) {
                showProgressDialog();
            }
        }
    }

    /**
     * Looks the toolbar up by ViewIds.toolbar. Layouts without one leave toolbar null, and every
     * toolbar helper below then does nothing.
     */
    protected void setupToolbar() {
        toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getTitle());

            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected void setCloseNavigation() {
        setCloseNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Swaps the navigation icon for a close icon; call after setContentView, or nothing happens.
     */
    protected void setCloseNavigationListener(View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        toolbar.showCloseIcon();
        toolbar.setNavigationOnClickListener(listener);
    }

    protected void setBackNavigation() {
        setBackNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setBackNavigationListener(View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        toolbar.showBackArrow();
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * On API 24+ the keyboard listener is skipped in multi-window mode, and
     * onMultiWindowModeChanged adds or removes it as the mode changes. When contentView is null,
     * no listener is created at all.
     */
    private void setupLayoutListener() {
        View rootView = findViewById(android.R.id.content);
        if (rootView instanceof ViewGroup) {
            contentView = ((ViewGroup) rootView).getChildAt(0);
        }

        if (contentView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                layoutListener = OSUtil.createKeyboardListener(this, contentView,
                        new OSUtil.KeyboardListener() {
                            @Override
                            public void onKeyboardVisibilityChanged(boolean isShowing) {
                                AbstractActivity.this.onKeyboardVisibilityChanged(isShowing);
                            }
                        });
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        } else {
            layoutListener = OSUtil.createKeyboardListener(this, contentView,
                    new OSUtil.KeyboardListener() {
                        @Override
                        public void onKeyboardVisibilityChanged(boolean isShowing) {
                            AbstractActivity.this.onKeyboardVisibilityChanged(isShowing);
                        }
                    });
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void applyHeaderStyle(AppTheme appTheme) {
        super.applyHeaderStyle(appTheme);
        if (toolbar != null) {
            toolbar.onThemeChanged(appTheme);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching from the view tree prevents callbacks to a destroyed activity.
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        if (isInMultiWindowMode) {
            if (contentView != null && layoutListener != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
        } else {
            // The null check on layoutListener prevents attaching a second listener if one is
            // already installed.
            if (contentView != null && layoutListener == null) {
                layoutListener = OSUtil.createKeyboardListener(this, contentView,
                        new OSUtil.KeyboardListener() {
                            @Override
                            public void onKeyboardVisibilityChanged(boolean isShowing) {
                                AbstractActivity.this.onKeyboardVisibilityChanged(isShowing);
                            }
                        });
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    @Override
    protected int getIconColor() {
        if (toolbar != null) {
            return toolbar.getIconColor();
        }
        return super.getIconColor();
    }

    @Override
    protected void setIconColor(int color) {
        super.setIconColor(color);
        if (toolbar != null) {
            Drawable navIcon = toolbar.getNavigationIcon();
            if (navIcon != null) {
                // mutate() gives this toolbar its own drawable state, so the color filter does not
                // tint other users of the same icon resource.
                navIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        StartAppAd.showAd(this);

        // In multi-window mode on API 24+ the receiver stays registered until onStop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                unregisterNotificationReceiver();
            }
        } else {
            unregisterNotificationReceiver();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                registerNotificationReceiver();
            }
        } else {
            registerNotificationReceiver();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isCommunicationEnabled()) {
            Intent intent = new Intent(this, CommunicationService.class);
            // Records whether the bind succeeded so that onStop only unbinds a connection it
            // actually made.
            bound = bindService(intent, serviceConnection, 0x1);
        }

        // Multi-window counterpart to onResume: registration happens here so that a visible but
        // unfocused window keeps receiving notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                registerNotificationReceiver();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                unregisterNotificationReceiver();
            }
        }
        if (bound) {
            unbindService(serviceConnection);
            // Cleared at once, because onServiceDisconnected is not called for an intentional
            // unbind; later actions are queued until the next bind.
            service = null;
        }
    }

    /**
     * Matching criteria read by onResponse: a projectId, a widgetId (negative means any), and an
     * optional widget type.
     */
    public static abstract class WidgetCallback {

        private int projectId;
        private int widgetId;
        private WidgetType widgetType;

        public abstract void onWidgetMatched(int projectId, Widget widget);

    }

}
