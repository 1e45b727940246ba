/*
 * Waits out fixed delays and then moves on. With retry set, start schedules message 100 at 15
 * seconds, which reports state 2, and message 101 at 30 seconds, which reports error 1. Without
 * retry, only 101 is scheduled, at 15 seconds.
 */
package cc.zenbefen.provisioning.utils.states;

import android.os.Message;

import cc.zenbefen.provisioning.utils.ProvisioningController;
import cc.zenbefen.provisioning.utils.Provisioner;

public class TimeoutState extends ProvisioningController {

    private final boolean retry;

    public TimeoutState(boolean retry) {
        this.retry = retry;
    }

    @Override
    public boolean handleMessage(Message msg) {
        log.debug("handleMessage: {}", msg);
        switch (msg.what) {
            case 100: {
                reportState(2);
                return true;
            }
            case 101: {
                reportError(1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void start(Provisioner service) {
        super.start(service);
        if (retry) {
            sendDelayedMessage(100, 15000L);
            sendDelayedMessage(101, 30000L);
        } else {
            sendDelayedMessage(101, 15000L);
        }
    }
}
