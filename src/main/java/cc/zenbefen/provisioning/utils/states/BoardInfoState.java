/*
 * Fetches board info from the device's gateway over HTTP and checks it with the service's
 * BoardInfoVerifier. start sends the first request, and BoardInfoCallback posts message 101 to
 * this controller's handler. handleMessage then either verifies the body and reports state 5 or a
 * mapped error, or schedules message 100 two seconds later to request again. cancelRequests runs
 * before each new request and on release so that an earlier call cannot deliver a second 101.
 */
package cc.zenbefen.provisioning.utils.states;

import android.annotation.SuppressLint;
import android.os.Message;

import cc.zenbefen.provisioning.utils.BoardInfoVerifier;
import cc.zenbefen.provisioning.utils.ProvisioningController;
import cc.zenbefen.provisioning.utils.Provisioner;
import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import com.zenbefen.android.model.additional.BoardInfo;

import retrofit2.Call;

public class BoardInfoState extends ProvisioningController {

    private ProvisioningHttpClient configService;
    private Call<BoardInfo> boardInfoCall;
    private BoardInfoCallback boardInfoCallback;
    /**
     * Counts every 101, failures included, and is reset only in release. A missing body retries
     * while the count is 1, 2 or 3, so the fourth missing body reports error 4.
     */
    private int responseCount = 0;

    private void cancelRequests() {
        // Drops a queued retry so that a release or re-request does not trigger one more fetch.
        getHandler().removeMessages(100);

        if (boardInfoCall != null) {
            boardInfoCall.cancel();
            boardInfoCall = null;
        }

        if (boardInfoCallback != null) {
            boardInfoCallback.detach();
            boardInfoCallback = null;
        }
    }

    // Maps a board info verification error to the reported error state.
    @SuppressLint("SwitchIntDef")
    private static int mapValidationError(int error) {
        // Verifier codes 1 to 5 become errors 6 to 10, each raised by 5; any other nonzero code,
        // such as 7, falls through to error 5.
        switch (error) {
            case 1: {
                return 6;
            }
            case 2: {
                return 7;
            }
            case 3: {
                return 8;
            }
            case 4: {
                return 9;
            }
            case 5: {
                return 10;
            }
        }
        return 5;
    }

    @Override
    public boolean handleMessage(Message msg) {
        log.debug("handleMessage: {}", msg);
        switch (msg.what) {
            // request board info again
            case 100: {
                // The finished call and its callback are cleared before a new pair replaces them.
                cancelRequests();
                requestBoardInfo();
                return true;
            }
            // board info response arrived
            case 101: {
                log.debug("onBoardInfo: boardInfo={}", msg.obj);
                responseCount++;

                // A failure or an empty body leaves obj null, which fails this test and takes the
                // retry branch.
                if (msg.obj instanceof BoardInfo) {
                    final BoardInfo boardInfo = (BoardInfo) msg.obj;
                    final Provisioner service = getService();
                    if (service == null) {
                        reportError(4);
                        return true;
                    }

                    BoardInfoVerifier boardInfoVerifier = service.getCallbacks();
                    if (boardInfoVerifier == null) {
                        reportError(4);
                        return true;
                    }

                    int error = boardInfoVerifier.verifyBoardInfo(boardInfo);
                    // 0 means the verifier accepted the board.
                    if (error == 0) {
                        reportState(5);
                    } else {
                        reportError(mapValidationError(error));
                    }

                } else if (responseCount <= 3) {
                    sendDelayedMessage(100, 2000L);
                } else {
                    reportError(4);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void release() {
        super.release();

        cancelRequests();

        responseCount = 0;
        configService = null;
    }

    private void requestBoardInfo() {
        final Provisioner service = getService();
        if (service == null) {
            reportError(4);
            return;
        }

        // The client is built on the first request and reused for retries until release clears it.
        if (this.configService == null) {
            this.configService = ProvisioningHttpClient.create(service.getConnectivityManager(),
                    service.resolveGatewayIp());
        }

        boardInfoCall = configService.fetchBoardInfo();
        // The callback is kept so that cancelRequests can detach it as well as cancel the call.
        boardInfoCall.enqueue(boardInfoCallback = new BoardInfoCallback(getHandler()));
    }

    @Override
    protected void start(Provisioner service) {
        super.start(service);
        requestBoardInfo();
    }

}
