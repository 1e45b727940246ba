/*
 * Runs the device screen's user jobs end to end under Robolectric against a cloud server rule,
 * whose state each test plants and then reads back to see what was stored. Nothing runs by itself:
 * pump creates the communication service once, binds it, delivers every queued start intent and
 * idles the main looper, and waitFor repeats pump until a condition holds or a minute passes.
 * Tests reach the device screen either through open, which signs in and builds the screen
 * directly, or through openFromStart, which goes through launcher, login, main tiles and a device
 * page. Activities are built from the intents the app started, copied through a parcel, and their
 * results are handed back by hand. Tests that pause frames must unpause them in finally.
 */
package cc.zenbefen.device;

import static cc.zenbefen.JobSteps.drag;
import static cc.zenbefen.JobSteps.fillLogin;
import static cc.zenbefen.JobSteps.networkUp;
import static cc.zenbefen.JobSteps.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.activity.ProxyActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.device.activity.DeviceActivity;
import cc.zenbefen.device.activity.DeviceDataStreamAliasEditActivity;
import cc.zenbefen.metafields.activity.CreateLocationActivity;
import cc.zenbefen.metafields.activity.CreateLocationOnMapActivity;
import cc.zenbefen.metafields.activity.DeviceMetaFieldEditActivity;
import cc.zenbefen.ui.activity.DeviceTilesTileActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.ZenbefenImageView;

import com.google.android.material.tabs.TabLayout;
import com.mapbox.api.geocoding.v5.standin.GeocodingStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.util.OSUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;
import standin.cloud.commands.DeviceCommands;

/**
 * The device screen's jobs, each from sign-in against the cloud stand-in. Native graphics, so that
 * text measures as it draws and the main screen's tiles can size their text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2400dp")
public class DeviceJobsTest {

    /**
     * The planted users, devices, locations and events live in this rule's state; tests both seed
     * it and read it back.
     */
    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    /**
     * Counts the start intents pump has delivered, so every onStartCommand gets a new, increasing
     * start id.
     */
    private int startId;
    private ServerState.User user;
    private int deviceId;
    private int pumpId;
    /**
     * The device screen under test, set by open or openFromStart and read by row and editField.
     */
    private DeviceActivity screen;

    @Before
    public void setUp() {
        user = cloud.state().addUser("ann@example.com", "secret1");
        // Field ids 1 to 11 cover one meta field of each type. The Number and Measurement bounds
        // and steps set the edit test's results: Floor 2 plus a step of 1 is 3, and Setpoint 40
        // minus a step of 5 is 35. Pin 5 carries the alias the alias test renames.
        JsonObject device = JsonParser.parseString("{\"name\":\"Boiler\",\"boardType\":\"ESP32\",\"status\":\"ONLINE\","
                + "\"connectTime\":1700000000000,\"manufacturer\":\"Acme\",\"productLogoUrl\":\"/static/boiler.png\","
                + "\"hardwareInfo\":{\"version\":\"1.4.2\"},\"metaFields\":["
                + "{\"id\":1,\"type\":\"DeviceName\",\"name\":\"Device Name\",\"value\":\"Boiler\",\"isMandatory\":true},"
                + "{\"id\":2,\"type\":\"Text\",\"name\":\"Serial\",\"value\":\"S-1\",\"isMandatory\":true},"
                + "{\"id\":3,\"type\":\"Number\",\"name\":\"Floor\",\"min\":0,\"max\":10,\"value\":2,\"step\":1},"
                + "{\"id\":4,\"type\":\"Measurement\",\"name\":\"Setpoint\",\"min\":0,\"max\":90,\"value\":40,\"step\":5,\"units\":\"Celsius\"},"
                + "{\"id\":5,\"type\":\"Email\",\"name\":\"Mail\",\"value\":\"ann@example.com\"},"
                + "{\"id\":6,\"type\":\"List\",\"name\":\"Color\",\"options\":[\"red\",\"green\"],\"selectedOption\":\"red\"},"
                + "{\"id\":7,\"type\":\"Contact\",\"name\":\"Installer\",\"isFirstNameEnabled\":true,\"firstName\":\"Ann\"},"
                + "{\"id\":8,\"type\":\"Text\",\"name\":\"Device Timezone\",\"value\":\"UTC\"},"
                + "{\"id\":9,\"type\":\"DeviceOwner\",\"name\":\"Owner\",\"value\":\"ann@example.com\"},"
                + "{\"id\":10,\"type\":\"DeviceReference\",\"name\":\"Pump\"},"
                + "{\"id\":11,\"type\":\"Table\",\"name\":\"Model\",\"headers\":[{\"name\":\"Name\",\"type\":\"TEXT\"}],"
                + "\"rows\":[{\"values\":[\"B-100\"]},{\"values\":[\"B-200\"]}],\"selectedRowIndex\":0}"
                + "],\"aliases\":{\"5\":{\"label\":\"V5\",\"alias\":\"Temp\"}}}").getAsJsonObject();
        deviceId = cloud.state().addDevice(user, device).get("id").getAsInt();
        JsonObject pump = new JsonObject();
        pump.addProperty("name", "Main pump");
        // A second device with only a name, offered as the target of the DeviceReference field 10.
        pumpId = cloud.state().addDevice(user, pump).get("id").getAsInt();
    }

    @After
    public void tearDown() {
        // Null when a test never pumped, so there is no service to destroy.
        if (controller != null) {
            controller.destroy();
        }
        // UserProfile.INSTANCE is a shared singleton, so it is cleared to keep one test's devices
        // from showing up in the next.
        UserProfile.INSTANCE.clear();
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void pump() {
        // The service is built once per test and its binder is registered for its component, so
        // the app's bindService calls reach this same instance.
        if (service == null) {
            controller = Robolectric.buildService(CommunicationService.class).create();
            service = controller.get();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), service.onBind(new Intent()));
        }
        Intent intent;
        // Robolectric only records startService calls; this loop hands each queued intent to the
        // service in the order it was started.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) {
        // Uses real time, not the looper's clock, because the parks below let real time pass for
        // work off the main thread.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeps 10 ms so work on other threads can progress, then pumps so whatever it posted
            // is delivered before the next check.
            LockSupport.parkNanos(10_000_000);
            pump();
        }
    }

    private void signIn() throws InterruptedException {
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        pump();
        // Pumped until the profile holds the planted device, so the screens opened next can find
        // it.
        waitFor(() -> UserProfile.INSTANCE.getDevice(deviceId) != null);
    }

    private DeviceActivity open() throws InterruptedException {
        signIn();
        // Built straight from its intent, skipping the launcher path that openFromStart takes;
        // setup runs create, start and resume.
        screen = Robolectric.buildActivity(DeviceActivity.class,
                DeviceActivity.createDeviceIntent(app(), -1, deviceId)).setup().get();
        pump();
        return screen;
    }

    /** The intent of the activity the app started last, checking its class. */
    private Intent started(Class<? extends Activity> type) {
        Intent[] intent = new Intent[1];
        // Polled because the start may come only after a reply arrives. The array lets the lambda
        // hand the intent out, since it can capture only effectively final locals.
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Built from a parceled copy, so extras that do not survive a parcel fail here as they
        // would on a device.
        return Robolectric.buildActivity(type, parceled(intent)).setup().get();
    }

    /** Hands the result of an activity back to the one that started it. */
    private void returnResult(Activity from, Intent started, Activity to) {
        // Delivers from's result code and data to to's onActivityResult, then pumps whatever that
        // sets off.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        pump();
    }

    /**
     * From the launcher: logs in, taps the device's tile on the main screen (a project whose tile
     * opens its page) and opens the device screen from the page's menu.
     */
    private DeviceActivity openFromStart() {
        // One DEVICE_TILES widget with a single tile for the device; its template's PAGE
        // interaction makes a tap open the device page.
        JsonObject project = JsonParser.parseString("{\"name\":\"Home\",\"isActive\":true,\"widgets\":[{\"id\":100,"
                + "\"type\":\"DEVICE_TILES\",\"width\":8,\"height\":1,\"templates\":[{\"id\":1,\"mode\":\"BUTTON\","
                + "\"interaction\":\"PAGE\",\"name\":\"Boiler\",\"dataStreams\":[],\"deviceIds\":["
                + deviceId + "],\"widgets\":[{\"type\":\"SLIDER\",\"id\":4,\"pin\":1}]}],\"tiles\":[{\"deviceId\":"
                + deviceId + ",\"templateId\":1,\"dataStreams\":[]}],\"groupTemplates\":[],\"groups\":[]}]}").getAsJsonObject();
        cloud.state().addProject(user, project);
        networkUp(app());
        pump();
        // Built with no intent, as the launcher would start it. Each later step waits for the
        // activity the previous one started and builds it from that intent.
        Robolectric.buildActivity(ProxyActivity.class).setup();
        start(StartActivity.class, started(StartActivity.class)).findViewById(R.id.login_button).performClick();
        LoginActivity login = start(LoginActivity.class, started(LoginActivity.class));
        fillLogin(login, "ann@example.com", "secret1");
        login.findViewById(R.id.login_button).performClick();
        pump();
        MainActivity main = start(MainActivity.class, started(MainActivity.class));
        // The tiles list fills once the project arrives, so the wait is for the list to exist and
        // hold exactly one tile.
        waitFor(() -> main.findViewById(R.id.tiles) != null && ((RecyclerView) main.findViewById(R.id.tiles)).getChildCount() == 1);
        View tile = ((RecyclerView) main.findViewById(R.id.tiles)).getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        float x = tile.getWidth() / 2f;
        float y = tile.getHeight() / 2f;
        // A real down and up, 50 ms apart at the tile's centre, runs the tile's own touch handling
        // rather than performClick.
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the clock 300 ms so tasks the tap posted with a delay run before the started page
        // is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DeviceTilesTileActivity page = start(DeviceTilesTileActivity.class, started(DeviceTilesTileActivity.class));
        // The page's device action starts the device screen, which is built from that intent like
        // the others.
        shadowOf(page).clickMenuItem(R.id.action_device);
        screen = start(DeviceActivity.class, started(DeviceActivity.class));
        pump();
        return screen;
    }

    private JsonObject storedField(int id) {
        // Reads the field as now stored on the server. Returns null when no field has that id, so
        // callers then fail with a NullPointerException rather than an assertion.
        for (com.google.gson.JsonElement field : cloud.state().device(deviceId).getAsJsonArray("metaFields")) {
            if (field.getAsJsonObject().get("id").getAsInt() == id) {
                return field.getAsJsonObject();
            }
        }
        return null;
    }

    /** The intent as another activity gets it: its extras copied through a parcel, as Android does. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewound to the start before reading, or the copy would be read from the end of what was
        // written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The class loader lets Parcelable extras of the app's own classes be unmarshalled when
        // the copy is read.
        copy.setExtrasClassLoader(DeviceJobsTest.class.getClassLoader());
        return copy;
    }

    /** Opens the editor of a field from the info list, lets edit change it, and goes back. */
    private void editField(int fieldId, Consumer<View> edit) throws InterruptedException {
        // The click must start the editor at once: the intent is taken without waiting, and a
        // missing one makes the build below fail.
        row(fieldId).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        DeviceMetaFieldEditActivity editor = Robolectric.buildActivity(DeviceMetaFieldEditActivity.class, parceled(intent)).setup().get();
        pump();
        edit.accept(editor.findViewById(R.id.layout_fr));
        pump();
        // Back closes the editor with its result, which is then handed to the device screen as the
        // return from the editor would be.
        editor.onBackPressed();
        shadowOf(screen).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        pump();
    }

    /** The row of a field in the device screen's info list. */
    private View row(int fieldId) {
        RecyclerView info = screen.findViewById(R.id.layout_info);
        View row = null;
        for (int i = 0; i < info.getChildCount(); i++) {
            // Rows are matched by their tag, the boxed field id. Only rows currently laid out are
            // searched, and null comes back when none matches.
            if (Integer.valueOf(fieldId).equals(info.getChildAt(i).getTag())) {
                row = info.getChildAt(i);
            }
        }
        return row;
    }

    /** Picks the row showing text in the picker dialog over the editor, once it is open (some ask the server first). */
    private void pick(View editor, String text) {
        // The picker is a child fragment of the fragment that owns the editor's title view.
        Fragment host = FragmentManager.findFragment(editor.findViewById(R.id.title));
        waitFor(() -> !host.getChildFragmentManager().getFragments().isEmpty());
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = dialog.getDialog().findViewById(R.id.wheel);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling binds the holder at i; findViewHolderForAdapterPosition
            // has none for a position that is not laid out.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (showsText(item, text)) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Picks the icon in the icon picker open over the editor, once its icons have loaded, and confirms it. */
    private void pickIcon(View editor, String symbol) {
        // Idles first so the picker's fragment transaction is committed before it is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = FragmentManager.findFragment(editor.findViewById(R.id.icon_button));
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("device_icon");
        RecyclerView grid = dialog.getDialog().findViewById(R.id.grid);
        // The icons arrive later, and each icon view is tagged with its symbol.
        waitFor(() -> grid.findViewWithTag(symbol) != null);
        grid.findViewWithTag(symbol).performClick();
        // The close action confirms the pick; the test expects the symbol to be stored afterwards.
        dialog.getDialog().findViewById(R.id.action_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(View editor, int id, String text) {
        ((InputLayout) editor.findViewById(id)).setText(text);
    }

    @Test
    public void editsEachKindOfMetaField() throws InterruptedException {
        open();
        // Field 2 is mandatory, and an empty value must leave the stored S-1 unchanged.
        editField(2, editor -> type(editor, R.id.edit, ""));
        assertEquals("S-1", storedField(2).get("value").getAsString());
        editField(2, editor -> type(editor, R.id.edit, "S-2"));
        // Saving is asynchronous, so the new value is waited for rather than asserted.
        waitFor(() -> "S-2".equals(storedField(2).get("value").getAsString()));

        editField(3, editor -> editor.findViewById(R.id.button_plus).performClick());
        editField(4, editor -> editor.findViewById(R.id.button_minus).performClick());
        editField(5, editor -> type(editor, R.id.edit, "ops@example.com"));
        editField(6, editor -> {
            editor.findViewById(R.id.action_list).performClick();
            pick(editor, "green");
        });
        editField(7, editor -> type(editor, R.id.edit_first_name, "Bob"));
        // The time zone list shows Tokyo, while the store gets the zone id Asia/Tokyo, as checked
        // below.
        editField(8, editor -> {
            editor.findViewById(R.id.action_list).performClick();
            pick(editor, "Tokyo");
        });
        editField(9, editor -> type(editor, R.id.edit, "bob@example.com"));
        editField(10, editor -> {
            editor.findViewById(R.id.action_reference).performClick();
            pick(editor, "Main pump");
        });
        // The Model table's rows are B-100 at index 0 and B-200 at index 1, so picking B-200
        // stores selectedRowIndex 1.
        editField(11, editor -> {
            editor.findViewById(R.id.action_list).performClick();
            pick(editor, "B-200");
        });
        // The device name field is edited last and also picks an icon, which is stored on the
        // device itself as iconName, not in the field.
        editField(1, editor -> {
            editor.findViewById(R.id.icon_button).performClick();
            pickIcon(editor, "\u2668");
            type(editor, R.id.edit, "Kettle");
        });

        // Only this last save is waited on; the checks after it expect every earlier edit to be
        // stored by then.
        waitFor(() -> "Kettle".equals(storedField(1).get("value").getAsString()));
        assertEquals("\u2668", cloud.state().device(deviceId).get("iconName").getAsString());
        assertEquals(3, storedField(3).get("value").getAsInt());
        assertEquals(35, storedField(4).get("value").getAsInt());
        assertEquals("ops@example.com", storedField(5).get("value").getAsString());
        assertEquals("green", storedField(6).get("selectedOption").getAsString());
        assertEquals("Bob", storedField(7).get("firstName").getAsString());
        assertEquals("Asia/Tokyo", storedField(8).get("value").getAsString());
        assertEquals("bob@example.com", storedField(9).get("value").getAsString());
        assertEquals(pumpId, storedField(10).get("selectedDeviceId").getAsInt());
        assertEquals(1, storedField(11).get("selectedRowIndex").getAsInt());
        assertTrue(showsText(screen.findViewById(R.id.toolbar), "Kettle"));
    }

    /**
     * Idled after selecting so the tab's page and its list are attached before the list is looked
     * up.
     */
    private RecyclerView showTab(int position, int listId) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(listId);
    }

    @Test
    public void timelineListsEventsByPage() throws InterruptedException {
        // 25 events one minute apart, counting back from now, so Event 0 is the newest and Event
        // 24 the oldest.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            DeviceCommands.addLogEvent(cloud.state(), deviceId, "INFORMATION", now - 60000L * (i + 1), "Event " + i);
        }
        open();
        RecyclerView events = showTab(1, R.id.list_events);
        waitFor(() -> showsText(events, "Event 0"));
        events.scrollToPosition(events.getAdapter().getItemCount() - 1);
        // Each scroll to the end can load another page and grow the item count, so the scroll is
        // repeated until the oldest event shows.
        waitFor(() -> {
            events.scrollToPosition(events.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            return showsText(events, "Event 24");
        });
        assertEquals(2, cloud.count(148));
    }

    /**
     * Down time is fixed at 0 and only the event time varies, so the moves of one gesture carry
     * increasing times.
     */
    private static MotionEvent touch(long time, int action, float x, float y) {
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    @Test
    public void resolvesALogEventWithAComment() throws InterruptedException {
        int eventId = DeviceCommands.addLogEvent(cloud.state(), deviceId, "WARNING", System.currentTimeMillis() - 60000, "Overheat");
        open();
        RecyclerView events = showTab(1, R.id.list_events);
        waitFor(() -> showsText(events, "Overheat"));
        View row = events.getChildAt(0);
        // The vertical centre of the first row, and an x 2 px inside the list's right edge, where
        // the swipe starts.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = events.getWidth() - 2;
        // The list's touch listener is called directly, so the swipe reaches it without dispatch
        // through the view tree.
        View.OnTouchListener swipe = shadowOf(events).getOnTouchListener();
        swipe.onTouch(events, touch(0, MotionEvent.ACTION_DOWN, right, y));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 30 px, 10 ms apart, take the finger 300 px left by 100 ms; the up at
            // 110 ms lands where the last move did.
            swipe.onTouch(events, touch(10 * i, MotionEvent.ACTION_MOVE, right - 30 * i, y));
        }
        swipe.onTouch(events, touch(110, MotionEvent.ACTION_UP, right - 300, y));
        shadowOf(Looper.getMainLooper()).idle();
        // The comment action is expected 100 dp in from the right edge once the row is swiped
        // open. The tap there starts at 2000 ms, so it reads as a new gesture.
        float comment = events.getWidth() - OSUtil.dpToPx(100f, screen);
        swipe.onTouch(events, touch(2000, MotionEvent.ACTION_DOWN, comment, y));
        swipe.onTouch(events, touch(2050, MotionEvent.ACTION_UP, comment, y));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("resolve");
        ((TextView) dialog.getDialog().findViewById(R.id.edit_comment)).setText("Fan replaced");
        dialog.getDialog().findViewById(R.id.action_resolve).performClick();
        pump();
        // The stored event must be marked resolved and keep the typed comment, and the list must
        // then show that comment.
        waitFor(() -> cloud.state().table(DeviceCommands.LOG_EVENTS).get(eventId).get("isResolved").getAsBoolean());
        assertEquals("Fan replaced", cloud.state().table(DeviceCommands.LOG_EVENTS).get(eventId).get("resolvedComment").getAsString());
        waitFor(() -> showsText(events, "Fan replaced"));
    }

    @Test
    public void renamesADataStreamAlias() throws InterruptedException {
        open();
        // Tab 2 lists the device's data stream aliases, with Temp on pin 5 from setUp.
        RecyclerView aliases = showTab(2, R.id.layout_settings);
        waitFor(() -> showsText(aliases, "Temp"));
        aliases.getChildAt(0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        DeviceDataStreamAliasEditActivity editor = Robolectric.buildActivity(DeviceDataStreamAliasEditActivity.class, parceled(intent)).setup().get();
        pump();
        // The editor's content view is the root searched for the input.
        type(editor.findViewById(android.R.id.content), R.id.edit, "Boiler temp");
        editor.onBackPressed();
        pump();
        // The store is checked before the result is handed back, so the alias must reach the
        // server from the editor's back press alone.
        waitFor(() -> "Boiler temp".equals(cloud.state().device(deviceId).getAsJsonObject("aliases")
                .getAsJsonObject("5").get("alias").getAsString()));
        shadowOf(screen).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(aliases, "Boiler temp"));
    }

    @Test
    public void showsTheDeviceInfo() throws InterruptedException {
        open();
        RecyclerView info = screen.findViewById(R.id.layout_info);
        assertTrue(showsText(screen.findViewById(R.id.toolbar), "Boiler"));
        // The first info row is the product image view.
        assertTrue(info.getChildAt(0) instanceof ZenbefenImageView);
        waitFor(() -> { // Picasso hands over its decoded images in batches, 200 ms apart
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return ((ZenbefenImageView) info.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        });
        // Expected rows: the name, the manufacturer, the Online status, a text containing since,
        // the Serial field's value and the hardware version.
        assertTrue(showsText(info, "Boiler"));
        assertTrue(showsText(info, "Acme"));
        assertTrue(showsText(info, "Online"));
        assertTrue(showsText(info, "since"));
        assertTrue(showsText(info, "S-1"));
        assertTrue(showsText(info, "1.4.2"));
    }

    @Test
    public void aTimeZoneEastOfUtcShowsAPlus() {
        // JsonObject.add replaces the planted metaFields array, so this field is the device's only
        // one.
        cloud.state().device(deviceId).add("metaFields", JsonParser.parseString(
                "[{\"id\":1,\"type\":\"Tz\",\"name\":\"Zone\",\"value\":\"Asia/Tokyo\"}]"));
        openFromStart();
        // Tokyo is nine hours east of UTC, so the expected label reads (GMT+09:00) with an
        // explicit plus.
        assertTrue(showsText(screen.findViewById(R.id.layout_info), "(GMT+09:00) Asia"));
    }

    @Test
    public void aNumberBelowItsMinimumIsNotStored() throws InterruptedException {
        // Again replaces every field; the minimum is 2 and the stored value is 5.
        cloud.state().device(deviceId).add("metaFields", JsonParser.parseString(
                "[{\"id\":3,\"type\":\"Number\",\"name\":\"Floor\",\"min\":2,\"max\":10,\"value\":5,\"step\":1}]"));
        openFromStart();
        // 1 is typed straight into the text view, below the minimum of 2. The test waits for the
        // stored 5 to change and expects 2, so the out-of-range 1 itself is never stored.
        editField(3, editor -> ((TextView) editor.findViewById(R.id.edit)).setText("1"));
        waitFor(() -> storedField(3).get("value").getAsInt() != 5);
        assertEquals(2, storedField(3).get("value").getAsInt());
    }

    @Test
    public void aContactWithNoCountryPickedStoresNoCountry() throws InterruptedException {
        // Unlike add on the device object, adding to the array keeps the planted fields and
        // appends field 12.
        cloud.state().device(deviceId).getAsJsonArray("metaFields").add(JsonParser.parseString(
                "{\"id\":12,\"type\":\"Contact\",\"name\":\"Site contact\",\"isFirstNameEnabled\":true,"
                        + "\"firstName\":\"Ann\",\"isCountryEnabled\":true}"));
        open();
        editField(12, editor -> type(editor, R.id.edit_first_name, "Bob"));
        waitFor(() -> "Bob".equals(storedField(12).get("firstName").getAsString()));
        JsonElement country = storedField(12).get("country");
        // An absent country and a JSON null both pass; otherwise the message shows what was
        // stored.
        assertTrue(String.valueOf(country), country == null || country.isJsonNull());
    }

    @Test
    public void aLocationFieldShowsAndKeepsItsStoredFloor() throws InterruptedException {
        // Floor enabled with floor 3; opening and closing the editor must keep that floor in the
        // store.
        addSiteField("{\"name\":\"Lobby\",\"street\":\"1 Quay St\",\"city\":\"Lisbon\",\"lat\":38.7,\"lon\":-9.1}",
                ",\"isFloorEnabled\":true,\"floorName\":\"3\"");
        open();
        waitFor(() -> showsText(row(12), "Lobby"));
        // The edit only waits for the floor input to show the stored 3 and changes nothing.
        editField(12, editor -> waitFor(() -> "3".equals(((InputLayout) editor.findViewById(R.id.edit_floor)).getText())));
        assertEquals("3", storedField(12).get("floorName").getAsString());
    }

    /** Plants an organization location and the device's Location field 12, "Site", naming it. */
    private void addSiteField(String location, String fieldExtras) {
        JsonObject lobby = JsonParser.parseString(location).getAsJsonObject();
        // The location takes a fresh id from the state and the user's organization, and is stored
        // under that id in orgLocations.
        lobby.addProperty("id", cloud.state().nextId());
        lobby.addProperty("orgId", user.orgId);
        cloud.state().table("orgLocations").put(lobby.get("id").getAsInt(), lobby);
        // fieldExtras is spliced in just before the closing brace, so it must begin with a comma
        // or be empty.
        cloud.state().device(deviceId).getAsJsonArray("metaFields").add(JsonParser.parseString(
                "{\"id\":12,\"type\":\"Location\",\"name\":\"Site\",\"orgLocationId\":" + lobby.get("id") + fieldExtras + "}"));
    }

    /** The map placeholder's marker, which draws an icon: checked to sit at the centre, where the camera is. */
    private static void assertMarkerAtCentre(ViewGroup map) {
        View marker = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // getCompoundDrawables returns left, top, right and bottom, so index 1 picks a
            // TextView with an icon above its text; a second such child fails the check against
            // null.
            if (child instanceof TextView && ((TextView) child).getCompoundDrawables()[1] != null) {
                assertEquals(null, marker);
                marker = child;
            }
        }
        int[] at = new int[2];
        // With no marker found, marker is null here and the test ends with a NullPointerException.
        marker.getLocationInWindow(at);
        int[] mapAt = new int[2];
        map.getLocationInWindow(mapAt);
        int icon = ((TextView) marker).getCompoundDrawables()[1].getIntrinsicHeight();
        assertEquals(mapAt[0] + map.getWidth() / 2f, at[0] + marker.getWidth() / 2f, 1f);
        // The icon's centre, not the whole marker's, must sit on the map's vertical centre within
        // 1 px. For a 400 px map at y 0 and a 48 px icon, the marker's top is expected at 176.
        assertEquals(mapAt[1] + map.getHeight() / 2f, at[1] + icon / 2f, 1f);
    }

    /** Moves the clock 50 ms on: with frames paused, a screen lays out only as the clock moves. */
    private static boolean tick() {
        // Returning true lets it lead a waitFor condition with &&, so the clock moves on every
        // poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /** The keyboard closing, as the screen's layout listener reports it: a name field then sends its text. */
    private void closeKeyboard() {
        // Shown is sent before hidden, so listeners see the keyboard go from open to closed.
        for (boolean showing : new boolean[]{true, false}) {
            LocalBroadcastManager.getInstance(app()).sendBroadcast(
                    new Intent("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED").putExtra("is_showing", showing));
        }
    }

    @Test
    public void locationFieldShowsItsPlaceOnTheMapAndPicksALocationMadeByAddressAndOnTheMap() throws Exception {
        // Started before the try, so the finally block always stops it.
        GeocodingStandIn geocoding = new GeocodingStandIn(8089);
        try {
            // The Lisbon place matches the planted Lobby's coordinates; the Sydney one is what the
            // map drag is expected to resolve to.
            geocoding.addPlace(new GeocodingStandIn.Place("1", "Quay St", "Lisbon", "Lisboa", "1100", "Portugal", 38.7, -9.1));
            geocoding.addPlace(new GeocodingStandIn.Place("7", "Harbour Rd", "Sydney", "NSW", "2000", "Australia", -33.86, 151.2));
            addSiteField("{\"name\":\"Lobby\",\"street\":\"1 Quay St\",\"city\":\"Lisbon\",\"lat\":38.7,\"lon\":-9.1}", "");

            openFromStart();
            // the row names the location as the screen opens, before its editor has been opened
            waitFor(() -> showsText(row(12), "Lobby"));
            row(12).performClick();
            Intent editorIntent = started(DeviceMetaFieldEditActivity.class);
            DeviceMetaFieldEditActivity editor = start(DeviceMetaFieldEditActivity.class, editorIntent);
            View field = editor.findViewById(R.id.layout_fr);
            ViewGroup map = field.findViewById(R.id.map);
            // The map shows the location's coordinates to five decimals; the wait is also for its
            // two children, one of them the marker.
            waitFor(() -> showsText(map, "38.70000, -9.10000") && map.getChildCount() == 2);
            assertTrue(showsText(field, "Lobby"));
            assertTrue(showsText(field, "Lisbon"));
            assertMarkerAtCentre(map);

            // the picker's add action opens the new location's form
            field.findViewById(R.id.picker_location).performClick();
            pump();
            Fragment host = FragmentManager.findFragment(field.findViewById(R.id.title));
            // The locations picker is found by its tag among the editor host's child fragments,
            // and its add action runs through the picker's toolbar menu.
            DialogFragment picker = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("locations");
            ((Toolbar) picker.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0);
            Intent createIntent = started(CreateLocationActivity.class);
            // the form's keyboard listener lays it out again on every pass: from here on frames run only as the clock moves
            ShadowChoreographer.setPaused(true);
            CreateLocationActivity create = start(CreateLocationActivity.class, createIntent);
            tick();
            InputLayout name = create.findViewById(R.id.edit_name);
            name.getEditText().requestFocus();
            // lobby differs from the planted Lobby only in case, and must still be refused as
            // taken.
            name.setText("lobby");
            closeKeyboard();
            TextView error = name.findViewById(R.id.error);
            // the error view keeps its last two words together with a no-break space
            waitFor(() -> tick() && "The name is taken".equals(error.getText().toString().replace('\u00a0', ' ')));
            // While the name is refused the create action stays hidden; a free name brings it
            // back.
            assertEquals(View.GONE, create.findViewById(R.id.action_create).getVisibility());
            name.setText("Harbour");
            closeKeyboard();
            waitFor(() -> tick() && create.findViewById(R.id.action_create).getVisibility() == View.VISIBLE);

            // by address: the search lists what the geocoding service finds
            ((InputLayout) create.findViewById(R.id.edit_street_address)).getEditText().performClick();
            tick();
            DialogFragment search = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("search");
            ((TextView) search.getDialog().findViewById(R.id.search_bar)).setText("Quay");
            RecyclerView results = search.getDialog().findViewById(R.id.wheel);
            // Quay matches only the Lisbon place, so one result is expected, and picking it fills
            // the city.
            waitFor(() -> tick() && results.getChildCount() == 1);
            results.getChildAt(0).performClick();
            tick();
            assertEquals("Lisbon", ((InputLayout) create.findViewById(R.id.edit_city)).getText());

            // on the map: the centre the drag leaves is looked up and returned
            create.findViewById(R.id.action_map_address).performClick();
            Intent mapIntent = started(CreateLocationOnMapActivity.class);
            CreateLocationOnMapActivity onMap = start(CreateLocationOnMapActivity.class, mapIntent);
            tick();
            ViewGroup picking = onMap.findViewById(R.id.map);
            drag(picking, -100);
            waitFor(() -> tick() && showsText(onMap.findViewById(R.id.layout_location), "Sydney"));
            // The map's first child shows the centre's coordinates; this text is later compared
            // with the stored latitude and longitude.
            String centre = ((TextView) picking.getChildAt(0)).getText().toString();
            onMap.findViewById(R.id.action_use_address).performClick();
            // Using the address finishes the map screen with its result, which returnResult then
            // hands to the form.
            assertTrue(onMap.isFinishing());
            returnResult(onMap, mapIntent, create);
            assertEquals("Sydney", ((InputLayout) create.findViewById(R.id.edit_city)).getText());
            create.findViewById(R.id.action_create).performClick();
            waitFor(() -> tick() && create.isFinishing());

            JsonObject made = null;
            // The new location is found by its name among all stored locations; made stays null if
            // none matches.
            for (JsonObject location : cloud.state().table("orgLocations").values()) {
                if ("Harbour".equals(location.get("name").getAsString())) {
                    made = location;
                }
            }
            assertEquals("Sydney", made.get("city").getAsString());
            // Locale.ROOT keeps a dot as the decimal separator whatever the default locale, so a
            // latitude of 38.7 would read 38.70000, matching the map's format.
            assertEquals(centre, String.format(java.util.Locale.ROOT, "%.5f, %.5f",
                    made.get("lat").getAsFloat(), made.get("lon").getAsFloat()));

            // picked: the field shows the new location and its place, and keeps it
            returnResult(create, createIntent, editor);
            // The field must show the new centre and have no layout pending before the marker's
            // position is measured.
            waitFor(() -> tick() && showsText(map, centre) && !map.isLayoutRequested());
            assertTrue(showsText(field, "Harbour"));
            assertMarkerAtCentre(map);
            editor.onBackPressed();
            // Back from the field editor hands its result to the device screen, which must store
            // the new location's id on field 12.
            returnResult(editor, editorIntent, screen);
            int madeId = made.get("id").getAsInt();
            waitFor(() -> storedField(12).get("orgLocationId").getAsInt() == madeId);
        } finally {
            geocoding.stop();
            // the pause outlives the test otherwise
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void addressTypedOnTheNewLocationFormStaysWhenTheNameIsCheckedAgain() throws Exception {
        addSiteField("{\"name\":\"Lobby\",\"city\":\"Lisbon\"}", "");
        openFromStart();
        waitFor(() -> showsText(row(12), "Lobby"));
        row(12).performClick();
        DeviceMetaFieldEditActivity editor = start(DeviceMetaFieldEditActivity.class, started(DeviceMetaFieldEditActivity.class));
        View field = editor.findViewById(R.id.layout_fr);
        field.findViewById(R.id.picker_location).performClick();
        pump();
        DialogFragment picker = (DialogFragment) FragmentManager.findFragment(field.findViewById(R.id.title))
                .getChildFragmentManager().findFragmentByTag("locations");
        ((Toolbar) picker.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0);
        Intent createIntent = started(CreateLocationActivity.class);
        // Paused only after the create form's intent has been found, and undone in finally.
        ShadowChoreographer.setPaused(true);
        try {
            CreateLocationActivity create = start(CreateLocationActivity.class, createIntent);
            tick();
            InputLayout name = create.findViewById(R.id.edit_name);
            TextView error = name.findViewById(R.id.error);
            name.getEditText().requestFocus();
            name.setText("Harbour");
            closeKeyboard();
            waitFor(() -> tick() && create.findViewById(R.id.action_create).getVisibility() == View.VISIBLE);
            InputLayout city = create.findViewById(R.id.edit_city);
            // The city is typed before the name checks below, which must not reset it.
            city.setText("Sydney");

            // the name is changed twice: to a taken one, then to a free one, whose check marks it valid
            name.getEditText().requestFocus();
            name.setText("lobby");
            closeKeyboard();
            waitFor(() -> tick() && error.getVisibility() == View.VISIBLE);
            name.getEditText().requestFocus();
            name.setText("Harbour Bay");
            closeKeyboard();
            waitFor(() -> tick() && error.getVisibility() == View.GONE
                    && name.getEditText().getCompoundDrawablesRelative()[2] != null);
            assertEquals("Sydney", city.getText());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }
}
