/*
 * Forwards the outcome of one config post to a Handler as message 101, with the HTTP status in
 * arg1, or -1 when the call fails without a response. The handler is dropped after that one
 * message, and detach cuts delivery early.
 */
package cc.zenbefen.provisioning.utils.states;

import android.os.Handler;
import android.os.Message;

import cc.zenbefen.provisioning.utils.model.ConfigResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ConfigCallback implements Callback<ConfigResponse> {

    private Handler handler;

    ConfigCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call<ConfigResponse> call, Throwable t) {
        if (handler == null) return;

        Message msg = Message.obtain();
        msg.what = 101;
        // -1 matches neither 200 nor 404, so ConfigState retries a transport failure like any
        // other unexpected code.
        msg.arg1 = -1;
        handler.sendMessage(msg);
        handler = null;
    }

    @Override
    public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
        if (handler == null) return;

        Message msg = Message.obtain();
        msg.what = 101;
        msg.arg1 = response.code();
        handler.sendMessage(msg);
        handler = null;
    }

    // Stops any later result from reaching the handler.
    void detach() {
        handler = null;
    }

}
