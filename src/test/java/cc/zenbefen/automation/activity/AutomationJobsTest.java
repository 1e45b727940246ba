package cc.zenbefen.automation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.ui.AutomationRuleFragment;
import app.automation.ui.SunsetTriggerFragment;
import app.automation.ui.TimeTriggerFragment;

import cc.zenbefen.shell.activity.DashboardActivity;
import cc.zenbefen.widget.block.InputLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.auth.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;
import standin.cloud.commands.AutomationCommands;

/**
 * The automation jobs, each from the main screen's automations tab against the cloud stand-in.
 * Not yet run: it needs the whole app to compile.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationJobsTest {

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServerState.User user;

    @Before
    public void signIn() {
        user = cloud.state().addUser("ann@example.com", "secret");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.storage.saveUser(User.createNewUser("ann@example.com", "secret", app.storage.getServer()));
        app.restoreUser();
    }

    private static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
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

    private DashboardActivity openAutomationsTab() throws InterruptedException {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitForServer();
        dashboard.findViewById(R.id.action_automation).performClick();
        waitForServer();
        return dashboard;
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment content(Activity activity) {
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    private AutomationActivity newAutomation(int ruleBlockId) throws InterruptedException {
        DashboardActivity dashboard = openAutomationsTab();
        dashboard.findViewById(R.id.action_add_automation).performClick();
        AutomationActivity editor = started(dashboard, AutomationActivity.class);
        editor.findViewById(ruleBlockId).performClick();
        return editor;
    }

    /**
     * A push action added on the rule screen, then saved with the save button.
     */
    private void addPushActionAndSave(AutomationActivity editor) throws InterruptedException {
        ((AutomationRuleFragment<?>) content(editor)).onOptionSelected(R.string.action_notification_title);
        AutomationNotificationActionActivity notification = started(editor, AutomationNotificationActionActivity.class);
        ((InputLayout) notification.findViewById(R.id.edit_title)).getEditText().setText("Lights");
        ((InputLayout) notification.findViewById(R.id.edit_message)).getEditText().setText("Turned on");
        notification.onBackPressed();
        returnResult(notification, editor);

        editor.findViewById(R.id.action_save_automation).performClick();
        waitForServer();
    }

    @Test
    public void listAndSwitchOffAndOn() throws Exception {
        JsonObject stored = storedAutomation("{\"name\":\"Night\",\"icon\":\"file:///android_asset/automation/cover_1.png\","
                + "\"isActive\":true,\"automationRule\":{\"type\":\"TIME\",\"actions\":[{\"type\":\"PUSH\",\"title\":\"a\","
                + "\"message\":\"b\"}],\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        DashboardActivity dashboard = openAutomationsTab();

        RecyclerView list = dashboard.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Night", ((TextView) row.findViewById(R.id.automation_title)).getText().toString());

        row.findViewById(R.id.automation_enabled).performClick();
        waitForServer();
        assertFalse(stored.get("isActive").getAsBoolean());
        row.findViewById(R.id.automation_enabled).performClick();
        waitForServer();
        assertTrue(stored.get("isActive").getAsBoolean());
    }

    @Test
    public void createTimeOfDayAutomation() throws Exception {
        AutomationActivity editor = newAutomation(R.id.action_time_of_day);
        AutomationTriggerActivity trigger = started(editor, AutomationTriggerActivity.class);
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
        AutomationTriggerActivity trigger = started(editor, AutomationTriggerActivity.class);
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
        DashboardActivity dashboard = openAutomationsTab();
        ((RecyclerView) dashboard.findViewById(R.id.list)).getLayoutManager().findViewByPosition(0).performClick();
        AutomationActivity editor = started(dashboard, AutomationActivity.class);
        waitForServer();

        ((AutomationRuleFragment<?>) content(editor)).onItemSelected(2, "5 minutes");
        editor.onBackPressed();
        waitForServer();

        assertEquals(300_000, automations().get(stored.get("id").getAsInt()).get("ignorePeriod").getAsInt());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void incompleteAutomationIsShownAsSuch() throws Exception {
        storedAutomation("{\"name\":\"Half\",\"isActive\":true,\"automationRule\":{\"type\":\"DS\",\"actions\":[],"
                + "\"trigger\":{\"deviceId\":0,\"dataStreamId\":0}}}");
        DashboardActivity dashboard = openAutomationsTab();

        View row = ((RecyclerView) dashboard.findViewById(R.id.list)).getLayoutManager().findViewByPosition(0);
        assertEquals(dashboard.getString(R.string.automation_status_incomplete),
                ((TextView) row.findViewById(R.id.automation_status)).getText().toString());
    }
}
