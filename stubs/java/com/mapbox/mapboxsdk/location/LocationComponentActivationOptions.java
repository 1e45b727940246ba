package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

/**
 * Stand-in for the map SDK's LocationComponentActivationOptions (see LocationComponent): the
 * placeholder map uses no location engine, so the options hold nothing.
 */
public final class LocationComponentActivationOptions {

    private LocationComponentActivationOptions() {
    }

    /**
     * Ignores both arguments; the SDK rejects a style not fully loaded.
     */
    public static Builder builder(Context context, Style style) {
        return new Builder();
    }

    public static final class Builder {

        public Builder useDefaultLocationEngine(boolean useDefaultLocationEngine) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions();
        }
    }
}
