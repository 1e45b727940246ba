/*
 * Runs Wi-Fi provisioning of one device from an Android screen. onCreate reads the project id,
 * device id and token from the intent or from saved state, and may finish at once. When no device
 * id is given it asks the server for a provisioning token; otherwise it fills a ServerConfig with
 * host, ports and token and calls onDeviceReady. Server replies pass through onResponse: a token
 * reply adopts the new device, and a device reply for the same id sends meta field updates. The
 * hardware and network pickers open only once location permission and location services are in
 * place, and a picked SSID goes to the subclass's connect step. A single lazily built Provisioner
 * is shared by all these steps and is destroyed on finish or destroy.
 */
package cc.zenbefen.provisioning.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.provisioning.utils.BoardInfoVerifier;
import cc.zenbefen.provisioning.utils.Provisioner;
import cc.zenbefen.provisioning.utils.WiFiScanHelper;
import com.zenbefen.android.model.additional.BoardInfo;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;
import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.ui.fragment.ConfirmDialogFragment;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.MetaFieldProcessor;
import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.action.device.GetProvisionTokenAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.ProvisionTokenResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.util.GsonFactory;
import com.zenbefen.android.util.ServerUtils;
import com.zenbefen.android.util.ValueFormatter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.google.gson.JsonSyntaxException;

import app.logging.LogHelper;
import core.app.provisioning.AnimResources;
import app.provisioning.ArrayResources;
import app.provisioning.BoolResources;
import app.provisioning.ProvisioningStrings;
import app.provisioning.staticip.IpConfigListener;
import app.provisioning.wifiscan.WifiScanListener;
import app.ui.helper.PermissionRationale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;

/**
 * Base screen for Wi-Fi provisioning of one device. It keeps ids, token, server config, static IP
 * config and board info across recreation. It owns one Provisioner, created on first
 * use and destroyed with the screen or on finish. Subclasses supply the pickers, the board check
 * and the connect steps.
 */
public abstract class BaseProvisioningActivity extends AbstractActivity
        implements Provisioner.ProvisioningCallback, ConfirmDialogFragment.PositiveListener,
        IpConfigListener, WifiScanListener, WiFiScanHelper.ScannerProvider {

    protected final Logger logger = LogHelper.getProvider().getLogger("WiFiProvisioning");

    /**
     * Built lazily by getProvisioner; onDestroy destroys it and sets it to null, so any later
     * getProvisioner call builds a new instance.
     */
    private Provisioner provisioner;

    /**
     * Holds host, ports, token and the chosen network SSID; fillServerConfig rewrites the host,
     * port and token fields whenever the token changes.
     */
    private ServerConfig serverConfig;
    /**
     * Filled by the board verifier made in createProvisioner, saved under "hardwareInfo", and put
     * into the success result intent.
     */
    private BoardInfo boardInfo;

    /**
     * -1 means not set: onCreate then asks the server for a new device. onCreate finishes when
     * deviceId is set and no token is known.
     */
    private int projectId = -1;
    /**
     * Stays -1 until the intent, the saved state or a successful ProvisionTokenResponse supplies a
     * real id.
     */
    private int deviceId = -1;
    private String deviceToken;

    /**
     * Existing device whose filtered meta fields are appended to the update;
     * updateDeviceMetaFields resets it to -1 when the profile has no such device.
     */
    private int copyDeviceId = -1;

    /**
     * A single instance that is only ever changed through set, so a reference returned by
     * getIpConfig keeps seeing later changes.
     */
    private IPConfig ipConfig = new IPConfig();
    /**
     * Becomes true once getIpConfig has tried the stored JSON; it is saved with the state, so a
     * recreated screen does not load prefs over values already in memory.
     */
    private boolean ipConfigInited = false;

    /**
     * True when UserProfile already knew the device during onCreate; in that case
     * updateDeviceMetaFields does not derive a name from the SSID.
     */
    private boolean deviceFound = false;

    /**
     * Last hardware access point picked by the user; while it is null, getSelectedSsid asks the
     * provisioner instead.
     */
    private String hardwareSsid;

    /**
     * Tells showPendingPicker which picker to reopen after the location settings screen returns;
     * it is set only after the location checks in a picker method pass.
     */
    private boolean hardwareScanMode = false;

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    public void onIpConfigChanged(IPConfig ipConfig) {
        // Copies the values into the existing instance rather than replacing the reference, which
        // keeps the invariant noted on the field.
        this.ipConfig.set(ipConfig);
    }

    /**
     * Called once the device id and token are known: directly in onCreate on a fresh start with a
     * given device, or after a successful token response.
     */
    protected abstract void onDeviceReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh launch, so values come from intent extras; a recreated
        // screen reads them from its own saved keys instead.
        boolean newDevice = savedInstanceState == null;
        if (newDevice) {
            Intent intent = getIntent();
            if (intent != null) {
                this.projectId = intent.getIntExtra("projectId", -1);
                this.deviceId = intent.getIntExtra("deviceId", -1);
                this.deviceToken = intent.getStringExtra("deviceToken");
            }
            this.serverConfig = new ServerConfig();

            // Left false so the first getIpConfig call merges the stored static IP config.
            ipConfigInited = false;
        } else {
            this.projectId = savedInstanceState.getInt("projectId", -1);
            this.deviceId = savedInstanceState.getInt("deviceId", -1);
            this.boardInfo = savedInstanceState.getParcelable("hardwareInfo");
            this.deviceToken = savedInstanceState.getString("deviceToken");
            this.serverConfig = savedInstanceState.getParcelable("config");

            this.copyDeviceId = savedInstanceState.getInt("copyDeviceId", -1);

            // Guards against a bundle that has no "config" entry, so serverConfig is never null
            // after onCreate.
            if (serverConfig == null) {
                serverConfig = new ServerConfig();
            }

            IPConfig ipConfig = savedInstanceState.getParcelable("ipConfig");
            if (ipConfig != null) {
                this.ipConfig.set(ipConfig);
            }
            this.ipConfigInited = savedInstanceState.getBoolean("ipConfigInited", false);
        }

        if (deviceToken == null) {
            // A token missing from both the intent and the state is looked up in the user profile
            // by device id.
            deviceToken = UserProfile.INSTANCE.getDeviceToken(deviceId);
        }

        // A device id without a token finishes the screen with RESULT_CANCELED and nothing below
        // runs.
        if (deviceId != -1 && deviceToken == null) {
            finishWithResult(false);
            return;
        }

        // Runs the subclass setup before the provisioner is first created and restored just below.
        prepareProvisioning();

        Provisioner provisioner = getProvisioner();
        // Receives the bundle as given, which is null on a fresh start.
        provisioner.restoreState(this, savedInstanceState);

        // restoring latest session info
        String lastSsid = getZenbefenApplication().getPrefsCache().getString("wifi_prov_" + provisioner.getBaseSsid(), null);
        // The key joins "wifi_prov_" and the provisioner's base SSID, the same key
        // saveProvisionSsid writes. A network remembered for that base SSID is therefore set again
        // here.
        if (lastSsid != null) {
            provisioner.setNetworkSsid(lastSsid);
        }

        // When deviceId is -1 the token may still be null here; the ProvisionTokenResponse branch
        // refills the config with the new token.
        fillServerConfig(this.serverConfig, deviceToken);

        // Only on a fresh start; a recreated screen does not call onDeviceReady here. Without a
        // device, a new one is asked for, and its token response calls onDeviceReady.
        if (newDevice && deviceId == -1) {
            sendServerAction(new GetProvisionTokenAction());
        } else if (newDevice) {
            onDeviceReady();
        }

        // This runs even after the token request is sent. When the device is known, its connect
        // time goes to the provisioner; otherwise the attempt info uses 0.
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device != null) {
            provisioner.setAttemptInfo(deviceId, device.getConnectTime());
            if (deviceToken == null) {
                deviceToken = device.getToken();
            }
            deviceFound = true;
        } else {
            provisioner.setAttemptInfo(deviceId, 0);
            deviceFound = false;
        }
    }

    /**
     * Subclass hook run in onCreate after the token check and before the provisioner is used.
     */
    protected abstract void prepareProvisioning();

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Keys must match the ones read in onCreate; the provisioner then writes its own state
        // into the same bundle.
        state.putInt("projectId", projectId);
        state.putInt("deviceId", deviceId);
        state.putString("deviceToken", deviceToken);
        state.putParcelable("hardwareInfo", boardInfo);
        state.putParcelable("config", serverConfig);

        state.putInt("copyDeviceId", copyDeviceId);

        state.putParcelable("ipConfig", ipConfig);
        state.putBoolean("ipConfigInited", ipConfigInited);

        getProvisioner().saveState(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 is the request code onPositive uses to open location settings. The pending picker
        // reopens only if location is now enabled; otherwise nothing further happens.
        if (requestCode == 200) {
            if (isLocationEnabled()) {
                showPendingPicker();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after destroy keeps a destroyed provisioner from being returned by
        // getProvisioner.
        getProvisioner().destroy();
        provisioner = null;
    }

    @Override
    protected void registerNotificationReceiver() {
        super.registerNotificationReceiver();
        // The provisioner resumes and pauses together with the notification receiver registration.
        getProvisioner().resume(this);
    }

    @Override
    protected void unregisterNotificationReceiver() {
        super.unregisterNotificationReceiver();
        getProvisioner().pause(this);
    }

    @Override
    protected void showProgressDialog() {
        //ignored
    }

    //---------------------
    // Server related
    //---------------------

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Every response is passed to the provisioner before this screen's own handling below.
        getProvisioner().onServerResponse(response);

        // A successful token reply adopts the new device, refreshes the attempt info and server
        // config, then calls onDeviceReady; a failed one calls finishWithResult(true).
        if (response instanceof ProvisionTokenResponse) {
            if (response.isSuccess()) {
                ProvisionTokenResponse r = (ProvisionTokenResponse) response;
                deviceId = r.getDeviceId();
                deviceToken = r.getToken();

                getProvisioner().setAttemptInfo(deviceId, 0);
                fillServerConfig(this.serverConfig, deviceToken);

                onDeviceReady();
            } else {
                finishWithResult(true);
            }
        } else if (response instanceof DeviceResponse) {
            // Only a successful reply whose device id matches this screen's device leads to a meta
            // field update.
            if (response.isSuccess() && ((DeviceResponse) response).getDeviceId() == deviceId) {
                updateDeviceMetaFields();
            }
        }
    }

    /**
     * An empty user host counts as cloud. Example: empty host gives port 80, portSSL 9443 and an
     * empty host; any other host gives port 80 and portSSL 443. The token is copied as given, even
     * when null.
     */
    protected void fillServerConfig(ServerConfig serverConfig, String token) {
        User user = getZenbefenApplication().getCurrentUser();
        boolean isCloud = ServerUtils.isEmptyHost(user.host);
        serverConfig.port = 80;
        serverConfig.portSSL = isCloud ? 9443 : 443;
        serverConfig.host = user.host;
        serverConfig.token = token;
    }

    /**
     * Gathers fields from the meta processor and from the copy-source device, then sends them in
     * one UpdateDeviceMetaFieldAction; it returns without sending when the project or the device
     * is missing.
     */
    private void updateDeviceMetaFields() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        Device device = UserProfile.INSTANCE.getDevice(deviceId);

        if (project == null || device == null) {
            return;
        }

        BaseApplication app = getZenbefenApplication();
        MetaFieldProcessor metaProcessor = app.getMetaFieldProcessor();

        String selectedSsid = getSelectedSsid();
        String appliedName = null;
        String ssid = ValueFormatter.stripQuotes(selectedSsid);

        Resources res = getResources();
        // A name is derived only when the flag is on, the device is new and the raw selected SSID
        // is not "<unknown ssid>". With prefix stripping on, every occurrence of the prefix is
        // removed before trimming: "Dev-Lamp" with prefix "Dev-" becomes "Lamp".
        if (res.getBoolean(BoolResources.provisioning_save_wifi_name_as_device_name)) {
            if (!deviceFound && !TextUtils.equals("<unknown ssid>", selectedSsid)) {
                appliedName = ssid;

                if (res.getBoolean(BoolResources.wifi_points_prefix_enabled)) {
                    String prefix = res.getString(ProvisioningStrings.wifi_points_prefix);
                    appliedName = appliedName.replace(prefix, "").trim();
                }
            }
        }

        // When no name was derived, appliedName is passed as null; the result may be null.
        MetaField[] metaFieldsArray = metaProcessor.updateDeviceFields(app, project, device, ssid, appliedName);

        // An unknown copy id is reset to -1, so getCopyDeviceId reports -1 afterwards.
        Device copyDevice = UserProfile.INSTANCE.getDevice(copyDeviceId);
        if (copyDevice == null) {
            copyDeviceId = -1;
        } else {
            List<MetaField> copyMetaFields = metaProcessor.filterFields(copyDevice.getMetaFields(), false, true);
            MetaField[] arrayFromList = copyMetaFields.toArray(new MetaField[0]);
            // Fields returned by device.copy are appended after the processor's fields; a null
            // return adds nothing.
            MetaField[] validFields = device.copy(arrayFromList);
            if (validFields != null) {
                if (metaFieldsArray == null) {
                    metaFieldsArray = validFields;
                } else {
                    metaFieldsArray = ArrayUtils.addAll(metaFieldsArray, validFields);
                }
            }
        }

        // Nothing is sent when both sources produced null.
        if (metaFieldsArray != null) {
            sendServerAction(new UpdateDeviceMetaFieldAction(deviceId, metaFieldsArray));
        }
    }

    //--------------------------
    // Progress dialog handling
    //--------------------------

    @Override
    public void onStateChanged(int status) {
        // On provisioner state 10 the project's device tiles widget is fetched again, but only
        // when both the project and its tiles exist.
        if (status == 10) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                Widget tiles = project.getDeviceTiles();
                if (tiles != null) {
                    sendServerAction(new GetWidgetAction(projectId, tiles.getId()));
                }
            }
        }
    }

    @Override
    public void onNetworkPicked(String ssid, boolean providePassword, String tag) {
        logger.debug("onWiFiPointSelected: SSID={} open={} tag={}", ssid, providePassword, tag);

        // Empty SSIDs are ignored, and the tag tells which picker answered. A network SSID is
        // stored in serverConfig before connectToNetwork, so saveConfig later stores that SSID.
        if (!TextUtils.isEmpty(ssid)) {
            if ("hardware".equals(tag)) {
                this.hardwareSsid = ssid;
                connectToHardware(hardwareSsid);
            } else if ("network".equals(tag)) {
                serverConfig.SSID = ssid;
                connectToNetwork(ssid, providePassword);
            }
        }
    }

    @Override
    public void onTransportEvent(int transportType, int sessionId, int error) {
        // A reconnect request goes to CommunicationService only in provisioner states 0, 8 and 10,
        // and only for errors isReconnectableError accepts; other states ignore the event.
        int state = getProvisioner().getState();
        switch (state) {
            case 0:
            case 8:
            case 10: {
                if (isReconnectableError(error)) {
                    Intent intent = new Intent(this, CommunicationService.class);
                    intent.setAction("com.zenbefen.android.service.RECONNECT");
                    startService(intent);
                }
            }
            break;
        }
    }

    @Override
    public void onOnlineStatusChanged(boolean online) {
        super.onOnlineStatusChanged(online);

        Provisioner provisioner = getProvisioner();
        // The online flag is passed straight through as the provisioner's reconnect-on-loss
        // setting.
        provisioner.setReconnectOnLoss(online);
    }

    /**
     * Every error code except 1005, 1003 and 2003 counts as reconnectable; for example 1004 gives
     * true and 2003 gives false.
     */
    private static boolean isReconnectableError(int error) {
        if (error == 1005) {
            return false;
        }
        if (error == 1003) {
            return false;
        }
        return error != 2003;
    }

    //---------------------
    // Permission Handling
    //---------------------

    protected boolean checkLocationPermissions() {
        // Returns true only when it had to show a rationale or request permissions, false when
        // nothing was needed. Below Android M there are no runtime permissions, so it returns
        // false. On Q and later only fine location matters and the request uses code 102. Below Q
        // it asks only when both coarse and fine are missing, using code 101.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            if (fineLocation) {
                boolean rationale = PermissionRationale.showRationaleIfNeeded("rationale_provisioning_location", this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (!rationale) {
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            102);
                }
                return true;
            }
        } else {
            boolean coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            boolean fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            if (coarseLocation && fineLocation) {
                boolean rationale = PermissionRationale.showRationaleIfNeeded("rationale_provisioning_location", this,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (!rationale) {
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            101);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPositive(String tag) {
        // "loc" comes from showLocationEnableDialog and opens the settings screen under request
        // code 200. A confirmed rationale requests both permissions under code 101.
        if (TextUtils.equals("loc", tag)) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(settingsIntent, 200);
        } else if (TextUtils.equals("rationale_provisioning_location", tag)) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
            case 102: {
                // Provisioning starts when the first result is granted, or, for a two-permission
                // request, the second. Example: [DENIED, GRANTED] starts it, and an empty array
                // does not.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                        (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    startProvisioner();
                }
            }
            break;
        }
    }

    //---------------------
    // Fragment Handling
    //---------------------

    /**
     * UI creation for hardware picker
     *
     * @return - picker fragment
     */
    protected abstract Fragment createHardwarePickerFragment();

    /**
     * UI creation for network picker
     *
     * @return - picker fragment
     */
    protected abstract Fragment createNetworkPickerFragment();

    protected void showPendingPicker() {
        // Reopens the picker that was last shown successfully, as recorded in hardwareScanMode.
        if (hardwareScanMode) {
            showHardwarePicker();
        } else {
            showNetworkPicker();
        }
    }

    /**
     * No LocationManager counts as enabled. An enabled GPS provider returns true; otherwise the
     * network provider's state decides, and a device with neither provider returns false.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return true;
        }
        List<String> providers = locationManager.getAllProviders();
        if (providers.contains(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    private void showLocationEnableDialog() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment dialonFragment = manager.findFragmentByTag("loc");
        // Any existing "loc" dialog is removed in the same transaction that shows the new one, so
        // only one is shown.
        FragmentTransaction transaction = manager.beginTransaction();
        if (dialonFragment != null) {
            transaction.remove(dialonFragment);
        }
        String message = getString(ResourceIds.alert_wifi_location_enable);
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.createWithMessage("loc", message);
        dialogFragment.show(transaction, "loc");
    }

    @Override
    public WiFiScanHelper.WiFiScanner getScanner() {
        // Scans go through the shared provisioner's Wi-Fi component, so the pickers and
        // provisioning use the same instance.
        return getProvisioner().getWifiProvisioner();
    }

    /**
     * Returns null unless the template flag is on and the project has device tiles. It maps each
     * filter name to the icon of the template with the id at the same index, skipping templates
     * that are missing or have no icon. Because names is indexed by i, it must have at least as
     * many entries as ids.
     */
    protected HashMap<String, String> getFilterIconMap() {
        String[] names;

        Resources res = getResources();
        boolean prefix = res.getBoolean(BoolResources.wifi_points_tmpl_enabled);
        if (prefix) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                return null;
            }
            DeviceTiles tiles = project.getDeviceTiles();
            if (tiles == null) {
                return null;
            }
            HashMap<String, String> mapping = new HashMap<>();
            names = res.getStringArray(ArrayResources.wifi_points_filter_names);
            String[] ids = res.getStringArray(ArrayResources.wifi_points_tmpl_ids);
            for (int i = 0; i < ids.length; i++) {
                TileTemplate templateByID = tiles.getTemplateByID(ids[i]);
                if (templateByID != null && !TextUtils.isEmpty(templateByID.getIconName())) {
                    mapping.put(names[i], templateByID.getIconName());
                }
            }
            return mapping;
        }
        return null;
    }

    /**
     * Sources are tried in order: the configured filter names, then the single prefix, then the
     * names of the project's tile templates. It returns null when the project, the tiles or the
     * templates are missing or empty; templates without a name are skipped.
     */
    protected String[] getFilterNames() {
        Resources res = getResources();
        boolean enabled = res.getBoolean(BoolResources.wifi_points_filter_enabled);
        if (enabled) {
            return res.getStringArray(ArrayResources.wifi_points_filter_names);
        }

        if (res.getBoolean(BoolResources.wifi_points_prefix_enabled)) {
            return new String[]{res.getString(ProvisioningStrings.wifi_points_prefix)};
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return null;
        }

        DeviceTiles tiles = project.getDeviceTiles();
        if (tiles == null) {
            return null;
        }

        ArrayList<TileTemplate> templates = tiles.getTemplates();
        if (templates.isEmpty()) {
            return null;
        }

        LinkedList<String> names = new LinkedList();
        for (TileTemplate template : templates) {
            String name = template.getName();
            if (name != null) {
                names.add(name);
            }
        }

        return names.toArray(new String[0]);
    }

    //---------------------
    // Hardware Handling
    //---------------------

    /**
     * Creates provisioner instance. Not null.
     */
    protected Provisioner createProvisioner() {
        // The verifier stores the board info on this screen before mapping it through
        // getBoardCode. The provisioner sends server actions through sendServerAction and reports
        // back to this activity as its callback.
        BaseApplication api = getZenbefenApplication();
        return new Provisioner(api, new BoardInfoVerifier() {
            @Override
            public int verifyBoardInfo(BoardInfo boardInfo) {
                BaseProvisioningActivity.this.boardInfo = boardInfo;
                return getBoardCode(boardInfo);
            }
        }, this::sendServerAction, this);
    }

    /**
     * Maps board info to a result code.
     *
     * @param boardInfo - board info received from device
     */
    protected abstract int getBoardCode(BoardInfo boardInfo);

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Gets provisioner, creating it when needed.
     */
    public Provisioner getProvisioner() {
        // A new instance is built on the first call and again after onDestroy has cleared the
        // field.
        if (provisioner == null) {
            provisioner = createProvisioner();
        }
        return provisioner;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public BoardInfo getBoardInfo() {
        return boardInfo;
    }

    public int getProjectId() {
        return projectId;
    }
    
    public int getCopyDeviceId() {
        return copyDeviceId;
    }

    /**
     * Sets the existing device whose meta fields are copied.
     *
     * @param copyDeviceId - device id to copy from
     */
    public void setCopyDeviceId(int copyDeviceId) {
        this.copyDeviceId = copyDeviceId;
    }

    /**
     * Gets config for static IP. Not null.
     */
    public IPConfig getIpConfig() {
        // The first call merges the JSON that saveConfig stores under "wifi_static_ip". Malformed
        // or empty JSON leaves the current values and is only logged. The flag is set even when
        // nothing was stored, so prefs are read at most once.
        if (!ipConfigInited) {
            SharedPreferences prefs = getZenbefenApplication().storage.getPrefs();
            IPConfig fromPrefs = null;
            String configJson = prefs.getString("wifi_static_ip", null);
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    fromPrefs = GsonFactory.getWidgetGson().fromJson(configJson, IPConfig.class);
                } catch (JsonSyntaxException e) {
                    LogHelper.logError("Provisioning", "ipConfig", e);
                }
                if (fromPrefs != null) {
                    logger.debug("getIpConfig: cachedConfig={}", fromPrefs);
                    this.ipConfig.set(fromPrefs);
                }
            }
            this.ipConfigInited = true;
        }
        return this.ipConfig;
    }

    /**
     * Gets selected SSid
     *
     * @return - hardware SSID
     */
    public String getSelectedSsid() {
        // An explicitly picked hardware SSID wins; otherwise the provisioner's SSID is used if a
        // provisioner exists, and the result may be null.
        if (this.hardwareSsid == null && provisioner != null) {
            return provisioner.getHardwareSsid();
        }
        return this.hardwareSsid;
    }

    /**
     * Returns true if the device already existed when provisioning was started.
     */
    public boolean isDeviceFound() {
        return deviceFound;
    }

    //---------------------
    // UI Handling
    //---------------------

    /**
     * Make sure location is valid for current Android version.
     * @return true if location permission is granted and location is enabled
     */
    protected boolean ensureLocationReady() {
        // Returns false when a permission request was started, which onRequestPermissionsResult
        // continues. It also returns false when location is off and the enable dialog was shown,
        // which onActivityResult continues.
        if (checkLocationPermissions()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationEnabled()) {
            showLocationEnableDialog();
            return false;
        }

        return true;
    }

    protected abstract void connectToHardware(String ssid);

    protected abstract void connectToNetwork(String ssid, boolean save);

    /**
     * Starts provisioning process
     */
    protected void startProvisioner() {
        Provisioner provisioner = getProvisioner();
        // Passing null restarts the provisioner without any saved state.
        provisioner.restoreState(this, null);
    }

    /**
     * Requests a new provisioning token to restart provisioning with a new device of the given
     * product (0 for none).
     */
    protected void restartProvisioning(int productId) {
        logger.debug("restartAndCreateNewDevice");
        // A missing project or missing device tiles finishes the screen with createdOrEdited true.
        // Otherwise a token request for the product is sent, and its reply is handled in
        // onResponse.
        Project project = UserProfile.INSTANCE.getProjectById(projectId);

        if (project == null) {
            finishWithResult(true);
            return;
        }

        Widget tiles = project.getDeviceTiles();
        if (tiles == null) {
            finishWithResult(true);
            return;
        }

        sendServerAction(new GetProvisionTokenAction(productId));
    }

    protected void saveConfig() {
        logger.debug("saveConfig");
        // Stores the chosen network credentials and writes the static IP config as JSON that
        // getIpConfig reads back later.
        ServerConfig config = getServerConfig();

        BaseApplication app = getZenbefenApplication();
        app.storage.saveWifi(config.SSID, config.password);
        app.storage.getPrefs()
                .edit().putString("wifi_static_ip", GsonFactory.getWidgetGson().toJson(ipConfig))
                .apply();
    }

    protected void saveProvisionSsid(String ssid, String connected) {
        String baseSsid = getProvisioner().getBaseSsid();
        // Stores under the key onCreate reads back. Nothing is written when ssid is null or equals
        // the connected SSID.
        if (null != ssid && !TextUtils.equals(connected ,ssid)) {
            getZenbefenApplication().getPrefsCache().edit().putString("wifi_prov_" + baseSsid, ssid).apply();
        }
    }

    protected void finishWithResult(boolean createdOrEdited) {
        logger.debug("setResultAndFinish: success={}", createdOrEdited);

        // The provisioner is destroyed before the result is set, so no provisioning work continues
        // while the screen closes.
        getProvisioner().destroy();

        // On success the device's tile becomes active and its dashboard is requested when the
        // project, tiles and tile exist; the result carries the ids and board info. On cancel only
        // the two ids are returned.
        if (createdOrEdited) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                DeviceTiles tiles = project.getDeviceTiles();
                if (tiles != null) {
                    tiles.setOnTiles(true);

                    Tile tile = tiles.getTileByDeviceId(deviceId);
                    if (tile != null) {
                        tiles.setActiveTile(tile);
                        sendServerAction(new GetDeviceDashboardAction(projectId, tile));
                    }
                }
            }

            setResult(Activity.RESULT_OK, createSuccessResultIntent());
        } else {
            setResult(Activity.RESULT_CANCELED, createResultIntent());
        }

        finish();
    }

    protected Intent createSuccessResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("hardwareInfo", boardInfo);
        return intent;
    }

    protected Intent createResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /**
     * Shows picker for network that hardware can connect.
     */
    protected final void showNetworkPicker() {
        logger.debug("showNetworkWiFiPointPicker");

        // The picker is added only once location is ready; clearing hardwareScanMode makes
        // showPendingPicker reopen this picker.
        if (ensureLocationReady()) {
            hardwareScanMode = false;

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment scanFragment = createNetworkPickerFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(scanFragment, "ap_scan");
            transaction.setCustomAnimations(AnimResources.slide_up, AnimResources.stay);
            transaction.commit();
        }
    }

    /**
     * Shows picker for the hardware's WiFi access point.
     */
    protected final void showHardwarePicker() {
        logger.debug("showHardwareWiFiPointPicker");

        Resources res = getResources();
        Provisioner provisioner = getProvisioner();

        // When the provisioner can connect by SSID and prefix mode is on, it connects by prefix
        // directly, without a picker or any location check.
        boolean canBeHandledWithPrivilegedAPI = provisioner.canConnectBySsid() && res.getBoolean(BoolResources.wifi_points_prefix_enabled);
        if (canBeHandledWithPrivilegedAPI) {
            String prefix = res.getString(ProvisioningStrings.wifi_points_prefix);
            provisioner.connectByPrefix(prefix);
            return;
        }

        // From here on the path mirrors showNetworkPicker: it stops if location is not ready,
        // otherwise it records hardware mode and adds the "hw_scan" picker.
        if (!ensureLocationReady()) {
            return;
        }

        hardwareScanMode = true;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = createHardwarePickerFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(fragment, "hw_scan");
        transaction.setCustomAnimations(AnimResources.slide_up, AnimResources.stay);
        transaction.commit();
    }

}
