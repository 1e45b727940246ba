/*
 * Contract that each analytics backend implements so AnalyticsManager can forward calls to it.
 */
package analytics;

import android.app.Application;
import android.content.Context;

public interface AnalyticsTracker {
    void initialize(Context context);

    void logLogin();

    void setUserId(String userId);

    void logSignUp();

    void setCollectionEnabled(boolean enabled, Application application);
}
