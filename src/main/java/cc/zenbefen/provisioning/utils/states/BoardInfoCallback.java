/*
 * Forwards the result of one board info request to a Handler as message 101, with the response
 * body in obj on success and no obj on failure. After one delivery the handler is dropped, so each
 * callback sends at most one message, and detach cuts delivery before any result arrives.
 */
package cc.zenbefen.provisioning.utils.states;

import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.model.additional.BoardInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class BoardInfoCallback implements Callback<BoardInfo> {

    /**
     * Null once a message has gone out or detach ran; every later result is then ignored.
     */
    private Handler handler;

    BoardInfoCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call<BoardInfo> call, Throwable t) {
        if (handler == null) return;

        Message msg = Message.obtain();
        msg.what = 101;
        handler.sendMessage(msg);
        handler = null;
    }

    @Override
    public void onResponse(Call<BoardInfo> call, Response<BoardInfo> response) {
        if (handler == null) return;

        Message msg = Message.obtain();
        msg.what = 101;
        // Retrofit gives a null body for an unsuccessful response, which BoardInfoState then
        // handles like a failure.
        msg.obj = response.body();
        handler.sendMessage(msg);
        handler = null;
    }

    // Stops any later result from reaching the handler.
    void detach() {
        handler = null;
    }

}
