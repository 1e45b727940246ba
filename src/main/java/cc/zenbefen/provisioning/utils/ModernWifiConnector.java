/*
 * Joins a Wi-Fi network on Android Q and later through ConnectivityManager.requestNetwork, with a
 * WifiNetworkSpecifier that matches either an exact SSID or an SSID prefix. At most one
 * NetworkCallback is registered at a time: each connect call unregisters the previous one before
 * it requests again. Callback events become messages 0, 1 and 2 for a Handler, which calls the
 * listener on the handler's thread: available calls onConnected; lost calls onDisconnected and
 * then disconnect; unavailable calls onConnectFailed one second later. setListener must run before
 * any request completes, because the handler calls the listener directly.
 */
package cc.zenbefen.provisioning.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PatternMatcher;

import androidx.annotation.NonNull;

import app.logging.LogHelper;

import org.slf4j.Logger;

@TargetApi(Build.VERSION_CODES.Q)
class ModernWifiConnector implements ConfigurableWifiConnector {

    private static final Logger logger = LogHelper.getProvider().getLogger("ProvisioningService.ModernConnector");
    private ConnectivityManager connectivityManager;
    private WifiConnector.WifiConnectorListener listener;
    private ConnectivityManager.NetworkCallback networkCallback;
    private Handler handler;

    ModernWifiConnector(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        // A Handler built without a Looper binds to the constructing thread's looper, so this
        // object must be created on a thread that has one, such as the main thread.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: { //onAvailable
                        listener.onConnected();
                    }
                    return true;
                    case 1: { //onLost
                        listener.onDisconnected();
                        // After a loss the callback is unregistered, which releases the network
                        // request; the next connect call then starts from no request.
                        disconnect();
                    }
                    return true;
                    case 2: { //onUnavailable
                        listener.onConnectFailed();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private ConnectivityManager.NetworkCallback createNetworkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // Sending a message moves the listener call off ConnectivityManager's callback
                // thread onto the handler's thread.
                handler.sendEmptyMessage(0);
                logger.debug("onAvailable: network={}", network);
            }

            @Override
            public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
                super.onBlockedStatusChanged(network, blocked);
                logger.debug("onBlockedStatusChanged: network={} blocked={}", network, blocked);
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                logger.debug("onCapabilitiesChanged: network={} networkCapabilities={}", network, networkCapabilities);
            }

            @Override
            public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                logger.debug("onLinkPropertiesChanged: network={} linkProperties={}", network, linkProperties);
            }

            @Override
            public void onLosing(@NonNull Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                logger.debug("onLosing: network={}", network);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                handler.sendEmptyMessage(1);
                logger.debug("onLost: network={}", network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                logger.debug("onUnavailable");
                // Reports failure only after a one-second delay. onUnavailable is also what fires
                // when the 60-second request timeout expires.
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        };
    }

    @Override
    public void destroy() {
        logger.debug("destroy");
    }

    @Override
    public void connect(String SSID) {
        logger.debug("connect: ssid={} connectivityManager={}", SSID, connectivityManager);

        if (connectivityManager == null) {
            return;
        }

        // Unregistering releases the earlier request, so an earlier SSID and this one never
        // compete.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder()
                .setSsid(SSID);

        // Removing the INTERNET capability lets the request match an access point that offers no
        // internet route.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifierBuilder.build())
                .build();

        networkCallback = createNetworkCallback();
        // Times out after 60 000 ms, at which point onUnavailable fires and leads to message 2.
        connectivityManager.requestNetwork(networkRequest, networkCallback, 60 * 1000);
    }

    @Override
    public boolean canConnectBySsid() {
        return true;
    }

    @Override
    public void connectByPrefix(String prefix) {
        logger.debug("connectByPrefix: prefix={} connectivityManager={}", prefix, connectivityManager);

        if (connectivityManager == null) {
            return;
        }

        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher(prefix, PatternMatcher.PATTERN_PREFIX))
                .build();

        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build();

        networkCallback = createNetworkCallback();
        connectivityManager.requestNetwork(networkRequest, networkCallback, 60 * 1000); //timeout of 1 min
    }

    @Override
    public void disconnect() {
        logger.debug("disconnect: networkCallback={} connectivityManager={}", networkCallback, connectivityManager);

        // Nulling the callback makes later calls do nothing until the next connect registers a new
        // one.
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    @Override
    public boolean canConnectByPrefix() {
        return true;
    }

    @Override
    public boolean supportsBackgroundConnect() {
        // Because this returns false, Provisioner creates no TimeoutState for states 1 and 2 with
        // this connector.
        return false;
    }

    @Override
    public void setListener(WifiConnector.WifiConnectorListener listener) {
        this.listener = listener;
    }

    @Override
    public void resume(Context context) {
        // Only logs; a registered request stays active across pause and resume until disconnect.
        logger.debug("resume");
    }

    @Override
    public void pause(Context context) {
        logger.debug("pause");
    }
}
