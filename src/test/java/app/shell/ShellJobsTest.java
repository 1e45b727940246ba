/*
 * Robolectric tests that sign a user in against the cloud rule's server and then drive the main
 * screen: the bottom tabs, device tiles, group editing, the drawer, the timeline and automations.
 * Each test seeds the server state first, with devices, a project holding a device tiles widget,
 * groups or log events, and signs in afterwards, because the app loads that state at sign-in. pump
 * plays the system's part for the communication service and idles the main looper. waitFor polls a
 * condition while pumping, so every wait also moves the app forward.
 */
package app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.shell.fragment.AllDevicesTimelineFragment;
import app.shell.fragment.AutomationFragment;
import app.shell.fragment.NoDevicesFragment;
import app.shell.fragment.NoGroupsFragment;
import app.shell.fragment.ProjectFragment;
import app.ui.profile.ProfileActivity;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.AboutActivity;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.dashboard.views.devicetiles.DimmerTileLayout;
import cc.zenbefen.device.activity.DeviceActivity;
import cc.zenbefen.dashboard.views.devicetiles.ButtonTileLayout;
import cc.zenbefen.dashboard.views.devicetiles.DeviceTilesRecyclerView;
import cc.zenbefen.organization.activity.OrganizationActivity;
import cc.zenbefen.ui.activity.DeviceTilesGroupEditActivity;
import cc.zenbefen.ui.activity.DeviceTilesTileActivity;
import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedTabLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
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
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;
import standin.cloud.commands.AutomationCommands;
import standin.cloud.commands.DeviceCommands;

/**
 * The main shell's jobs, each from sign-in against the cloud stand-in. Native graphics, so that
 * text measures as it draws and the tiles can size their text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest {

    /**
     * Id of the device tiles widget; it is written into the project JSON and passed again when the
     * group editor opens, so both uses must stay equal.
     */
    private static final int TILES_ID = 100;

    /**
     * The rule gives each test a fresh server state, which tests seed beforehand and read back to
     * see what the app sent.
     */
    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    /**
     * Each delivered start gets the next id, so onStartCommand sees distinct, rising ids, as it
     * would from the system.
     */
    private int startId;
    private ServerState.User user;
    private MainActivity main;

    @Before
    public void setUp() {
        // All devices, projects and events in a test belong to this one account, and signIn reuses
        // its credentials.
        user = cloud.state().addUser("ann@example.com", "secret1");
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The service is built once per session and its binder registered, so the app's bindService
     * calls reach this instance. The intents the app started are then delivered in order, and
     * idling the main looper runs whatever they posted.
     */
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

    /**
     * Gives up after 60 s. The condition is checked before any pump, so one that already holds
     * returns at once; each miss sleeps 10 ms, letting network threads move, and then pumps.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            pump();
        }
    }

    private Intent nextStarted(Class<? extends Activity> type) throws InterruptedException {
        // A one-element array holds the result because a lambda can capture only effectively final
        // locals. Each poll takes the next started activity off the queue, so an unexpected one
        // fails the class check instead of being skipped.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Creates an online device for the user and returns the id the server assigned to it.
     */
    private int device(String name) {
        JsonObject device = new JsonObject();
        device.addProperty("name", name);
        device.addProperty("boardType", "ESP32");
        device.addProperty("status", "ONLINE");
        return cloud.state().addDevice(user, device).get("id").getAsInt();
    }

    /** A project whose device tiles show each device as a button tile on pin v1. */
    private JsonObject tilesProject(int... deviceIds) {
        // One DEVICE_TILES widget, 8 wide and 1 high, with a single BUTTON template of id 1 and no
        // tiles, group templates or groups yet.
        JsonObject tiles = JsonParser.parseString("{\"id\":" + TILES_ID + ",\"type\":\"DEVICE_TILES\","
                + "\"width\":8,\"height\":1,\"templates\":[{\"id\":1,\"mode\":\"BUTTON\",\"name\":\"Lamp\","
                + "\"dataStreams\":[],\"widgets\":[]}],\"tiles\":[],\"groupTemplates\":[],\"groups\":[]}")
                .getAsJsonObject();
        JsonArray tileList = tiles.getAsJsonArray("tiles");
        JsonArray templateDevices = new JsonArray();
        // Each device gets a tile on template 1 with one data stream on virtual pin 1, ranging
        // from 0 to 1, and is also listed in the template's deviceIds.
        for (int deviceId : deviceIds) {
            tileList.add(JsonParser.parseString("{\"deviceId\":" + deviceId + ",\"templateId\":1,"
                    + "\"dataStreams\":[{\"id\":1,\"pin\":1,\"pinType\":\"VIRTUAL\",\"min\":0,\"max\":1}]}"));
            templateDevices.add(deviceId);
        }
        tiles.getAsJsonArray("templates").get(0).getAsJsonObject().add("deviceIds", templateDevices);
        JsonObject project = new JsonObject();
        project.addProperty("name", "Home");
        project.addProperty("isActive", true);
        JsonArray widgets = new JsonArray();
        widgets.add(tiles);
        project.add("widgets", widgets);
        // Tests edit the returned object afterwards, changing the template mode, the interaction
        // or the groups, before signing in, and expect the app to load those edits.
        return cloud.state().addProject(user, project);
    }

    private JsonObject template(JsonObject project) {
        return project.getAsJsonArray("widgets").get(0).getAsJsonObject().getAsJsonArray("templates").get(0)
                .getAsJsonObject();
    }

    private void addGroup(JsonObject project, int groupId, String name, int... deviceIds) {
        JsonObject tiles = project.getAsJsonArray("widgets").get(0).getAsJsonObject();
        // Every call appends a group template with id 7, and the new group points at it through
        // templateId.
        tiles.getAsJsonArray("groupTemplates").add(JsonParser.parseString(
                "{\"id\":7,\"mode\":\"ICON_BUTTON\",\"name\":\"Switch all\",\"widgets\":[]}"));
        JsonObject group = new JsonObject();
        group.addProperty("id", groupId);
        group.addProperty("templateId", 7);
        group.addProperty("name", name);
        JsonArray ids = new JsonArray();
        for (int deviceId : deviceIds) {
            ids.add(deviceId);
        }
        group.add("deviceIds", ids);
        tiles.getAsJsonArray("groups").add(group);
    }

    /**
     * signIn also calls this to end one session before the next within a test; clearing controller
     * keeps the same service from being destroyed twice.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        // Clearing the profile singleton makes the next isLoaded wait see a fresh load rather than
        // the previous one.
        UserProfile.INSTANCE.clear();
    }

    /** Signs in afresh, with a new session, and opens the main screen once the profile is in. */
    private MainActivity signIn() throws InterruptedException {
        // Drops the old service and profile before setting credentials, so pump builds a new
        // service and the app connects as a fresh session.
        tearDown();
        service = null;
        // Sets the credentials directly on the app instead of going through the login screen,
        // using the server kept in the app's storage.
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        pump();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile arrives through the service, so tests wait for it before looking at tabs or
        // tiles.
        waitFor(() -> UserProfile.INSTANCE.isLoaded());
        return main;
    }

    private void selectTab(int id) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).setSelectedItemId(id);
        pump();
    }

    /**
     * The tab fragments share the content frame, and the one that is not hidden is the tab on
     * screen; the method returns null if all of them are hidden.
     */
    private Fragment shownTab() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.content_frame && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private RecyclerView tilesList() {
        return shownTab().getView().findViewById(R.id.tiles);
    }

    /**
     * Dispatches a real down and up pair, 50 ms apart, at the view's centre, so the tile's touch
     * handling runs as it would for a finger, which performClick would bypass.
     */
    private void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void mainScreenShowsTilesByGroupTabAndEmptyStates() throws InterruptedException {
        signIn();
        // With no devices, the first tab shows the empty state, whose add-device button starts
        // another screen.
        assertTrue(shownTab() instanceof NoDevicesFragment);
        shownTab().getView().findViewById(R.id.action_add_device).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        main.finish();

        int lamp = device("Lamp");
        int fan = device("Fan");
        JsonObject project = tilesProject(lamp, fan);
        // Signs in again so that the app loads the new devices and the project.
        signIn();
        assertTrue(shownTab() instanceof ProjectFragment);
        // Two tiles, one for each device in the project.
        waitFor(() -> tilesList().getAdapter().getItemCount() == 2);

        selectTab(R.id.action_groups);
        // While the tiles widget has no groups, the groups tab shows its empty state.
        assertTrue(shownTab() instanceof NoGroupsFragment);
        shownTab().getView().findViewById(R.id.action_add_group).performClick();
        assertEquals(DeviceTilesGroupEditActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.finish();

        // Group 5 holds only the fan, so the next sign-in finds exactly one group.
        addGroup(project, 5, "Kitchen", fan);
        signIn();
        selectTab(R.id.action_groups);
        assertTrue(shownTab() instanceof ProjectFragment);
        ThemedTabLayout tabs = shownTab().getView().findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // With one group, the tab strip is visible and holds two tabs, the second named after the
        // group.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Kitchen", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the group narrows the tiles to its single device.
        waitFor(() -> tilesList().getAdapter().getItemCount() == 1);
    }

    @Test
    public void togglingATileSendsTheValueAndAPushedValueChangesIt() throws InterruptedException {
        int lamp = device("Lamp");
        tilesProject(lamp);
        signIn();
        waitFor(() -> tilesList().getChildCount() == 1);
        ButtonTileLayout tile = (ButtonTileLayout) tilesList().getChildAt(0);
        // The tile starts unselected because no value has been sent on v1 yet.
        assertFalse(tile.isSelected());

        tap(tile);
        // Tapping sends 1 on pin v1, and the server records it for the device.
        waitFor(() -> "1".equals(cloud.state().value(lamp, "v1")));

        cloud.server().pushValue(user, lamp, "v1", "0");
        // A value of 0 pushed from the server for the same pin must turn the tile off again; the
        // child is looked up anew on each poll, so the check still holds if the list binds a new
        // view.
        waitFor(() -> !((ButtonTileLayout) tilesList().getChildAt(0)).isSelected());
    }

    @Test
    public void dimmingATileSendsTheLevel() throws InterruptedException {
        int lamp = device("Lamp");
        // Switches the only template to DIMMER before sign-in, so the tile appears as a dimmer.
        template(tilesProject(lamp)).addProperty("mode", "DIMMER");
        signIn();
        waitFor(() -> tilesList().getChildCount() == 1);
        DimmerTileLayout tile = (DimmerTileLayout) tilesList().getChildAt(0);

        tap(tile);
        waitFor(() -> cloud.state().value(lamp, "v1") != null);
        // A single tap is expected to send the level 100.
        assertEquals(100f, Float.parseFloat(cloud.state().value(lamp, "v1")), 0f);
    }

    @Test
    public void aTileOpensItsScreenAndTheDeviceScreen() throws InterruptedException {
        int lamp = device("Lamp");
        JsonObject template = template(tilesProject(lamp));
        // PAGE interaction, with one slider on pin 1, makes a tap open the tile's own screen.
        template.addProperty("interaction", "PAGE");
        template.add("widgets", JsonParser.parseString("[{\"type\":\"SLIDER\",\"id\":4,\"pin\":1}]"));
        signIn();
        waitFor(() -> tilesList().getChildCount() == 1);

        tap(tilesList().getChildAt(0));
        // Advances the main looper's clock by 300 ms so that click handling posted with a delay
        // runs before the test looks for the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent tileScreen = nextStarted(DeviceTilesTileActivity.class);
        assertEquals(lamp, tileScreen.getIntExtra("deviceId", -1));

        // Builds the tile screen from the very intent the tap started, so it sees the same extras.
        DeviceTilesTileActivity screen = Robolectric.buildActivity(DeviceTilesTileActivity.class, tileScreen).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_device);
        assertEquals(lamp, nextStarted(DeviceActivity.class).getIntExtra("deviceId", -1));
    }

    @Test
    public void editingAGroupIsSaved() throws InterruptedException {
        int lamp = device("Lamp");
        int fan = device("Fan");
        JsonObject project = tilesProject(lamp, fan);
        addGroup(project, 5, "Kitchen", fan);
        signIn();

        // createIntent takes the project id, the tiles widget id and the group id.
        DeviceTilesGroupEditActivity edit = Robolectric.buildActivity(DeviceTilesGroupEditActivity.class,
                DeviceTilesGroupEditActivity.createIntent(app(), project.get("id").getAsInt(), TILES_ID, 5))
                .setup().get();
        ((InputLayout) edit.findViewById(R.id.edit_name)).getEditText().setText("Living room");
        // Continue moves from the name step to the device checklist.
        edit.findViewById(R.id.button_continue).performClick();
        pump();
        RecyclerView devices = edit.findViewById(R.id.checklist_devices);
        devices.measure(0, 0);
        // Measured and laid out by hand at 1000 by 1000 so the list creates its rows and
        // getChildAt can find them; the second and third rows are then clicked, and the saved
        // group is expected to hold two devices.
        devices.layout(0, 0, 1000, 1000);
        ((TextView) devices.getChildAt(1).findViewById(android.R.id.text1)).performClick();
        ((TextView) devices.getChildAt(2).findViewById(android.R.id.text1)).performClick();
        edit.findViewById(R.id.button_create).performClick();

        // Waits until the server's copy of the project carries the new group name.
        waitFor(() -> cloud.state().project(user, project.get("id").getAsInt()).getAsJsonArray("widgets")
                .get(0).getAsJsonObject().getAsJsonArray("groups").get(0).getAsJsonObject()
                .get("name").getAsString().equals("Living room"));
        // Reads deviceIds from the object that tilesProject returned, expecting it to hold what
        // the server saved.
        JsonArray saved = project.getAsJsonArray("widgets").get(0).getAsJsonObject().getAsJsonArray("groups")
                .get(0).getAsJsonObject().getAsJsonArray("deviceIds");
        assertEquals(2, saved.size());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void drawerOpensAboutProfileOrganizationUsersHelpAndLogOut() throws InterruptedException {
        // Declares WebView support so that the help item can open its web screen.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        signIn();
        NavigationView drawer = main.findViewById(R.id.shell_drawer);
        // Items and expected screens pair up by index; organization and users both open the
        // organization screen.
        int[] items = {R.id.action_about, R.id.action_profile, R.id.action_organization, R.id.action_users,
                R.id.action_help};
        Class<?>[] screens = {AboutActivity.class, ProfileActivity.class, OrganizationActivity.class,
                OrganizationActivity.class, WebViewActivity.class};
        for (int i = 0; i < items.length; i++) {
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(drawer);
            drawer.getMenu().performIdentifierAction(items[i], 0);
            // The drawer is opened again before every item, as a user would do.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Logout goes through a confirm dialog, which pump lets appear.
        drawer.getMenu().performIdentifierAction(R.id.action_logout, 0);
        pump();
        // The confirm dialog's positive button sends the logout; the stand-in then ends the session.
        main.onPositive("logout");
        assertEquals(StartActivity.class.getName(), nextStarted(StartActivity.class).getComponent().getClassName());
        assertTrue(app().getCurrentUser().isNotLogged());
        // The request may reach the server only after the start screen opens, so the test keeps
        // pumping until a received request has command 66.
        waitFor(() -> cloud.server().received().stream().anyMatch(request -> request.command == 66));
    }

    @Test
    public void timelineAndAutomationsTabsListWhatTheServerHolds() throws InterruptedException {
        int lamp = device("Lamp");
        tilesProject(lamp);
        // A critical event from a minute earlier, stored on the server for the lamp before
        // sign-in.
        DeviceCommands.addLogEvent(cloud.state(), lamp, "CRITICAL", System.currentTimeMillis() - 60000, "Overheat");
        JsonObject automation = new JsonObject();
        automation.addProperty("id", 42);
        automation.addProperty("ownerId", user.id);
        automation.addProperty("name", "Morning");
        automation.addProperty("isActive", true);
        // Automation 42, active and owned by the user, is put straight into the server's
        // automations table.
        cloud.state().table(AutomationCommands.AUTOMATIONS).put(42, automation);
        signIn();

        selectTab(R.id.action_events);
        assertTrue(shownTab() instanceof AllDevicesTimelineFragment);
        // The profile must hold the alert event before the list itself is checked.
        waitFor(() -> UserProfile.INSTANCE.getAlertLogEvents().size() == 1);
        RecyclerView events = shownTab().getView().findViewById(R.id.list_events);
        // More than one row, because the list holds other rows besides the event.
        waitFor(() -> events.getAdapter().getItemCount() > 1);

        selectTab(R.id.action_automation);
        assertTrue(shownTab() instanceof AutomationFragment);
        RecyclerView automations = shownTab().getView().findViewById(R.id.list);
        // Exactly one automation, and its name must come through from the server.
        waitFor(() -> automations.getAdapter().getItemCount() == 1);
        assertEquals("Morning", UserProfile.INSTANCE.getAutomationList()[0].getName());
    }

    @Test
    public void timelineGivesItsFirstAndLastRowsTheOuterSpacing() throws InterruptedException {
        int lamp = device("Lamp");
        tilesProject(lamp);
        DeviceCommands.addLogEvent(cloud.state(), lamp, "CRITICAL", System.currentTimeMillis() - 1000, "Overheat");
        signIn();
        selectTab(R.id.action_events);
        RecyclerView events = shownTab().getView().findViewById(R.id.list_events);
        RecyclerView.LayoutManager layout = events.getLayoutManager();
        // the day's header and its event, one row each
        waitFor(() -> events.getAdapter().getItemCount() == 2 && layout.findViewByPosition(1) != null);
        // The space above the first row sets the outer spacing that the later checks compare
        // against.
        int outer = layout.getTopDecorationHeight(layout.findViewByPosition(0));
        assertEquals(outer, layout.getBottomDecorationHeight(layout.findViewByPosition(1)));

        // the device sends a new alert, which joins the list under the same header
        cloud.server().push(user, 64, lamp + "\0" + 900 + "\0CRITICAL\0Overheat again", null);
        waitFor(() -> events.getAdapter().getItemCount() == 3 && layout.findViewByPosition(2) != null);
        assertEquals(outer, layout.getBottomDecorationHeight(layout.findViewByPosition(2)));
        // The former last row, now in the middle, loses the outer bottom spacing.
        assertNotEquals(outer, layout.getBottomDecorationHeight(layout.findViewByPosition(1)));
    }
}
