/*
 * Maps known cloud server addresses to fixed IPv4 addresses, and derives display names and server
 * kinds from host strings. Every method except isEmptyHost needs a non-null host.
 */
package com.zenbefen.android.util;

import android.text.TextUtils;

public final class ServerUtils {

    //Cloud constants
    private static final String[] serverIpv6Suffixes = {
            "cb00:7101",
            "cb00:7102",
            "cb00:7103",
    };
    /**
     * Parallel to serverIpv6Suffixes: the suffix at index i resolves to the address at index i, so
     * both arrays must keep the same length and order.
     */
    private static final String[] serverIps = {
            "203.0.113.1",
            "203.0.113.2",
            "203.0.113.3"
    };

    /**
     * Matching is by suffix only, e.g. a server ending in cb00:7102 gives the second address; a
     * server with no matching suffix returns null.
     */
    public static String getServerIp(String server) {
        for (int i = 0; i < serverIpv6Suffixes.length; i++) {
            String ipv6Suffix = serverIpv6Suffixes[i];
            if (server.endsWith(ipv6Suffix)) {
                return serverIps[i];
            }
        }
        return null;
    }

    /**
     * E.g. host eu.service.example with full name Team gives "eu (Team)"; hosts without that
     * suffix are shown in full.
     */
    public static String formatServerName(String host, String fullName) {
        return String.format("%s (%s)", getServerName(host, fullName), getServerOwner(fullName));
    }

    private static String getServerName(String host, String fullName) {
        if (host.endsWith(".service.example")) {
            host = host.substring(0, host.length() - ".service.example".length());
        }
        return host;
    }

    private static String getServerOwner(String fullName) {
        return fullName;
    }

    /**
     * True for both null and the empty string.
     */
    public static boolean isEmptyHost(String host) {
        return TextUtils.isEmpty(host);
    }

    /**
     * Exact, case-sensitive comparison, as in isQaServer.
     */
    public static boolean isCloudServer(String host) {
        return host.equals("main-service.example");
    }

    public static boolean isQaServer(String host) {
        return host.equals("qa.service.example");
    }
}
