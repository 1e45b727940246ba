package cc.zenbefen.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.ProvisioningStrings;
import app.provisioning.screens.ProvisioningErrorEnhancedFragment;
import app.provisioning.screens.WifiNetworkFragment;

import cc.zenbefen.appexport.App;
import cc.zenbefen.provisioning.activity.DeviceSetupActivity;
import cc.zenbefen.provisioning.activity.EnhancedWiFiProvisioningActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.google.gson.JsonObject;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;

/**
 * Adding a device over Wi-Fi: the phone joins the device's access point (Robolectric's Wi-Fi and
 * connectivity managers), the app talks to the device stand-in at the gateway the Wi-Fi manager
 * reports (a loopback address), and the device logs in to the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningJobsTest {

    private static final String GATEWAY = "127.0.0.23";

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServerState.User user;
    private JsonObject device;
    private DeviceStandIn deviceStandIn;
    private CommunicationService service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        user = cloud.state().addUser("ann@example.com", "secret1");
        JsonObject project = new JsonObject();
        project.addProperty("name", "Home");
        project.addProperty("isActive", true);
        cloud.state().addProject(user, project);
        JsonObject newDevice = new JsonObject();
        newDevice.addProperty("name", "New Device");
        newDevice.addProperty("status", "OFFLINE");
        device = cloud.state().addDevice(user, newDevice);

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 23 << 24 | 127;
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("Device-1", "[ESS]"), scanResult("Home", "[WPA2-PSK-CCMP][ESS]")));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.onDestroy(); // stops its socket before the stand-in does, so no re-login outlives the test
        }
        if (deviceStandIn != null) {
            deviceStandIn.stop();
        }
    }

    private void startDevice(Map<String, String> networks) throws Exception {
        deviceStandIn = new DeviceStandIn(new InetSocketAddress(InetAddress.getByName(GATEWAY), 80),
                "{\"board\":\"Generic\",\"vendor\":\"TTT\",\"wifi_scan\":true,\"static_ip\":true}", networks);
    }

    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:01:" + ssid.length();
        result.capabilities = capabilities;
        result.frequency = 2412;
        result.level = -50;
        return result;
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
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            pump();
        }
    }

    private EnhancedWiFiProvisioningActivity startProvisioning() throws InterruptedException {
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        pump();
        Intent intent = new Intent(app(), EnhancedWiFiProvisioningActivity.class)
                .putExtra("projectId", 1)
                .putExtra("deviceId", device.get("id").getAsInt())
                .putExtra("deviceToken", device.get("token").getAsString());
        EnhancedWiFiProvisioningActivity activity = Robolectric.buildActivity(EnhancedWiFiProvisioningActivity.class, intent).setup().get();
        pump();
        return activity;
    }

    private static RecyclerView list(DialogFragment dialog) {
        RecyclerView recycler = dialog.getDialog().findViewById(R.id.recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler;
    }

    private void pick(EnhancedWiFiProvisioningActivity activity, String tag, String ssid) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor(() -> {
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

    /** The phone joins the device's access point when the system grants the network request. */
    private void joinAccessPoint(String ssid) {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    private String errorText(EnhancedWiFiProvisioningActivity activity) {
        Fragment error = activity.getSupportFragmentManager().findFragmentByTag(ProvisioningErrorEnhancedFragment.class.getSimpleName());
        if (error == null || error.getView() == null) {
            return null;
        }
        return ((TextView) error.getView().findViewById(R.id.text)).getText().toString().replace('\u00a0', ' ');
    }

    private void joinDeviceAndReachNetworkStep(EnhancedWiFiProvisioningActivity activity) throws InterruptedException {
        activity.findViewById(R.id.action_continue).performClick();
        pick(activity, "hw_scan", "Device-1");
        joinAccessPoint("Device-1");
        waitFor(() -> activity.findViewById(R.id.action_choose_wifi) != null);
    }

    private void sendNetwork(EnhancedWiFiProvisioningActivity activity, String ssid, String password) throws InterruptedException {
        activity.findViewById(R.id.action_choose_wifi).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ap_scan") != null);
        activity.onNetworkPicked(ssid, false, "network");
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.action_continue).performClick();
    }

    @Test
    public void addDeviceOverWifiThenNameIt() throws Exception {
        Map<String, String> networks = new LinkedHashMap<>();
        networks.put("Home", "wifi-pass");
        startDevice(networks);
        EnhancedWiFiProvisioningActivity activity = startProvisioning();

        joinDeviceAndReachNetworkStep(activity);
        sendNetwork(activity, "Home", "wifi-pass");

        waitFor(() -> "ONLINE".equals(device.get("status").getAsString()));
        assertEquals("wifi-pass", deviceStandIn.getLastConfig().get("pass"));
        assertEquals(device.get("token").getAsString(), deviceStandIn.getLastConfig().get("token"));
        waitFor(() -> activity.findViewById(R.id.edit_device_name) != null);

        ((InputLayout) activity.findViewById(R.id.edit_device_name)).getEditText().setText("Kitchen lamp");
        activity.findViewById(R.id.action_continue).performClick();
        waitFor(() -> "Kitchen lamp".equals(device.get("name").getAsString()));
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertNotNull(setup);
        assertEquals(DeviceSetupActivity.class.getName(), setup.getComponent().getClassName());
    }

    @Test
    public void staticAddressGoesWithTheConfig() throws Exception {
        Map<String, String> networks = new LinkedHashMap<>();
        networks.put("Home", "wifi-pass");
        startDevice(networks);
        EnhancedWiFiProvisioningActivity activity = startProvisioning();
        joinDeviceAndReachNetworkStep(activity);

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
        assertEquals(activity.getString(ProvisioningStrings.prompt_ip_addr_settings_static),
                ((TextView) activity.findViewById(R.id.action_static_ip)).getText().toString());

        sendNetwork(activity, "Home", "wifi-pass");
        waitFor(() -> deviceStandIn.getLastConfig() != null);
        Map<String, String> config = deviceStandIn.getLastConfig();
        assertEquals("192.168.1.50", config.get("ip"));
        assertEquals("255.255.255.0", config.get("mask"));
        assertEquals("192.168.1.1", config.get("gw"));
        assertEquals("8.8.8.8", config.get("dns"));
        assertFalse(config.containsKey("dns2"));
    }

    @Test
    public void savedPasswordFillsTheNetworkStep() throws Exception {
        Map<String, String> networks = new LinkedHashMap<>();
        networks.put("Home", "wifi-pass");
        startDevice(networks);
        app().storage.saveWifi("Home", "wifi-pass");
        EnhancedWiFiProvisioningActivity activity = startProvisioning();
        joinDeviceAndReachNetworkStep(activity);

        activity.findViewById(R.id.action_choose_wifi).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ap_scan") != null);
        activity.onNetworkPicked("Home", false, "network");
        pump();
        assertEquals("wifi-pass", ((EditText) activity.findViewById(R.id.edit_password)).getText().toString());
        activity.findViewById(R.id.action_continue).performClick();

        waitFor(() -> "ONLINE".equals(device.get("status").getAsString()));
    }

    @Test
    public void deviceRefusesNetworkItDoesNotSee() throws Exception {
        startDevice(new LinkedHashMap<>());
        EnhancedWiFiProvisioningActivity activity = startProvisioning();

        joinDeviceAndReachNetworkStep(activity);
        activity.onConnectRequested("Office", "pass", false);

        waitFor(() -> activity.getString(ProvisioningStrings.error_provisioning_config).equals(errorText(activity)));
        assertEquals("Office", deviceStandIn.getLastConfig().get("ssid"));
    }

    @Test
    public void deviceNotFoundAfterRetries() throws Exception {
        EnhancedWiFiProvisioningActivity activity = startProvisioning();
        activity.findViewById(R.id.action_continue).performClick();
        pick(activity, "hw_scan", "Device-1");
        joinAccessPoint("Device-1");

        waitFor(() -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return errorText(activity) != null;
        });
        assertEquals(activity.getString(ProvisioningStrings.error_provisioning_board_info), errorText(activity));
    }

    @Test
    public void deviceNeverOnlineWithWrongPassword() throws Exception {
        Map<String, String> networks = new LinkedHashMap<>();
        networks.put("Home", "wifi-pass");
        startDevice(networks);
        EnhancedWiFiProvisioningActivity activity = startProvisioning();

        joinDeviceAndReachNetworkStep(activity);
        activity.onConnectRequested("Home", "wrong", false);
        waitFor(() -> deviceStandIn.getLastConfig() != null);

        waitFor(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return errorText(activity) != null;
        });
        assertEquals("OFFLINE", device.get("status").getAsString());
        assertEquals(activity.getString(ProvisioningStrings.error_provisioning_offline), errorText(activity));
    }
}
