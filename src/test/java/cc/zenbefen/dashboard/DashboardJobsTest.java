package cc.zenbefen.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cc.zenbefen.appexport.App;
import cc.zenbefen.ui.activity.DeviceTilesTileActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.widget.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;

/**
 * The project dashboard's jobs, each from sign-in against the cloud stand-in: a device tile's
 * dashboard, whose template holds the widgets under test.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    private static final int TILES_ID = 100;

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    private int startId;
    private ServerState.User user;
    private int deviceId;
    private JsonObject project;
    private DashboardLayout dashboard;

    @Before
    public void setUp() {
        user = cloud.state().addUser("ann@example.com", "secret1");
        JsonObject device = new JsonObject();
        device.addProperty("name", "Lamp");
        device.addProperty("boardType", "ESP32");
        device.addProperty("status", "ONLINE");
        deviceId = cloud.state().addDevice(user, device).get("id").getAsInt();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        UserProfile.INSTANCE.clear();
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void pump() {
        if (service == null) {
            controller = Robolectric.buildService(CommunicationService.class).create();
            service = controller.get();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), service.onBind(new Intent()));
        }
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            pump();
        }
    }

    /** Stores a project whose device tiles hold the device, its template holding these widgets. */
    private void project(String... widgets) {
        JsonArray list = new JsonArray();
        for (String widget : widgets) {
            list.add(JsonParser.parseString(widget));
        }
        JsonObject tiles = JsonParser.parseString("{\"id\":" + TILES_ID + ",\"type\":\"DEVICE_TILES\","
                + "\"width\":8,\"height\":1,\"templates\":[{\"id\":1,\"mode\":\"BUTTON\",\"name\":\"Lamp\","
                + "\"dataStreams\":[],\"deviceIds\":[" + deviceId + "]}],\"tiles\":[{\"deviceId\":" + deviceId
                + ",\"templateId\":1,\"dataStreams\":[]}],\"groupTemplates\":[],\"groups\":[]}").getAsJsonObject();
        tiles.getAsJsonArray("templates").get(0).getAsJsonObject().add("widgets", list);
        project = new JsonObject();
        project.addProperty("name", "Home");
        project.addProperty("isActive", true);
        JsonArray projectWidgets = new JsonArray();
        projectWidgets.add(tiles);
        project.add("widgets", projectWidgets);
        cloud.state().addProject(user, project);
    }

    /** Signs in, waits for the profile, then opens the device's dashboard. */
    private DeviceTilesTileActivity open() throws InterruptedException {
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        waitFor(() -> UserProfile.INSTANCE.isLoaded());
        DeviceTilesTileActivity activity = Robolectric.buildActivity(DeviceTilesTileActivity.class,
                DeviceTilesTileActivity.createIntentForIds(app(), project.get("id").getAsInt(), TILES_ID, deviceId))
                .setup().get();
        dashboard = activity.findViewById(R.id.layout_dashboard);
        waitFor(() -> cloud.count(190) > 0 && UserProfile.INSTANCE.getProjectById(project.get("id").getAsInt())
                .getDeviceTiles().isActiveTileInitialized());
        pump();
        return activity;
    }

    private View view(int widgetId) {
        Widget widget = dashboard.findWidget(widgetId);
        assertNotNull(widget);
        View view = dashboard.findWidgetView(widget);
        assertNotNull(view);
        return view;
    }

    @Test
    public void deviceDashboardShowsItsWidgets() throws InterruptedException {
        cloud.state().setValue(deviceId, "v1", "1");
        project("{\"id\":1,\"type\":\"BUTTON\",\"x\":0,\"y\":0,\"width\":2,\"height\":2,\"label\":\"Power\","
                + "\"pinType\":\"VIRTUAL\",\"pin\":1,\"min\":0,\"max\":1}");
        open();
        View button = view(1);
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
