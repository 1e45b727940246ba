/*
 * Single-method contract that builds an Intent from an action id and a device id.
 */
package app.provisioning;

import android.content.Intent;

public interface IntentFactory {

    Intent createIntent(int accountActionId, int deviceId);

}
