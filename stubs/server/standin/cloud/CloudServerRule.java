package standin.cloud;

import com.zenbefen.android.BaseApplication;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/**
 * JUnit rule for tests that talk to the cloud stand-in: starts a CloudServer on a free localhost
 * port and on the cloud port 443 before each test, points the application's stored server (host
 * and port) at it and resets the user to an empty one on that server, and stops the server after
 * the test.
 *
 *     @Rule public final CloudServerRule cloud = new CloudServerRule();
 *     ...
 *     ServerState.User user = cloud.state().addUser("ann@example.com", "secret");
 *     ... start the screen or service, then:
 *     assertTrue(cloud.await(() -> cloud.count(2) == 1));
 */
public final class CloudServerRule extends ExternalResource {

    private CloudServer server;

    @Override
    protected void before() throws Throwable {
        server = new CloudServer().start(0);
        if (RuntimeEnvironment.getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
            application.storage.saveServer(false, "localhost", server.getPort());
            application.restoreUser();
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    public CloudServer server() {
        return server;
    }

    public ServerState state() {
        return server.state();
    }

    /**
     * Runs the main looper's messages until the condition holds, for at most a minute (a loaded 2-core machine); the
     * app's socket threads hand their results to the main looper. Returns the condition's last
     * value.
     */
    public boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * How many frames with this command the server has received.
     */
    public int count(int command) {
        int count = 0;
        for (Request request : server.received()) {
            if (request.command == command) {
                count++;
            }
        }
        return count;
    }
}
