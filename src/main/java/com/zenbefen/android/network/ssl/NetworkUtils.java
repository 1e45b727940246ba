/*
 * Finds the Wi-Fi network among all networks and works out its subnet mask. getSubnetMask tries
 * the DHCP lease first, then the prefix length of the interface that holds the DHCP address, then
 * the routes of the network findWifiNetwork returns, and gives null when all three fail.
 * findWifiNetwork prefers the active network when it is Wi-Fi and not Wi-Fi Direct, then scans all
 * networks, using capabilities from API 23 and the legacy network type below that.
 */
package com.zenbefen.android.network.ssl;

import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.logging.LogHelper;

import com.zenbefen.android.util.ValueFormatter;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.List;

public final class NetworkUtils {

    /**
     * Detects and returns the wifi network.
     * Multinetwork aware version of network.type check.
     *
     * @param connectivityManager used to check networks
     * @return wifi network or null if no such network found
     */
    public static Network findWifiNetwork(ConnectivityManager connectivityManager) {
        // Only logs each network and its info; the result does not depend on this loop.
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            LogHelper.debug("getConnectedWifiNetworkInfo: network={} info={}", network, networkInfo);
        }

        // From API 25 the active network is tried first, so when several Wi-Fi networks exist the
        // active one wins over array order.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                // Wi-Fi Direct networks also carry the Wi-Fi transport, so they are told apart by
                // the P2P capability.
                if (networkCapabilities != null
                        && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    return network;
                }
            }
        }

        // The scan returns the first qualifying network in getAllNetworks order.
        for (Network network : connectivityManager.getAllNetworks()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities nc =
                        connectivityManager.getNetworkCapabilities(network);
                if (nc != null
                        && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    return network;
                }
            } else {
                // Below API 23 only the legacy NetworkInfo type is compared with TYPE_WIFI.
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null
                        && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    return network;
                }
            }
        }
        return null;
    }

    public static String getSubnetMask(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        if (wifiManager != null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo != null) {
                // A netmask of 0 is treated as unknown and the mask is derived another way; any
                // other value is formatted by ValueFormatter.
                if (dhcpInfo.netmask != 0) {
                    return ValueFormatter.formatIpAddress(dhcpInfo.netmask);
                } else {
                    // try detecting from the network address
                    try {
                        // BigInteger.toByteArray gives a minimal big-endian array: an address int
                        // of 0 becomes one byte, and a negative int with leading 0xFF bytes also
                        // becomes shorter. getByAddress takes only 4 or 16 bytes, so other lengths
                        // throw UnknownHostException, an IOException, which ends this branch.
                        NetworkInterface iface = NetworkInterface.getByInetAddress(
                                InetAddress.getByAddress(
                                        BigInteger.valueOf(dhcpInfo.ipAddress).toByteArray()));
                        if (iface != null) {
                            List<InterfaceAddress> list = iface.getInterfaceAddresses();
                            for (InterfaceAddress addr : list) {
                                short prefix = addr.getNetworkPrefixLength();
                                // The first address with a nonzero prefix length gives the mask; a
                                // prefix of 0 gives no mask and is skipped.
                                if (prefix != 0) {
                                    return ValueFormatter.getNetmask(prefix);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // ignore
                    }

                }
            }
        }
        // Reached when the DHCP paths gave nothing, including when wifiManager is null.
        if (connectivityManager != null) {
            Network network = findWifiNetwork(connectivityManager);
            if (network != null) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                if (linkProperties != null) {
                    List<RouteInfo> routes = linkProperties.getRoutes();
                    for (RouteInfo routeInfo : routes) {
                        // The first route whose destination has a nonzero prefix, such as the
                        // local subnet route, gives the mask; a default route has prefix 0 and is
                        // skipped.
                        int prefix = routeInfo.getDestination().getPrefixLength();
                        if (prefix != 0) {
                            return ValueFormatter.getNetmask(prefix);
                        }
                    }
                }
            }
        }

        // Null when no source gives a mask.
        return null;
    }

}
