/*
 * Fans each analytics call out to every stored tracker, in array order. initialize stores the
 * trackers and initializes each one with the context. Before initialize runs, the array is empty,
 * so every log and setter call does nothing.
 */
package analytics;

import android.app.Application;
import android.content.Context;

public class AnalyticsManager {
    private AnalyticsTracker[] trackers = new AnalyticsTracker[0];

    public void initialize(Context context, AnalyticsTracker... trackers) {
        // Replaces any earlier set, so trackers passed to an earlier call stop receiving calls.
        this.trackers = trackers;
        for (AnalyticsTracker tracker : trackers) {
            tracker.initialize(context);
        }
    }

    public void logLogin() {
        for (AnalyticsTracker tracker : trackers) {
            tracker.logLogin();
        }
    }

    public void logSignUp() {
        for (AnalyticsTracker tracker : trackers) {
            tracker.logSignUp();
        }
    }

    public void setCollectionEnabled(boolean enabled, Application application) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.setCollectionEnabled(enabled, application);
        }
    }

    public void setUserId(String userId) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.setUserId(userId);
        }
    }
}
