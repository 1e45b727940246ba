/*
 * Runs a Wi-Fi device provisioning wizard. Both user actions and provisioner callbacks go through
 * updateToStep, which stores the step name in currentStep, sets the title and swaps the fragment
 * in layout_step. Provisioner progress arrives as numbered states in onStateChanged. That method
 * either maps a state to a step or updates an already visible connection or configuration fragment
 * in place. The staticIpPending flag is set when hardware is picked from a scan list, and it makes
 * the next state 5 call connectWithStaticIp instead of showing network selection. The back, cancel
 * and help-menu handlers all branch on currentStep, so it must be set before they run.
 */
package cc.zenbefen.provisioning.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.provisioning.ArrayResources;
import app.provisioning.BoolResources;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;
import app.provisioning.screens.HardwareConfigurationFragment;
import app.provisioning.screens.HardwareConnectionFragment;
import app.provisioning.screens.HardwareReconnectFragment;
import app.provisioning.screens.ProvisioningErrorEnhancedFragment;
import app.provisioning.screens.ProvisioningHardwareFragment;
import app.provisioning.screens.ManualConnectionFragment;
import app.provisioning.screens.PermissionsFragment;
import app.provisioning.screens.ProvisioningSuccessFragment;
import app.provisioning.screens.WifiNetworkFragment;
import app.provisioning.wifiscan.ScanHardwareFragment;
import app.provisioning.wifiscan.ScanNetworkFragment;
import app.provisioning.wifiscan.WifiScanFragment;

import cc.zenbefen.provisioning.utils.NetworkUtils;
import cc.zenbefen.provisioning.utils.Provisioner;
import com.zenbefen.android.model.additional.BoardInfo;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

import com.zenbefen.android.icons.DeviceIcons;

/**
 * Wi-Fi provisioning activity that leads the user through a sequence of step screens.
 */
public class EnhancedWiFiProvisioningActivity extends ProvisioningWifiActivity {

    // Set when hardware was picked directly; the next "found hardware" state then connects at once
    private boolean staticIpPending = false;

    // =========================================================================
    // Step navigation
    // =========================================================================

    private void showManualConnectStep(int titleResId, String title, String message,
                                        DeviceIcons.IconRef icon) {
        // currentStep is set to "manual", which matches no Step constant. So onBackPressed falls
        // to its default and calls onDoneRequested, and onCancelRequested falls to its default and
        // finishes with a false result.
        currentStep = "manual";
        setTitle(titleResId);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added rather than replaced, so the manual screen is layered over the
        // current step's fragment. That fragment stays in the container and can still be found by
        // its tag.
        ft.add(ViewIds.layout_step,
                ManualConnectionFragment.newInstance(title, message, icon),
                ProvisioningSuccessFragment.class.getSimpleName());
        ft.commit();
        // Rebuilds the options menu so onPrepareOptionsMenu runs again. Since "manual" is not one
        // of the help steps, the help item is hidden.
        invalidateOptionsMenu();
    }

    /**
     * Central step switch. Each case sets the title, and most replace the layout_step fragment
     * under its class simple name as the tag, which the later findFragmentByTag lookups depend on.
     * A string that matches no case changes only currentStep and the log.
     */
    private void updateToStep(String step) {
        logger.debug("updateToStep: step={}", step);
        // Stored before the switch so that steps which swap no fragment, such as ERROR, still
        // change what the back, cancel and menu handlers see.
        currentStep = step;

        FragmentTransaction ft;

        switch (step) {
            case Step.WELCOME_PERMISSIONS: {
                setTitle(ProvisioningStrings.title_provisioning_welcome);
                ft = getSupportFragmentManager().beginTransaction();
                // Unlike the selection steps, the welcome screen is not added to the back stack.
                ft.replace(ViewIds.layout_step,
                        new PermissionsFragment(),
                        PermissionsFragment.class.getSimpleName());
                ft.commit();
                break;
            }
            case Step.HARDWARE_SELECT:
                setTitle(ProvisioningStrings.title_provisioning_device);
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(ViewIds.layout_step,
                        ProvisioningHardwareFragment.newInstance(getDeviceIdTitle(), getDeviceHelperText(), getProvisioner().canConnectByPrefix()),
                        ProvisioningHardwareFragment.class.getSimpleName());
                // Selection screens are pushed on the back stack. SUCCESS and updateToErrorStep
                // unwind it with popAllBackStack before showing their own screens.
                ft.addToBackStack(null);
                ft.commit();
                break;
            case Step.HARDWARE_RECONNECT:
                setTitle(ProvisioningStrings.title_no_connection);
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(ViewIds.layout_step,
                        HardwareReconnectFragment.newInstance(getProvisioner().getProvisionName(), getProvisioner().canConnectByPrefix()),
                        HardwareReconnectFragment.class.getSimpleName());
                ft.addToBackStack(null);
                ft.commit();
                break;
            case Step.NETWORK_SELECT: {
                setTitle(ProvisioningStrings.title_provisioning_wifi);
                BoardInfo board = getBoardInfo();
                // Static IP settings are offered only when board info exists and reports support;
                // otherwise the fragment receives a null IPConfig.
                IPConfig ipConfig = (board != null && board.isStaticIpSupported()) ? getIpConfig() : null;
                // Pre-fills the last SSID from network preferences. onConnectRequested writes that
                // value when the user chose not to save credentials.
                String lastSsid = getZenbefenApplication().networkPreferences.getLastNetworkSsid();
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(ViewIds.layout_step,
                        WifiNetworkFragment.newInstance(lastSsid, null, ipConfig),
                        WifiNetworkFragment.class.getSimpleName());
                ft.addToBackStack(null);
                ft.commit();
                break;
            }
            case Step.HARDWARE_CONNECT:
                setTitle(ProvisioningStrings.title_provisioning_connecting);
                ft = getSupportFragmentManager().beginTransaction();
                // The connection and configuration screens are not put on the back stack; later
                // states update them in place.
                ft.replace(ViewIds.layout_step,
                        HardwareConnectionFragment.newInstance(resolveConnectionType()),
                        HardwareConnectionFragment.class.getSimpleName());
                ft.commit();
                break;
            case Step.HARDWARE_CONFIG:
                setTitle(ProvisioningStrings.title_provisioning_configuring);
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(ViewIds.layout_step,
                        HardwareConfigurationFragment.newInstance(resolveConnectionType()),
                        HardwareConfigurationFragment.class.getSimpleName());
                ft.commit();
                break;
            case Step.NETWORK_CONNECT: {
                setTitle(ProvisioningStrings.title_provisioning_configuring);
                // NETWORK_CONNECT and HARDWARE_WAIT reuse the configuration screen. If it is
                // already shown, only its state is changed, so it is not recreated; otherwise a
                // new one starts directly in that state. For example, state 7 arriving after state
                // 6 finds the fragment added by HARDWARE_CONFIG and calls setState(1) on it.
                Fragment configFragment = getSupportFragmentManager().findFragmentByTag(HardwareConfigurationFragment.class.getSimpleName());
                if (configFragment instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) configFragment).setState(1);
                } else {
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(ViewIds.layout_step,
                            HardwareConfigurationFragment.newInstance(resolveConnectionType(), 1),
                            HardwareConfigurationFragment.class.getSimpleName());
                    ft.commit();
                }
                break;
            }
            case Step.HARDWARE_WAIT: {
                setTitle(ProvisioningStrings.title_provisioning_configuring);
                // Same reuse as NETWORK_CONNECT, but with fragment state 2.
                Fragment configFragment = getSupportFragmentManager().findFragmentByTag(HardwareConfigurationFragment.class.getSimpleName());
                if (configFragment instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) configFragment).setState(2);
                } else {
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(ViewIds.layout_step,
                            HardwareConfigurationFragment.newInstance(resolveConnectionType(), 2),
                            HardwareConfigurationFragment.class.getSimpleName());
                    ft.commit();
                }
                break;
            }
            case Step.SUCCESS:
                setTitle(ProvisioningStrings.title_provisioning_configuring);
                // The back stack is unwound before the success screen replaces the container
                // content.
                popAllBackStack();
                // stop receives true only if the lifecycle is RESUMED at this moment.
                getProvisioner().stop(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                // Credentials are saved at most once per request: the flag set by
                // onConnectRequested is cleared after saveConfig, so a repeated SUCCESS does not
                // save again.
                if (credentialsSaveEnabled) {
                    saveConfig();
                    credentialsSaveEnabled = false;
                }
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(ViewIds.layout_step,
                        ProvisioningSuccessFragment.newInstance(
                                getDeviceId(),
                                isDeviceFound(),
                                resolveConnectionType()),
                        ProvisioningSuccessFragment.class.getSimpleName());
                ft.commit();
                break;
            // ERROR only sets the title and stops the provisioner; the error screen itself is
            // added by updateToErrorStep.
            case Step.ERROR:
                setTitle(ProvisioningStrings.title_provisioning_error);
                getProvisioner().stop(
                        getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                break;
        }
    }

    @Override
    protected void onDeviceReady() {
        // Cleared so that a pending hardware pick cannot turn a later state 5 into a static-IP
        // connect; the wizard then restarts at the permission or hardware step.
        staticIpPending = false;
        updateToStep(getInitialStep());
    }

    @Override
    public void onError(int error) {
        // The code is kept in connectionState, which onManualConnectRequested reads to choose
        // which manual screen to show.
        connectionState = error;
        // Error 1 on the hardware-select or reconnect step is shown as a manual-connect button on
        // that screen, but only when prefix connection is possible and the fragment is found;
        // every other combination goes to super.onError. Example: error 1 while currentStep is
        // HARDWARE_RECONNECT and the reconnect fragment exists calls showManualButton and nothing
        // else.
        if (error == 1) {
            if (Step.HARDWARE_SELECT.equals(currentStep)) {
                if (getProvisioner().canConnectByPrefix()) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProvisioningHardwareFragment.class.getSimpleName());
                    if (fragment instanceof ProvisioningHardwareFragment) {
                        ((ProvisioningHardwareFragment) fragment).showManualConnectButton();
                    } else {
                        super.onError(error);
                    }
                } else {
                    super.onError(error);
                }
            } else if (Step.HARDWARE_RECONNECT.equals(currentStep)) {
                if (getProvisioner().canConnectByPrefix()) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(HardwareReconnectFragment.class.getSimpleName());
                    if (fragment instanceof HardwareReconnectFragment) {
                        ((HardwareReconnectFragment) fragment).showManualButton();
                    } else {
                        super.onError(error);
                    }
                } else {
                    super.onError(error);
                }
            } else {
                super.onError(error);
            }
        } else {
            super.onError(error);
        }
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onStateChanged(int state) {
        // The base class handles the state first; this method then maps the number to a step, and
        // states outside 1 to 10 fall through unhandled here.
        super.onStateChanged(state);
        logger.debug("onStateChanged: state={}", state);

        switch (state) {
            case 1:
                updateToStep(Step.HARDWARE_CONNECT);
                break;

            case 2: {
                // States 2, 3 and 4 update the connection screen in place, setting fragment states
                // 1, 0 and 2. If that fragment is missing, a new one is created, and currentStep
                // is set by hand because updateToStep is bypassed.
                Fragment connFragment = getSupportFragmentManager().findFragmentByTag(HardwareConnectionFragment.class.getSimpleName());
                if (connFragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) connFragment).setState(1);
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(ViewIds.layout_step,
                            HardwareConnectionFragment.newInstance(resolveConnectionType(), 1),
                            HardwareConnectionFragment.class.getSimpleName());
                    ft.commit();
                    currentStep = Step.HARDWARE_CONNECT;
                }
                break;
            }
            case 3: {
                // When the fragment is missing, state 3 creates it without an explicit state; an
                // existing fragment is set to 0.
                Fragment connFragment = getSupportFragmentManager().findFragmentByTag(HardwareConnectionFragment.class.getSimpleName());
                if (connFragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) connFragment).setState(0);
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(ViewIds.layout_step,
                            HardwareConnectionFragment.newInstance(resolveConnectionType()),
                            HardwareConnectionFragment.class.getSimpleName());
                    ft.commit();
                    currentStep = Step.HARDWARE_CONNECT;
                }
                break;
            }
            case 4: {
                Fragment connFragment = getSupportFragmentManager().findFragmentByTag(HardwareConnectionFragment.class.getSimpleName());
                if (connFragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) connFragment).setState(2);
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(ViewIds.layout_step,
                            HardwareConnectionFragment.newInstance(resolveConnectionType(), 2),
                            HardwareConnectionFragment.class.getSimpleName());
                    ft.commit();
                    currentStep = Step.HARDWARE_CONNECT;
                }
                break;
            }
            case 6:
                updateToStep(Step.HARDWARE_CONFIG);
                break;

            case 7:
            case 8:
                updateToStep(Step.NETWORK_CONNECT);
                break;

            case 9:
                updateToStep(Step.HARDWARE_WAIT);
                break;

            case 10:
                updateToStep(Step.SUCCESS);
                break;

            case 5:
                // staticIpPending comes from onNetworkPicked. Example: the user picks hardware
                // from the scan list and state 5 arrives; the flag is cleared and
                // connectWithStaticIp runs with the current server and IP config, skipping
                // NETWORK_SELECT. Because the flag is cleared first, a later state 5 shows the
                // network step as usual.
                if (staticIpPending) {
                    staticIpPending = false;
                    getProvisioner().connectWithStaticIp(getServerConfig(), getIpConfig());
                } else {
                    updateToStep(Step.NETWORK_SELECT);
                }
                break;
        }
    }

    @Override
    public void onConnectRequested(String wifiName, String pass, boolean needSave) {
        // The object from getServerConfig is updated in place with the SSID and password before
        // being passed to connectWithStaticIp.
        saveProvisionSsid(wifiName, pass);
        // Read by the SUCCESS step, which calls saveConfig only when this is true. Without saving,
        // only the SSID goes to network preferences, for prefilling the network step.
        credentialsSaveEnabled = needSave;
        if (!needSave) {
            getZenbefenApplication().networkPreferences.setLastNetworkSsid(wifiName);
        }
        ServerConfig config = getServerConfig();
        config.SSID = wifiName;
        config.password = pass;

        Provisioner provisioner = getProvisioner();
        // In provisioner state 12 the reconnect screen is shown instead of connecting; the
        // credentials stored above are kept.
        if (provisioner.getState() == 12) {
            updateToStep(Step.HARDWARE_RECONNECT);
        } else {
            provisioner.connectWithStaticIp(config, getIpConfig());
        }
    }

    @Override
    protected String getInitialStep() {
        // Without the required permissions the wizard opens on the welcome screen, and
        // onPermissionsGranted later moves it to HARDWARE_SELECT.
        if (!NetworkUtils.hasRequiredPermissions(this)) {
            return Step.WELCOME_PERMISSIONS;
        }
        return Step.HARDWARE_SELECT;
    }

    @Override
    public void onNetworkPicked(String network) {
        // Set before connectToHardware so the flag is already true when the resulting state 5
        // reaches onStateChanged.
        staticIpPending = true;
        getProvisioner().connectToHardware(network);
    }

    @Override
    protected boolean canRetry() {
        return true;
    }

    @Override
    protected void showErrorDialog(int title, int message, boolean canBeReconnected) {
        // Resolves the string resource ids and shows the error as a step screen rather than as a
        // dialog.
        updateToErrorStep(getString(title), getString(message), canBeReconnected);
    }

    protected void updateToErrorStep(String title, String message, boolean canBeReconnected) {
        // Clearing staticIpPending keeps an abandoned hardware pick from changing how a later
        // state 5 is handled.
        currentStep = Step.ERROR;
        staticIpPending = false;
        popAllBackStack();
        logger.debug("updateToErrorStep: title={} message={}", title, message);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The error screen is added over whatever remains in the container after popAllBackStack,
        // and canBeReconnected is handed to that fragment.
        ft.add(ViewIds.layout_step,
                ProvisioningErrorEnhancedFragment.newInstance(title, message, resolveConnectionType(),
                        canBeReconnected),
                ProvisioningErrorEnhancedFragment.class.getSimpleName());
        ft.commit();
    }

    @Override
    public void onScanRequested() {
        // The IP config is reset to a newly constructed IPConfig before reconnecting to the
        // selected SSID, so the rescan starts without earlier static-IP values.
        getIpConfig().set(new IPConfig());
        getProvisioner().connectToHardware(getSelectedSsid());
    }

    @Override
    protected Fragment createHardwarePickerFragment() {
        // The hardware list is filtered with the same names and icon map that the base class
        // provides.
        return ScanHardwareFragment.newInstance("hardware", getFilterNames(), getFilterIconMap());
    }

    @Override
    protected Fragment createNetworkPickerFragment() {
        Resources res = getResources();
        String[] filterNames = null;
        // An explicit name list takes precedence over a single prefix, and with both flags off
        // filterNames stays null. Example: filter disabled and prefix enabled gives a one-element
        // array holding wifi_points_prefix.
        if (res.getBoolean(BoolResources.wifi_points_filter_enabled)) {
            filterNames = res.getStringArray(ArrayResources.wifi_points_filter_names);
        } else if (res.getBoolean(BoolResources.wifi_points_prefix_enabled)) {
            filterNames = new String[]{res.getString(ProvisioningStrings.wifi_points_prefix)};
        }
        BoardInfo board = getBoardInfo();
        // Boards that report Wi-Fi scan support get WifiScanFragment with the provisioner's
        // gateway IP and provision name; a null board or no support falls back to
        // ScanNetworkFragment.
        if (board != null && board.isWifiScanSupported()) {
            Provisioner provisioner = getProvisioner();
            return WifiScanFragment.newInstance("network", filterNames, provisioner.getGatewayIp(), provisioner.getProvisionName());
        }
        return ScanNetworkFragment.newInstance("network", filterNames);
    }

    @Override
    public void onBackRequested() {
        // Going back from a step screen restarts at hardware selection, not at the previous step.
        updateToStep(Step.HARDWARE_SELECT);
    }

    @Override
    protected void connectToNetwork(String networkName, boolean rediscover) {
        // A null name is ignored. Otherwise the selection reaches the network screen only if it is
        // currently present, and nothing happens if it is not.
        if (networkName == null) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WifiNetworkFragment.class.getSimpleName());
        if (fragment instanceof WifiNetworkFragment) {
            ((WifiNetworkFragment) fragment).selectNetwork(networkName, rediscover);
        }
    }

    @Override
    public void onPermissionsGranted() {
        updateToStep(Step.HARDWARE_SELECT);
    }

    @Override
    public void onCancelRequested() {
        // Cancelling during any connecting, configuring or reconnect step stops the provisioner
        // and returns to hardware selection. On any other step, including selection, success,
        // error and manual, it finishes with a false result.
        switch (currentStep) {
            case Step.HARDWARE_CONNECT:
            case Step.HARDWARE_CONFIG:
            case Step.NETWORK_CONNECT:
            case Step.HARDWARE_WAIT:
            case Step.HARDWARE_RECONNECT:
                staticIpPending = false;
                getProvisioner().stop(true);
                updateToStep(Step.HARDWARE_SELECT);
                break;
            default:
                finishWithResult(false);
                break;
        }
    }

    @Override
    protected void connectToHardware(String hardwareName) {
        // Delegates straight to the provisioner. Unlike onNetworkPicked, it leaves staticIpPending
        // unset, so the following state 5 shows network selection.
        getProvisioner().connectToHardware(hardwareName);
    }

    @Override
    protected void startProvisioner() {
        // After the base class starts the provisioner, the wizard resumes from currentStep. The
        // welcome step moves to hardware selection, the hardware step continues, and the network
        // step reopens the picker with the provisioner's SSID; later steps are left as they are.
        super.startProvisioner();
        switch (currentStep) {
            case Step.WELCOME_PERMISSIONS:
                updateToStep(Step.HARDWARE_SELECT);
                break;
            case Step.HARDWARE_SELECT:
                onContinueRequested();
                break;
            case Step.NETWORK_SELECT:
                onWifiPickerRequested(getProvisioner().getNetworkSsid());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // SUCCESS finishes with true; welcome, error and hardware selection finish with false;
        // every other step, including manual, goes to onDoneRequested.
        switch (currentStep) {
            case Step.SUCCESS:
                finishWithResult(true);
                break;
            case Step.WELCOME_PERMISSIONS:
            case Step.ERROR:
            case Step.HARDWARE_SELECT:
                finishWithResult(false);
                break;
            default:
                onDoneRequested();
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem action_help = menu.findItem(ViewIds.action_help);
        if (action_help != null) {
            // Help is visible only on the error, hardware-select and reconnect steps.
            boolean isEnabled = Step.ERROR.equals(currentStep)
                    || Step.HARDWARE_SELECT.equals(currentStep)
                    || Step.HARDWARE_RECONNECT.equals(currentStep);
            action_help.setVisible(isEnabled);
        }
        // Returns true regardless of what super returned, so the menu is displayed.
        return true;
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onManualConnectRequested() {
        // connectionState holds the last onError code: 1 leads to the hardware manual screen and 2
        // to the network manual screen. With neither code, the hardware manual screen is still
        // offered on the hardware-select and reconnect steps, and in all other cases nothing
        // happens.
        if (connectionState == 1) {
            String provisionName = getProvisioner().getProvisionName();
            // Without a provision name, the provisioner gets the wifi_points_prefix string, and
            // the message is formatted with that prefix and the app name. With a name, the SSID
            // message is formatted with the provision name instead.
            if (provisionName == null) {
                String prefix = getString(ProvisioningStrings.wifi_points_prefix);
                getProvisioner().setManualStatePrefix(prefix);
                showManualConnectStep(ProvisioningStrings.title_manual_connect_hardware,
                        getString(ProvisioningStrings.title_manual_connect_to_hardware),
                        getString(ProvisioningStrings.message_manual_connect_to_hardware_prefix,
                                prefix, getString(ProvisioningStrings.app_name)),
                        DeviceIcons.IconRef.parse(getString(ProvisioningStrings.icon_tile_online)));
            } else {
                getProvisioner().setManualState(1);
                showManualConnectStep(ProvisioningStrings.title_manual_connect_hardware,
                        getString(ProvisioningStrings.title_manual_connect_to_hardware),
                        getString(ProvisioningStrings.message_manual_connect_to_hardware_ssid,
                                provisionName, getString(ProvisioningStrings.app_name)),
                        DeviceIcons.IconRef.parse(getString(ProvisioningStrings.icon_tile_online)));
            }
        } else if (connectionState == 2) {
            // The network manual screen uses manual state 2 and the offline tile icon.
            getProvisioner().setManualState(2);
            showManualConnectStep(ProvisioningStrings.title_manual_connect_internet,
                    getString(ProvisioningStrings.title_manual_connect_to_network),
                    getString(ProvisioningStrings.message_manual_connect_to_network),
                    DeviceIcons.IconRef.parse(getString(ProvisioningStrings.icon_tile_offline)));
        } else if (Step.HARDWARE_SELECT.equals(currentStep) || Step.HARDWARE_RECONNECT.equals(currentStep)) {
            // Makes the same prefix-or-name choice as the error 1 branch above.
            getProvisioner().setManualState(1);
            String provisionName = getProvisioner().getProvisionName();
            if (provisionName == null) {
                String prefix = getString(ProvisioningStrings.wifi_points_prefix);
                getProvisioner().setManualStatePrefix(prefix);
                showManualConnectStep(ProvisioningStrings.title_manual_connect_hardware,
                        getString(ProvisioningStrings.title_manual_connect_to_hardware),
                        getString(ProvisioningStrings.message_manual_connect_to_hardware_prefix,
                                prefix, getString(ProvisioningStrings.app_name)),
                        DeviceIcons.IconRef.parse(getString(ProvisioningStrings.icon_tile_online)));
            } else {
                getProvisioner().setManualState(1);
                showManualConnectStep(ProvisioningStrings.title_manual_connect_hardware,
                        getString(ProvisioningStrings.title_manual_connect_to_hardware),
                        getString(ProvisioningStrings.message_manual_connect_to_hardware_ssid,
                                provisionName, getString(ProvisioningStrings.app_name)),
                        DeviceIcons.IconRef.parse(getString(ProvisioningStrings.icon_tile_online)));
            }
        }
    }

    // Identifiers of the provisioning steps held in currentStep
    private static class Step {
        /**
         * Compared with equals and in string switches, so each value must stay unique. The
         * "manual" value set by showManualConnectStep is not among them.
         */
        static final String WELCOME_PERMISSIONS = "welcome_permissions";
        static final String HARDWARE_SELECT = "hardware_select";
        static final String HARDWARE_RECONNECT = "hardware_reconnect";
        static final String NETWORK_SELECT = "network_select";
        static final String HARDWARE_CONNECT = "hardware_connect";
        static final String HARDWARE_CONFIG = "hardware_config";
        static final String NETWORK_CONNECT = "network_connect";
        static final String HARDWARE_WAIT = "hardware_wait";
        static final String SUCCESS = "success";
        static final String ERROR = "error";
    }
}
