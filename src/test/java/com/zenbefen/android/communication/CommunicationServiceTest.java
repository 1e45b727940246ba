/*
 * Drives CommunicationService end to end under Robolectric against the server that CloudServerRule
 * provides. seed() stores a user, a device and a project with one virtual-pin slider in the rule's
 * state. start() signs the app's user in and builds the service with a listener that records every
 * login reply. Each test then waits with cloud.await until the profile, the stored values or the
 * connections change. UserProfile.INSTANCE is a shared singleton, so it is cleared before and
 * after each test, and stop() halts the server and destroys the service so later tests start
 * without them.
 */
package com.zenbefen.android.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.LogoutAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.widget.OnePinWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;

/**
 * The app's communication service against the cloud stand-in: sign in and profile, errors,
 * values both ways, dropped sockets and log out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CommunicationServiceTest {

    /**
     * Created anew with each test instance, since JUnit builds one instance per test method, so
     * nothing seeded here carries over to another test.
     */
    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    /**
     * Written from the listener callback and read on the test thread, so a copy-on-write list lets
     * the reads run alongside the adds. Each entry is the reply code and error message joined by a
     * space, for example "200 null" when the reply has no error message.
     */
    private final List<String> logins = new CopyOnWriteArrayList<>();
    /**
     * Kept so stop() can destroy the service; it stays null when a test never called start().
     */
    private ServiceController<CommunicationService> controller;
    private ServerState.User user;
    /**
     * Both ids are assigned by the rule's state while seeding; tests use them to find the project
     * in the profile and to read stored values.
     */
    private int projectId;
    private int deviceId;

    @Before
    public void seed() {
        // Cleared first so that a profile left by an earlier test cannot satisfy a test's await
        // before its own login has happened.
        UserProfile.INSTANCE.clear();
        user = cloud.state().addUser("ann@example.com", "secret");
        JsonObject device = new JsonObject();
        device.addProperty("name", "Lamp");
        // The id comes from the object addDevice returns, and the slider below points at this
        // device through its deviceId.
        deviceId = cloud.state().addDevice(user, device).get("id").getAsInt();
        JsonObject slider = new JsonObject();
        slider.addProperty("type", "SLIDER");
        // Widget id 5 is the id that slider() later looks up with getWidget(5).
        slider.addProperty("id", 5);
        slider.addProperty("deviceId", deviceId);
        slider.addProperty("pinType", "VIRTUAL");
        slider.addProperty("pin", 1);
        JsonArray widgets = new JsonArray();
        widgets.add(slider);
        JsonObject project = new JsonObject();
        project.addProperty("name", "Home");
        project.addProperty("isActive", true);
        project.add("widgets", widgets);
        // The project's id is read from the stored object in the same way as the device's id.
        projectId = cloud.state().addProject(user, project).get("id").getAsInt();
    }

    @After
    public void stop() throws Exception {
        // The server is stopped before the service is destroyed. The sleep and the main-looper
        // idle then run whatever the service's threads posted while shutting down, before the
        // profile is cleared.
        cloud.server().stop();
        if (controller != null) {
            controller.destroy();
        }
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        UserProfile.INSTANCE.clear();
    }

    /**
     * Sets the app's user with the given password and the server held in app storage, then creates
     * the service and binds to it so the listener receives replies. The tests call nothing more
     * before awaiting the login, so creating the service is what starts it.
     */
    private CommunicationService start(String password) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setUser(User.createNewUser("ann@example.com", password, app.storage.getServer()));
        controller = Robolectric.buildService(CommunicationService.class).create();
        CommunicationService service = controller.get();
        CommunicationService.CommunicationBinder binder = (CommunicationService.CommunicationBinder) service.onBind(new Intent());
        binder.addListener(new CommunicationService.OnServerResponseListener() {
            @Override
            public void onTransportEvent(int sessionId, int transportType, int transportStatus) {
            }

            @Override
            public void onOnlineStatusChanged(boolean online) {
            }

            @Override
            public void onResponse(ServerResponse response) {
                // Only login replies are recorded; other replies and the remaining callbacks are
                // ignored.
                if (response instanceof LoginResponse) {
                    // The cast relies on LoginResponse being an AbstractErrorServerResponse. A
                    // rejected password gives an entry such as "5 Invalid email or password".
                    logins.add(response.getCode() + " " + ((AbstractErrorServerResponse) response).getErrorMessage());
                }
            }

            @Override
            public void onLogout() {
            }
        });
        return service;
    }

    /**
     * Looks the widget up again on each call rather than keeping a reference, so it always sees
     * the widget held by the current profile. It throws NullPointerException while the project is
     * not loaded yet.
     */
    private OnePinWidget slider() {
        return (OnePinWidget) UserProfile.INSTANCE.getProjectById(projectId).getWidget(5);
    }

    @Test
    public void signInLoadsTheProfile() throws Exception {
        start("secret");

        assertTrue(cloud.await(() -> UserProfile.INSTANCE.getProjectById(projectId) != null));
        assertEquals("200 null", logins.get(0));
        assertEquals("Home", UserProfile.INSTANCE.getProjectById(projectId).getName());
        // cloud.count(2) is one after a single sign in; the reconnect test expects it to reach
        // two.
        assertEquals(1, cloud.count(2));
    }

    @Test
    public void wrongPasswordGetsTheServersError() throws Exception {
        start("wrong");

        assertTrue(cloud.await(() -> !logins.isEmpty()));
        assertEquals("5 Invalid email or password", logins.get(0));
        // cloud.count(3) stays at zero, and the profile never receives the seeded project after
        // the failed login.
        assertEquals(0, cloud.count(3));
        assertNull(UserProfile.INSTANCE.getProjectById(projectId));
    }

    @Test
    public void valuesTravelBothWays() throws Exception {
        CommunicationService service = start("secret");
        assertTrue(cloud.await(() -> UserProfile.INSTANCE.getProjectById(projectId) != null));

        // The seeded slider is virtual pin 1 on the seeded device, so the written value is
        // expected under the key v1 for that device.
        service.sendAction(WriteValueAction.obtain(slider(), "42", projectId));
        assertTrue(cloud.await(() -> "42".equals(cloud.state().value(deviceId, "v1"))));

        // The push travels the other way, from the server to the user's connection. Re-reading
        // slider() inside the await picks up the value once the service has applied it.
        cloud.server().pushValue(user, deviceId, "v1", "7");
        assertTrue(cloud.await(() -> "7".equals(slider().getValue())));
    }

    @Test
    public void aWrittenValueShowsOnTheSamePinInAnotherProject() throws Exception {
        // A second project holds a slider with the same widget id, device and pin as the first.
        JsonObject other = new JsonObject();
        other.addProperty("name", "Office");
        other.addProperty("isActive", true);
        JsonArray widgets = new JsonArray();
        widgets.add(JsonParser.parseString("{\"type\":\"SLIDER\",\"id\":5,\"deviceId\":" + deviceId
                + ",\"pinType\":\"VIRTUAL\",\"pin\":1}"));
        other.add("widgets", widgets);
        int otherId = cloud.state().addProject(user, other).get("id").getAsInt();
        CommunicationService service = start("secret");
        assertTrue(cloud.await(() -> UserProfile.INSTANCE.getProjectById(otherId) != null));

        // The write goes through the first project's widget only, yet the widget in the other
        // project must take the value as well.
        service.sendAction(WriteValueAction.obtain(slider(), "42", projectId));

        assertTrue(cloud.await(() -> "42".equals(cloud.state().value(deviceId, "v1"))));
        assertEquals("42", ((OnePinWidget) UserProfile.INSTANCE.getProjectById(otherId).getWidget(5)).getValue());
    }

    @Test
    public void signsInAgainAfterTheSocketDrops() throws Exception {
        start("secret");
        assertTrue(cloud.await(() -> UserProfile.INSTANCE.getProjectById(projectId) != null));

        // Dropping the only connection forces the service to connect again.
        cloud.server().connections().get(0).drop();

        // Success needs both a second count on code 2 and exactly one open connection, which shows
        // the service connected again and signed in once more.
        assertTrue(cloud.await(() -> cloud.count(2) == 2 && cloud.server().connections().size() == 1));
        // The new connection must belong to the seeded user again, not to an anonymous session.
        assertEquals(user, cloud.server().connections().get(0).user());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        CommunicationService service = start("secret");
        assertTrue(cloud.await(() -> UserProfile.INSTANCE.getProjectById(projectId) != null));

        // After logging out, the service stops itself. The connection stays listed on the server,
        // but it no longer carries a user.
        service.sendAction(new LogoutAction("phone-1"));

        assertTrue(cloud.await(() -> Shadows.shadowOf(service).isStoppedBySelf()));
        assertNull(cloud.server().connections().get(0).user());
    }
}
