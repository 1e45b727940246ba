package app.resources.ids;

import android.content.Intent;

/**
 * Provides the {@link Intent} of the activity to open once sign-up has finished.
 */
public interface IntentSource {
    /**
     * Called after a successful sign-up login; its activity replaces sign-up.
     */
    Intent createIntent();
}
