/*
 * Lets through only URLs whose trimmed, lowercased text starts with an http or https scheme, and
 * blocks everything else, null included.
 */
package com.zenbefen.android.util;

import java.util.Locale;

/**
 * Decides which URLs a widget may load: only http and https ones.
 */
public final class UrlFilter {

    private UrlFilter() {
    }

    public static boolean isBlocked(String url) {
        if (url == null) {
            return true;
        }
        String lower = url.trim().toLowerCase(Locale.ENGLISH);
        return !(lower.startsWith("http://") || lower.startsWith("https://"));
    }
}
