package cc.zenbefen.provisioning;

import static cc.zenbefen.JobSteps.fillLogin;
import static cc.zenbefen.JobSteps.networkUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.ProvisioningStrings;
import app.provisioning.screens.ProvisioningErrorEnhancedFragment;
import app.provisioning.screens.ProvisioningHardwareFragment;
import app.provisioning.screens.WifiNetworkFragment;
import app.provisioning.setup.DeviceSetupExitFragment;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.activity.ProxyActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.provisioning.activity.DeviceSetupActivity;
import cc.zenbefen.provisioning.activity.EnhancedWiFiProvisioningActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;

import device.standin.DeviceStandIn;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.cloud.CloudServerRule;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;
import standin.cloud.commands.AutomationDevicesCommands;

/**
 * Adding a device over Wi-Fi, each from the launcher: sign in, then the main screen's "ADD DEVICE".
 * The cloud stand-in makes the new device (of the product made for its board, with that product's
 * meta fields), the phone joins the device's access point (Robolectric's Wi-Fi and connectivity
 * managers), the app talks to the device stand-in at the gateway the Wi-Fi manager reports (a
 * loopback address), and the device logs in to the cloud stand-in. Native graphics, so that the
 * main screen's tiles can size their text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProvisioningJobsTest {

    private static final String GATEWAY = "127.0.0.23";
    private static final String BOARD = "{\"board\":\"Generic\",\"vendor\":\"TTT\",\"wifi_scan\":true,\"static_ip\":true}";

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    /**
     * The account that addDevice signs in with.
     */
    private ServerState.User user;
    /**
     * The project's device-tiles widget as the server holds it; deviceNeverOnlineWithWrongPassword
     * checks that its tiles array stays empty.
     */
    private JsonObject tilesWidget;
    /**
     * Replaced by startDevice and stopped in tearDown; it stays null in
     * deviceNotFoundAfterRetries, so nothing answers at the gateway there.
     */
    private DeviceStandIn deviceStandIn;
    /**
     * Built and bound on the first pump; intents the app starts are handed to it by hand.
     */
    private CommunicationService service;
    /**
     * Incremented once per delivered intent, so each onStartCommand call gets its own start id.
     */
    private int startId;
    /**
     * Controller of the activity now in front; next replaces it and backToMainScreen sets it back
     * to home.
     */
    private ActivityController<? extends Activity> shown;
    /**
     * Main screen's controller, kept so that backToMainScreen can restart it and tilesShown can
     * read its list after it is covered.
     */
    private ActivityController<? extends Activity> home;

    @Before
    public void setUp() throws Exception {
        // The same address and password that addDevice types into the login screen.
        user = cloud.state().addUser("ann@example.com", "secret1");
        // A project with one device-tiles widget holding a single template and no tiles; the
        // widget's JSON is kept from what addProject returns.
        tilesWidget = cloud.state().addProject(user, JsonParser.parseString("{\"name\":\"Home\",\"isActive\":true,\"widgets\":[{\"id\":100,"
                + "\"type\":\"DEVICE_TILES\",\"width\":8,\"height\":1,\"templates\":[{\"id\":1,\"mode\":\"BUTTON\",\"name\":\"Lamp\","
                + "\"deviceIds\":[],\"dataStreams\":[],\"widgets\":[]}],\"tiles\":[],\"groupTemplates\":[],"
                + "\"groups\":[]}]}").getAsJsonObject()).getAsJsonArray("widgets").get(0).getAsJsonObject();
        // Product 5 with two empty text meta fields in the order Room, Floor; setUpDevice fills
        // them in that order and field(device, 0) and field(device, 1) read them back.
        cloud.state().table(AutomationDevicesCommands.PRODUCTS).put(5, JsonParser.parseString("{\"id\":5,\"name\":\"Lamp\","
                + "\"boardType\":\"Generic Board\",\"metaFields\":[{\"id\":1,\"type\":\"Text\",\"name\":\"Room\",\"value\":\"\"},"
                + "{\"id\":2,\"type\":\"Text\",\"name\":\"Floor\",\"value\":\"\"}]}").getAsJsonObject());

        // Marks the phone's network as connected before any screen opens.
        networkUp(app());
        // Wi-Fi scan results on Android need fine location granted and location turned on; both
        // are set before any screen asks.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 23 << 24 | 127;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Device-1 is open (only [ESS]) and is what the hardware scan dialog picks; Home is WPA2,
        // offered by the phone's own scan when a board can't scan.
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("Device-1", "[ESS]"), scanResult("Home", "[WPA2-PSK-CCMP][ESS]")));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.onDestroy(); // stops its socket before the stand-in does, so no re-login outlives the test
        }
        // Stopped after the service, per the ordering given above.
        if (deviceStandIn != null) {
            deviceStandIn.stop();
        }
        // Clears the profile singleton so the next test's isLoaded wait can't pass on this test's
        // data.
        UserProfile.INSTANCE.clear();
    }

    private void startDevice(String boardInfo, Map<String, String> networks) throws Exception {
        if (deviceStandIn != null) {
            deviceStandIn.stop();
        }
        deviceStandIn = new DeviceStandIn(new InetSocketAddress(InetAddress.getByName(GATEWAY), 80), boardInfo, networks);
    }

    private static Map<String, String> home() {
        Map<String, String> networks = new LinkedHashMap<>();
        networks.put("Home", "wifi-pass");
        return networks;
    }

    /**
     * Builds a fake scan entry with fixed frequency and signal level.
     */
    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The BSSID ends in the SSID's length: Device-1 gives 02:00:00:00:01:8 and Home gives
        // 02:00:00:00:01:4, so the two entries differ.
        result.BSSID = "02:00:00:00:01:" + ssid.length();
        result.capabilities = capabilities;
        // 2412 MHz is channel 1 of the 2.4 GHz band; -50 dBm is a strong signal.
        result.frequency = 2412;
        result.level = -50;
        return result;
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void pump() {
        // On the first call the service is created and registered with the shadow application, so
        // the app's bindService gets its binder.
        if (service == null) {
            service = Robolectric.buildService(CommunicationService.class).create().get();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), service.onBind(new Intent()));
        }
        Intent intent;
        // Drains every service start the app has queued, delivering each in order with the next
        // start id.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        // Advances the paused main looper by 100 ms and runs the tasks due by then, including any
        // the service just posted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls every 10 ms with a pump between checks and fails after 60 s of wall time; a condition
     * already true returns at once without pumping.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            pump();
        }
    }

    /** The intent of the activity that the app started next, checking its class. */
    private Intent started(Class<? extends Activity> type) throws InterruptedException {
        // A one-slot array, because the lambda can only capture effectively final locals; each
        // poll takes the next started activity off the queue, so one started earlier and not yet
        // claimed is what is returned and checked.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Starts the activity that the app started next; the one it covers is paused and stopped, and
     * destroyed once finished, as the system would.
     */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // Builds the new activity from the intent the app really started, so its extras are those
        // the app set.
        ActivityController<T> controller = Robolectric.buildActivity(type, started(type));
        if (shown != null) {
            // The covered activity pauses before the new one is set up, and stops only after it is
            // resumed, as on a device.
            shown.pause();
        }
        controller.setup();
        if (shown != null) {
            shown.stop();
            // Only a covered activity that called finish is destroyed; others stay stopped so they
            // can come back.
            if (shown.get().isFinishing()) {
                shown.destroy();
            }
        }
        shown = controller;
        return controller.get();
    }

    /** From the launcher: signs in, then taps the main screen's "ADD DEVICE"; returns the provisioning screen at its device step. */
    private EnhancedWiFiProvisioningActivity addDevice() throws InterruptedException {
        // Runs first so the service is bound before any activity binds to it.
        pump();
        // The launcher entry point; nothing covers it, so it becomes shown directly.
        shown = Robolectric.buildActivity(ProxyActivity.class).setup();
        StartActivity start = next(StartActivity.class);
        start.findViewById(R.id.login_button).performClick();
        LoginActivity login = next(LoginActivity.class);
        fillLogin(login, "ann@example.com", "secret1");
        login.findViewById(R.id.login_button).performClick();
        MainActivity main = next(MainActivity.class);
        // The main screen stays under the later screens; tilesShown and backToMainScreen use this
        // reference.
        home = shown;
        // The add button can't be tapped until the profile has loaded and the button is in the
        // view.
        waitFor(() -> UserProfile.INSTANCE.isLoaded() && main.findViewById(R.id.action_add_device) != null);
        main.findViewById(R.id.action_add_device).performClick();
        EnhancedWiFiProvisioningActivity activity = next(EnhancedWiFiProvisioningActivity.class);
        // Returns only once the hardware step is resumed, so the next tap on continue reaches it.
        waitFor(() -> deviceStep(activity));
        return activity;
    }

    private static boolean deviceStep(EnhancedWiFiProvisioningActivity activity) {
        // Step fragments are tagged with their simple class name; a fragment that is added but not
        // resumed doesn't count.
        Fragment step = activity.getSupportFragmentManager().findFragmentByTag(ProvisioningHardwareFragment.class.getSimpleName());
        return step != null && step.isResumed();
    }

    /** The server's device that the provisioning screen works on. */
    private JsonObject device(EnhancedWiFiProvisioningActivity activity) {
        // Tests keep the returned object and poll it, so the server's later changes to status,
        // name and fields show up in it; the identity check in addAnotherDeviceWithTheSameDetails
        // relies on that too.
        return cloud.state().device(activity.getDeviceId());
    }

    /** The provisioning screen has finished: the main screen under it comes back, as the system brings it. */
    private void backToMainScreen() {
        // Pause the provisioning screen, bring the main screen back, then stop and destroy the
        // finished screen, the order the system uses.
        shown.pause();
        home.restart().resume();
        shown.stop().destroy();
        shown = home;
    }

    /** The number of tiles the main screen shows. */
    private int tilesShown() {
        RecyclerView tiles = home.get().findViewById(R.id.tiles);
        // Zero while the list is missing or hidden, otherwise the adapter's item count.
        return tiles == null || !tiles.isShown() ? 0 : tiles.getAdapter().getItemCount();
    }

    private static RecyclerView list(DialogFragment dialog) {
        // The dialog's list has no real window pass here, so it is measured and laid out by hand
        // in a 1000 by 2000 box to bind its rows as child views.
        RecyclerView recycler = dialog.getDialog().findViewById(R.id.recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler;
    }

    private void pick(EnhancedWiFiProvisioningActivity activity, String tag, String ssid) throws InterruptedException {
        // The dialog may open a few pumps after the click, so its tag is polled for first.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The broadcast makes the dialog read the scan results set up in setUp.
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor(() -> {
            // The list is laid out again on each poll, since rows can arrive later; the matching
            // row is clicked and true ends the wait, and no match keeps polling until the timeout.
            RecyclerView recycler = list(dialog);
            for (int i = 0; i < recycler.getChildCount(); i++) {
                View row = recycler.getChildAt(i);
                TextView title = row.findViewById(R.id.title);
                if (title != null && ssid.equals(title.getText().toString())) {
                    row.performClick();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The phone joins the device's access point when the system grants the network request; its
     * session with the server drops on the way, and the app signs in and loads its profile again.
     */
    private void joinAccessPoint(String ssid) throws InterruptedException {
        // The session is dropped and the profile-load count taken before the phone switches
        // networks.
        int profileLoads = dropSession();
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Connection info carrying the SSID, so the app sees the phone on the device's access
        // point.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each registered network callback hears the active network is available, standing for the
        // system granting the request.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        // The app has signed in again once the server counts more profile loads than before the
        // drop.
        waitFor(() -> cloud.count(3) > profileLoads);
    }

    /** The phone's session with the server drops; returns the profile loads so far, which the app's new sign-in adds to. */
    private int dropSession() {
        // The server's count for command 3 is taken as the number of profile loads so far.
        int profileLoads = cloud.count(3);
        cloud.server().connections().forEach(Connection::drop);
        return profileLoads;
    }

    private String errorText(EnhancedWiFiProvisioningActivity activity) {
        Fragment error = activity.getSupportFragmentManager().findFragmentByTag(ProvisioningErrorEnhancedFragment.class.getSimpleName());
        // Null until the error step exists and has a view.
        if (error == null || error.getView() == null) {
            return null;
        }
        // Non-breaking spaces become plain ones, so the text compares equal to the string
        // resource.
        return ((TextView) error.getView().findViewById(R.id.text)).getText().toString().replace('\u00a0', ' ');
    }

    private void joinDeviceAndReachNetworkStep(EnhancedWiFiProvisioningActivity activity) throws InterruptedException {
        // Continue from the device step, pick the device's access point in the hardware scan, then
        // join it; the network step is reached once its choose-network button appears.
        activity.findViewById(R.id.action_continue).performClick();
        pick(activity, "hw_scan", "Device-1");
        joinAccessPoint("Device-1");
        waitFor(() -> activity.findViewById(R.id.action_choose_wifi) != null);
    }

    /**
     * Opens the network picker and picks a network of the device's list. That list reaches the
     * picker on OkHttp's thread here (Retrofit hands its callbacks to the main thread only on
     * Android), so the pick goes to the screen the way the list's row hands it on.
     */
    private void pickNetwork(EnhancedWiFiProvisioningActivity activity, String ssid) throws InterruptedException {
        // Waiting for the ap_scan dialog shows the picker opened; the pick itself is made by
        // calling the screen directly, and pump runs the work it queues.
        activity.findViewById(R.id.action_choose_wifi).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ap_scan") != null);
        activity.onNetworkPicked(ssid, false, "network");
        pump();
    }

    private void sendPassword(EnhancedWiFiProvisioningActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.action_continue).performClick();
    }

    private void sendNetwork(EnhancedWiFiProvisioningActivity activity, String ssid, String password) throws InterruptedException {
        pickNetwork(activity, ssid);
        sendPassword(activity, password);
    }

    /**
     * Names the device on the success step; returns the intent of the device setup it starts. It
     * waits until the app has the device's tile, which the screen asks for once the device is
     * connected: that answer comes after those of the device that the screen asked for before, which
     * would otherwise bring back the old name after the new one is set.
     */
    private Intent nameIt(EnhancedWiFiProvisioningActivity activity, String name) throws InterruptedException {
        // Two conditions: the name field is on screen, and the project's tiles already hold this
        // device's tile.
        waitFor(() -> activity.findViewById(R.id.edit_device_name) != null
                && UserProfile.INSTANCE.getProjectById(activity.getProjectId()).getDeviceTiles().getTileByDeviceId(activity.getDeviceId()) != null);
        ((InputLayout) activity.findViewById(R.id.edit_device_name)).getEditText().setText(name);
        // Sends the name and finishes the success step, which starts device setup.
        activity.findViewById(R.id.action_continue).performClick();
        return started(DeviceSetupActivity.class);
    }

    /**
     * Built without the shown controller, so next and backToMainScreen never touch the setup
     * screen; tests hand its result back to the provisioning screen themselves.
     */
    private static DeviceSetupActivity open(Intent setupIntent) {
        // Not made visible: its keyboard listener resets the button's margins on every layout pass,
        // which asks for another pass, so the paused looper never goes idle.
        return Robolectric.buildActivity(DeviceSetupActivity.class, setupIntent).create().start().postCreate(null).resume().get();
    }

    /** Goes through the setup's steps: start, a value for each field, review, end; it then shows the exit step. */
    private void setUpDevice(DeviceSetupActivity setup, String... values) throws InterruptedException {
        // The first continue leaves the start step.
        setup.findViewById(R.id.action_continue).performClick();
        pump();
        for (String value : values) {
            // The current step is the fragment in layout_fr; each value goes into the next field's
            // step, in the product's field order.
            View step = setup.getSupportFragmentManager().findFragmentById(R.id.layout_fr).requireView();
            ((InputLayout) step.findViewById(R.id.edit)).getEditText().setText(value);
            setup.findViewById(R.id.action_continue).performClick();
            pump();
        }
        // After the last field the setup must be at its review.
        assertEquals(setup.getString(R.string.title_review), setup.getTitle().toString());
        // One continue past the review and one past the end leave the exit step showing.
        setup.findViewById(R.id.action_continue).performClick();
        pump();
        setup.findViewById(R.id.action_continue).performClick();
        pump();
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.layout_fr) instanceof DeviceSetupExitFragment);
    }

    private static String field(JsonObject device, int index) {
        // The value of the meta field at that index; for product 5 index 0 is Room and index 1 is
        // Floor.
        return device.getAsJsonArray("metaFields").get(index).getAsJsonObject().get("value").getAsString();
    }

    @Test
    public void addDeviceFromTheMainScreenNameItAndSetItUp() throws Exception {
        // The board can scan and take a static address, and it knows Home with its password.
        startDevice(BOARD, home());
        EnhancedWiFiProvisioningActivity activity = addDevice();
        JsonObject device = device(activity);

        joinDeviceAndReachNetworkStep(activity);
        sendNetwork(activity, "Home", "wifi-pass");
        waitFor(() -> "ONLINE".equals(device.get("status").getAsString()));
        // The device got the typed password and the server's token for this device.
        assertEquals("wifi-pass", deviceStandIn.getLastConfig().get("pass"));
        assertEquals(device.get("token").getAsString(), deviceStandIn.getLastConfig().get("token"));

        Intent setupIntent = nameIt(activity, "Kitchen lamp");
        // The new name has reached the server.
        waitFor(() -> "Kitchen lamp".equals(device.get("name").getAsString()));
        DeviceSetupActivity setup = open(setupIntent);
        // No earlier setup exists to reuse for the first device.
        assertEquals(View.GONE, setup.findViewById(R.id.action_setup_recent).getVisibility());
        setUpDevice(setup, "Kitchen", "1");
        // The setup's values reach the server's meta fields in order.
        waitFor(() -> "Kitchen".equals(field(device, 0)) && "1".equals(field(device, 1)));

        // Continue on the exit step finishes the setup, and its result goes back to the
        // provisioning screen by hand, which then finishes.
        setup.findViewById(R.id.action_continue).performClick();
        shadowOf(activity).receiveResult(setupIntent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        assertTrue(activity.isFinishing());
        backToMainScreen();
        // The main screen now shows the new device's tile.
        waitFor(() -> tilesShown() == 1);
    }

    @Test
    public void addAnotherDeviceWithTheSameDetails() throws Exception {
        startDevice(BOARD, home());
        EnhancedWiFiProvisioningActivity activity = addDevice();
        JsonObject first = device(activity);
        joinDeviceAndReachNetworkStep(activity);
        pickNetwork(activity, "Home");
        ((CheckBox) activity.findViewById(R.id.check_save_password)).setChecked(true);
        sendPassword(activity, "wifi-pass");
        Intent setupIntent = nameIt(activity, "Kitchen lamp");
        DeviceSetupActivity setup = open(setupIntent);
        setUpDevice(setup, "Kitchen", "1");

        // Leaving setup with its metadata kept starts another device on the same provisioning
        // screen.
        setup.findViewById(R.id.action_add_new_device_with_metadata).performClick();
        shadowOf(activity).receiveResult(setupIntent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        // A different server device object shows a new device was made; the screen is back at its
        // device step.
        waitFor(() -> device(activity) != first && deviceStep(activity));
        JsonObject second = device(activity);
        // The last request of command 74 the server received; its body names product 5, the
        // product of the first device.
        Request token = cloud.server().received().stream().filter(request -> request.command == 74).reduce((a, b) -> b).get();
        assertEquals(5, JsonParser.parseString(token.body()).getAsJsonObject().get("productId").getAsInt());
        joinDeviceAndReachNetworkStep(activity);
        pickNetwork(activity, "Home");
        // The saved password is filled in for the same network.
        assertEquals("wifi-pass", ((EditText) activity.findViewById(R.id.edit_password)).getText().toString());
        activity.findViewById(R.id.action_continue).performClick();
        waitFor(() -> "ONLINE".equals(second.get("status").getAsString()));
        // The second device gets the first one's meta values without its own setup having run.
        waitFor(() -> "Kitchen".equals(field(second, 0)) && "1".equals(field(second, 1)));

        Intent secondSetupIntent = nameIt(activity, "Hall lamp");
        DeviceSetupActivity secondSetup = open(secondSetupIntent);
        // An earlier setup exists now, so the recent-setup button is shown and the templates list
        // is laid out by hand to read its rows.
        assertEquals(View.VISIBLE, secondSetup.findViewById(R.id.action_setup_recent).getVisibility());
        RecyclerView templates = secondSetup.findViewById(R.id.templates);
        templates.measure(0, 0);
        templates.layout(0, 0, 1000, 2000);
        // The row at index 1 carries the first device's name.
        assertEquals("Kitchen lamp", ((TextView) templates.getChildAt(1).findViewById(R.id.title)).getText().toString());

        setUpDevice(secondSetup, "Hall", "0");
        secondSetup.findViewById(R.id.action_continue).performClick();
        shadowOf(activity).receiveResult(secondSetupIntent, shadowOf(secondSetup).getResultCode(), shadowOf(secondSetup).getResultIntent());
        backToMainScreen();
        // Both devices' tiles show on the main screen.
        waitFor(() -> tilesShown() == 2);
    }

    /** A mandatory location that is passed by unpicked holds the setup at its review. */
    @Test
    public void aMandatoryLocationLeftUnpickedHoldsTheReview() throws Exception {
        // JsonObject.add replaces product 5's metaFields, leaving a single mandatory Location
        // field.
        cloud.state().table(AutomationDevicesCommands.PRODUCTS).get(5).add("metaFields", JsonParser.parseString(
                "[{\"id\":1,\"type\":\"Location\",\"name\":\"Site\",\"isMandatory\":true}]"));
        startDevice(BOARD, home());
        EnhancedWiFiProvisioningActivity activity = addDevice();
        joinDeviceAndReachNetworkStep(activity);
        sendNetwork(activity, "Home", "wifi-pass");
        DeviceSetupActivity setup = open(nameIt(activity, "Kitchen lamp"));
        // Three continues: the first leaves the start step, the second passes the location step
        // with nothing picked, and the third is held at the review, which the title still shows.
        for (int step = 0; step < 3; step++) {
            setup.findViewById(R.id.action_continue).performClick();
            pump();
        }
        assertEquals(setup.getString(R.string.title_review), setup.getTitle().toString());
    }

    @Test
    public void staticAddressGoesWithTheConfigAndABoardWithoutOneRefusesIt() throws Exception {
        startDevice(BOARD, home());
        EnhancedWiFiProvisioningActivity activity = addDevice();
        joinDeviceAndReachNetworkStep(activity);

        // Opens the static address dialog, a child fragment of the network step.
        activity.findViewById(R.id.action_static_ip).performClick();
        pump();
        Fragment network = activity.getSupportFragmentManager().findFragmentByTag(WifiNetworkFragment.class.getSimpleName());
        View dialog = network.getChildFragmentManager().findFragmentByTag("static_ip").getView();
        ((SmallSwitchButton) dialog.findViewById(R.id.static_check)).toggle();
        ((InputLayout) dialog.findViewById(R.id.input_ip_address)).getEditText().setText("192.168.1.50");
        ((InputLayout) dialog.findViewById(R.id.input_ip_mask)).getEditText().setText("255.255.255.0");
        ((InputLayout) dialog.findViewById(R.id.input_ip_gateway)).getEditText().setText("192.168.1.1");
        ((InputLayout) dialog.findViewById(R.id.input_ip_dns)).getEditText().setText("8.8.8.8");
        dialog.findViewById(R.id.action_done).performClick();
        pump();
        // The button's label shows that static settings are now set.
        assertEquals(activity.getString(ProvisioningStrings.prompt_ip_addr_settings_static),
                ((TextView) activity.findViewById(R.id.action_static_ip)).getText().toString());
        pickNetwork(activity, "Home");
        ((CheckBox) activity.findViewById(R.id.check_save_password)).setChecked(true);
        sendPassword(activity, "wifi-pass");
        // The config reaches the device once the password is sent.
        waitFor(() -> deviceStandIn.getLastConfig() != null);
        Map<String, String> config = deviceStandIn.getLastConfig();
        assertEquals("192.168.1.50", config.get("ip"));
        assertEquals("255.255.255.0", config.get("mask"));
        assertEquals("192.168.1.1", config.get("gw"));
        assertEquals("8.8.8.8", config.get("dns"));
        // Only one DNS server was given, so no second one is sent.
        assertFalse(config.containsKey("dns2"));

        // The next device's board can't take a static address, which was kept with the network.
        Intent setupIntent = nameIt(activity, "Kitchen lamp");
        DeviceSetupActivity setup = open(setupIntent);
        setUpDevice(setup, "Kitchen", "1");
        setup.findViewById(R.id.action_add_new_device).performClick();
        startDevice("{\"board\":\"Generic\",\"vendor\":\"TTT\",\"wifi_scan\":true,\"static_ip\":false}", home());
        shadowOf(activity).receiveResult(setupIntent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        waitFor(() -> deviceStep(activity));
        activity.findViewById(R.id.action_continue).performClick();
        pick(activity, "hw_scan", "Device-1");
        joinAccessPoint("Device-1");
        // The kept static settings meet a board that can't take them, and the board error shows.
        waitFor(() -> errorText(activity) != null);
        assertEquals(activity.getString(ProvisioningStrings.error_provisioning_board), errorText(activity));
    }

    @Test
    public void deviceRefusesNetworkItDoesNotSee() throws Exception {
        // A board that can't scan: the phone's own scan offers the network, which the device doesn't see.
        startDevice("{\"board\":\"Generic\",\"vendor\":\"TTT\",\"wifi_scan\":false,\"static_ip\":true}", new LinkedHashMap<>());
        EnhancedWiFiProvisioningActivity activity = addDevice();

        joinDeviceAndReachNetworkStep(activity);
        activity.findViewById(R.id.action_choose_wifi).performClick();
        // The pick comes from the phone's own scan in setUp, where Home is present.
        pick(activity, "ap_scan", "Home");
        sendPassword(activity, "wifi-pass");

        // The device refuses the config and the config error shows.
        waitFor(() -> activity.getString(ProvisioningStrings.error_provisioning_config).equals(errorText(activity)));
        // The config still reached the device, carrying the network picked.
        assertEquals("Home", deviceStandIn.getLastConfig().get("ssid"));
    }

    @Test
    public void deviceNotFoundAfterRetries() throws Exception {
        EnhancedWiFiProvisioningActivity activity = addDevice();
        activity.findViewById(R.id.action_continue).performClick();
        pick(activity, "hw_scan", "Device-1");
        joinAccessPoint("Device-1");

        waitFor(() -> {
            // Each poll advances the main looper by 2 s so the app's delays between retries pass.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return errorText(activity) != null;
        });
        // After its retries the app shows the board info error.
        assertEquals(activity.getString(ProvisioningStrings.error_provisioning_board_info), errorText(activity));
    }

    @Test
    public void deviceNeverOnlineWithWrongPassword() throws Exception {
        startDevice(BOARD, home());
        EnhancedWiFiProvisioningActivity activity = addDevice();
        JsonObject device = device(activity);

        joinDeviceAndReachNetworkStep(activity);
        sendNetwork(activity, "Home", "wrong");
        waitFor(() -> deviceStandIn.getLastConfig() != null);
        int profileLoads = dropSession(); // the phone is back on its home network
        // Waits for the app's new sign-in after the drop.
        waitFor(() -> cloud.count(3) > profileLoads);

        waitFor(() -> {
            // Each poll moves the clock 5 s until the app stops waiting for the device.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return errorText(activity) != null;
        });
        // The device never came online, no tile was added to the project, and the offline error
        // shows.
        assertEquals("OFFLINE", device.get("status").getAsString());
        assertEquals(0, tilesWidget.getAsJsonArray("tiles").size());
        assertEquals(activity.getString(ProvisioningStrings.error_provisioning_offline), errorText(activity));
    }
}
