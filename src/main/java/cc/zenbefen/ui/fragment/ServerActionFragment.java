/*
 * Themed fragment that listens for server responses while it is started. onStart registers it with
 * the parent AbstractActivity and onStop removes it, so no responses arrive between a stop and the
 * next start. onResponse passes only ErrorServerResponse to the onErrorReceived hook, and all
 * other responses are ignored unless a subclass overrides it. sendAction dispatches only when the
 * host is an AbstractActivity, and otherwise drops the action.
 */
package cc.zenbefen.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;

import cc.zenbefen.ui.activity.AbstractActivity;

/**
 * Base Fragment to send server action.
 *
 */
public abstract class ServerActionFragment extends ThemedFragment implements CommunicationService.OnServerResponseListener {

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

    /**
     * Does nothing by default. Override it to react to server errors.
     */
    public void onErrorReceived(short msgId, short errorCode, String errorMessage) {
        //do nothing.
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity parentFr = getActivity();
        // Under any other host activity the fragment is never registered and receives no
        // responses.
        if (parentFr instanceof AbstractActivity) {
            AbstractActivity activity = (AbstractActivity) parentFr;
            activity.addListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity parentFr = getActivity();
        if (parentFr instanceof AbstractActivity) {
            AbstractActivity activity = (AbstractActivity) parentFr;
            activity.removeListener(this);
        }
    }

    protected void sendAction(ServerAction serverAction) {
        if (getActivity() instanceof AbstractActivity) {
            AbstractActivity.dispatchAction(serverAction, this);
        }
    }
}
