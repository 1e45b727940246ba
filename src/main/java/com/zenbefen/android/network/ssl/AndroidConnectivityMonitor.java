/*
 * Watches the device's network through ConnectivityManager callbacks, passes changes to one
 * ConnectivityListener, and can also be polled for whether the current network has internet. start
 * must run first: it stores the manager and listener that the callback and isConnected read, and
 * it registers the callback. stop unregisters the callback and clears both fields, after which
 * isConnected returns false and events no longer reach a listener. A network counts as connected
 * when it is validated on API 23 and above, or merely has the internet capability below that.
 * onConnected can fire many times for one network, since onAvailable and every qualifying
 * capability change each report it.
 */
package com.zenbefen.android.network.ssl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.zenbefen.android.network.ssl.ConnectivityMonitors.ConnectivityListener;
import com.zenbefen.android.network.ssl.ConnectivityMonitors.ConnectivityMonitor;

import app.logging.LogHelper;

class AndroidConnectivityMonitor implements ConnectivityMonitor {

    /**
     * Null until start finds the system service and again after stop; every reader checks for null
     * first.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityListener listener;

    /**
     * Uses the stricter check where the platform offers it: NET_CAPABILITY_VALIDATED exists only
     * from API 23, so older releases fall back to NET_CAPABILITY_INTERNET, which only says the
     * network claims internet access.
     */
    private static boolean hasInternetCapability(NetworkCapabilities networkCapabilities) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * One callback object is kept for the monitor's whole life, because unregisterNetworkCallback
     * must receive the same instance that was registered.
     */
    private final NetworkCallback networkCallback = new NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            LogHelper.getProvider().getLogger("NetworkStateHelper").debug("onAvailable: network={}", network);

            if (connectivityManager != null) {
                // Capabilities are looked up here because onAvailable does not pass them; a null
                // result, for example when the network has already gone, is treated as not
                // connected.
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                LogHelper.getProvider().getLogger("NetworkStateHelper").debug("onAvailable: capabilities={}", networkCapabilities);

                if (networkCapabilities != null
                        && hasInternetCapability(networkCapabilities)) {
                    LogHelper.getProvider().getLogger("NetworkStateHelper").debug("onAvailable: onConnected");

                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            LogHelper.getProvider().getLogger("NetworkStateHelper").debug("onCapabilitiesChanged: network={} capabilities={}", network, networkCapabilities);
            // Changes that fail the check are ignored rather than reported as a disconnect; only
            // onLost and onUnavailable call onDisconnected.
            if (hasInternetCapability(networkCapabilities)) {
                LogHelper.getProvider().getLogger("NetworkStateHelper").debug("onCapabilitiesChanged: onConnected");

                if (listener != null) {
                    listener.onConnected();
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);

            LogHelper.getProvider().getLogger("NetworkStateHelper").debug("onLost: network={}", network);

            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();

            LogHelper.getProvider().getLogger("NetworkStateHelper").debug("onUnavailable");

            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    @Override
    public void start(Context context, ConnectivityListener listener) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectivityManager = connectivityManager;
        // When the service is missing, no callback is registered and the listener is not kept, so
        // isConnected keeps returning false.
        if (connectivityManager != null) {
            this.listener = listener;

            // From API 24 the callback follows the system default network; before that it uses a
            // request built with the builder's defaults, which is not tied to the default network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
            }
        }
    }

    @Override
    public void stop(Context context) {
        // Calling stop again, or before start, skips the unregister because the field is already
        // null.
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        connectivityManager = null;
        listener = null;
    }

    @Override
    public boolean isConnected() {
        if (connectivityManager == null) {
            return false;
        }

        // From API 23 the active network is read directly, and only a validated network counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            LogHelper.getProvider().getLogger("NetworkStateHelper").debug("isConnected: networkCapabilities={}", networkCapabilities);
            if (networkCapabilities != null) {
                return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            } else {
                return false;
            }
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            LogHelper.getProvider().getLogger("NetworkStateHelper").debug("isConnected: activeNetworkInfo={}", activeNetwork);
            if (activeNetwork != null) {
                // Below API 23 there is no getActiveNetwork, so the loop looks for the Network
                // whose NetworkInfo is the same object as the active info; the comparison is by
                // reference.
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo == activeNetwork) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        LogHelper.getProvider().getLogger("NetworkStateHelper").debug("isConnected: networkCapabilities={}", networkCapabilities);
                        if (networkCapabilities != null) {
                            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                    }
                }
                // When no network matches, or its capabilities are null, the legacy state decides,
                // and it also counts a network that is still connecting.
                return activeNetwork.isConnectedOrConnecting();
            }
        }
        return false;
    }

}
