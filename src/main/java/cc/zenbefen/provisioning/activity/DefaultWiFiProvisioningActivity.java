/*
 * Drives a Wi-Fi device setup flow as a state machine keyed by step strings: showStep records the
 * step in currentStep, sets the title and adds or updates the fragment for that step in the
 * layout_step container. The flow goes from permissions to network selection to hardware
 * selection, then through connection and configuration states reported by the provisioner through
 * onStateChanged, and ends in success or an error step. Callbacks from step fragments and from the
 * base activity, such as onError, onBackPressed and startProvisioner, pick the next step by
 * reading currentStep. Network credentials are kept in the shared ServerConfig, and pendingConnect
 * decides whether the success step saves the configuration.
 */
package cc.zenbefen.provisioning.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.logging.LogHelper;
import app.provisioning.ArrayResources;
import app.provisioning.BoolResources;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;
import app.provisioning.screens.HardwareConfigurationFragment;
import app.provisioning.screens.HardwareConnectionFragment;
import app.provisioning.screens.PermissionsFragment;
import app.provisioning.screens.ProvisioningErrorFragment;
import app.provisioning.screens.ProvisioningErrorStaticFragment;
import app.provisioning.screens.ProvisioningHardwareFragment;
import app.provisioning.screens.ProvisioningSuccessFragment;
import app.provisioning.screens.WifiNetworkFragment;
import app.provisioning.wifiscan.WifiScanDialogFragment;
import cc.zenbefen.provisioning.utils.NetworkUtils;
import cc.zenbefen.provisioning.utils.Provisioner;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

public class DefaultWiFiProvisioningActivity extends ProvisioningWifiActivity {

    @Override
    protected void onDeviceReady() {
        // Once the device is ready the flow starts at the step chosen by getInitialStep.
        showStep(getInitialStep());
    }

    @Override
    public void onError(int error) {
        // The error code is stored in provisioningState before any branch runs.
        provisioningState = error;
        // Error 1 during hardware selection, when the provisioner can connect by prefix, only
        // reveals the manual connect button on the hardware fragment found by its tag; if that
        // fragment is missing, and in every other error 1 case, the base handling runs.
        if (error == 1) {
            if ("hardware_select".equals(currentStep)) {
                if (getProvisioner().canConnectByPrefix()) {
                    Fragment dialog = getSupportFragmentManager().findFragmentByTag(ProvisioningHardwareFragment.class.getSimpleName());
                    if (dialog instanceof ProvisioningHardwareFragment) {
                        ((ProvisioningHardwareFragment) dialog).showManualConnectButton();
                    } else {
                        super.onError(error);
                    }
                    return;
                }
            }
            super.onError(error);
            return;
        }
        // Error 7 gets its own static error step and skips the base handling.
        if (error == 7) {
            showStep("error_static");
            return;
        }
        super.onError(error);
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onStateChanged(int state) {
        super.onStateChanged(state);

        logger.debug("onStateChanged: state={}", state);
        LogHelper.logStackTrace(logger);

        // State codes: 1 shows hardware_connect; 2 and 4 move the connection fragment to sub-state
        // 1 or 2; 5 and 6 show hardware_config, and 5 also starts a static-IP connect; 7 and 8
        // show network_connect; 9 shows hardware_wait; 10 shows success. Any other code, such as
        // 3, only gets the base handling and the log lines.
        switch (state) {
            case 1:
                showStep("hardware_connect");
                break;
            case 2:
                // The connection fragment is found by its class simple name, the same tag it is
                // added with, so a later state updates the existing instance instead of stacking
                // another one.
                Fragment sending = getSupportFragmentManager().findFragmentByTag(HardwareConnectionFragment.class.getSimpleName());
                if (sending instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) sending).setState(1);
                } else {
                    FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                    // A missing connection fragment is added already in sub-state 1, without a
                    // back-stack entry.
                    manager.add(ViewIds.layout_step, HardwareConnectionFragment.newInstance(resolveConnectionType(), 1), HardwareConnectionFragment.class.getSimpleName());
                    manager.commit();
                }

                break;
            case 4:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(HardwareConnectionFragment.class.getSimpleName());
                if (fragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) fragment).setState(2);
                } else {
                    FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                    manager.add(ViewIds.layout_step, HardwareConnectionFragment.newInstance(resolveConnectionType(), 2), HardwareConnectionFragment.class.getSimpleName());
                    manager.commit();
                }
                break;
            case 6:
                showStep("hardware_config");
                break;
            case 7:
            case 8:
                showStep("network_connect");
                break;
            case 5:
                showStep("hardware_config");
                // The configuration step is shown first, then the static-IP connect starts with
                // the current server and IP config.
                getProvisioner().connectWithStaticIp(getServerConfig(), getIpConfig());
                break;
            case 9:
                showStep("hardware_wait");
                break;
            case 10:
                showStep("success");
                break;
        }
    }

    @Override
    public void onBackRequested() {
        // Going back from a step fragment always returns to hardware selection.
        showStep("hardware_select");
    }

    @Override
    public void onNetworkPicked(String ssid) {
        //no-op
    }

    @Override
    public void onConnectRequested(String ssid, String password, boolean manually) {
        saveProvisionSsid(ssid, password);

        // pendingConnect copies the manual flag; the success step calls saveConfig only while it
        // is true and then clears it.
        pendingConnect = manually;
        // Only networks that were not entered manually are remembered, and network_select later
        // prefills with that SSID.
        if (!manually) {
            this.getZenbefenApplication().networkPreferences.setLastNetworkSsid(ssid);
        }
        ServerConfig serverConfig = this.getServerConfig();
        // The credentials go into the shared ServerConfig, which onScanRequested later passes to
        // connectWithConfig.
        serverConfig.SSID = ssid;
        serverConfig.password = password;

        showStep("hardware_select");
    }

    @Override
    public void onManualConnectRequested() {
        //no-op
    }

    @Override
    protected boolean canRetry() {
        // Retrying is turned off for this flow.
        return false;
    }

    @Override
    protected void showErrorDialog(int title, int message, boolean retry) {
        // The retry flag is ignored; the title and message resource ids are resolved to strings
        // for the error step.
        showErrorStep(getString(title), getString(message));
    }

    /**
     * Shows the "error" step, which stops the provisioner, then pops the back stack and adds the
     * error fragment; the "error" case of showStep adds no fragment itself, so this method is
     * where the error fragment appears.
     */
    protected void showErrorStep(String title, String message) {
        showStep("error");
        popAllBackStack();

        logger.debug("updateToErrorStep: title={} message={}", title, message);

        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.add(ViewIds.layout_step, ProvisioningErrorFragment.newInstance(title, message, resolveConnectionType()), ProvisioningErrorFragment.class.getSimpleName());
        manager.commit();
    }

    @Override
    public void onScanRequested() {
        // The IP config is reset to a new IPConfig before any connect attempt.
        getIpConfig().set(new IPConfig());

        Provisioner provisioner = getProvisioner();

        WifiManager wifiManager = provisioner.getWifiManager();
        // Without a WifiManager the flow falls back to hardware selection.
        if (wifiManager == null) {
            showStep("hardware_select");
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = provisioner.getHardwareSsid();

        // The connect starts only when the phone's current Wi-Fi SSID matches the hardware SSID;
        // otherwise the user is sent to pick the hardware again.
        if (wifiInfo != null && TextUtils.equals(wifiInfo.getSSID(), ssid)) {
            provisioner.connectWithConfig(getServerConfig());
        } else {
            showStep("hardware_select");
        }
    }

    @Override
    protected Fragment createHardwarePickerFragment() {
        // The hardware picker is an icon dialog built from the filter names and their icon map.
        return WifiScanDialogFragment.createIconDialog("hardware",
                getString(ProvisioningStrings.title_wifi_device),
                getFilterNames(),
                getFilterIconMap());
    }

    @Override
    protected Fragment createNetworkPickerFragment() {
        Resources resources = this.getResources();

        String gatewayIp = getProvisioner().getGatewayIp();
        // The filter flag chooses between the excluding dialogs and the unfiltered ones, and a
        // known gateway IP on a board that supports Wi-Fi scanning chooses the variant that
        // receives gatewayIp; e.g. filter on with a null gateway gives createExcludingDialog.
        if (resources.getBoolean(BoolResources.wifi_points_filter_enabled)) {
            if (gatewayIp != null && this.getBoardInfo().isWifiScanSupported()) {
                return WifiScanDialogFragment.createExcludingHwDialog("network",
                        getString(ProvisioningStrings.title_wifi_network),
                        getString(ProvisioningStrings.error_selection_5ghz),
                        resources.getStringArray(ArrayResources.wifi_points_filter_names), gatewayIp);
            } else {
                return WifiScanDialogFragment.createExcludingDialog("network",
                        getString(ProvisioningStrings.title_wifi_network),
                        getString(ProvisioningStrings.error_selection_5ghz),
                        resources.getStringArray(ArrayResources.wifi_points_filter_names));
            }
        } else {
            if (gatewayIp != null && this.getBoardInfo().isWifiScanSupported()) {
                return WifiScanDialogFragment.createHardwareDialog("network",
                        getString(ProvisioningStrings.title_wifi_network),
                        getString(ProvisioningStrings.error_selection_5ghz),
                        gatewayIp);
            } else {
                return WifiScanDialogFragment.createNetworkDialog("network",
                        getString(ProvisioningStrings.title_wifi_network),
                        getString(ProvisioningStrings.error_selection_5ghz));
            }
        }
    }

    @Override
    protected void connectToNetwork(String ssid, boolean altConnect) {
        // A null SSID is ignored, and the choice is forwarded only if the network fragment is
        // present under its tag.
        if (ssid == null) {
            return;
        }
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(WifiNetworkFragment.class.getSimpleName());
        if (dialog instanceof WifiNetworkFragment) {
            ((WifiNetworkFragment) dialog).selectNetwork(ssid, altConnect);
        }
    }

    @Override
    public void onPermissionsGranted() {
        showStep("network_select");
    }

    private void showStep(String newStep) {
        logger.debug("updateToStep: step={}", newStep);

        // currentStep is set before the switch; onError, onBackPressed, onCancelRequested,
        // startProvisioner and onPrepareOptionsMenu all branch on it.
        currentStep = newStep;

        switch (currentStep) {
            case "welcome_permissions":
                setTitle(ProvisioningStrings.title_provisioning_welcome);

                FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                // Only network_select and hardware_select call addToBackStack; the other steps are
                // added on top without a back-stack entry.
                manager.add(ViewIds.layout_step, new PermissionsFragment(), PermissionsFragment.class.getSimpleName());
                manager.commit();
                break;
            case "network_select":
                setTitle(ProvisioningStrings.title_provisioning_wifi);
                // Prefills the network screen with the SSID that onConnectRequested stored for a
                // non-manual pick.
                String lastNetwork = this.getZenbefenApplication().networkPreferences.getLastNetworkSsid();
                FragmentTransaction wifiNetworkManager = getSupportFragmentManager().beginTransaction();
                wifiNetworkManager.add(ViewIds.layout_step, WifiNetworkFragment.newInstance(lastNetwork, null, getIpConfig()), WifiNetworkFragment.class.getSimpleName());
                wifiNetworkManager.addToBackStack(null);
                wifiNetworkManager.commit();
                break;
            case "hardware_select":
                setTitle(ProvisioningStrings.title_provisioning_device);
                FragmentTransaction deviceManager = getSupportFragmentManager().beginTransaction();
                deviceManager.add(ViewIds.layout_step, ProvisioningHardwareFragment.newInstance(getDeviceIdTitle(), getDeviceHelperText(), false), ProvisioningHardwareFragment.class.getSimpleName());
                deviceManager.addToBackStack(null);
                deviceManager.commit();
                break;
            case "hardware_connect":
                setTitle(ProvisioningStrings.title_provisioning_connecting);

                FragmentTransaction hardwareManager = getSupportFragmentManager().beginTransaction();
                hardwareManager.add(ViewIds.layout_step, HardwareConnectionFragment.newInstance(resolveConnectionType()), HardwareConnectionFragment.class.getSimpleName());
                hardwareManager.commit();
                break;
            case "hardware_config":
                setTitle(ProvisioningStrings.title_provisioning_configuring);
                FragmentTransaction hardwareConfig = getSupportFragmentManager().beginTransaction();
                hardwareConfig.add(ViewIds.layout_step, HardwareConfigurationFragment.newInstance(resolveConnectionType()), HardwareConfigurationFragment.class.getSimpleName());
                hardwareConfig.commit();
                break;
            case "hardware_wait":
                setTitle(ProvisioningStrings.title_provisioning_configuring);
                // hardware_wait and network_connect reuse the configuration fragment by tag,
                // setting its state to 2 or 1, and add a new one in that state only if none
                // exists.
                Fragment sending = getSupportFragmentManager().findFragmentByTag(HardwareConfigurationFragment.class.getSimpleName());
                if (sending instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) sending).setState(2);
                } else {
                    FragmentTransaction manager2 = getSupportFragmentManager().beginTransaction();
                    manager2.add(ViewIds.layout_step, HardwareConfigurationFragment.newInstance(resolveConnectionType(), 2), HardwareConfigurationFragment.class.getSimpleName());
                    manager2.commit();
                }

                break;
            case "network_connect":
                setTitle(ProvisioningStrings.title_provisioning_configuring);
                Fragment updating = getSupportFragmentManager().findFragmentByTag(HardwareConfigurationFragment.class.getSimpleName());
                if (updating instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) updating).setState(1);
                } else {
                    FragmentTransaction manager2 = getSupportFragmentManager().beginTransaction();
                    manager2.add(ViewIds.layout_step, HardwareConfigurationFragment.newInstance(resolveConnectionType(), 1), HardwareConfigurationFragment.class.getSimpleName());
                    manager2.commit();
                }
                break;
            case "error_static":
                setTitle(ProvisioningStrings.title_provisioning_error);
                FragmentTransaction errorManager = getSupportFragmentManager().beginTransaction();
                errorManager.add(ViewIds.layout_step, ProvisioningErrorStaticFragment.newInstance(resolveConnectionType()), ProvisioningErrorStaticFragment.class.getSimpleName());
                errorManager.commit();
                break;
            case "error":
                setTitle(ProvisioningStrings.title_provisioning_error);
                // The provisioner is stopped, passing whether the activity is currently resumed.
                getProvisioner().stop(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                break;
            case "success":
                setTitle(ProvisioningStrings.title_provisioning_configuring);

                // Success pops the back stack and stops the provisioner before the success
                // fragment is added.
                popAllBackStack();

                getProvisioner().stop(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);

                // The configuration is saved at most once per pending connect, since the flag is
                // cleared right after.
                if (pendingConnect) {
                    saveConfig();
                    pendingConnect = false;
                }

                FragmentTransaction successManager = getSupportFragmentManager().beginTransaction();
                successManager.add(ViewIds.layout_step, ProvisioningSuccessFragment.newInstance(getDeviceId(), isDeviceFound(), resolveConnectionType()), ProvisioningSuccessFragment.class.getSimpleName());
                successManager.commit();
                break;
        }
        // Rebuilds the options menu so the help item's visibility follows the new step.
        this.invalidateOptionsMenu();
    }

    @Override
    protected void startProvisioner() {
        super.startProvisioner();
        // After the base start, the flow resumes from the current step: welcome_permissions moves
        // to network_select, hardware_select continues, and network_select applies the
        // provisioner's network SSID; other steps stay as they are.
        switch (currentStep) {
            case "welcome_permissions":
                showStep("network_select");
                break;
            case "hardware_select":
                onContinueRequested();
                break;
            case "network_select":
                this.applyNetworkSsid(getProvisioner().getNetworkSsid());
                break;
        }
    }

    @Override
    protected String getInitialStep() {
        // Without location permission the flow opens on the permissions welcome step.
        if (!NetworkUtils.hasLocationPermission(this)) {
            return "welcome_permissions";
        }
        return "network_select";
    }

    @Override
    public void onBackPressed() {
        // The first two steps and both error steps finish with a false result, success finishes
        // with true, hardware selection goes back to network selection, and any other in-progress
        // step goes to onDoneRequested.
        switch (currentStep) {
            case "welcome_permissions":
            case "network_select":
                finishWithResult(false);
                return;
            case "hardware_select":
                showStep("network_select");
                return;
            case "error":
                finishWithResult(false);
                return;
            case "error_static":
                finishWithResult(false);
                return;
            case "success":
                finishWithResult(true);
                return;
            default:
                onDoneRequested();
        }
    }

    @Override
    public void onCancelRequested() {
        // Cancelling while connecting or configuring stops the provisioner and returns to hardware
        // selection; in any other step the activity finishes with a false result.
        switch (currentStep) {
            case "hardware_connect":
            case "hardware_config":
                getProvisioner().stop(true);
                showStep("hardware_select");
                break;
            default:
                finishWithResult(false);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem helpItem = menu.findItem(ViewIds.action_help);
        if (helpItem != null) {
            // Help is visible only on the two error steps and on hardware selection.
            helpItem.setVisible("error_static".equals(currentStep)
                    || "error".equals(currentStep)
                    || "hardware_select".equals(currentStep));
        }

        return true;
    }
}
