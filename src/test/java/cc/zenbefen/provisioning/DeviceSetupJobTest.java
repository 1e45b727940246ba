package cc.zenbefen.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.provisioning.activity.DeviceSetupActivity;
import cc.zenbefen.provisioning.utils.MetaTemplateStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;

/**
 * Setting up a provisioned device: a step per meta field, review, end, and the exit step that
 * adds another device with the same details, which are kept as a template.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupJobTest {

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private CommunicationService service;
    private int startId;

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy(); // stops its socket before the stand-in does, so no re-login outlives the test
        }
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void pump() {
        if (service == null) {
            service = Robolectric.buildService(CommunicationService.class).create().get();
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
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            pump();
        }
    }

    @Test
    public void stepPerFieldReviewAndAddAnotherWithSameDetails() throws InterruptedException {
        ServerState.User user = cloud.state().addUser("ann@example.com", "secret1");
        JsonObject device = JsonParser.parseString("{\"name\":\"Lamp\",\"productId\":5,\"status\":\"ONLINE\","
                + "\"metaFields\":[{\"id\":1,\"type\":\"Text\",\"name\":\"Room\",\"value\":\"Kitchen\"},"
                + "{\"id\":2,\"type\":\"Text\",\"name\":\"Floor\",\"value\":\"1\"}]}").getAsJsonObject();
        int deviceId = cloud.state().addDevice(user, device).get("id").getAsInt();
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        pump();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> UserProfile.INSTANCE.isLoaded() && UserProfile.INSTANCE.getDevice(deviceId) != null);

        // Not made visible: its keyboard listener resets the button's margins on every layout pass,
        // which asks for another pass, so the paused looper never goes idle.
        ActivityController<DeviceSetupActivity> controller = Robolectric.buildActivity(DeviceSetupActivity.class,
                DeviceSetupActivity.createIntent(app(), 1, deviceId)).create().start().postCreate(null).resume();
        DeviceSetupActivity setup = controller.get();
        TextView counter = setup.findViewById(R.id.steps_counter);

        setup.findViewById(R.id.action_continue).performClick();
        pump();
        assertEquals(setup.getString(R.string.prompt_setup_device_steps, 1, 2), counter.getText().toString().replace('\u00a0', ' '));
        setup.findViewById(R.id.action_continue).performClick();
        pump();
        assertEquals(setup.getString(R.string.prompt_setup_device_steps, 2, 2), counter.getText().toString().replace('\u00a0', ' '));
        setup.findViewById(R.id.action_continue).performClick();
        pump();
        assertEquals(setup.getString(R.string.title_review), setup.getTitle().toString());

        setup.findViewById(R.id.action_continue).performClick();
        waitFor(() -> cloud.server().received().stream().anyMatch(request -> request.command == 11));
        setup.findViewById(R.id.action_continue).performClick();
        pump();
        MetaTemplateStore.MetaTemplate[] templates = ((MetaTemplateStore) app().storage).getMetaTemplates(5);
        assertEquals(1, templates.length);
        assertEquals("Kitchen", ((com.zenbefen.android.model.device.metafields.TextMetaField) templates[0].getFields()[0]).getValue());

        setup.findViewById(R.id.action_add_new_device_with_metadata).performClick();
        assertEquals(3, shadowOf(setup).getResultCode());
        assertEquals(deviceId, shadowOf(setup).getResultIntent().getIntExtra("deviceId", -1));
    }
}
