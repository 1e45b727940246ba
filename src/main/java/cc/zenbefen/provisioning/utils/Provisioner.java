/*
 * Runs device provisioning as an integer state machine. setState records the new state, runs side
 * effects for some states, builds the matching ProvisioningController through createStateHandler
 * and starts it, notifies the ProvisioningCallback, and can chain into a follow-up state (3 to 4,
 * 7 to 8 or 9). Wi-Fi events come from the connector listener and from a BroadcastReceiver that
 * lives between resume and pause; both forward to the current handler. A manual mode (manualState,
 * manualStatePrefix) replaces the normal handler with a WifiRecheckState. saveState and
 * restoreState carry the fields through a Bundle; resume then rebuilds the handler from them.
 */
package cc.zenbefen.provisioning.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import app.logging.LogHelper;

import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;
import cc.zenbefen.provisioning.utils.states.BoardInfoState;
import cc.zenbefen.provisioning.utils.states.ConfigState;
import cc.zenbefen.provisioning.utils.states.LoginState;
import cc.zenbefen.provisioning.utils.states.TimeoutState;
import cc.zenbefen.provisioning.utils.states.WifiRecheckState;
import cc.zenbefen.provisioning.utils.states.WifiScanState;
import cc.zenbefen.provisioning.utils.states.WifiSsidState;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.ValueFormatter;

import org.slf4j.Logger;

public final class Provisioner {

    private static final Logger logger = LogHelper.getProvider().getLogger("ProvisioningService");

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private ServerConfig serverConfig;
    private BoardInfoVerifier callbacks;
    private ServerActionListener serverActionListener;
    private WifiConnector connector;
    private ProvisioningCallback listener;
    private WiFiScanHelper.WiFiScanner wifiProvisioner;

    /**
     * Raw SSID of the network the phone was on when provisioning started, as WifiInfo reports it
     * (quoted).
     */
    private String baseSsid;
    private int networkId;
    /**
     * Candidate home-network SSID; null when the base SSID was unknown or on 5 GHz, unless
     * setNetworkSsid supplies one.
     */
    private String networkSsid;
    private String hardwareSsid;
    private String hardwareBssid;
    /**
     * -1 means no hardware network entry to remove; state 8 removes it and resets this to -1.
     */
    private int hardwareNetworkId;
    /**
     * Current state number. 0 is idle, set by the constructor and by stop.
     */
    private int state;
    private IPConfig ipConfig;
    private String gatewayIp;
    /**
     * -1 until setAttemptInfo is called.
     */
    private int attemptCount;
    private long lastAttemptTime;
    /**
     * 0 means normal flow; any other value means a WifiRecheckState drives the screen instead of
     * the state handler.
     */
    private int manualState;
    private String manualStatePrefix;
    /**
     * The one active controller. It is started with this Provisioner and released before it is
     * replaced.
     */
    private ProvisioningController stateHandler;
    /**
     * Chooses the follow-up of state 7: 9 (WifiScanState) when true, 8 (LoginState) when false.
     */
    private boolean reconnectOnLoss;

    public Provisioner(BaseApplication application, BoardInfoVerifier callbacks, ServerActionListener serverActionListener, ProvisioningCallback listener) {
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        wifiProvisioner = WiFiScanHelper.createScanner(wifiManager, application);

        this.state = 0;
        this.networkId = -1;
        this.hardwareNetworkId = -1;
        this.gatewayIp = null;
        this.attemptCount = -1;
        this.lastAttemptTime = 0;

        this.manualState = 0;
        this.callbacks = callbacks;
        this.serverActionListener = serverActionListener;
        this.listener = listener;

        // Only a ConfigurableWifiConnector gets connectorListener; with any other connector,
        // connection events never drive setState.
        this.connector = WifiConnectorFactory.create(wifiManager, connectivityManager);
        if (connector instanceof ConfigurableWifiConnector) {
            ((ConfigurableWifiConnector) connector).setListener(connectorListener);
        }
    }

    private void refreshBaseSsid() {
        if (wifiManager == null) {
            return;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        logger.debug("refreshBaseSSID: connectionInfo={}", connectionInfo);
        if (connectionInfo != null) {
            // getSSID returns the SSID in quotes, so baseSsid keeps the quotes, while hardwareSsid
            // has them stripped.
            baseSsid = connectionInfo.getSSID();
            networkId = connectionInfo.getNetworkId();
            if ("<unknown ssid>".equals(baseSsid)) {
                //the SSID could not be resolved
                networkSsid = null;
            } else if (OSUtil.is5GHzFrequency(connectionInfo.getFrequency())) {
                //5 GHz network
                networkSsid = null;
            } else {
                networkSsid = baseSsid;
            }
        }

        logger.debug("refreshBaseSSID: baseSSID={} baseNetworkId={} networkSSID={}", baseSsid, networkId, networkSsid);
    }

    private void refreshHardwareInfo() {
        gatewayIp = resolveGatewayIp();
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // Strips the quotes WifiInfo puts around the SSID, so hardwareSsid compares equal to
            // the bare name connectToHardware receives.
            hardwareSsid = ValueFormatter.stripQuotes(connectionInfo.getSSID());
            hardwareBssid = connectionInfo.getBSSID();
        }
    }

    private void switchStateHandler(ProvisioningController handler) {
        // Releases the old handler before starting the new one, so two handlers never receive
        // events together.
        clearStateHandler();
        stateHandler = handler;
        stateHandler.start(this);
    }

    private void clearStateHandler() {
        if (stateHandler != null) {
            stateHandler.release();
            stateHandler = null;
        }
    }

    private void resetManualState() {
        manualState = 0;
        manualStatePrefix = null;
        // Only a WifiRecheckState is dropped, since manual mode is the only thing that installs
        // one; a normal state handler keeps running.
        if (stateHandler instanceof WifiRecheckState) {
            stateHandler.release();
            stateHandler = null;
        }
    }

    @SuppressLint("SwitchIntDef")
    private ProvisioningController createStateHandler(int state) {
        ProvisioningController resultHandler = null;

        switch (state) {
            case 0: {
            }
            return null;
            case 1: {
                if (connector.supportsBackgroundConnect()) {
                    resultHandler = new TimeoutState(true);
                }
            }
            break;
            case 2: {
                if (connector.supportsBackgroundConnect()) {
                    resultHandler = new TimeoutState(false);
                }
            }
            break;
            case 4: {
                resultHandler = new BoardInfoState();
            }
            break;
            case 5: {
                resultHandler = new WifiSsidState();
            }
            break;
            case 6: {
                resultHandler = new ConfigState();
            }
            break;
            case 8: {
                resultHandler = new LoginState();
            }
            break;
            case 9: {
                resultHandler = new WifiScanState();
            }
            break;
        }

        return resultHandler;
    }

    public boolean canConnectBySsid() {
        return connector.canConnectBySsid();
    }

    public boolean canConnectByPrefix() {
        return connector.canConnectByPrefix();
    }

    public void onServerResponse(ServerResponse serverResponse) {
        logger.debug("onServerResponse: state={} serverResponse={}", state, serverResponse);
        // A response goes only to a handler that implements ProvisioningStateListener; any other
        // handler ignores it.
        if (stateHandler instanceof ProvisioningController.ProvisioningStateListener) {
            ((ProvisioningController.ProvisioningStateListener) stateHandler).onServerResponse(serverResponse);
        }
    }

    public void pause(Context context) {
        logger.debug("pause");
        connector.pause(context);

        // Must be paired with an earlier resume, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        context.unregisterReceiver(wifiStateReceiver);
        clearStateHandler();
    }

    public void connectWithConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        // A null ipConfig marks a DHCP setup, while connectWithStaticIp stores an address. State 6
        // starts a ConfigState, which can read both through the getters.
        this.ipConfig = null;
        // If the state is already 6, setState returns early: the new config is stored, but the
        // running handler is not restarted.
        setState(6);
    }

    public void connectWithStaticIp(ServerConfig serverConfig, IPConfig ipConfig) {
        this.serverConfig = serverConfig;
        this.ipConfig = ipConfig;
        setState(6);
    }

    public void resume(Context context) {
        logger.debug("resume");
        connector.resume(context);

        // Listens for network state changes plus any scan-result action the scanner adds;
        // onReceive tells them apart by action.
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (wifiProvisioner != null) {
            wifiProvisioner.addScanResultsAction(intentFilter);
        }
        context.registerReceiver(wifiStateReceiver, intentFilter);

        ProvisioningController handler;
        // Manual mode wins over the saved state, so a restored manualState reopens the recheck
        // screen rather than the state handler.
        if (manualState == 0) {
            handler = createStateHandler(state);
            if (handler == null) {
                clearStateHandler();
            } else {
                switchStateHandler(handler);
            }
        } else {
            handler = new WifiRecheckState(manualState, manualStatePrefix);
            switchStateHandler(handler);
        }
    }

    public void saveState(Bundle outState) {
        // These keys must match the ones restoreState reads.
        outState.putString("baseSSID", baseSsid);
        outState.putInt("baseNetworkId", networkId);
        outState.putString("networkSSID", networkSsid);
        outState.putInt("state", state);
        outState.putInt("manualState", manualState);
        outState.putString("manualStatePrefix", manualStatePrefix);
        outState.putString("hardwareSSID", hardwareSsid);
        outState.putString("hardwareBSSID", hardwareBssid);
        outState.putInt("hardwareNetworkId", hardwareNetworkId);
    }

    public void setAttemptInfo(int attempt, long attemptTime) {
        this.attemptCount = attempt;
        this.lastAttemptTime = attemptTime;
    }

    void setError(int error) {
        logger.debug("setError: error={}", error);
        // setState(11) calls stop(false), which resets state to 0, and then notifies listeners of
        // 11. After an error, getState returns 0, and onError is called last.
        setState(11);
        if (listener != null) {
            listener.onError(error);
        }
    }

    public void setManualStatePrefix(String manualStatePrefix) {
        // Prefix mode always uses manual state 1.
        this.manualState = 1;
        this.manualStatePrefix = manualStatePrefix;
        final ProvisioningController state = new WifiRecheckState(manualState, manualStatePrefix);
        switchStateHandler(state);
    }

    public void setManualState(int manualState) {
        this.manualState = manualState;
        this.manualStatePrefix = null;
        // Passing 0 only clears the fields; it does not release a WifiRecheckState that is already
        // running.
        if (manualState != 0) {
            final ProvisioningController state = new WifiRecheckState(manualState);
            switchStateHandler(state);
        }
    }

    public void setNetworkSsid(String networkSsid) {
        this.networkSsid = networkSsid;
    }

    public void setReconnectOnLoss(boolean reconnectOnLoss) {
        this.reconnectOnLoss = reconnectOnLoss;
        // Lets the active handler react to the new setting at once instead of waiting for the next
        // loss.
        if (stateHandler instanceof ProvisioningController.ProvisioningStateListener) {
            ((ProvisioningController.ProvisioningStateListener) stateHandler).onServerConnectionChanged(reconnectOnLoss);
        }
    }

    @SuppressLint("SwitchIntDef")
    void setState(int nextState) {
        logger.debug("setState: state={} curState={}", nextState, state);
        LogHelper.logStackTrace(logger);

        // A repeated state is a no-op: no handler restart and no listener call.
        if (this.state == nextState) {
            return;
        }

        // Any real transition leaves manual mode.
        resetManualState();

        this.state = nextState;
        int internalNextState = 0;
        switch (nextState) {
            case 3: { //connected
                // Hardware info is refreshed before the chained move to state 4, so the
                // BoardInfoState it starts sees the current gateway and SSID.
                refreshHardwareInfo();
                internalNextState = 4;
            }
            break;
            case 11: { //error
                // stop resets state to 0 and clears the handler; the later createStateHandler(11)
                // returns null and clears again.
                stop(false);
            }
            break;
            case 5: {
                refreshHardwareInfo();
            }
            break;
            case 7: { // disconnected
                // Trace: state 7 sets no handler, notifies 7, then recurses into 8, or into 9 if
                // reconnectOnLoss is set.
                internalNextState = 8;
                if (reconnectOnLoss) {
                    internalNextState = 9;
                }
            }
            break;
            case 8: {
                //remove the previously added hardware network
                if (hardwareNetworkId != -1 && wifiManager != null) {
                    wifiManager.removeNetwork(hardwareNetworkId);
                    hardwareNetworkId = -1;
                }
            }
            break;
        }

        // Built after the side effects above, so the new handler sees refreshed hardware info and
        // a removed network.
        ProvisioningController stateHandler = createStateHandler(nextState);
        if (stateHandler == null) {
            clearStateHandler();
        } else {
            switchStateHandler(stateHandler);
        }

        if (listener != null) {
            listener.onStateChanged(nextState);
        }

        if (internalNextState != 0) {
            // Recursion comes after the notification, so listeners see 3 before 4 and 7 before 8
            // or 9.
            setState(internalNextState);
        }
    }

    public void stop(boolean disconnect) {
        logger.debug("stop: disconnect={}", disconnect);
        // Sets state directly rather than through setState, so no onStateChanged fires for the
        // reset.
        state = 0;
        if (disconnect) {
            connector.disconnect();
        }
        clearStateHandler();
        resetManualState();
    }

    public void connectByPrefix(String prefix) {
        logger.debug("connectByPrefix: prefix={}", prefix);
        manualState = 0;
        hardwareSsid = null;
        hardwareBssid = null;
        connector.connectByPrefix(prefix);
    }

    public void connectToHardware(String ssid) {
        logger.debug("connectToHardware: SSID={}", ssid);
        manualState = 0;
        hardwareSsid = ssid;
        hardwareBssid = null;
        connector.connect(ssid);
    }

    public void destroy() {
        logger.debug("destroy");
        stop(true);
        // Connector and references are released; afterwards, getters such as getWifiManager and
        // getConnectivityManager return null.
        connector.disconnect();
        connector.destroy();

        manualState = 0;
        listener = null;
        callbacks = null;
        serverActionListener = null;
        connectivityManager = null;
        wifiManager = null;
        wifiProvisioner = null;
    }

    public String getBaseSsid() {
        return baseSsid;
    }

    public BoardInfoVerifier getCallbacks() {
        return callbacks;
    }

    public ServerActionListener getServerActionListener() {
        return serverActionListener;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public long getLastAttemptTime() {
        return lastAttemptTime;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public String getHardwareBssid() {
        return hardwareBssid;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public String getHardwareSsid() {
        return hardwareSsid;
    }

    public IPConfig getIpConfig() {
        return ipConfig;
    }

    public String getProvisionName() {
        return hardwareSsid;
    }

    public String getNetworkSsid() {
        return networkSsid;
    }

    public String resolveGatewayIp() {
        if (wifiManager == null) {
            // Used as the default gateway when no WifiManager exists.
            return "192.168.4.1";
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        logger.debug("dhcpInfo={}", dhcpInfo);
        String ip = ValueFormatter.formatIpAddress(dhcpInfo.gateway);
        if ("0.0.0.0".equals(ip)) {
            ip = "192.168.4.1";
        }
        return ip;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public int getState() {
        return state;
    }

    public WiFiScanHelper.WiFiScanner getWifiProvisioner() {
        return wifiProvisioner;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public void restoreState(Context context, Bundle previousState) {
        if (previousState == null) {
            // With no saved bundle this is a fresh start, so the network the phone is on now
            // becomes the base network.
            refreshBaseSsid();
        } else {
            this.baseSsid = previousState.getString("baseSSID");
            networkId = previousState.getInt("baseNetworkId");
            networkSsid = previousState.getString("networkSSID");
            // Only fields are restored here; no handler starts until resume reads state and
            // manualState.
            state = previousState.getInt("state", 0);
            manualState = previousState.getInt("manualState", 0);
            manualStatePrefix = previousState.getString("manualStatePrefix", null);
            hardwareSsid = previousState.getString("hardwareSSID");
            hardwareBssid = previousState.getString("hardwareBSSID");
            hardwareNetworkId = previousState.getInt("hardwareNetworkId");
        }
    }

    private final WifiConnector.WifiConnectorListener connectorListener = new WifiConnector.WifiConnectorListener() {
        @Override
        public void onDisconnected() {
            logger.debug("onDisconnected");
            // A drop during configuration (6) becomes 7. A drop during state 5 becomes 12, from
            // which onConnected can return to 3.
            if (state == 6) {
                setState(7);
            } else if (state == 5) {
                setState(12);
            }
        }

        @Override
        public void onConnected() {
            logger.debug("onConnected");
            // Accepted only from 0, 1 and 12. For example, in 12, onConnected leads to 3 and then
            // chains to 4 (BoardInfoState).
            if (state == 1 || state == 0 || state == 12) {
                setState(3);
            }
        }

        @Override
        public void onConnectFailed() {
            logger.debug("onConnectRequestFailed");
            // Any failed request becomes error code 1 through setError, which also stops
            // provisioning.
            setError(1);
        }

        @Override
        public void onConnecting(boolean disconnected) {
            logger.debug("onConnecting");
            // State 1 gets a TimeoutState(true) only when the connector supports background
            // connect; otherwise it has no handler.
            setState(1);
        }
    };

    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                if (stateHandler instanceof ProvisioningController.ProvisioningCallback) {
                    ((ProvisioningController.ProvisioningCallback) stateHandler).onWiFiStateChanged();
                }
            } else {
                // Any other action is a scan broadcast: the scanner processes it first, so the
                // handler then reads fresh results from it.
                if (wifiProvisioner != null) {
                    wifiProvisioner.onBroadcast(intent);
                }

                if (stateHandler instanceof ProvisioningController.ProvisioningCallback) {
                    if (wifiProvisioner != null) {
                        ((ProvisioningController.ProvisioningCallback) stateHandler).onWiFiScanChanged(wifiProvisioner);
                    }
                }
            }
        }
    };

    public interface ProvisioningCallback {

        void onError(int error);

        void onStateChanged(int newState);

    }

}
