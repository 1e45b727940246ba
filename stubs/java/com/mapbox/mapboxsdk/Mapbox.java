/*
 * Context and token are ignored; the SDK keeps both for its requests.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

/**
 * Stand-in for the map SDK's entry point (the SDK's native renderer can't load on the JVM, and its
 * accounts library is not served). The map here is a placeholder drawn on this machine, which
 * fetches no tiles and so needs no access token: getInstance only hands out the one instance.
 */
public final class Mapbox {

    private static final Mapbox INSTANCE = new Mapbox();

    private Mapbox() {
    }

    public static Mapbox getInstance(Context context, String accessToken) {
        return INSTANCE;
    }
}
