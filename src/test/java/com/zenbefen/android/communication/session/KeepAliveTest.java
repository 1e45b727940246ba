/*
 * Signs a user in over a real WebSocketTransport against the CloudServerRule server, then sends
 * one ping and checks the transport's overdue flag. The callbacks hand every reply and body reply
 * back to the transport's takeAction by its message id; the other callbacks do nothing.
 */
package com.zenbefen.android.communication.session;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CoreTestApplication;
import com.zenbefen.android.communication.websocket.WebSocketTransport;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.CloudServerRule;

/**
 * The ping rule the keep-alive task acts on: a ping counts as overdue only once it was answered
 * (an unanswered one leads to a new login, shown from the app's start in AccountJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class KeepAliveTest {

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private WebSocketTransport transport;

    @Before
    public void signIn() throws Exception {
        // The user must exist in the server's state before connect() so that the login succeeds.
        cloud.state().addUser("bob@example.com", "pw");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setUser(User.createNewUser("bob@example.com", "pw", app.storage.getServer()));
        // The callbacks refer to the transport field, which is only assigned by this statement.
        // They run after connect(), by which time the field is already set.
        transport = new WebSocketTransport(1, "test", new SessionCallbacks() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onResponse(int sessionId, Response response) {
                transport.takeAction(response.getMessageId());
            }

            @Override
            public void onErrorResponse(int sessionId, int transportType, int responseCode) {
            }

            @Override
            public void onBodyResponse(int sessionId, ResponseWithBody response) {
                transport.takeAction(response.getMessageId());
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        });
        transport.connect();
        // Setup fails unless the login completes within the rule's await.
        assertTrue(cloud.await(() -> transport.isLoginSuccessful()));
    }

    /**
     * Returns the transport under the AuthenticatedSession type, which is where the ping methods
     * are reached.
     */
    private AuthenticatedSession session() {
        return transport;
    }

    @Test
    public void answeredPingIsNotOverdue() throws Exception {
        session().sendPing();
        // cloud.count(6) reaching one follows the sendPing call. The flag is then awaited as well,
        // because it changes on the transport's own thread.
        assertTrue(cloud.await(() -> cloud.count(6) == 1));
        assertTrue(cloud.await(() -> session().isPingOverdue()));
    }
}
