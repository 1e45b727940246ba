/*
 * Runs as a bound and started Android service that owns the app's connections: one WebSocket main
 * session created in onCreate, plus Bluetooth and BLE sessions created on demand per device and
 * kept in three sparse maps. Outgoing ServerActions pass through sendAction, which asks the
 * operator registry whether to process them and picks a session through selectTransport. Replies
 * reach serviceCallbacks through the shared SessionCallbacks listener, and onPacketReceived and
 * onPacketResponse match each reply to its pending action, run operators and widget handlers, and
 * fan results out to the binder's listeners. Transport status codes drive the reconnect logic,
 * where reconnectPending and lastReconnectTime skip duplicate disconnect events and throttle
 * relogin attempts through one posted reconnectTask. Start intents carry login, sign-up, password
 * reset, disconnect, stop, reconnect and send commands.
 */
package com.zenbefen.android.communication;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.DeviceIdentity;
import com.zenbefen.android.R;
import com.zenbefen.android.communication.handler2.ProjectHandler;
import com.zenbefen.android.communication.handler2.WidgetHandler;
import com.zenbefen.android.communication.handler2.WidgetHandlerManager;
import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.communication.session.AuthenticatedSession;
import com.zenbefen.android.communication.session.Session;
import com.zenbefen.android.communication.session.SessionCallbacks;
import com.zenbefen.android.communication.bluetooth.session.BaseBluetoothSession;
import com.zenbefen.android.communication.bluetooth.session.GattSession;
import com.zenbefen.android.communication.queue.BluetoothTransport;
import com.zenbefen.android.communication.websocket.WebSocketTransport;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.MessageBase;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ResponseWithProjectId;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ForwardAction;
import com.zenbefen.android.model.protocol.action.ForwardHardwareAction;
import com.zenbefen.android.model.protocol.action.LogoutAction;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.protocol.action.project.AddPushAction;
import com.zenbefen.android.model.protocol.action.user.GetServerAction;
import com.zenbefen.android.model.protocol.action.user.LoginAction;
import com.zenbefen.android.model.protocol.action.user.LoginPartnerAction;
import com.zenbefen.android.model.protocol.action.user.LoginViaInviteAction;
import com.zenbefen.android.model.protocol.action.user.PingAction;
import com.zenbefen.android.model.protocol.action.user.RegisterAction;
import com.zenbefen.android.model.protocol.action.user.RegisterPartnerAction;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.NotificationResponse;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.ProtocolNames;
import com.zenbefen.android.util.ServerUtils;
import com.zenbefen.android.network.ssl.ConnectivityMonitors;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import app.logging.LogHelper;
import cc.zenbefen.notifications.BaseNotificationService;
import cc.zenbefen.notifications.NotificationMode;
import cc.zenbefen.notifications.NotificationServiceProvider;
import org.slf4j.Logger;

/**
 * Service that processes network requests.
 */
public final class CommunicationService
extends Service {

    private final Logger log = LogHelper.getProvider().getLogger("CommunicationService");

    //handlers for various response operators
    private final OperatorRegistry actionHandlers = new OperatorRegistry();

    /**
     * Shared by the main WebSocket session and by every GattSession and BluetoothTransport created
     * here, so all sessions report into the same serviceCallbacks handler, tagged with their own
     * session id.
     */
    private final SessionCallbacks transportListener = new SessionCallbacks() {
        @Override
        public void onDisconnected() {
            // A disconnect reported by any session, including a device session, clears the
            // application's ready flag and tells the handler the login is lost.
            onLoginStateChanged(false);
        }

        @Override
        public void onResponse(int sessionId, Response response) {
            // The session id travels with each result so the service can later look up the sending
            // session in transportsById and take the pending action from it.
            serviceCallbacks.sendResponse(sessionId, response);
        }

        @Override
        public void onErrorResponse(int sessionId, int transportType, int responseCode) {
            serviceCallbacks.sendTransportEvent(sessionId, transportType, responseCode);
        }

        @Override
        public void onBodyResponse(int sessionId, ResponseWithBody responseWithBody) {
            serviceCallbacks.sendResponseBody(sessionId, responseWithBody);
        }

        @Override
        public Context getContext() {
            // Sessions get the service's base context rather than the service object itself.
            return getBaseContext();
        }
    };

    //controllers that manage field updates
    public WidgetHandlerManager projectHub;
    /**
     * projectHub, projectSync and the ProjectHandlers receive the same project load, widget-update
     * and project-update events from onProjectAdded, onProjectUpdated and onProjectRemoved;
     * projectHub also supplies the WidgetHandlers that onPacketReceived runs for each action id.
     */
    public SensorController projectSync;

    //service callbacks
    private CommunicationHandler serviceCallbacks;
    //listeners on project changes
    private ProjectHandler[] projectListeners;

    //application model
    public BaseApplication application;

    //partial wake lock, created only if the permission is granted
    private PowerManager.WakeLock wakeLock;

    /**
     * Created in onCreate and stopped in onDestroy; its listener turns connectivity changes into
     * sendConnectionChange messages on serviceCallbacks, 1 for connected and 0 for disconnected.
     */
    private ConnectivityMonitors.ConnectivityMonitor networkStateRegistration;

    //state variables
    private int mainTransportId; //WebSocket transport id
    /**
     * Present from onCreate on and registered in transportsById under mainTransportId;
     * selectTransport falls back to it, and the packet paths compare session ids with
     * mainTransportId to tell it apart from device sessions.
     */
    private AuthenticatedSession mainTransport;
    /**
     * Raised by status 1004 and 2000 events, by the STOP command and by onDestroy;
     * onTransportEvent consumes it to swallow one 1002, 1003 or 1005 event, and a successful login
     * clears it. Declared volatile so a write on one thread is seen by reads on another.
     */
    private volatile boolean reconnectPending = false; //skips the next duplicate disconnect event

    /**
     * Pre-incremented by nextTransportId, so the main session created in onCreate gets id 1 and
     * later device sessions get 2, 3 and so on; ids only grow within one service instance.
     */
    private int transportIdCounter = 0;

    //Transports
    private SparseArray<Session> transportsById = new SparseArray<Session>();
    /**
     * Device sessions keyed by device id. The main session is never put here, so stopAllTransports
     * disconnects it on its own and getTransport returns null for any device without a Bluetooth
     * or BLE session.
     */
    private SparseArray<Session> transportsByDeviceId = new SparseArray<Session>();
    /**
     * Reverse index from session id to device id, filled together with the two other maps;
     * onPacketReceived reads it when forwarding hardware packets from a device session.
     */
    private SparseIntArray deviceIdByTransportId = new SparseIntArray();

    /**
     * Interface for receiving server messages.
     */
    public interface OnServerResponseListener {

        /**
         * Receives a session id, a transport type and a status code; onTransportEvent may swallow
         * some codes before they get here, while relogin dispatches 2003 and 1004 directly.
         */
        void onTransportEvent(int sessionId, int transportType, int transportStatus);

        /**
         * Receives the flag passed to notifyOnlineStatus, on the thread that called it.
         */
        void onOnlineStatusChanged(boolean online);

        /**
         * The caller releases the response as soon as dispatch returns, so a listener must not
         * keep the object for later use.
         */
        void onResponse(ServerResponse response);

        /**
         * Fired synchronously inside sendAction on the caller's thread, before any reply from the
         * server.
         */
        void onLogout();

    }

    /**
     * A class that allows subscribing and unsubscribing from the service's events.
     */
    public final class CommunicationBinder
    extends Binder {

        /**
         * A LinkedBlockingQueue gives weakly consistent iterators, so the dispatch loops do not
         * throw ConcurrentModificationException if a listener is added or removed meanwhile;
         * dispatch follows registration order.
         */
        private final LinkedBlockingQueue<OnServerResponseListener>
                listeners = new LinkedBlockingQueue<>();

        /**
         * Exceptions thrown by a listener are not caught here and leave the loop, so later
         * listeners are not told.
         */
        private void dispatchOnlineStatus(boolean online) {
            for (OnServerResponseListener listener : listeners) {
                listener.onOnlineStatusChanged(online);
            }
        }

        /**
         * Each listener call is wrapped in try/catch, so an exception in one is logged and the
         * remaining listeners still receive the response.
         */
        private void dispatchServerResponse(ServerResponse response) {
            for (OnServerResponseListener listener : listeners) {
                try {
                    listener.onResponse(response);
                } catch (Exception e) {
                    LogHelper.logError("ServerService", "updateOnServerResponse", e);
                }
            }
        }

        /**
         * As with online status, a listener exception is not caught and ends the loop for the
         * rest.
         */
        private void dispatchTransportEvent(int sessionId, int transportType, int transportStatus) {
            for (OnServerResponseListener listener : listeners) {
                listener.onTransportEvent(sessionId, transportType, transportStatus);
            }
        }

        /**
         * Adds {@link OnServerResponseListener} to listen for the {@link Response}s and related events.
         *
         * @param listener the listener for the {@link Response}s.
         */
        public void addListener(OnServerResponseListener listener) {
            // Registering the same listener twice is ignored, so a listener added from several
            // places is notified once per event.
            if (listeners.contains(listener)) {
                return;
            }

            log.debug("addOnServerResponseListener: clazz={}", listener.getClass().getSimpleName());
            listeners.add(listener);
        }

        /**
         * Removes the listener for the {@link Response}s and related events.
         *
         * @param listener remove the listener.
         */
        public void removeListener(OnServerResponseListener listener) {
            // Removing a listener that is not registered returns before logging; otherwise its
            // single queue entry is removed.
            if (!listeners.contains(listener)) {
                return;
            }

            log.debug("removeOnServerResponseListener: clazz={}", listener.getClass().getSimpleName());
            listeners.remove(listener);
        }

        /**
         * Sends {@link ServerAction} to the server.
         * {@link CommunicationService#sendAction(ServerAction)}
         *
         * @param action the action to send.
         */
        public void sendActionFromClient(ServerAction action) {
            // Runs on the calling thread through the full sendAction path, so the logout notice,
            // operator check and transport selection all apply to client actions.
            CommunicationService.this.sendAction(action);
        }

    }

    //Binder
    private CommunicationBinder binder = new CommunicationBinder();

    /**
     * Epoch milliseconds of the last relogin actually sent. RECONNECT and onTransportEvent compare
     * it with an 8000 ms window to choose between an immediate and a 10000 ms delayed attempt; at
     * 0 the difference is huge, so the first check always allows an immediate attempt.
     */
    private long lastReconnectTime = 0;
    /**
     * One shared instance, so each removeCallbacks(reconnectTask) call on serviceCallbacks can
     * identify and cancel the scheduled reconnect.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };

    /**
     * Passes true so that, when a network is present, listeners get status 1004 before the new
     * login is sent; the ACTION_LOGIN command passes false instead.
     */
    private void reconnect() {
        relogin(true);
    }

    //performs relogin to current host
    private void relogin(boolean notify) {
        // Logs in again with the login and password stored on the current user and the app name,
        // so a reconnect needs no input from the screen.
        BaseApplication app = (BaseApplication) getApplication();
        User user = app.getCurrentUser();

        if (user.isNotLogged()) {
            //not logged => can not re-connect
            return;
        }

        if (!OSUtil.isNetworkConnected(this)) {
            //no network => delay reconnect
            log.debug("reconnect: delayed");
            LogHelper.logStackTrace(log);

            // Listeners receive status 2003 with transport type 0 on the main session id while the
            // device is offline.
            binder.dispatchTransportEvent(mainTransport.getSessionId(), 0, 2003);

            // lastReconnectTime is left unchanged on this path, so the 8000 ms window still refers
            // to the last relogin that was really sent.
            serviceCallbacks.postDelayed(reconnectTask, 10000L);
            return;
        }

        //cancel any pending reconnect
        serviceCallbacks.removeCallbacks(reconnectTask);

        if (notify) {
            //notify about reconnect happens before connection is established
            binder.dispatchTransportEvent(mainTransport.getSessionId(), 0, 1004);
        }

        log.debug("reconnect: relogin");

        // Stamped before sending: a 1002 or 1003 event arriving, say, 3000 ms later falls inside
        // the 8000 ms window, so onTransportEvent posts the next attempt 10000 ms out instead of
        // at once.
        lastReconnectTime = System.currentTimeMillis();

        //perform relogin to current host
        LoginAction action = new LoginAction(user.login, user.password, app.getAppName());
        // Goes through sendAction, so the operator registered for the login action can still
        // refuse it.
        sendAction(action);
    }


    /**
     * Used for widget writes from the ACTION_WIDGET_UPDATE broadcast. selectTransport chooses by
     * the action's device id, and when it falls back to the main session the write is dropped here
     * instead of going over the socket.
     */
    private void sendViaNonSocketTransport(WriteValueAction action) {
        log.debug("sendNotSocketTransportAction action={}", action);

        Session session = selectTransport(action);
        //check for socket transport
        if (session.getSessionId() == mainTransportId) {
            log.debug("sendNotSocketTransportAction mainTransport");
            return;
        }

        //performing action using operator
        if (actionHandlers.getOperator(action.getActionId()).shouldProcess(action, this)) {
            // Sent straight to the chosen session instead of through sendAction, so
            // transport-independent actions are not mirrored onto the main session from this path.
            session.sendAction(action);
        }
    }

    private void stopAllTransports() {
        // Callers raise reconnectPending before calling this, so the disconnect status it causes
        // is swallowed once in onTransportEvent; cancelling reconnectTask first keeps a queued
        // relogin from running against the stopped session. Device sessions stay in the maps after
        // disconnect.
        serviceCallbacks.removeCallbacks(reconnectTask);

        //disconnect from hardware
        for (int i = 0, size = transportsByDeviceId.size(); i < size; i++) {
            Session session = transportsByDeviceId.valueAt(i);
            session.disconnect();
        }

        mainTransport.disconnect();

        projectSync.stop();

        // Each ProjectHandler created by the application in onCreate is stopped as well.
        if (projectListeners != null) {
            for (ProjectHandler projectHandler : projectListeners) {
                projectHandler.stop();
            }
        }
    }

    /**
     * Local broadcast actions; both are added to the IntentFilter registered with
     * LocalBroadcastManager in onCreate and handled by pushReceiver.
     */
    private static final String ACTION_WIDGET_UPDATE = "com.zenbefen.android.service.WIDGET_UPDATE";
    private static final String ACTION_PUSH_TOKEN_REFRESH = "com.zenbefen.android.service.PUSH_TOKEN_REFRESH";

    /**
     * Start-command actions matched in onStartCommand; the remaining commands there use inline
     * string literals with the same prefix, and the intent factories below also write literals.
     */
    private static final String ACTION_LOGIN = "com.zenbefen.android.service.LOGIN";
    private static final String ACTION_SIGN_UP = "com.zenbefen.android.service.SIGN_UP";
    private static final String ACTION_PARTNER_SIGN_UP = "com.zenbefen.android.service.PARTNER_SIGN_UP";

    /**
     * Sent with sendBroadcast, a global broadcast, unlike the two local actions above; it carries
     * a projectId and a widgetsIds int array.
     */
    private static final String ACTION_UPDATE_WIDGETS_BY_IDS = "com.zenbefen.android.UPDATE_WIDGETS_BY_IDS";

    /**
     * Default for missing int extras and for deviceIdByTransportId lookups that find no entry.
     */
    private static final int INVALID_ID = -1;

    /**
     * Each factory builds an explicit Intent addressed to this service; onStartCommand reads the
     * same extra keys back, so the keys written here and read there must stay identical.
     */
    public static Intent resetStartIntent(Context context, String email) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_START");
        intent.putExtra("email", email);
        return intent;
    }

    public static Intent resetVerifyIntent(Context context, String checkString) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_VERIFY");
        intent.putExtra("token", checkString);
        return intent;
    }

    /**
     * The token extra carries the check string and psw carries the new password; RESET_CONFIRM
     * sends nothing unless all three extras are non-empty.
     */
    public static Intent resetConfirmIntent(Context context, String email, String checkString, String newPass) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_CONFIRM");
        intent.putExtra("token", checkString);
        intent.putExtra("email", email);
        intent.putExtra("psw", newPass);
        return intent;
    }

    /**
     * Only the email travels; the service adds the app name when it builds the RegisterAction.
     */
    public static Intent signUpIntent(Context context, String email) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.SIGN_UP");
        intent.putExtra("email", email);
        return intent;
    }

    /**
     * The organization type is stored by ordinal and turned back with OrganizationType.values(),
     * so reordering that enum changes what a pending intent decodes to.
     */
    public static Intent partnerSignUpIntent(Context context, String email, String companyName, OrganizationType organizationType) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.PARTNER_SIGN_UP");
        intent.putExtra("email", email);
        intent.putExtra("companyName", companyName);
        intent.putExtra("organizationType", organizationType.ordinal());
        return intent;
    }

    /**
     * Copies the login and password from the given user into string extras; the User object itself
     * is not put into the intent.
     */
    public static Intent loginViaInviteIntent(Context context, String token, User user) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.LOGIN_VIA_INVITE");
        intent.putExtra("email", user.login);
        intent.putExtra("token", token);
        intent.putExtra("psw", user.password);
        return intent;
    }

    /**
     * The two meta maps go in as Serializable HashMaps and are cast back unchecked in
     * onStartCommand; the organization type is stored by ordinal as in partnerSignUpIntent.
     */
    public static Intent partnerLoginViaInviteIntent(Context context, String token, User user, String companyName,
                                                     OrganizationType organizationType, HashMap<Integer, String> orgMeta, HashMap<Integer, String> userMeta) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.PARTNER_LOGIN_VIA_INVITE");
        intent.putExtra("email", user.login);
        intent.putExtra("token", token);
        intent.putExtra("psw", user.password);
        intent.putExtra("orgMetas", orgMeta);
        intent.putExtra("userMetas", userMeta);
        intent.putExtra("companyName", companyName);
        intent.putExtra("organizationType", organizationType.ordinal());
        return intent;
    }

    /**
     * Pre-increment, so the first id handed out is 1 and never 0.
     */
    private int nextTransportId() {
        return ++transportIdCounter;
    }

    /**
     * Builds the broadcast that onLocationChanged sends after a map widget gets a new location; it
     * names the widget type and the project, not single widget ids.
     */
    private Intent updateWidgetsByTypeIntent(WidgetType widgetType, int projectId) {
        Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE");
        intent.putExtra("widgetType", widgetType);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    /**
     * {@link BroadcastReceiver} that receives notifications about
     * - new push token being available.
     * - widget values that need to be updated.
     * <p/>
     * Takes the latest local project, updates its value and sends {@link WriteValueAction}
     * over a non-socket transport.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        // A token refresh overwrites pushToken with whatever the extra holds, null included, and
        // only a non-null token is sent to the server.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PUSH_TOKEN_REFRESH.equals(action)) {
                pushToken = intent.getStringExtra("token");
                if (pushToken != null) {
                    sendPushToken();
                }
            } else if (ACTION_WIDGET_UPDATE.equals(action)) {
                // A missing project or widget ends the handling without sending or broadcasting
                // anything.
                int projectId = intent.getIntExtra("projectId", INVALID_ID);
                Project project = UserProfile.INSTANCE.getProjectById(projectId);

                if (project == null) {
                    return;
                }

                int widgetId = intent.getIntExtra("widgetId", INVALID_ID);

                Widget widget = project.getWidget(widgetId);
                if (widget == null) {
                    return;
                }

                // Only single-pin widgets are handled; any other widget type is ignored without a
                // write or a refresh.
                if (widget instanceof OnePinWidget) {
                    OnePinWidget onePinWidget = (OnePinWidget) widget;
                    String value = intent.getStringExtra("value");
                    // The local model is updated even when the pin is empty and nothing is sent,
                    // so the refresh below still shows the new value.
                    onePinWidget.setValue(value);
                    if (onePinWidget.isPinNotEmpty()) {
                        // Goes through sendViaNonSocketTransport, so when selectTransport falls
                        // back to the main session this write is not sent at all.
                        WriteValueAction valueAction = new WriteValueAction(onePinWidget, value, projectId);
                        sendViaNonSocketTransport(valueAction);
                    }

                    // Carries only this widget's id in a one-element array, as a global broadcast.
                    int[] widgetIds = new int[]{widgetId};
                    Intent updateIntent = new Intent(ACTION_UPDATE_WIDGETS_BY_IDS);
                    updateIntent.putExtra("projectId", project.getId());
                    updateIntent.putExtra("widgetsIds", widgetIds);
                    sendBroadcast(updateIntent);
                }
            }
        }
    };

    /**
     * Sets up everything the other methods use without null checks: serviceCallbacks, projectHub,
     * projectSync, the connectivity monitor, the main session and its registry entry.
     * serviceCallbacks is built before projectSync and the project listeners because both take it
     * as a constructor argument.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        application = (BaseApplication) getApplication();
        // Hands the operator registry to the application before any action is sent.
        application.onConnectionStatus(actionHandlers);

        serviceCallbacks = new CommunicationHandler(this);

        Context context = getBaseContext();

        //creating manager of project widgets and project updates
        projectHub = new WidgetHandlerManager(this);

        //creating listeners on project updates
        projectListeners = application.createTransports(context, serviceCallbacks);

        //creating project synchronizer
        projectSync = new SensorController(context, serviceCallbacks);

        // The listener only posts status 1 or 0 to serviceCallbacks; onNetworkStateChanged is
        // where status 1 leads to a reconnect if the main session is not running.
        networkStateRegistration = ConnectivityMonitors.createWithListener(this, new ConnectivityMonitors.ConnectivityListener() {
            @Override
            public void onDisconnected() {
                log.debug("NetworkStateCompat.onDisconnected");
                serviceCallbacks.sendConnectionChange(0);
            }

            @Override
            public void onConnected() {
                log.debug("NetworkStateCompat.onConnected");
                serviceCallbacks.sendConnectionChange(1);
            }
        });

        //listen for push token refreshes and widget updates
        IntentFilter filter = new IntentFilter(ACTION_PUSH_TOKEN_REFRESH);
        filter.addAction(ACTION_WIDGET_UPDATE);
        // Registered with LocalBroadcastManager, so only in-process local broadcasts reach
        // pushReceiver; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, filter);

        //Initialize transport socket
        mainTransportId = nextTransportId();
        // The main session is built but not connected here; onBind and onRebind connect it when it
        // is not running.
        mainTransport = new WebSocketTransport(
                mainTransportId,
                application.getAppName(),
                transportListener);
        transportsById.put(mainTransportId, mainTransport);

        // Without the WAKE_LOCK permission or a PowerManager, wakeLock stays null and
        // acquireWakeLock and releaseWakeLock do nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // A partial wake lock keeps the CPU running while the screen may turn off; the app
                // name string serves as its tag.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();

        // Raised before stopAllTransports so the disconnect event it causes is skipped once
        // instead of scheduling a reconnect while the service is going away.
        reconnectPending = true;
        networkStateRegistration.stop(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        stopAllTransports();

        application.saveScrollPositions();
    }

    /**
     * Binding connects the main session if it is not running and returns the one binder instance
     * shared by all clients.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (!mainTransport.running) {
            mainTransport.connect();
        }
        return binder;
    }
    @Override
    public void onRebind(Intent intent) {
        if (!mainTransport.running) {
            mainTransport.connect();
        }
    }
    /**
     * The service stops itself once all clients have unbound; returning true asks the system to
     * call onRebind rather than onBind when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        stopSelf();
        return true;
    }

    /**
     * A null intent or a null action does nothing; START_STICKY asks the system to recreate the
     * service after it is killed, delivering a null intent when no command is pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch(action) {
                    case ACTION_LOGIN: {
                        // If a login already succeeded, the session is dropped first so the
                        // relogin starts on a fresh connection; relogin(false) skips the 1004
                        // notice to listeners.
                        if (mainTransport.isLoginSuccessful()) {
                            mainTransport.disconnect();
                        }
                        relogin(false);
                    }
                    break;
                    case ACTION_SIGN_UP: {
                        String email = intent.getStringExtra("email");
                        RegisterAction registerAction = new RegisterAction(email, application.getAppName());
                        sendAction(registerAction);
                    }
                    break;
                    case ACTION_PARTNER_SIGN_UP: {
                        String email = intent.getStringExtra("email");
                        String companyName = intent.getStringExtra("companyName");
                        // Decodes the ordinal written by partnerSignUpIntent; a missing extra
                        // gives ordinal 0, the first OrganizationType.
                        OrganizationType organizationType = OrganizationType.values()[intent.getIntExtra("organizationType", 0)];
                        RegisterPartnerAction registerAction = new RegisterPartnerAction(email, companyName, organizationType);
                        sendAction(registerAction);
                    }
                    break;
                    case "com.zenbefen.android.service.PARTNER_LOGIN_VIA_INVITE": {
                        String email = intent.getStringExtra("email");
                        String token = intent.getStringExtra("token");
                        String companyName = intent.getStringExtra("companyName");
                        OrganizationType organizationType = OrganizationType.values()[intent.getIntExtra("organizationType", 0)];
                        String password = intent.getStringExtra("psw");

                        // Unchecked casts back to the HashMaps written by
                        // partnerLoginViaInviteIntent; a missing extra yields null for that map.
                        HashMap<Integer, String> orgMeta = (HashMap<Integer, String>) intent.getSerializableExtra("orgMetas");
                        HashMap<Integer, String> userMeta = (HashMap<Integer, String>) intent.getSerializableExtra("userMetas");
                        LoginPartnerAction loginAction = new LoginPartnerAction(token, password, companyName, organizationType,
                                orgMeta, userMeta);
                        sendAction(loginAction);
                    }
                    break;
                    case "com.zenbefen.android.service.LOGIN_VIA_INVITE": {
                        String email = intent.getStringExtra("email");
                        String token = intent.getStringExtra("token");
                        String password = intent.getStringExtra("psw");
                        LoginViaInviteAction loginAction = new LoginViaInviteAction(token, email, password, application.getAppName());
                        sendAction(loginAction);
                    }
                    break;
                    case "com.zenbefen.android.service.RESET_START": {
                        String email = intent.getStringExtra("email");
                        // An empty or missing email skips the request silently; the two reset
                        // cases below guard their extras the same way.
                        if (!TextUtils.isEmpty(email)) {
                            sendAction(ResetPasswordAction.start(email, application.getAppName()));
                        }
                    }
                    break;
                    case "com.zenbefen.android.service.RESET_VERIFY": {
                        String checkString = intent.getStringExtra("token");
                        if (!TextUtils.isEmpty(checkString)) {
                            sendAction(ResetPasswordAction.verify(checkString));
                        }
                    }
                    break;
                    case "com.zenbefen.android.service.RESET_CONFIRM": {
                        String email = intent.getStringExtra("email");
                        String checkString = intent.getStringExtra("token");
                        String newPass = intent.getStringExtra("psw");
                        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(checkString)
                                && !TextUtils.isEmpty(newPass)) {
                            sendAction(ResetPasswordAction.reset(checkString, email, newPass));
                        }
                    }
                    break;
                    case "com.zenbefen.android.service.DISCONNECT": {
                        // Clears the session's custom server URL and disconnects; unlike STOP,
                        // reconnectPending is not raised here, so the resulting status goes
                        // through the normal reconnect rules in onTransportEvent.
                        mainTransport.setCustomServerUrl(null);
                        mainTransport.disconnect();
                    }
                    break;
                    case "com.zenbefen.android.service.STOP": {
                        // Like onDestroy, marks the next disconnect as expected before stopping
                        // every session; the service itself keeps running.
                        reconnectPending = true;
                        stopAllTransports();
                    }
                    break;
                    case "com.zenbefen.android.service.RECONNECT": {
                        if (!mainTransport.running) {
                            // Example: with a network and the last relogin 5000 ms ago, 5000 is
                            // within 8000, so the attempt is pushed to 10000 ms from now; after
                            // 9000 ms, or with no network, reconnect runs at once and relogin
                            // itself handles the offline case.
                            if (OSUtil.isNetworkConnected(this) && System.currentTimeMillis() - lastReconnectTime <= 8000L) {
                                serviceCallbacks.removeCallbacks(reconnectTask);
                                serviceCallbacks.postDelayed(reconnectTask, 10000L);
                            } else {
                                //connect myself very fast
                                reconnect();
                            }
                        }
                    }
                    break;
                    case "com.zenbefen.android.service.SEND": {
                        // Actions are only sent while the main session reports active; otherwise
                        // both the single action and the list are dropped, not queued.
                        if (mainTransport.isActive()) {
                            ServerAction action0 = intent.getParcelableExtra("action");
                            if (action0 != null) {
                                sendAction(action0);
                            }

                            // A single action and a list can travel in the same intent; the single
                            // one is sent first.
                            ArrayList<ServerAction> actions = intent.getParcelableArrayListExtra("actions");
                            if (actions != null) {
                                for (ServerAction actionV : actions) {
                                    sendAction(actionV);
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Returns only device sessions, since the main session is not keyed by device id.
     */
    public Session getTransport(int deviceId) {
        return transportsByDeviceId.get(deviceId);
    }

    protected Session selectTransport(ServerAction action) {
        // Only read and write value actions carry a device id; every other action keeps -1. For a
        // BLE device the BLE session is used only when the phone supports BLE and the session
        // supports the action; for a classic Bluetooth device the session is used when it reports
        // the action as queued. Looking up a device session creates one if needed, even when the
        // action then goes to the main session.
        int deviceId = -1;
        if (action instanceof ReadValueAction) {
            deviceId = ((ReadValueAction) action).getDeviceId();
        } else if (action instanceof WriteValueAction) {
            deviceId = ((WriteValueAction) action).getDeviceId();
        }

        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        Session session = null;
        if (device != null) {
            if (device.getConnectionType() == ConnectionType.BLE && OSUtil.hasBluetoothLe(this)) {
                BaseBluetoothSession bluetoothSession = getBleTransport(deviceId);
                if (bluetoothSession != null && bluetoothSession.isSupportedAction(action)) {
                    session = bluetoothSession;
                }
            } else if (device.getConnectionType() == ConnectionType.BLUETOOTH) {
                BluetoothTransport bluetoothSession = getBluetoothTransport(deviceId);
                if (bluetoothSession.isQueuedAction(action)) {
                    session = bluetoothSession;
                }
            }
        }

        if (session == null) {
            session = mainTransport;
        }

        return session;
    }

    /**
     * Reuses the session already mapped to the device when it is a BaseBluetoothSession;
     * otherwise, on hardware with BLE, creates a GattSession and registers it in all three maps.
     * Without BLE it returns null and registers nothing.
     */
    public BaseBluetoothSession getBleTransport(int deviceId) {
        Session session = transportsByDeviceId.get(deviceId);
        if (session instanceof BaseBluetoothSession) {
            return (BaseBluetoothSession) session;
        }

        GattSession gattSession = null;
        if (OSUtil.hasBluetoothLe(this)) {
            int id = nextTransportId();
            gattSession = new GattSession(id, transportListener);

            transportsById.put(id, gattSession);
            transportsByDeviceId.put(deviceId, gattSession);
            deviceIdByTransportId.put(id, deviceId);
        }

        return gattSession;
    }

    /**
     * Returns the device's existing BluetoothTransport, or else a new one registered in all three
     * maps; unlike getBleTransport there is no hardware check, so the result is never null.
     */
    public BluetoothTransport getBluetoothTransport(int deviceId) {
        Session session = transportsByDeviceId.get(deviceId);
        if (session instanceof BluetoothTransport) {
            return (BluetoothTransport) session;
        }

        int id = nextTransportId();
        BluetoothTransport bluetoothSession = new BluetoothTransport(id, transportListener);

        transportsById.put(id, bluetoothSession);
        transportsByDeviceId.put(deviceId, bluetoothSession);
        deviceIdByTransportId.put(id, deviceId);
        return bluetoothSession;
    }

    //hardware commands received over a non-socket transport are forwarded to the server
    private static boolean isHardwareCommand(short actionId) {
        return actionId == Action.HARDWARE;
    }

    /**
     * Only active synchronized projects are scanned; each map widget that supports the user's
     * location gets the new fix and one UPDATE_WIDGETS_BY_TYPE broadcast, so a project with two
     * such maps sends two broadcasts.
     */
    public void onLocationChanged(Location location) {
        for (Project project : UserProfile.INSTANCE.getSynchronizedProject()) {
            if (!project.isActive()) {
                continue;
            }

            for (Widget widget : project.getWidgetsByType(WidgetType.MAP)) {
                if (widget instanceof Map) {
                    Map map = (Map) widget;
                    if (map.isMyLocationSupported()) {
                        map.setLocation(location);
                        sendBroadcast(updateWidgetsByTypeIntent(WidgetType.MAP, project.getId()));
                    }
                }
            }
        }
    }

    /**
     * Handles a reply that carries a body. It takes the pending action from the receiving session,
     * lets the operator for the packet's action id build a ServerResponse, and then either stops
     * early for GetServerAction and dropped errors or runs the widget handlers, posts a
     * notification and dispatches to listeners. Replies from device sessions may finally be
     * forwarded to the server.
     */
    void onPacketReceived(int sessionId, ResponseWithBody responseWithBody) {
        int msgId = responseWithBody.getMessageId();
        short actionId = responseWithBody.getActionId();

        log.debug("onPacketReceived messageId = {}, actionId = {}, value = {}", msgId, actionId, responseWithBody.getBodyAsString());

        ServerAction serverAction = null;

        // A packet from a session id missing from transportsById leaves serverAction null, and the
        // operator then builds its response without the originating action.
        Session session = transportsById.get(sessionId);
        if (session != null) {
            if (actionId == Action.ERROR) {
                //matched by message id only
                serverAction = session.takeAction(msgId);
            } else {
                serverAction = session.takeActionOfType(actionId, msgId);
            }
        }

        log.debug("onPacketReceived actionId={} serverAction={}", actionId, serverAction);

        ServerResponse serverResponse = actionHandlers.getOperator(actionId).onResponseWithBody(
                responseWithBody, serverAction, this
        );

        if (serverAction instanceof GetServerAction) {
            // responses to GetServerAction are not dispatched
            serverResponse.release();
            if (responseWithBody instanceof MessageBase) {
                ((MessageBase) responseWithBody).release();
            }
            return;
        }

        if (serverResponse instanceof ErrorServerResponse) {
            // The operator of the original action may map an error to another response; when it
            // does, the handler lookup below uses that response's action id and the error response
            // is released here.
            if (serverAction != null) {
                ErrorServerResponse errorResponse = (ErrorServerResponse) serverResponse;

                ServerResponse newServerResponse = actionHandlers.getOperator(serverAction.getActionId())
                        .onError(errorResponse, serverAction, this);

                if (newServerResponse != errorResponse) {
                    //means there is a new response. Reset actionId
                    actionId = newServerResponse.getActionId();
                    errorResponse.release();
                }

                serverResponse = newServerResponse;
            }

            // Dropping is decided only for error responses; a non-error body reaches the widget
            // handlers and listeners unless its action was a GetServerAction.
            if (shouldDropResponse(serverResponse.getCode(), msgId, serverAction)) {
                serverResponse.release();
                return;
            }
        }

        // Handlers are looked up by actionId, which may now be the remapped id from onError; a
        // null array means no handler is registered for it.
        WidgetHandler[] projectUpdateHandlers = projectHub.getHandlersForAction(actionId);
        if (projectUpdateHandlers != null) {
            for (WidgetHandler widgetHandler : projectUpdateHandlers) {
                log.debug("onPacketReceived run of {}", widgetHandler.getClass().getSimpleName());
                widgetHandler.onServerResponse(this, serverResponse, serverAction);
            }
        }

        // A server notification takes a device push's way: the open screen shows it, else it is
        // posted.
        if (serverResponse instanceof NotificationResponse && application instanceof NotificationServiceProvider) {
            NotificationResponse notification = (NotificationResponse) serverResponse;
            BaseNotificationService.sendNotification(this, ((NotificationServiceProvider) application).getServiceClass(),
                    notification.getTitle(), notification.getMessage(), NotificationMode.DEVICES,
                    UserProfile.INSTANCE.getDevice(notification.getProjectId()).getNameOrDefaultOne(),
                    notification.getProjectId());
        }

        // A combined response is unpacked so listeners see each inner response on its own and
        // never the wrapper; release is then called on the wrapper alone.
        if (serverResponse instanceof CombinedResponse) {
            for (ServerResponse response : ((CombinedResponse) serverResponse).getResponses()) {
                binder.dispatchServerResponse(response);
            }
        } else {
            binder.dispatchServerResponse(serverResponse);
        }

        serverResponse.release();

        if (responseWithBody instanceof MessageBase) {
            // Packets that came over a device session with the HARDWARE action id are sent on to
            // the server, tagged with the device id from the reverse map, or INVALID_ID when that
            // session has no device entry.
            if (sessionId != mainTransportId) {
                if (isHardwareCommand(actionId)) {
                    int deviceId = deviceIdByTransportId.get(sessionId, INVALID_ID);
                    log.debug("onPacketReceived forward deviceId={} actionId={}", deviceId, actionId);

                    String body = ((MessageBase) responseWithBody).getBody();
                    if (actionId == Action.HARDWARE) {
                        ForwardHardwareAction action = new ForwardHardwareAction(deviceId, body);
                        sendAction(action);
                    } else {
                        ForwardAction action = new ForwardAction(actionId, deviceId, body);
                        sendAction(action);
                    }
                }
            }

            ((MessageBase) responseWithBody).release();
        }

    }

    /**
     * Handles a reply that has only a response code. The pending action is matched by message id
     * alone; the reply is then dropped, passed on as a bare code, or run through its operator's
     * onResponse, and the built response is dispatched before both objects are released.
     */
    void onPacketResponse(int sessionId, Response response) {
        int msgId = response.getMessageId();
        short responseCode = response.getResponseCode();

        log.debug("onPacketResponse messageId={} responseCode={}", msgId, ProtocolNames.getResponseName(responseCode));

        ServerAction serverAction = null;

        Session session = transportsById.get(sessionId);
        if (session != null) {
            serverAction = session.takeAction(msgId);
        }

        log.debug("onPacketResponse serverAction={}", serverAction);

        if (shouldDropResponse(responseCode, msgId, serverAction)) {
            response.release();
            return;
        }

        // Code 18 on a project-scoped response is passed on as a bare code without asking any
        // operator, even when a matching action was found, and that action is not retried.
        if (responseCode == 18 && response instanceof ResponseWithProjectId) {
            ServerResponse serverResponse = ServerResponse.obtain(msgId, responseCode);
            binder.dispatchServerResponse(serverResponse);
            response.release();
            return;
        }

        ServerResponse serverResponse;
        // With no matching action there is no operator to ask, so listeners get only the message
        // id and the code.
        if (serverAction == null) {
            serverResponse = ServerResponse.obtain(msgId, responseCode);
        } else {
            serverResponse = actionHandlers.getOperator(serverAction.getActionId())
                    .onResponse(response, serverAction, this);

            // failed retryable actions are sent again until their retry limit is reached
            if (serverAction instanceof RetryProjectServerAction && !serverResponse.isSuccess()) {
                RetryProjectServerAction retryAction = (RetryProjectServerAction) serverAction;

                // Example: with a maximum of 3, failures at counts 0, 1 and 2 resend the action
                // with counts 1, 2 and 3; the failure at count 3 is only dispatched. Listeners
                // receive the failed response on every attempt.
                if (retryAction.getRetryCount() < retryAction.getMaxRetryCount()) {
                    retryAction.setRetryCount(retryAction.getRetryCount() + 1);

                    // The same action object is resent through sendAction, so it passes the
                    // operator check and transport selection again.
                    sendAction(serverAction);
                }
            }
        }

        log.debug("onPacketResponse postResponse={}", serverResponse);

        binder.dispatchServerResponse(serverResponse);
        serverResponse.release();
        response.release();
    }

    // проверяет нужно ли отбросить ответ от сервера, либо передать дальше
    protected boolean shouldDropResponse(short responseCode, int msgId, ServerAction serverAction) {
        // forward commands are not needed UI, just ignore it
        if (serverAction instanceof ForwardHardwareAction) {
            // Forward, logout and ping replies return true before any code check, so they never
            // reach listeners whatever their code.
            return true;
        }

        if (serverAction instanceof LogoutAction) {
            if (responseCode == 200) {
                // stop the service after a successful logout
                stopSelf();
            }

            return true;
        }

        if (serverAction instanceof PingAction) {
            return true;
        }

        // Codes 8 and 11 are logged and dropped for any action, including replies that matched no
        // action.
        if (responseCode == 8 || responseCode == 11) {
            log.error("ILLEGAL_COMMAND: messageId = {}, responseCode = {}, action={}",
                    msgId, responseCode, (serverAction == null ? "NONE" : String.valueOf(serverAction.getActionId())));
            return true;
        }

        return false;
    }

    //sets the value of each widget of the given type in every active project
    void updateWidgetValues(WidgetType widgetType, String value) {
        //update all projects that have widget
        Set<Project> projects = UserProfile.INSTANCE.getSynchronizedProject();
        // Works like the ACTION_WIDGET_UPDATE branch of pushReceiver but over every single-pin
        // widget of one type in each active synchronized project, and it sends through sendAction,
        // so the write can go over the main session.
        for (Project project : projects) {
            //check if project is active now
            boolean isActive = project.isActive();

            //do not iterate if project is not active
            if (!isActive) {
                continue;
            }

            // The project's own widgets and those of the open tile's page
            for (Widget widget : project.getWidgetsByType(widgetType)) {
                if (widget instanceof OnePinWidget) {
                    OnePinWidget onePinWidget = (OnePinWidget) widget;

                    // The local value changes even when the pin is empty and nothing is sent.
                    onePinWidget.setValue(value);

                    int widgetId = onePinWidget.getId();
                    if (onePinWidget.isPinNotEmpty()) {
                        //performing update to the server
                        WriteValueAction action = WriteValueAction.obtain(onePinWidget, project.getId());
                        sendAction(action);
                    }

                    //forcing widget refresh
                    int[] widgetIds = new int[]{widgetId};
                    Intent intent = new Intent(ACTION_UPDATE_WIDGETS_BY_IDS);
                    intent.putExtra("projectId", project.getId());
                    intent.putExtra("widgetsIds", widgetIds);
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Filters status codes before listeners see them: 1004 marks a reconnect in progress and is
     * never forwarded; 2000 marks one and is forwarded; 1002 and 1003 schedule a reconnect; 1005
     * schedules one only after a successful login. While reconnectPending is set, the next 1002,
     * 1003 or 1005 is forwarded without any reconnect and clears the flag.
     */
    protected void onTransportEvent(int sessionId, int transportType, int transportStatus) {
        log.debug("onTransportEvent transportId={} transportType={} code={}", sessionId, transportType, transportStatus);

        if (transportStatus == 1004) {
            reconnectPending = true;
            return;
        }

        if (transportStatus == 2000) {
            reconnectPending = true;
            binder.dispatchTransportEvent(sessionId, transportType, transportStatus);
            return;
        }

        boolean reconnect = false;
        boolean confirmReconnectOnClose = false;

        switch (transportStatus) {
            case 1003:
            case 1002:
                reconnect = true;
                break;
            case 1005:
                confirmReconnectOnClose = true;
                break;
        }

        if (reconnectPending && (confirmReconnectOnClose || reconnect)) {
            //duplicate disconnect callback after reconnect. Skip it
            reconnect = false;
            confirmReconnectOnClose = false;
            reconnectPending = false;
        }

        if (reconnect) {
            // Example: with a network and the last relogin 12000 ms ago, reconnectTask is posted
            // at once; at 3000 ms ago, or offline, it is posted 10000 ms out. Either way an
            // earlier post is removed first.
            if (OSUtil.isNetworkConnected(this) && System.currentTimeMillis() - lastReconnectTime > 8000L) {
                //connect myself
                log.debug("onTransportEvent reconnect");
                serviceCallbacks.removeCallbacks(reconnectTask);
                serviceCallbacks.post(reconnectTask);
            } else {
                //no network or reconnected recently => delay reconnect
                log.debug("onTransportEvent reconnect delayed");
                serviceCallbacks.removeCallbacks(reconnectTask);
                serviceCallbacks.postDelayed(reconnectTask, 10000L);
            }

            // When the session had already logged in, the 1002 or 1003 event is not forwarded, so
            // listeners only see these drops before a login succeeds.
            if (mainTransport.isLoginSuccessful()) {
                //Already logged on the screen
                return;
            }
        } else if (confirmReconnectOnClose) {
            log.debug("onTransportEvent confirmReconnectOnClose isLoginSuccess={}", mainTransport.isLoginSuccessful());
            // After a successful login a 1005 close gets a delayed reconnect and is hidden from
            // listeners; before login it is forwarded with no reconnect at all.
            if (mainTransport.isLoginSuccessful()) {
                //reconnect with delay
                serviceCallbacks.removeCallbacks(reconnectTask);
                serviceCallbacks.postDelayed(reconnectTask, 10000L);
                return;
            }
        }

        binder.dispatchTransportEvent(sessionId, transportType, transportStatus);
    }

    /**
     * Passes straight to each binder listener; a listener exception is not caught.
     */
    void notifyOnlineStatus(boolean online) {
        binder.dispatchOnlineStatus(online);
    }

    /**
     * Only status 1 with a main session that is not running triggers a reconnect; status 0 and a
     * running session are ignored here.
     */
    void onNetworkStateChanged(int connectionStatus) {
        if (connectionStatus == 1 && !mainTransport.running) {
            // if CONNECTED state attempt to reconnect
            reconnect();
        }
    }

    /**
     * For responses built outside the packet paths; the response is released once every listener
     * has returned, so the caller must not use it afterwards.
     */
    public void onServerResponse(ServerResponse serverResponse) {
        log.debug("onServerResponse serverResponse={}", serverResponse);

        binder.dispatchServerResponse(serverResponse);
        serverResponse.release();
    }

    /**
     * Called with false by the session listener on any disconnect. On true it clears
     * reconnectPending and any scheduled reconnect, then asks for a push token if none is held.
     */
    public void onLoginStateChanged(boolean loggedIn) {
        this.serviceCallbacks.sendLoginStateChange(loggedIn);

        application.setReady(loggedIn);

        if (loggedIn) {
            // finally connection is established we can allow reconnect on other events
            reconnectPending = false;
            serviceCallbacks.removeCallbacks(reconnectTask);

            requestPushToken();
        }
    }

    public void sendActionWithDelay(ServerAction action) {
        sendActionDelayed(action, 200);
    }

    /**
     * A delay of 0 or less sends at once on the calling thread; otherwise the action is posted to
     * serviceCallbacks, and since the anonymous Runnable is not kept the post cannot be removed
     * later.
     */
    public void sendActionDelayed(final ServerAction action, long delay) {
        if (delay <= 0) {
            sendAction(action);
        } else {
            serviceCallbacks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendAction(action);
                }
            }, delay);
        }
    }

    /**
     * Sends in list order, each through the full sendAction checks; an action the operator refuses
     * does not stop the rest.
     */
    public void sendActions(List<ServerAction> actions) {
        for (ServerAction action : actions) {
            sendAction(action);
        }
    }

    /**
     * After the logout notice and operator check, project actions go to the session picked by
     * selectTransport, which may be a device session; every other action goes to the main session.
     */
    public void sendAction(ServerAction action) {
        log.debug("sendAction action={}", action);

        // Listeners hear onLogout before the operator's shouldProcess check, so they are told even when
        // the logout is then not sent.
        if (action instanceof LogoutAction) {
            //notify listeners about logout
            for (OnServerResponseListener listener : binder.listeners) {
                listener.onLogout();
            }
        }

        if (!actionHandlers.getOperator(action.getActionId()).shouldProcess(action, this)) {
            return;
        }

        if (action instanceof ProjectServerAction) {
            ProjectServerAction projectAction = (ProjectServerAction) action;

            Session session = selectTransport(projectAction);

            // Send the action
            session.sendAction(action);
            // Example: a write to a BLE device goes to its GattSession, and if
            // Action.isTransportIndependent accepts it, it is sent a second time over the main
            // session.
            boolean hasTransport = session.getSessionId() != mainTransportId;

            //transport-independent actions are also sent via the main transport
            if (hasTransport && (Action.isTransportIndependent(projectAction))) {
                mainTransport.sendAction(projectAction);
                return;
            }
        } else {
            mainTransport.sendAction(action);
        }
    }

    /**
     * Acquired without a timeout and only when not already held, so a single releaseWakeLock
     * undoes any number of acquire calls; onDestroy releases it.
     */
    public void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Set by the token-refresh broadcast; requestPushToken skips the request while it is
     * non-empty.
     */
    protected String pushToken;

    /**
     * Needs both a token and a device id from the application's provider; if either is missing,
     * nothing is sent.
     */
    public void sendPushToken() {
        if (pushToken == null) {
            return;
        }

        String deviceId = application.getDeviceIdProvider().getId(getBaseContext());
        if (deviceId != null) {
            sendAction(new AddPushAction(deviceId, pushToken));
        }
    }

    /**
     * On success the token goes to serviceCallbacks.sendServerToken rather than straight into
     * pushToken; a failure is only logged and not retried here.
     */
    public void requestPushToken() {
        if (!TextUtils.isEmpty(pushToken)) {
            // token exists
            return;
        }

        application.getDeviceIdProvider().requestId(getBaseContext(), new DeviceIdentity.IdCallback() {
            @Override
            public void onSuccess(String token) {
                serviceCallbacks.sendServerToken(token);
            }

            @Override
            public void onFailure(Exception e) {
                LogHelper.logError("CommunicationService", "FCM INIT", e);
            }
        });
    }

    /**
     * Passes a loaded project to projectSync, projectHub and each ProjectHandler in that order.
     */
    public void onProjectAdded(Project project) {
        projectSync.onProjectLoad(project);
        projectHub.onProjectLoad(project);

        if (projectListeners != null) {
            for (ProjectHandler projectHandler : projectListeners) {
                projectHandler.onProjectLoad(project);
            }
        }
    }

    /**
     * Passes the changed widget list to the same three receivers, in the same order as for an
     * added project.
     */
    public void onProjectUpdated(Project project, WidgetList updatedWidgetIds) {
        projectSync.onWidgetsUpdate(project, updatedWidgetIds);
        projectHub.onWidgetsUpdate(project, updatedWidgetIds);

        if (projectListeners != null) {
            for (ProjectHandler projectHandler : projectListeners) {
                projectHandler.onWidgetsUpdate(project, updatedWidgetIds);
            }
        }
    }

    /**
     * A removed project goes to the same onProjectUpdate hooks used for updates; there is no
     * separate removal callback.
     */
    public void onProjectRemoved(Project project) {
        projectSync.onProjectUpdate(project);
        projectHub.onProjectUpdate(project);

        if (projectListeners != null) {
            for (ProjectHandler projectHandler : projectListeners) {
                projectHandler.onProjectUpdate(project);
            }
        }
    }

    /**
     * Switches the main session to serverUrl unless the user's host already matches it, either
     * directly or, for an IPv6 address, through ServerUtils.getServerIp. On a match a stored geoIP
     * is cleared; otherwise the session reconnects to serverUrl and that URL is saved as geoIP.
     */
    public void checkServerAddress(String serverUrl) {
        User user = application.getCurrentUser();
        log.debug("checkSocketConnect: serverUrl={} user={}", serverUrl, user);

        if (TextUtils.equals(user.host, serverUrl)) {
            if (!TextUtils.isEmpty(user.geoIP)) {
                user.geoIP = null;
                application.setUser(user);
            }
            return;
        }

        InetAddress address = null;
        try {
            // getByName may run a DNS lookup for a host name and block; a failed lookup leaves
            // address null, which counts as not IPv6.
            address = InetAddress.getByName(serverUrl);
        } catch (UnknownHostException e) {
            LogHelper.logError("Communication", "InetAddresses.forString", e);
        } catch (SecurityException e) {
            LogHelper.logError("Communication", "InetAddresses.forString", e);
        }

        boolean isIPv6 = address instanceof Inet6Address;
        if (isIPv6) {
            //ipv6
            String serverIp = ServerUtils.getServerIp(serverUrl);
            if (serverIp != null && TextUtils.equals(user.host, serverIp)) {
                if (!TextUtils.isEmpty(user.geoIP)) {
                    user.geoIP = null;
                    application.setUser(user);
                }
                return;
            }
        }

        // The session is redirected before the user is saved, so the stored geoIP names the server
        // just requested.
        mainTransport.reconnectTo(serverUrl);

        user.geoIP = serverUrl;
        application.setUser(user);
    }
}
