/*
 * Dialog that edits one IPv4 setup, either DHCP or static address, mask, gateway and two DNS
 * servers. It keeps two IPConfig objects: config, written live by the switch and the masked
 * inputs, and defaultConfig, the target of Reset. Both come from the "ip_config" argument on first
 * creation and from saved state afterwards. When a config that opened as DHCP is first switched to
 * static, StaticIpWarningDialog may be shown as a child; its answer comes back as onPrevious or
 * onCurrent, which prefill the fields. Done validates the fields, passes config to the activity
 * and to the parent fragment if they implement IpConfigListener, and dismisses.
 */
package app.provisioning.staticip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import cc.zenbefen.provisioning.utils.WifiManagerProvider;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.ui.fragment.ServerResponseFragment;
import cc.zenbefen.ui.fragment.ThemedDialogFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.block.HitAreaExpander;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.RegexStringValidator;
import cc.zenbefen.widget.block.StringValidator;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.ValueFormatter;
import com.zenbefen.android.network.ssl.NetworkUtils;

import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;

import com.redmadrobot.inputmask.MaskedTextChangedListener;

public class StaticIpDialogFragment extends ServerResponseFragment
        implements StaticIpListener {

    private SmallSwitchButton staticSwitch;
    private ThemedTextView staticPrompt;
    private InputLayout ipAddressLayout;
    private InputLayout maskLayout;
    private InputLayout gatewayLayout;
    private InputLayout dnsLayout;
    private InputLayout dns2Layout;
    private View doneButton;

    /**
     * One listener serves several views and dispatches by id: Done runs applyConfig, Reset runs
     * resetFields, and any other id does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == ViewIds.action_done) {
                applyConfig();
            } else if (view.getId() == ViewIds.action_reset) {
                resetFields();
            }
        }
    };

    /**
     * Posted 100 ms after onPrevious or onCurrent prefill the fields; it calls OSUtil.showKeyboard
     * for the IP field with the dialog's window, so getDialog() must still exist when it runs, and
     * onPause removes it.
     */
    private final Runnable hideKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            OSUtil.showKeyboard(ipAddressLayout.getEditText(), getDialog().getWindow());
        }
    };

    /**
     * Two separate objects copied field by field with set, so edits to config never change
     * defaultConfig; defaultConfig only changes on creation, restore or onCurrent.
     */
    private IPConfig defaultConfig = new IPConfig();
    private IPConfig config = new IPConfig();

    /**
     * Used for the four required fields; the secondary DNS field gets its own
     * RegexStringValidator(true) in onCreateView.
     */
    private final StringValidator ipValidator = new RegexStringValidator();

    /**
     * Shared by all five fields; it limits typed characters to digits and the dot.
     */
    private final DigitsKeyListener digitsListener =
            DigitsKeyListener.getInstance("0123456789.");
    /**
     * True when the dialog opened in DHCP mode; the switch listener clears it on the first change,
     * so the warning dialog is offered at most once per view creation.
     */
    private boolean initialDhcp = false;

    private void setFieldsEnabled(boolean enabled) {
        ipAddressLayout.setEnabled(enabled);
        // Disabled fields are dimmed to 60% opacity.
        ipAddressLayout.setAlpha(enabled ? 1f : 0.6f);

        maskLayout.setEnabled(enabled);
        maskLayout.setAlpha(enabled ? 1f : 0.6f);

        gatewayLayout.setEnabled(enabled);
        gatewayLayout.setAlpha(enabled ? 1f : 0.6f);

        dnsLayout.setEnabled(enabled);
        dnsLayout.setAlpha(enabled ? 1f : 0.6f);

        dns2Layout.setEnabled(enabled);
        dns2Layout.setAlpha(enabled ? 1f : 0.6f);
    }

    public static StaticIpDialogFragment newInstance(IPConfig config) {
        StaticIpDialogFragment fragment = new StaticIpDialogFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("ip_config", config);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateDoneButton() {
        // In DHCP mode the address fields are ignored, so Done is always allowed.
        if (config.dhcp) {
            //no verification
            doneButton.setEnabled(true);
            return;
        }

        // Static mode needs address, mask, gateway and primary DNS to pass ipValidator; the
        // secondary DNS is left out because it is optional.
        if (ipValidator.validate(ipAddressLayout.getText())
                && ipValidator.validate(maskLayout.getText())
                && ipValidator.validate(gatewayLayout.getText())
                && ipValidator.validate(dnsLayout.getText())) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }
    }

    private void resetFields() {
        // Copies the defaults into the working config first, then writes the same values into the
        // fields and the switch so all three agree.
        config.set(defaultConfig);

        ipAddressLayout.setText(config.ipAddress);
        maskLayout.setText(config.mask);
        gatewayLayout.setText(config.gateway);
        dnsLayout.setText(config.dns);
        dns2Layout.setText(config.dns2);

        staticSwitch.setChecked(!config.dhcp);
        setFieldsEnabled(!config.dhcp);
    }

    private void setupInput(final InputLayout layout, StringValidator stringValidator,
                            boolean lastOne, MaskedTextChangedListener.ValueListener listener) {
        // The layout validator is what applyConfig later checks through layout.validate().
        layout.setValidator(stringValidator);
        ThemedEditText editText = layout.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setKeyListener(digitsListener);
        // Only the last field, the secondary DNS, gets the Done action; the others move focus to
        // the next field.
        editText.setImeOptions(lastOne ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        MaskedTextChangedListener.installOn(editText, "[099]{.}[099]{.}[099]{.}[099]", listener);
    }

    private void applyConfig() {
        if (staticSwitch.isChecked()) {
            // Each layout's validate() must return null for the dialog to apply and close;
            // otherwise nothing is sent and the dialog stays open.
            if (ipAddressLayout.validate() == null
                    && maskLayout.validate() == null
                    && gatewayLayout.validate() == null
                    && dnsLayout.validate() == null
                    ) {
                //saving and applying changes
                if (!ipValidator.validate(dns2Layout.getText())) {
                    config.dns2 = null;
                }

                // Activity and parent fragment are checked independently, so both receive the
                // config if both implement the listener.
                if (getActivity() instanceof IpConfigListener) {
                    ((IpConfigListener) getActivity()).onIpConfigChanged(config);
                }
                if (getParentFragment() instanceof IpConfigListener) {
                    ((IpConfigListener) getParentFragment()).onIpConfigChanged(config);
                }
                dismiss();
            }
        } else {
            // Switching to DHCP clears every address field, so listeners get dhcp true with all
            // five values null.
            config.dhcp = true;

            config.ipAddress = null;
            config.mask = null;
            config.gateway = null;
            config.dns = null;
            config.dns2 = null;

            if (getActivity() instanceof IpConfigListener) {
                ((IpConfigListener) getActivity()).onIpConfigChanged(config);
            }
            if (getParentFragment() instanceof IpConfigListener) {
                ((IpConfigListener) getParentFragment()).onIpConfigChanged(config);
            }
            dismiss();
        }
    }

    @Override
    public void onPrevious() {
        // Forces static mode, since the previous static settings are being reused.
        staticSwitch.setChecked(true);

        int sepPos;
        if (config.ipAddress == null) {
            sepPos = -1;
        } else {
            sepPos = config.ipAddress.lastIndexOf('.');
        }
        if (sepPos >= 0) {
            ipAddressLayout.setText(config.ipAddress.substring(0, sepPos + 1));
            ipAddressLayout.getEditText().setSelection(sepPos + 1);
        }

        maskLayout.setText(config.mask);
        gatewayLayout.setText(config.gateway);
        dnsLayout.setText(config.dns);
        dns2Layout.setText(config.dns2);

        setFieldsEnabled(true);
        ipAddressLayout.postDelayed(hideKeyboardRunnable, 100);
    }

    @Override
    public void onCurrent() {
        // Prefills from the current Wi-Fi DHCP lease; with no WifiManager or no lease the fields
        // keep their text but are still enabled.
        WifiManager manager = WifiManagerProvider.getWifiManager(this);
        DhcpInfo info = manager == null ? null : manager.getDhcpInfo();
        staticSwitch.setChecked(true);

        if (info != null) {
            defaultConfig.dhcp = false;
            // A zero value from DhcpInfo counts as missing and becomes null rather than a
            // formatted address.
            defaultConfig.ipAddress = info.ipAddress == 0 ? null : ValueFormatter.formatIpAddress(info.ipAddress);
            // getActivity() is dereferenced, so the fragment must be attached here.
            defaultConfig.mask = NetworkUtils.getSubnetMask(manager, (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
            defaultConfig.gateway = info.gateway == 0 ? null : ValueFormatter.formatIpAddress(info.gateway);
            defaultConfig.dns = info.dns1 == 0 ? null : ValueFormatter.formatIpAddress(info.dns1);
            defaultConfig.dns2 = info.dns2 == 0 ? null : ValueFormatter.formatIpAddress(info.dns2);

            // config is copied before the address is trimmed below, so config keeps the full
            // address while defaultConfig and the field hold only the prefix, which Reset will
            // restore.
            config.set(defaultConfig);

            if (defaultConfig.ipAddress != null) {
                int sepPos = defaultConfig.ipAddress.lastIndexOf('.');
                defaultConfig.ipAddress = defaultConfig.ipAddress.substring(0, sepPos + 1);
                ipAddressLayout.setText(defaultConfig.ipAddress);
                ipAddressLayout.getEditText().setSelection(sepPos + 1);
            }

            maskLayout.setText(config.mask);
            gatewayLayout.setText(config.gateway);
            dnsLayout.setText(config.dns);
            dns2Layout.setText(config.dns2);
        }

        setFieldsEnabled(true);
        ipAddressLayout.postDelayed(hideKeyboardRunnable, 100);
    }

    @Override
    protected void applyThemeExtras(View rootView, AppTheme themes) {
        super.applyThemeExtras(rootView, themes);

        TextStyle textStyle = themes.getTextStyle(themes.provisioning.getTitleTextStyle());
        // The prompt next to the switch reuses the provisioning title text style.
        ThemedTextView.applyStyle(staticPrompt, themes, textStyle);
    }

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        view.setBackground(
                ThemeStyler.createRoundedDrawable(getContext(), appTheme.provisioning.getBackgroundColor(appTheme))
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, because a DialogFragment applies its style when the dialog is
        // created.
        setStyle(STYLE_NO_TITLE, ThemesManager.getInstance().getNoActionBarThemeId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_dialog_provisioning_static_ip_address, container, false);

        ThemedToolbar toolbar = rootView.findViewById(ViewIds.toolbar);
        toolbar.setTitle(ProvisioningStrings.title_ip_addr_settings);
        // A tap on the toolbar or its close icon dismisses without sending the config; state loss
        // is allowed so this also works after state has been saved.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        };
        toolbar.setOnClickListener(dismissListener);
        toolbar.setNavigationOnClickListener(dismissListener);
        toolbar.showCloseIcon();

        if (savedInstanceState == null) {
            Bundle args = getArguments();
            // Without arguments or with a null config, both objects stay as new default IPConfig
            // instances.
            IPConfig argsConfig = args == null ? null : (IPConfig) args.getParcelable("ip_config");
            if (argsConfig != null) {
                config.set(argsConfig);
                defaultConfig.set(argsConfig);
            }
        } else {
            // After recreation the saved edits and the saved Reset target are restored separately,
            // so unsaved edits survive.
            IPConfig config = savedInstanceState.getParcelable("ip_config");
            if (config != null) {
                this.config.set(config);
            }
            IPConfig defaultConfig = savedInstanceState.getParcelable("ip_config_default");
            if (defaultConfig != null) {
                this.defaultConfig.set(defaultConfig);
            }
        }
        // Computed from the restored config, so after recreation in static mode the warning dialog
        // is not offered again.
        initialDhcp = this.config.dhcp;

        View resetView = rootView.findViewById(ViewIds.action_reset);
        resetView.setOnClickListener(clickListener);

        doneButton = rootView.findViewById(ViewIds.action_done);
        doneButton.setOnClickListener(clickListener);

        staticPrompt = rootView.findViewById(ViewIds.static_prompt);
        staticPrompt.setOnClickListener(clickListener);

        staticSwitch = rootView.findViewById(ViewIds.static_check);
        // Set before the listener is attached, so this initial state does not trigger the warning
        // logic.
        staticSwitch.setChecked(!config.dhcp);
        staticSwitch.setOnCheckedChangeListener(new SmallSwitchButton.OnSmallCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmallSwitchButton switchButton, boolean checked) {
                // The fields follow the switch: checked means static and editable, unchecked means
                // DHCP and dimmed.
                config.dhcp = !checked;
                setFieldsEnabled(checked);

                if (initialDhcp) {
                    initialDhcp = false;

                    String curWifi = null;
                    WifiInfo wifiInfo = WifiManagerProvider.getWifiManager(StaticIpDialogFragment.this).getConnectionInfo();
                    if (wifiInfo != null) {
                        String wifiSsid = wifiInfo.getSSID();
                        // A connected SSID comes back quoted and is stripped of its quotes; the
                        // "<unknown ssid>" value is treated as no current network.
                        curWifi = "<unknown ssid>".equals(wifiSsid) ? null : ValueFormatter.stripQuotes(wifiSsid);
                    }

                    String prevWifi = null;
                    // A previous network name is only used when switching to static and config
                    // carries a non-empty ssid.
                    if (!config.dhcp) {
                        if (!TextUtils.isEmpty(config.ssid)) {
                            prevWifi = config.ssid;
                        }
                    }

                    if (!TextUtils.isEmpty(curWifi) || !TextUtils.isEmpty(prevWifi)) {
                        // When both names are equal the previous one is passed as null, so for
                        // "Home" and "Home" the dialog offers only the current network; with
                        // neither name known no dialog is shown.
                        StaticIpWarningDialog.newInstance(curWifi, TextUtils.equals(curWifi, prevWifi) ? null : prevWifi)
                                .show(getChildFragmentManager(), "setup");
                    }
                }
            }
        });
        // Posted so it runs after layout; it gets the switch, its parent and 24 dp converted to
        // pixels.
        staticSwitch.post(new HitAreaExpander(staticSwitch, (View) staticSwitch.getParent(),
                OSUtil.dpToPx(24f, getContext())));

        ipAddressLayout = rootView.findViewById(ViewIds.input_ip_address);
        setupInput(ipAddressLayout, ipValidator, false, new MaskedTextChangedListener.ValueListener() {
            @Override
            public void onTextChanged(boolean isValid, String previous, String newText) {
                // Each field listener copies its masked text into the matching config field,
                // clears any shown error and rechecks Done, so config always mirrors the inputs.
                config.ipAddress = newText;
                ipAddressLayout.clearError();
                updateDoneButton();
            }
        });

        maskLayout = rootView.findViewById(ViewIds.input_ip_mask);
        setupInput(maskLayout, ipValidator, false, new MaskedTextChangedListener.ValueListener() {
            @Override
            public void onTextChanged(boolean isValid, String previous, String newText) {
                config.mask = newText;
                maskLayout.clearError();
                updateDoneButton();
            }
        });

        gatewayLayout = rootView.findViewById(ViewIds.input_ip_gateway);
        setupInput(gatewayLayout, ipValidator, false, new MaskedTextChangedListener.ValueListener() {
            @Override
            public void onTextChanged(boolean isValid, String previous, String newText) {
                config.gateway = newText;
                gatewayLayout.clearError();
                updateDoneButton();
            }
        });

        dnsLayout = rootView.findViewById(ViewIds.input_ip_dns);
        setupInput(dnsLayout, ipValidator, false, new MaskedTextChangedListener.ValueListener() {
            @Override
            public void onTextChanged(boolean isValid, String previous, String newText) {
                config.dns = newText;
                dnsLayout.clearError();
                updateDoneButton();
            }
        });

        dns2Layout = rootView.findViewById(ViewIds.input_ip_dns2);
        setupInput(dns2Layout, new RegexStringValidator(true), true, new MaskedTextChangedListener.ValueListener() {
            @Override
            public void onTextChanged(boolean isValid, String previous, String newText) {
                config.dns2 = newText;
                dns2Layout.clearError();
                updateDoneButton();
            }
        });

        // A static start fills all fields from config; a DHCP start leaves them dimmed until the
        // switch is turned on.
        if (!initialDhcp) {
            ipAddressLayout.setText(config.ipAddress);
            maskLayout.setText(config.mask);
            gatewayLayout.setText(config.gateway);
            dnsLayout.setText(config.dns);
            dns2Layout.setText(config.dns2);
            setFieldsEnabled(!config.dhcp);
            updateDoneButton();
        } else {
            setFieldsEnabled(false);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending keyboard call so it cannot run after the dialog has paused.
        ipAddressLayout.removeCallbacks(hideKeyboardRunnable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both objects are saved so a recreated dialog keeps its edits and its Reset target.
        outState.putParcelable("ip_config_default", defaultConfig);
        outState.putParcelable("ip_config", config);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Run in onStart, when the dialog window exists and can be resized.
        ThemedDialogFragment.fitDialogToScreen(this);
    }

}
