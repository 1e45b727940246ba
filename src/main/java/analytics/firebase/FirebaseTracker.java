/*
 * Sends the tracker calls to Firebase Analytics. initialize fetches the FirebaseAnalytics
 * instance, and every other method uses that field, so they need initialize to have run first.
 * Login and sign-up log Firebase's standard events with no parameters.
 */
package analytics.firebase;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsTracker;

public class FirebaseTracker implements AnalyticsTracker {
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void initialize(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void logLogin() {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
    }

    @Override
    public void setUserId(String userId) {
        firebaseAnalytics.setUserId(userId);
    }

    @Override
    public void logSignUp() {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, null);
    }

    @Override
    public void setCollectionEnabled(boolean enabled, Application application) {
        // The Application argument is not used; only the enabled flag reaches Firebase.
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }
}
