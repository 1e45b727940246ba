/*
 * Waits for the login step to finish. Either a connected server report or a LoginResponse reports
 * state 9. start arms message 100 for 45 seconds, which reports error 2 whenever it is handled.
 */
package cc.zenbefen.provisioning.utils.states;

import android.os.Message;

import cc.zenbefen.provisioning.utils.ProvisioningController;
import cc.zenbefen.provisioning.utils.ProvisioningController.ProvisioningStateListener;
import cc.zenbefen.provisioning.utils.Provisioner;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;

public class LoginState extends ProvisioningController implements ProvisioningStateListener {

    @Override
    public void onServerConnectionChanged(boolean connected) {
        log.debug("onServerConnectionChanged: connected={}", connected);
        // A disconnect report is only logged.
        if (connected) {
            reportState(9);
        }
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        log.debug("onServerResponse: serverResponse={}", serverResponse);
        // Other server responses are ignored.
        if (serverResponse instanceof LoginResponse) {
            reportState(9);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        log.debug("handleMessage: {}", msg);
        // Only the timeout message is handled here; any other message is returned as unhandled.
        if (msg.what == 100) {
            reportError(2);
            return true;
        }
        return false;
    }

    @Override
    protected void start(Provisioner service) {
        super.start(service);
        sendDelayedMessage(100, 45000L);
    }
}
