package cc.zenbefen.automation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.ui.AutomationRuleFragment;
import app.automation.ui.SunsetTriggerFragment;
import app.automation.ui.TimeTriggerFragment;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.widget.block.InputLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;
import standin.cloud.commands.AutomationCommands;

/**
 * The automation jobs, each from the main screen's automations tab against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationJobsTest {

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    private int startId;
    private ServerState.User user;

    @Before
    public void setUp() {
        user = cloud.state().addUser("ann@example.com", "secret1");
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

    private Map<Integer, JsonObject> automations() {
        return cloud.state().table(AutomationCommands.AUTOMATIONS);
    }

    private JsonObject storedAutomation(String json) {
        JsonObject automation = JsonParser.parseString(json).getAsJsonObject();
        int id = cloud.state().nextId();
        automation.addProperty("id", id);
        automation.addProperty("ownerId", user.id);
        automations().put(id, automation);
        return automation;
    }

    private MainActivity openAutomationsTab() throws InterruptedException {
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        pump();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> UserProfile.INSTANCE.isLoaded());
        ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.action_automation);
        waitFor(() -> UserProfile.INSTANCE.isAutomationsLoaded());
        return main;
    }

    private <T extends Activity> T started(Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    private void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        pump();
    }

    private static Fragment content(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    private AutomationActivity newAutomation(int ruleBlockId) throws InterruptedException {
        MainActivity main = openAutomationsTab();
        main.findViewById(R.id.action_add_automation).performClick();
        AutomationActivity editor = started(AutomationActivity.class);
        editor.findViewById(ruleBlockId).performClick();
        return editor;
    }

    /**
     * A push action added on the rule screen, then saved with the save button.
     */
    private void addPushActionAndSave(AutomationActivity editor) throws InterruptedException {
        ((AutomationRuleFragment<?>) content(editor)).onOptionSelected(R.string.action_notification_title);
        AutomationNotificationActionActivity notification = started(AutomationNotificationActionActivity.class);
        ((InputLayout) notification.findViewById(R.id.edit_title)).getEditText().setText("Lights");
        ((InputLayout) notification.findViewById(R.id.edit_message)).getEditText().setText("Turned on");
        notification.onBackPressed();
        returnResult(notification, editor);

        editor.findViewById(R.id.action_save_automation).performClick();
        waitFor(editor::isFinishing);
    }

    @Test
    public void listAndSwitchOffAndOn() throws Exception {
        JsonObject stored = storedAutomation("{\"name\":\"Night\",\"icon\":\"file:///android_asset/automation/cover_1.png\","
                + "\"isActive\":true,\"automationRule\":{\"type\":\"TIME\",\"actions\":[{\"type\":\"PUSH\",\"title\":\"a\","
                + "\"message\":\"b\"}],\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        MainActivity main = openAutomationsTab();

        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Night", ((TextView) row.findViewById(R.id.automation_title)).getText().toString());

        row.findViewById(R.id.automation_enabled).performClick();
        waitFor(() -> !stored.get("isActive").getAsBoolean());
        row.findViewById(R.id.automation_enabled).performClick();
        waitFor(() -> stored.get("isActive").getAsBoolean());
    }

    @Test
    public void createTimeOfDayAutomation() throws Exception {
        AutomationActivity editor = newAutomation(R.id.action_time_of_day);
        AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
        TimeTriggerFragment time = (TimeTriggerFragment) content(trigger);
        time.onTimeSet(null, 7, 30, 0);
        trigger.findViewById(R.id.day_1).performClick();
        trigger.findViewById(R.id.button_continue).performClick();
        returnResult(trigger, editor);

        addPushActionAndSave(editor);

        assertEquals(1, automations().size());
        JsonObject rule = automations().values().iterator().next().getAsJsonObject("automationRule");
        assertEquals("TIME", rule.get("type").getAsString());
        JsonArray at = rule.getAsJsonObject("trigger").getAsJsonArray("time");
        assertEquals(7, at.get(0).getAsInt());
        assertEquals(30, at.get(1).getAsInt());
        assertEquals(6, rule.getAsJsonObject("trigger").getAsJsonArray("days").size());
        assertEquals("PUSH", rule.getAsJsonArray("actions").get(0).getAsJsonObject().get("type").getAsString());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void createSunsetAutomationWithOffset() throws Exception {
        AutomationActivity editor = newAutomation(R.id.action_suntime);
        AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
        // Row 9 of the offset picker: 30 minutes before the event.
        ((SunsetTriggerFragment) content(trigger)).onTimeSelected(false, 9, "");
        trigger.findViewById(R.id.button_continue).performClick();
        returnResult(trigger, editor);

        addPushActionAndSave(editor);

        JsonObject sun = automations().values().iterator().next().getAsJsonObject("automationRule").getAsJsonObject("trigger");
        assertEquals("MINUTES_BEFORE_SUNSET", sun.get("type").getAsString());
        assertEquals(30, sun.get("time").getAsInt());
    }

    @Test
    public void editAutomation() throws Exception {
        JsonObject stored = storedAutomation("{\"name\":\"Night\",\"isActive\":true,\"ignorePeriod\":60000,"
                + "\"automationRule\":{\"type\":\"TIME\",\"actions\":[{\"type\":\"PUSH\",\"title\":\"a\",\"message\":\"b\"}],"
                + "\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        MainActivity main = openAutomationsTab();
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        AutomationActivity editor = started(AutomationActivity.class);
        waitFor(() -> content(editor) != null);

        ((AutomationRuleFragment<?>) content(editor)).onItemSelected(2, "5 minutes");
        editor.onBackPressed();
        waitFor(editor::isFinishing);

        assertEquals(300_000, automations().get(stored.get("id").getAsInt()).get("ignorePeriod").getAsInt());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void incompleteAutomationIsShownAsSuch() throws Exception {
        storedAutomation("{\"name\":\"Half\",\"isActive\":true,\"automationRule\":{\"type\":\"DS\",\"actions\":[],"
                + "\"trigger\":{\"deviceId\":0,\"dataStreamId\":0}}}");
        MainActivity main = openAutomationsTab();

        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(main.getString(R.string.automation_status_incomplete),
                ((TextView) row.findViewById(R.id.automation_status)).getText().toString());
    }
}
