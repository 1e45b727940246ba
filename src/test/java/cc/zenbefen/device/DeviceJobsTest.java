package cc.zenbefen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.appexport.App;
import cc.zenbefen.device.activity.DeviceActivity;
import cc.zenbefen.ui.activity.DeviceTilesTileActivity;
import cc.zenbefen.widget.ZenbefenImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;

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
 * The device screen's jobs, each from sign-in against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    private int startId;
    private ServerState.User user;
    private int deviceId;
    private DeviceActivity screen;

    @Before
    public void setUp() {
        user = cloud.state().addUser("ann@example.com", "secret1");
        JsonObject device = JsonParser.parseString("{\"name\":\"Boiler\",\"boardType\":\"ESP32\",\"status\":\"ONLINE\","
                + "\"connectTime\":1700000000000,\"manufacturer\":\"Acme\",\"productLogoUrl\":\"/static/boiler.png\","
                + "\"hardwareInfo\":{\"version\":\"1.4.2\"},\"metaFields\":["
                + "{\"id\":1,\"type\":\"DeviceName\",\"name\":\"Device Name\",\"value\":\"Boiler\",\"isMandatory\":true},"
                + "{\"id\":2,\"type\":\"Text\",\"name\":\"Serial\",\"value\":\"S-1\",\"isMandatory\":true}"
                + "]}").getAsJsonObject();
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

    private void signIn() throws InterruptedException {
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        pump();
        waitFor(() -> UserProfile.INSTANCE.getDevice(deviceId) != null);
    }

    private DeviceActivity open() throws InterruptedException {
        signIn();
        screen = Robolectric.buildActivity(DeviceActivity.class,
                DeviceActivity.createDeviceIntent(app(), -1, deviceId)).setup().get();
        pump();
        return screen;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject storedField(int id) {
        for (com.google.gson.JsonElement field : cloud.state().device(deviceId).getAsJsonArray("metaFields")) {
            if (field.getAsJsonObject().get("id").getAsInt() == id) {
                return field.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aTileOpensTheDeviceWithItsInfo() throws InterruptedException {
        signIn();
        DeviceTilesTileActivity tile = Robolectric.buildActivity(DeviceTilesTileActivity.class,
                DeviceTilesTileActivity.createIntent(app(), deviceId)).setup().get();
        shadowOf(tile).clickMenuItem(R.id.action_device);
        Intent intent = shadowOf(tile).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        pump();

        RecyclerView info = screen.findViewById(R.id.layout_info);
        assertTrue(showsText(screen.findViewById(R.id.toolbar), "Boiler"));
        assertTrue(info.getChildAt(0) instanceof ZenbefenImageView);
        assertTrue(showsText(info, "Boiler"));
        assertTrue(showsText(info, "Acme"));
        assertTrue(showsText(info, "Online"));
        assertTrue(showsText(info, "since"));
        assertTrue(showsText(info, "S-1"));
        assertTrue(showsText(info, "1.4.2"));
    }
}
