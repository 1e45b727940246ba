/*
 * logEvent keeps only the event name, drops the params, and records nothing while collection is
 * off. The SDK uploads events with their parameters.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics SDK, which this machine can't fetch: it sends nothing anywhere and
 * only keeps, in memory, the events logged while collection is on, the user id and the flag.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private boolean collectionEnabled = true;
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(name);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    public static final class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";

        private Event() {
        }
    }
}
