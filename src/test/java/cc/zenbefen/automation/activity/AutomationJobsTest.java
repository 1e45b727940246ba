/*
 * Robolectric end-to-end checks of the automations feature, driven from the launcher or the
 * automation editor through real activities against the in-process cloud server rule, whose tables
 * are read and seeded as JSON. Each test seeds server state with storedAutomation or boilerWith,
 * walks screens with started and returnResult, and asserts on the stored JSON or on views. pump
 * binds a single CommunicationService lazily and feeds it every queued service intent, and waitFor
 * polls with pump until a condition holds. started consumes started-activity intents in order, so
 * each call must match the next activity the app launched.
 */
package cc.zenbefen.automation.activity;

import static cc.zenbefen.JobSteps.drag;
import static cc.zenbefen.JobSteps.fillLogin;
import static cc.zenbefen.JobSteps.networkUp;
import static cc.zenbefen.JobSteps.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.ui.AutomationRuleFragment;
import app.automation.ui.AutomationStepFragment;
import app.automation.ui.SunsetTriggerFragment;
import app.automation.ui.TimeTriggerFragment;

import astro.solar.SunCalc;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.activity.ProxyActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.spans.CircleSpan;

import com.mapbox.api.geocoding.v5.standin.GeocodingStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.additional.TimeOfDay;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;
import com.zenbefen.android.model.automation.condition.Between;
import com.zenbefen.android.model.automation.condition.Equal;
import com.zenbefen.android.model.automation.condition.StringEqual;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.util.GsonFactory;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;
import standin.cloud.commands.AutomationCommands;
import standin.cloud.commands.AutomationDevicesCommands;

/**
 * The automation jobs, each from the main screen's automations tab against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationJobsTest {

    /**
     * Gives each test fresh server state; cloud.state() is the store that tests seed and then
     * inspect after the app has synced.
     */
    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    /**
     * Created on the first pump and destroyed in tearDown; null means no service was needed by the
     * test.
     */
    private ServiceController<CommunicationService> controller;
    /**
     * The one service instance that every pump feeds; it is also bound as the application's binder
     * for CommunicationService.
     */
    private CommunicationService service;
    /**
     * Increases by one for each delivered intent, so each onStartCommand call gets a distinct
     * start id within a test.
     */
    private int startId;
    /**
     * The signed-in account; its id becomes the ownerId of seeded automations and devices.
     */
    private ServerState.User user;
    /**
     * Controller of the activity most recently built by started, kept so a test can take it right
     * after the call and drive lifecycle steps such as pause and resume.
     */
    private ActivityController<?> lastStarted;

    /**
     * Runs before each test so the credentials used by fillLogin exist on the server.
     */
    @Before
    public void setUp() {
        // The returned user is kept because storedAutomation and boilerWith need its id.
        user = cloud.state().addUser("ann@example.com", "secret1");
    }

    /**
     * Tears down after each test so no service or cached profile leaks into the next one.
     */
    @After
    public void tearDown() {
        // Guards the case where a test never pumped, leaving controller null.
        if (controller != null) {
            controller.destroy();
        }
        // UserProfile is a process-wide singleton; clearing it resets the loaded flags that
        // openAutomationsTab waits on.
        UserProfile.INSTANCE.clear();
    }

    /**
     * Robolectric's application is cast to App, the shadows below need it for service binding and
     * the started-intent queues.
     */
    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Moves the app one step forward: creates and binds the service on first use, delivers queued
     * service starts, then runs due main-looper tasks.
     */
    private void pump() {
        // The service is built only once per test; after that bindService calls in the app resolve
        // to the same binder.
        if (service == null) {
            controller = Robolectric.buildService(CommunicationService.class).create();
            service = controller.get();
            // Without this registration a bindService from the app would not reach the service
            // built here.
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), service.onBind(new Intent()));
        }
        Intent intent;
        // Drains the started-service queue in order; intents queued while one is handled are
        // picked up by the same loop.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        // Idles the main looper so callbacks posted by the service or by UI code run before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls a condition, sleeping 10 ms and pumping between checks, and fails with "timed out"
     * after 60 seconds; the real sleep leaves time for server replies that arrive on other
     * threads.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 60000 ms from the first check.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // Checked before each retry, so a condition already true never fails even past the
            // deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            pump();
        }
    }

    /**
     * The live automations table keyed by id; changes the app makes through the server show up
     * here.
     */
    private Map<Integer, JsonObject> automations() {
        return cloud.state().table(AutomationCommands.AUTOMATIONS);
    }

    /**
     * Parses the given JSON, gives it the next server id and the user's ownerId, and stores it;
     * the object returned is the same instance the table holds, so tests can read later changes
     * from it.
     */
    private JsonObject storedAutomation(String json) {
        JsonObject automation = JsonParser.parseString(json).getAsJsonObject();
        // The id comes from the server's own counter so it cannot clash with ids the server hands
        // out for new automations.
        int id = cloud.state().nextId();
        automation.addProperty("id", id);
        automation.addProperty("ownerId", user.id);
        automations().put(id, automation);
        return automation;
    }

    /** From the launcher: signs in and opens the main screen's automations tab. */
    private MainActivity openAutomationsTab() throws InterruptedException {
        // The network must be reported up before launch, or the sign-in and profile loads this
        // helper waits for would not start.
        networkUp(app());
        // The launcher activity only starts the next screen; its own controller is not kept.
        Robolectric.buildActivity(ProxyActivity.class).setup();
        // Delivers any service start from launch before the next started-activity intent is read.
        pump();
        // The order of started calls here mirrors the app's launch chain, since each call takes
        // the next intent from the queue.
        started(StartActivity.class).findViewById(R.id.login_button).performClick();
        LoginActivity login = started(LoginActivity.class);
        fillLogin(login, "ann@example.com", "secret1");
        login.findViewById(R.id.login_button).performClick();
        MainActivity main = started(MainActivity.class);
        // The tab is selected only after the profile has loaded, so the automations request runs
        // for a signed-in user.
        waitFor(() -> UserProfile.INSTANCE.isLoaded());
        ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.action_automation);
        // Returns only once the automation list has been fetched, so callers can read rows right
        // away.
        waitFor(() -> UserProfile.INSTANCE.isAutomationsLoaded());
        return main;
    }

    /**
     * Waits for the next started activity, asserts it targets the given class, and returns its
     * intent; each call removes that intent from the queue.
     */
    private Intent startedIntent(Class<? extends Activity> type) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, as lambdas cannot assign
        // local variables.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        // Fails fast when the app opened a different screen than the test expects next.
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /**
     * Builds and sets up the activity the app just started, with the same intent, so extras like
     * the automation being edited arrive as in the app.
     */
    private <T extends Activity> T started(Class<T> type) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, startedIntent(type)).setup();
        // Overwritten on every call, so a test that needs a controller must copy it before calling
        // started again.
        lastStarted = controller;
        return controller.get();
    }

    /**
     * Hands the result of a finished activity back to the activity that launched it, then pumps so
     * the receiver's reaction runs.
     */
    private void returnResult(Activity from, Activity to) {
        // The original intent of the sender is passed as the request, which the shadow uses to
        // find the matching request code.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        pump();
    }

    /**
     * A finger tap: the automation switches toggle on a tap gesture, not on a click.
     */
    private static void tap(View view) {
        // Both events share one timestamp, so the down and up form an instant tap at point (1, 1)
        // inside the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Waits until the list exists and has at least one laid-out child, then looks it up again and
     * returns it.
     */
    private RecyclerView filledList(Activity activity, int id) throws InterruptedException {
        waitFor(() -> {
            RecyclerView list = activity.findViewById(id);
            return list != null && list.getChildCount() > 0;
        });
        return activity.findViewById(id);
    }

    /**
     * The fragment in layout_content, which holds each step screen; null until the activity has
     * attached it.
     */
    private static Fragment content(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** From the launcher: opens the automations tab's first automation in its editor. */
    private AutomationActivity editFirstAutomation() throws InterruptedException {
        // Taps the first row of the list once it is filled; the editor opened from that tap is
        // taken next.
        filledList(openAutomationsTab(), R.id.list).getChildAt(0).performClick();
        AutomationActivity editor = started(AutomationActivity.class);
        // The rule fragment is attached later than setup, so callers wait for it before casting
        // content(editor).
        waitFor(() -> content(editor) != null);
        return editor;
    }

    /**
     * Opens the tab, taps add, and taps the rule block with the given id; the callers then take
     * the trigger activity that tap launches.
     */
    private AutomationActivity newAutomation(int ruleBlockId) throws InterruptedException {
        MainActivity main = openAutomationsTab();
        main.findViewById(R.id.action_add_automation).performClick();
        AutomationActivity editor = started(AutomationActivity.class);
        editor.findViewById(ruleBlockId).performClick();
        return editor;
    }

    /** A push action added on the rule screen. */
    private void addPushAction(AutomationActivity editor) throws InterruptedException {
        ((AutomationRuleFragment<?>) content(editor)).onOptionSelected(R.string.action_notification_title);
        // The notification screen handles both push and mail; onOptionSelected picks which by the
        // string resource passed.
        AutomationNotificationActionActivity notification = started(AutomationNotificationActionActivity.class);
        ((InputLayout) notification.findViewById(R.id.edit_title)).getEditText().setText("Lights");
        ((InputLayout) notification.findViewById(R.id.edit_message)).getEditText().setText("Turned on");
        // Back press sets the result that returnResult then delivers to the editor.
        notification.onBackPressed();
        returnResult(notification, editor);
    }

    /** A push action added on the rule screen, then saved with the save button. */
    private void addPushActionAndSave(AutomationActivity editor) throws InterruptedException {
        // The editor finishing after the save click is the sign that the server accepted the new
        // automation.
        addPushAction(editor);
        editor.findViewById(R.id.action_save_automation).performClick();
        // isFinishing is polled because the save completes only after the server reply is pumped.
        waitFor(editor::isFinishing);
    }

    @Test
    public void listAndSwitchOffAndOn() throws Exception {
        // A TIME rule at 22:00 on day 1 with one push action, stored as active so the first tap
        // switches it off.
        JsonObject stored = storedAutomation("{\"name\":\"Night\",\"icon\":\"file:///android_asset/automation/cover_1.png\","
                + "\"isActive\":true,\"automationRule\":{\"type\":\"TIME\",\"actions\":[{\"type\":\"PUSH\",\"title\":\"a\","
                + "\"message\":\"b\"}],\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        MainActivity main = openAutomationsTab();

        RecyclerView list = main.findViewById(R.id.list);
        // Exactly one row is expected because only one automation was seeded.
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Night", ((TextView) row.findViewById(R.id.automation_title)).getText().toString());

        // A tap, not performClick, because the switch reacts to touch gestures.
        tap(row.findViewById(R.id.automation_enabled));
        // Waits until the server's stored object reports the rule inactive.
        waitFor(() -> !stored.get("isActive").getAsBoolean());
        // The switch ignores a second tap within 100 ms, and one within the double-tap window.
        Thread.sleep(150);
        // Advances the looper clock by 400 ms so the next tap falls outside the double-tap window
        // the switch ignores.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The row is looked up again by adapter position, as the list may have rebound its
        // children after the first update.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.automation_enabled));
        // The second tap must switch the rule back on, proving it was not dropped.
        waitFor(() -> stored.get("isActive").getAsBoolean());
    }

    @Test
    public void createTimeOfDayAutomation() throws Exception {
        // The time-of-day block opens the time trigger step.
        AutomationActivity editor = newAutomation(R.id.action_time_of_day);
        AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
        TimeTriggerFragment time = (TimeTriggerFragment) content(trigger);
        // Sets 07:30 as if the picker had reported it; no picker view is needed, so null is
        // passed.
        time.onTimeSet(null, 7, 30, 0);
        // After this single day toggle the stored trigger is expected to hold six days.
        trigger.findViewById(R.id.day_1).performClick();
        trigger.findViewById(R.id.button_continue).performClick();
        // The trigger result flows back into the editor before actions are added.
        returnResult(trigger, editor);

        addPushActionAndSave(editor);

        // Exactly one automation confirms the save created a record rather than leaving it empty.
        assertEquals(1, automations().size());
        JsonObject rule = automations().values().iterator().next().getAsJsonObject("automationRule");
        assertEquals("TIME", rule.get("type").getAsString());
        JsonArray at = rule.getAsJsonObject("trigger").getAsJsonArray("time");
        assertEquals(7, at.get(0).getAsInt());
        assertEquals(30, at.get(1).getAsInt());
        // Six days after one toggle of day_1, as the saved trigger reports.
        assertEquals(6, rule.getAsJsonObject("trigger").getAsJsonArray("days").size());
        assertEquals("PUSH", rule.getAsJsonArray("actions").get(0).getAsJsonObject().get("type").getAsString());
        assertTrue(editor.isFinishing());
    }

    /** The sunset preview for the map's centre (its latitude and longitude as the map shows them), as SunCalc computes it. */
    private static String sunsetAt(ViewGroup map) {
        String[] centre = ((TextView) map.getChildAt(0)).getText().toString().split(", ");
        Calendar sunset = SunCalc.getSunTimes(Calendar.getInstance(), Double.parseDouble(centre[0]), Double.parseDouble(centre[1]))[1];
        TimeOfDay time = new TimeOfDay();
        time.setHour(sunset.get(Calendar.HOUR_OF_DAY));
        time.setMinute(sunset.get(Calendar.MINUTE));
        // Builds the same "Sunset at" text the preview shows, minus its no-break space.
        return "Sunset at " + time.format(DateFormat.is24HourFormat(map.getContext()));
    }

    /**
     * The place is picked by dragging the map; the preview shows the sunset there, and the picked
     * place is named by the geocoding stand-in (the app's geocoding_base_url).
     */
    @Test
    public void createSunsetAutomationWithOffsetAndAPlacePickedOnTheMap() throws Exception {
        // Serves place lookups for the picker; it is stopped in finally so the next test can open
        // it again.
        GeocodingStandIn geocoding = new GeocodingStandIn(8089);
        try {
            // One place whose city the trigger screen is expected to show as "Near Lisbon".
            geocoding.addPlace(new GeocodingStandIn.Place("1", "Quay St", "Lisbon", "Lisboa", "1100", "Portugal", 38.7, -9.1));
            AutomationActivity editor = newAutomation(R.id.action_suntime);
            AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
            // Copied at once, because the picker started below replaces lastStarted.
            ActivityController<?> triggerController = lastStarted;
            // Row 9 of the offset picker: 30 minutes before the event.
            ((SunsetTriggerFragment) content(trigger)).onTimeSelected(false, 9, "");
            trigger.findViewById(R.id.action_location).performClick();
            AutomationSunSetLocationActivity picker = started(AutomationSunSetLocationActivity.class);
            // Lets the map and preview finish their first setup before dragging.
            pump();
            ViewGroup map = picker.findViewById(R.id.map);
            TextView preview = picker.findViewById(R.id.prompt_time);

            // the preview keeps its last two words together with a no-break space
            drag(map, 50);
            // Each drag is followed by a pump so the preview recomputes for the new centre.
            pump();
            String west = sunsetAt(map);
            // No-break spaces are turned into plain spaces before comparing with the text from
            // sunsetAt.
            assertEquals(west, preview.getText().toString().replace('\u00a0', ' '));
            assertEquals(View.VISIBLE, preview.getVisibility());
            drag(map, -100);
            pump();
            assertEquals(sunsetAt(map), preview.getText().toString().replace('\u00a0', ' '));
            // Different sunset times after the two drags show the preview follows the centre
            // rather than staying fixed.
            assertTrue(!west.equals(sunsetAt(map)));
            // The final centre is kept to compare with the coordinates the server stores.
            String[] centre = ((TextView) map.getChildAt(0)).getText().toString().split(", ");

            picker.onBackPressed();
            // Delivered by hand without pumping, since the trigger's title refresh is driven by
            // the pause and resume below.
            shadowOf(trigger).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            // Cycling pause and resume makes the trigger run its resume path with the new
            // location.
            triggerController.pause().resume();
            TextView locationTitle = trigger.findViewById(R.id.action_location).findViewById(R.id.title);
            // Waits for the place name from the geocoding lookup to reach the location block's
            // title.
            waitFor(() -> locationTitle.getText().toString().equals("Near Lisbon"));
            trigger.findViewById(R.id.button_continue).performClick();
            returnResult(trigger, editor);

            addPushActionAndSave(editor);

            JsonObject sun = automations().values().iterator().next().getAsJsonObject("automationRule").getAsJsonObject("trigger");
            // Row 9 of the offset picker gives this type with 30 minutes, as the existing comment
            // on that call says.
            assertEquals("MINUTES_BEFORE_SUNSET", sun.get("type").getAsString());
            assertEquals(30, sun.get("time").getAsInt());
            // Coordinates must match the map's last centre to within 0.00001 degrees.
            assertEquals(Double.parseDouble(centre[0]), sun.get("lat").getAsDouble(), 0.00001);
            assertEquals(Double.parseDouble(centre[1]), sun.get("lon").getAsDouble(), 0.00001);
        } finally {
            // Runs even when an assertion fails, releasing the server's port.
            geocoding.stop();
        }
    }

    @Test
    public void createDataStreamAutomationWithSetValueAction() throws Exception {
        // Stream 1 may be used in conditions and stream 2 in actions; the first trigger row and
        // the first action row are expected to be these streams.
        int deviceId = boilerWith("{\"id\":1,\"label\":\"Temperature\",\"isForAutomation\":true,\"isForConditions\":true,"
                + "\"automationType\":\"SENSOR\",\"valueType\":{\"type\":\"DOUBLE\",\"min\":0,\"max\":50}}",
                "{\"id\":2,\"label\":\"Power\",\"isForAutomation\":true,\"isForActions\":true,"
                + "\"automationType\":\"SWITCH\",\"valueType\":{\"type\":\"INT\",\"min\":0,\"max\":1}}");

        AutomationActivity editor = newAutomation(R.id.action_datastream);
        AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
        // Row 0 of the trigger stream list is the temperature stream, id 1, as the assertion below
        // checks.
        pickTriggerStream(trigger, 0);
        // Row 2 of the number conditions: greater than.
        filledList(trigger, R.id.conditions).getChildAt(2).performClick();
        trigger.findViewById(R.id.button_continue).performClick();
        returnResult(trigger, editor);

        ((AutomationRuleFragment<?>) content(editor)).onOptionSelected(R.string.action_device_title);
        AutomationDataStreamActionActivity set = started(AutomationDataStreamActionActivity.class);
        // The only device, then its first action stream, the power switch with id 2.
        filledList(set, R.id.recycler_devices).getChildAt(0).performClick();
        filledList(set, R.id.recycler_streams).getChildAt(0).performClick();
        // Lets the picked stream row rebind with its value control before it is tapped.
        pump();
        // Tapping the switch sets value 1, which is the stored value checked below.
        tap(((RecyclerView) set.findViewById(R.id.recycler_streams)).getChildAt(0).findViewById(R.id.switch_button));
        set.findViewById(R.id.button_continue).performClick();
        returnResult(set, editor);
        editor.findViewById(R.id.action_save_automation).performClick();
        // The editor closes only once the save reaches the server.
        waitFor(editor::isFinishing);

        JsonObject rule = automations().values().iterator().next().getAsJsonObject("automationRule");
        assertEquals("DS", rule.get("type").getAsString());
        JsonObject dsTrigger = rule.getAsJsonObject("trigger");
        // The trigger must point at the device boilerWith created.
        assertEquals(deviceId, dsTrigger.get("deviceId").getAsInt());
        assertEquals(1, dsTrigger.get("dataStreamId").getAsInt());
        assertEquals("GT", dsTrigger.getAsJsonObject("condition").get("type").getAsString());
        JsonObject action = rule.getAsJsonArray("actions").get(0).getAsJsonObject();
        assertEquals("SET_DS", action.get("type").getAsString());
        JsonObject value = action.getAsJsonArray("dataStreamValues").get(0).getAsJsonObject();
        // Action values store the stream id 2 with value 1 from the switch tap.
        assertEquals(2, value.get("dataStreamId").getAsInt());
        assertEquals(1, value.get("value").getAsInt());
    }

    /** A switch stream that conditions may use, as the server describes it. */
    private static final String POWER_SWITCH = "{\"id\":1,\"label\":\"Power\",\"isForAutomation\":true,\"isForConditions\":true,"
            + "\"automationType\":\"SWITCH\",\"valueType\":{\"type\":\"INT\",\"min\":0,\"max\":1}}";

    /** Product 5 with these streams, and the user's device "Boiler" of it; gives the device's id. */
    private int boilerWith(String... streams) {
        // Stores product 5 with the given streams, replacing any earlier entry, then adds a device
        // named Boiler of that product for the user and returns its server id.
        cloud.state().table(AutomationDevicesCommands.PRODUCTS).put(5, JsonParser.parseString(
                "{\"id\":5,\"dataStreams\":[" + String.join(",", streams) + "]}").getAsJsonObject());
        return cloud.state().addDevice(user, JsonParser.parseString("{\"name\":\"Boiler\",\"productId\":5}")
                .getAsJsonObject()).get("id").getAsInt();
    }

    /** On the trigger step: the device block, the first device, the stream in this row, continue. */
    private void pickTriggerStream(AutomationTriggerActivity trigger, int row) throws InterruptedException {
        // The device block opens the stream trigger step.
        trigger.findViewById(R.id.action_device).performClick();
        AutomationDataStreamTriggerActivity when = started(AutomationDataStreamTriggerActivity.class);
        filledList(when, R.id.recycler_devices).getChildAt(0).performClick();
        // The row index selects which stream becomes the trigger; rows follow the order given to
        // boilerWith.
        filledList(when, R.id.recycler_streams).getChildAt(row).performClick();
        when.findViewById(R.id.button_continue).performClick();
        // The picked stream goes back to the trigger step, which then lists its conditions.
        returnResult(when, trigger);
    }

    /** A switch stream picked for a new trigger: its conditions are the on/off rows. */
    @Test
    public void aPickedSwitchStreamShowsItsOnAndOffRows() throws Exception {
        boilerWith(POWER_SWITCH);

        newAutomation(R.id.action_datastream);
        AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
        pickTriggerStream(trigger, 0);
        // Gives the conditions list 100 ms of clock to lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView conditions = trigger.findViewById(R.id.conditions);
        // Four rows in all for a switch stream, the first two being on and off.
        assertEquals(4, conditions.getChildCount());
        assertEquals("is ON", ((TextView) conditions.getChildAt(0)).getText().toString());
        assertEquals("is OFF", ((TextView) conditions.getChildAt(1)).getText().toString());
    }

    /**
     * A switch stream picked first and then changed for a text stream: the text conditions follow
     * the new stream.
     */
    @Test
    public void changingASwitchStreamForATextStreamOffersTextConditions() throws Exception {
        boilerWith(POWER_SWITCH, "{\"id\":2,\"label\":\"State\",\"isForAutomation\":true,\"isForConditions\":true,"
                + "\"automationType\":\"SENSOR\",\"valueType\":{\"type\":\"STRING\"}}");

        AutomationActivity editor = newAutomation(R.id.action_datastream);
        AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
        pickTriggerStream(trigger, 0);

        // Opening the stream picker again from the stream block replaces the switch stream.
        trigger.findViewById(R.id.action_datastream).performClick();
        AutomationDataStreamTriggerActivity change = started(AutomationDataStreamTriggerActivity.class);
        // Row 1 is the second stream, the text stream with id 2.
        filledList(change, R.id.recycler_streams).getChildAt(1).performClick();
        change.findViewById(R.id.button_continue).performClick();
        returnResult(change, trigger);
        // Lets the conditions list rebuild for the text stream before a row is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 2 of the text conditions: is equal to.
        ((RecyclerView) trigger.findViewById(R.id.conditions)).findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) trigger.findViewById(R.id.edit_value_text)).setText("open");
        trigger.findViewById(R.id.button_continue).performClick();
        returnResult(trigger, editor);
        addPushActionAndSave(editor);

        JsonObject condition = automations().values().iterator().next().getAsJsonObject("automationRule")
                .getAsJsonObject("trigger").getAsJsonObject("condition");
        // A text condition stores STR_EQUAL with the typed text, showing the list followed the new
        // stream.
        assertEquals("STR_EQUAL", condition.get("type").getAsString());
        assertEquals("open", condition.get("value").getAsString());
    }

    /**
     * The stream picker comes back to the front and refreshes its list: a tap before the new rows
     * are laid out is dropped, and the next one picks its stream.
     */
    @Test
    public void aStreamTappedWhileThePickerRefreshesIsDropped() throws Exception {
        // Two streams so that row 1, the level stream with id 2, is the tap target.
        boilerWith(POWER_SWITCH, "{\"id\":2,\"label\":\"Level\",\"isForAutomation\":true,\"isForConditions\":true,"
                + "\"automationType\":\"SENSOR\",\"valueType\":{\"type\":\"INT\",\"min\":0,\"max\":9}}");

        newAutomation(R.id.action_datastream);
        AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
        pickTriggerStream(trigger, 0);
        trigger.findViewById(R.id.action_datastream).performClick();
        AutomationDataStreamTriggerActivity change = started(AutomationDataStreamTriggerActivity.class);
        // Copied at once so the picker can be paused and resumed later.
        ActivityController<?> changeController = lastStarted;
        // The list is filled before frames are paused, so row 1 exists as a view.
        RecyclerView streams = filledList(change, R.id.recycler_streams);

        // No frame is drawn until the clock moves on, so the refreshed rows wait for their layout.
        ShadowChoreographer.setPaused(true);
        // Pause and resume make the picker refresh its rows while frames cannot be drawn.
        changeController.pause().resume();
        // Waits until row 1's holder is stale, having no adapter position, which is the state
        // where a tap must be dropped.
        waitFor(() -> streams.getChildViewHolder(streams.getChildAt(1)).getAdapterPosition() == RecyclerView.NO_POSITION);
        // This tap lands while the new rows are not yet laid out and must not pick a stream.
        streams.getChildAt(1).performClick();
        // Moving the clock 100 ms lets the paused choreographer run a frame and lay out the
        // refreshed rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Same view position, now bound to a current row, so this tap picks the stream.
        streams.getChildAt(1).performClick();
        change.findViewById(R.id.button_continue).performClick();
        returnResult(change, trigger);

        // The trigger's rule must hold stream 2, the one picked by the second tap.
        assertEquals(2, ((DataStreamAutomationRule) ((AutomationStepFragment<?>) content(trigger)).getAutomation()
                .getAutomationRule()).getTrigger().getDataStreamId());
    }

    /**
     * A stored rule on a stream that the server gives a maximum and no minimum: a number condition
     * picked for it opens its value editor, empty.
     */
    @Test
    public void aNumberConditionOnAStreamWithOnlyAMaximumOpensItsEditor() throws Exception {
        // A DOUBLE stream with a max of 50 and no min, not flagged for automation use; the stored
        // rule points at it directly.
        int deviceId = boilerWith(
                "{\"id\":1,\"label\":\"Level\",\"automationType\":\"SENSOR\",\"valueType\":{\"type\":\"DOUBLE\",\"max\":50}}");
        // A DS rule with no condition and no actions, owned by the user.
        storedAutomation("{\"name\":\"Full\",\"isActive\":true,\"automationRule\":{\"type\":\"DS\",\"actions\":[],"
                + "\"trigger\":{\"deviceId\":" + deviceId + ",\"dataStreamId\":1}}}");
        AutomationActivity editor = editFirstAutomation();

        // Opens the trigger step for the existing rule from the editor's condition block.
        editor.findViewById(R.id.automation_condition).performClick();
        AutomationTriggerActivity trigger = started(AutomationTriggerActivity.class);
        // Row 2 of the number conditions: greater than.
        filledList(trigger, R.id.conditions).getChildAt(2).performClick();
        // The number value editor must show even though the stream has no minimum.
        assertEquals(View.VISIBLE, trigger.findViewById(R.id.layout_value_number).getVisibility());
    }

    /**
     * The trigger step of a data stream picked earlier: the condition row tapped (and the text
     * typed) as the automation comes back.
     */
    private BaseAutomationCondition pickCondition(String stream, int row, String text) throws InterruptedException {
        // Starts and binds the service before an activity that may bind to it is built.
        pump();
        // Device 7 exists only in the local profile; nothing here is stored on the server.
        UserProfile.INSTANCE.addDevice(new Device(7, "Boiler", "ESP32"));
        // The automation is built in memory with a DS rule on device 7, stream 1, and lookup info
        // for that stream parsed from the given JSON.
        Automation automation = Automation.createNew("cover");
        DataStreamAutomationRule rule = new DataStreamAutomationRule();
        rule.getTrigger().setDeviceId(7);
        rule.getTrigger().setDataStreamId(1);
        automation.setAutomationRule(rule);
        LookupInfoDTO info = new LookupInfoDTO();
        // The stream description is parsed with the app's widget Gson, so it is read the way the
        // app reads server data.
        info.getDataStreamsInfo().put(1, new DataStreamForAutomationDTO(
                GsonFactory.createWidgetGson().fromJson(stream, DataStream.class)));
        automation.getAdditionalInfoDTOMap().put(7, info);

        // Opens the trigger step straight from an intent made by the activity's own factory,
        // skipping the editor.
        AutomationTriggerActivity trigger = Robolectric.buildActivity(AutomationTriggerActivity.class,
                AutomationTriggerActivity.createIntent(app(), automation, true)).setup().get();
        RecyclerView conditions = filledList(trigger, R.id.conditions);
        // Scrolls the row into view, then moves the clock 100 ms so it is laid out and has a
        // holder to click.
        conditions.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        conditions.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Text is typed only for conditions that take a value; null skips this.
        if (text != null) {
            ((EditText) trigger.findViewById(R.id.edit_value_text)).setText(text);
        }
        trigger.findViewById(R.id.button_continue).performClick();
        // The continue click sets the result right away, so the condition is read from the result
        // intent's automation extra without pumping.
        Automation result = shadowOf(trigger).getResultIntent().getParcelableExtra("automation");
        return ((DataStreamAutomationRule) result.getAutomationRule()).getTrigger().getCondition();
    }

    /**
     * Each kind of condition follows its stream: a switch's "off" row stores its minimum, a range
     * condition on a number starts at the stream's bounds, a text condition takes the typed text.
     */
    @Test
    public void dataStreamConditionKinds() throws Exception {
        // Row 1 on a 0 to 1 switch is its off row, whose stored value is the minimum, 0.
        Equal off = (Equal) pickCondition("{\"label\":\"Power\",\"automationType\":\"SWITCH\","
                + "\"valueType\":{\"type\":\"INT\",\"min\":0,\"max\":1}}", 1, null);
        assertEquals(Double.valueOf(0), off.getValue());

        // Row 8 on a 5 to 50 stream gives a range condition whose bounds start at 5 and 50.
        Between between = (Between) pickCondition("{\"label\":\"Temperature\",\"automationType\":\"SENSOR\","
                + "\"valueType\":{\"type\":\"DOUBLE\",\"min\":5,\"max\":50}}", 8, null);
        assertEquals(Double.valueOf(5), between.getLeft());
        assertEquals(Double.valueOf(50), between.getRight());

        // Row 2 on a text stream is "is equal to", storing the typed text.
        StringEqual text = (StringEqual) pickCondition("{\"label\":\"State\",\"automationType\":\"SENSOR\","
                + "\"valueType\":{\"type\":\"STRING\"}}", 2, "open");
        assertEquals("open", text.getValue());
    }

    @Test
    public void addMailAction() throws Exception {
        // One existing push action, so the mail action is expected as the second entry.
        JsonObject stored = storedAutomation("{\"name\":\"Night\",\"isActive\":true,"
                + "\"automationRule\":{\"type\":\"TIME\",\"actions\":[{\"type\":\"PUSH\",\"title\":\"a\",\"message\":\"b\"}],"
                + "\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        AutomationActivity editor = editFirstAutomation();

        ((AutomationRuleFragment<?>) content(editor)).onOptionSelected(R.string.action_mail_title);
        AutomationNotificationActionActivity mail = started(AutomationNotificationActionActivity.class);
        ((InputLayout) mail.findViewById(R.id.edit_title)).getEditText().setText("Alarm");
        ((InputLayout) mail.findViewById(R.id.edit_message)).getEditText().setText("Door open");
        mail.onBackPressed();
        returnResult(mail, editor);
        // Back press on the editor saves changes to the existing automation, so no save button is
        // needed.
        editor.onBackPressed();
        waitFor(editor::isFinishing);

        // Read by id from the table because the app writes the updated automation under its
        // existing id.
        JsonArray actions = automations().get(stored.get("id").getAsInt())
                .getAsJsonObject("automationRule").getAsJsonArray("actions");
        assertEquals(2, actions.size());
        JsonObject sent = actions.get(1).getAsJsonObject();
        assertEquals("MAIL", sent.get("type").getAsString());
        // Mail uses a subject field where push uses a title.
        assertEquals("Alarm", sent.get("subject").getAsString());
        assertEquals("Door open", sent.get("message").getAsString());
    }

    /**
     * A push action added after a data stream action of two values opens from its row as the
     * rule's second action.
     */
    @Test
    public void anAddedActionOpensFromItsRow() throws Exception {
        // One SET_DS action with two stream values, so the list shows two rows for action 0 before
        // the push action is added.
        storedAutomation("{\"name\":\"Night\",\"isActive\":true,\"automationRule\":{\"type\":\"TIME\",\"actions\":["
                + "{\"type\":\"SET_DS\",\"deviceId\":7,\"dataStreamValues\":[{\"dataStreamId\":1,\"value\":1},"
                + "{\"dataStreamId\":2,\"value\":0}]}],\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        AutomationActivity editor = editFirstAutomation();

        // The push action becomes action 1 and shows as row 2.
        addPushAction(editor);

        RecyclerView actions = editor.findViewById(R.id.recycler_actions);
        // Rows 0 and 1 are the two values of action 0, and row 2 is the new push action.
        waitFor(() -> actions.getChildCount() == 3);
        actions.getChildAt(2).performClick();
        // The index extra is the action's position in the rule, 1, not the row's position, 2.
        assertEquals(1, startedIntent(AutomationNotificationActionActivity.class).getIntExtra("index", -1));
    }

    @Test
    public void editAutomation() throws Exception {
        // Starts with an ignore period of 60000 ms so the stored change is visible.
        JsonObject stored = storedAutomation("{\"name\":\"Night\",\"isActive\":true,\"ignorePeriod\":60000,"
                + "\"automationRule\":{\"type\":\"TIME\",\"actions\":[{\"type\":\"PUSH\",\"title\":\"a\",\"message\":\"b\"}],"
                + "\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        AutomationActivity editor = editFirstAutomation();

        ((AutomationRuleFragment<?>) content(editor)).onItemSelected(2, "5 minutes");
        editor.onBackPressed();
        waitFor(editor::isFinishing);

        // 300_000 ms is the five minutes chosen above, written on back press.
        assertEquals(300_000, automations().get(stored.get("id").getAsInt()).get("ignorePeriod").getAsInt());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void incompleteAutomationIsShownAsSuch() throws Exception {
        // A DS trigger with device 0 and stream 0 and no actions is expected to list as
        // incomplete.
        storedAutomation("{\"name\":\"Half\",\"isActive\":true,\"automationRule\":{\"type\":\"DS\",\"actions\":[],"
                + "\"trigger\":{\"deviceId\":0,\"dataStreamId\":0}}}");
        MainActivity main = openAutomationsTab();

        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // Compared with the app's own string resource so the check follows its wording.
        assertEquals(main.getString(R.string.automation_status_incomplete),
                ((TextView) row.findViewById(R.id.automation_status)).getText().toString());
    }

    @Test
    public void aRowShowsItsColourTokenAsOneCircleAndTheRestAsText() throws Exception {
        // A SET_DS action whose value is a colour string, followed by a push action, both rendered
        // in one row description.
        storedAutomation("{\"name\":\"Night\",\"isActive\":true,\"automationRule\":{\"type\":\"TIME\",\"actions\":["
                + "{\"type\":\"SET_DS\",\"deviceId\":7,\"dataStreamValues\":[{\"dataStreamId\":1,\"value\":\"#FF0000\"}]},"
                + "{\"type\":\"PUSH\",\"title\":\"a\",\"message\":\"b\"}],\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        MainActivity main = openAutomationsTab();

        Spanned text = (Spanned) ((TextView) filledList(main, R.id.list).getChildAt(0)
                .findViewById(R.id.automation_description)).getText();
        // After "At 22:00: " (10 characters) and "set device 7 to " (16 characters) comes the
        // token area, so it starts at offset 26.
        assertEquals("At 22:00: set device 7 to   , send notification", text.toString().replace('\u00a0', ' '));
        CircleSpan[] circles = text.getSpans(0, text.length(), CircleSpan.class);
        // Exactly one circle span stands for the colour token; the rest stays plain text.
        assertEquals(1, circles.length);
        // 10 + 16 = 26, the first character after "to ".
        assertEquals(26, text.getSpanStart(circles[0]));
    }

    @Test
    public void deletingAnAutomationTheServerNoLongerHoldsShowsTheError() throws Exception {
        JsonObject stored = storedAutomation("{\"name\":\"Night\",\"isActive\":true,"
                + "\"automationRule\":{\"type\":\"TIME\",\"actions\":[{\"type\":\"PUSH\",\"title\":\"a\",\"message\":\"b\"}],"
                + "\"trigger\":{\"days\":[1],\"time\":[22,0],\"tz\":\"UTC\"}}}");
        // The editor loads the automation first; the server copy is removed only afterwards.
        AutomationActivity editor = editFirstAutomation();
        // Removing the record makes the server reply to the delete with not found.
        automations().remove(stored.get("id").getAsInt());

        shadowOf(editor).clickMenuItem(R.id.action_delete);
        // Waits for the error text anywhere in the editor's window.
        waitFor(() -> showsText(editor.getWindow().getDecorView(), "Automation not found"));
        // The editor stays open when the delete fails.
        assertFalse(editor.isFinishing());
    }
}
