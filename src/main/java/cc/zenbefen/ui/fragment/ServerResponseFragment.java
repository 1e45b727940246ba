/*
 * Dialog counterpart of ServerActionFragment. It passes only ErrorServerResponse to the
 * onErrorReceived hook, but its listener registration follows onResume and onPause, so responses
 * arrive only while the dialog is resumed.
 */
package cc.zenbefen.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;

import cc.zenbefen.ui.activity.AbstractActivity;

/**
 * Base dialog fragment that receives responses from the server.
 *
 */
public abstract class ServerResponseFragment extends ThemedDialogFragment implements CommunicationService.OnServerResponseListener {

    @Override
    public void onTransportEvent(int id, int error, int cmdId) {
        //do nothing.
    }

    @Override
    public void onOnlineStatusChanged(boolean hasOnline) {
        //do nothing.
    }

    @Override
    public void onResponse(ServerResponse response) {
        // A subclass that overrides onResponse must call super to keep error forwarding.
        if (response instanceof ErrorServerResponse) {
            ErrorServerResponse errorResponse = (ErrorServerResponse) response;
            onErrorReceived(errorResponse.getCode(),
                            errorResponse.getErrorCode(),
                            errorResponse.getErrorMessage());
        }
    }

    @Override
    public void onLogout() {
        //do nothing
    }

    public void onErrorReceived(short msgId, short errorCode, String errorMessage) {
        //do nothing.
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity parentFr = getActivity();
        // This removal pairs with the addListener call in onResume. Hosts that are not an
        // AbstractActivity are never registered.
        if (parentFr instanceof AbstractActivity) {
            AbstractActivity activity = (AbstractActivity) parentFr;
            activity.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity parentFr = getActivity();
        if (parentFr instanceof AbstractActivity) {
            AbstractActivity activity = (AbstractActivity) parentFr;
            activity.addListener(this);
        }
    }

}
