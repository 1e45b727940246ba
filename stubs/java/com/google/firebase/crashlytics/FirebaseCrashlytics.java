/*
 * The collection flag lives only in memory; the SDK keeps it across app launches.
 */
package com.google.firebase.crashlytics;

/**
 * Stand-in for the crash reporting SDK, which this machine can't fetch: it reports nothing and
 * only keeps the user id and the collection flag it is given.
 */
public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled = true;
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
