package cc.zenbefen.provisioning.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.logging.LogHelper;

import com.zenbefen.android.model.protocol.ServerResponse;

import org.slf4j.Logger;

/**
 * Handler of one Provisioner state. It lives from start to release, and its delayed
 * messages arrive in handleMessage on the main thread.
 */
public abstract class ProvisioningController implements Handler.Callback {

    protected final Logger log = LogHelper.getProvider().getLogger(getClass().getSimpleName());

    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private Provisioner service;

    protected void start(Provisioner service) {
        this.service = service;
    }

    protected void release() {
        handler.removeCallbacksAndMessages(null);
        service = null;
    }

    protected Provisioner getService() {
        return service;
    }

    protected Handler getHandler() {
        return handler;
    }

    protected void sendDelayedMessage(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void reportState(int state) {
        if (service != null) {
            service.setState(state);
        }
    }

    protected void reportError(int error) {
        if (service != null) {
            service.setError(error);
        }
    }

    public interface ProvisioningStateListener {

        void onServerConnectionChanged(boolean connected);

        void onServerResponse(ServerResponse serverResponse);
    }

    public interface ProvisioningCallback {

        void onWiFiScanChanged(WiFiScanHelper.WiFiScanner wiFiScanner);

        void onWiFiStateChanged();
    }
}
