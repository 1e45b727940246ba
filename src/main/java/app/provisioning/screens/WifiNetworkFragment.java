/*
 * Lets the user choose a Wi-Fi network, enter its password and optionally save it, then asks the
 * host activity to connect. In onViewCreated, ssid, ssidBase, ipConfig and the typed password come
 * from saved state or the arguments. refreshNetworkState then looks the ssid up in the latest scan
 * results and calls selectNetwork to set up the password field and buttons. With no ssid but an
 * ssidBase, the 5 GHz selection error is shown and continue is disabled. The static IP button
 * opens a child dialog whose result comes back through onIpConfigChanged.
 */
package app.provisioning.screens;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import app.provisioning.BoolResources;
import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;
import app.provisioning.staticip.IpConfigListener;
import app.provisioning.staticip.StaticIpDialogFragment;

import cc.zenbefen.provisioning.utils.WifiManagerProvider;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.widget.SelectWiFiButton;
import cc.zenbefen.ui.fragment.MessageDialogFragment;
import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.ValueFormatter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;

public class WifiNetworkFragment extends ThemedFragment implements IpConfigListener {

    private ImageView logoView;
    private ThemedTextView titleView;
    private SelectWiFiButton wifiButton;
    private ThemedEditText passwordField;
    private CheckBox savePasswordBox;
    private ThemedTextView errorView;
    private ThemedButton continueButton;
    private ThemedTextButton staticIpButton;

    /**
     * Obtained in onViewCreated and cleared in onDestroyView, so it is usable only while the view
     * exists; refreshNetworkState reads scan results through it.
     */
    private WifiManager wifiManager;

    private IPConfig ipConfig;

    /**
     * Shown with its quotes removed, as a warning, when no ssid is selected.
     */
    private String ssidBase;
    private String ssid;
    /**
     * Taken from the isSecured argument of selectNetwork; refreshNetworkState fills it from the
     * capabilities of the matching scan result.
     */
    private boolean secured = false;

    /**
     * The IP config is stored under the key image, the same key onSaveInstanceState and
     * onViewCreated use for it, so all three places must change together.
     */
    public static WifiNetworkFragment newInstance(String ssid, String ssidBase, IPConfig ipConfig) {
        WifiNetworkFragment fragment = new WifiNetworkFragment();

        Bundle arguments = new Bundle(2);
        arguments.putString("ssid", ssid);
        arguments.putString("ssidBase", ssidBase);
        arguments.putParcelable("image", ipConfig);

        fragment.setArguments(arguments);

        return fragment;
    }

    public WifiNetworkFragment() {
        super();
    }

    private void showErrorDialog(final String text) {
        MessageDialogFragment.createWithMessage(text)
                .show(getChildFragmentManager(), "message_dialog");
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View root, AppTheme appTheme) {
        super.applyThemeExtras(root, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        logoView.setColorFilter(appTheme.parseColor(style.getIconColor()));

        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyStyle(errorView, appTheme, appTheme.getTextStyle(style.getErrorTextStyle()));

        errorView.setTextColor(appTheme.getWarningColor());

        passwordField.onThemeChanged(appTheme);
    }

    /**
     * Public, so it can be called from outside as well as from refreshNetworkState; it touches
     * views and getActivity(), so it works only while the view exists and the fragment is
     * attached.
     */
    public void selectNetwork(String network, boolean isSecured) {
        ssid = network;
        secured = isSecured;
        wifiButton.setSsid(ValueFormatter.stripQuotes(network));
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }

        continueButton.setEnabled(true);
        continueButton.setAlpha(1f);

        // When isSecured is true, the password is cleared, disabled and made fully transparent;
        // otherwise it is enabled and cleared. Either way the previous text is wiped before a
        // stored password may be loaded below.
        if (secured) {
            passwordField.setText("");
            passwordField.setEnabled(false);
            passwordField.setAlpha(0f);
        } else {
            passwordField.setEnabled(true);
            passwordField.setAlpha(1f);
            passwordField.setText("");
        }

        // A password stored for this network refills the field, puts the cursor at its end and
        // ticks the save box. It also re-enables a field the branch above disabled, so a stored
        // password is always shown and editable.
        String password = ((BaseApplication) getActivity().getApplication()).storage.getWifiPassword(network);
        if (password != null && passwordField != null && savePasswordBox != null) {
            passwordField.setText(password);
            passwordField.setSelection(password.length());
            savePasswordBox.setChecked(true);
            if (!passwordField.isEnabled()) {
                passwordField.setEnabled(true);
                passwordField.setAlpha(1f);
            }
        }
    }

    private void refreshNetworkState() {
        wifiButton.setSsid(ssid);

        // The static IP button stays only when the static IP resource flag is on and a config
        // exists, and its label shows whether that config uses DHCP. Otherwise it is hidden, and
        // nothing in this class shows it again.
        if (getResources().getBoolean(BoolResources.wifi_provisioning_static_ip) && ipConfig != null) {
            staticIpButton.setText(ipConfig.dhcp ? ProvisioningStrings.prompt_ip_addr_settings :
                    ProvisioningStrings.prompt_ip_addr_settings_static);
        } else {
            staticIpButton.setVisibility(View.GONE);
        }

        if (ssid != null) {
            // Reset before the lookup, so an ssid missing from the current scan results is passed
            // on as false. TextUtils.equals compares exactly, so ssid and result.SSID must use the
            // same quoting to match.
            secured = false;
            List<ScanResult> results = wifiManager.getScanResults();
            for (ScanResult result : results) {
                if (TextUtils.equals(result.SSID, ssid)) {
                    secured = OSUtil.isOpenNetwork(result.capabilities);
                    break;
                }
            }

            selectNetwork(ssid, secured);
        } else if (ssidBase != null) {
            wifiButton.setSsid(ssidBase.replace("\"", ""));
            wifiButton.applyWarningState();

            errorView.setText(ProvisioningStrings.error_selection_5ghz);
            errorView.setVisibility(View.VISIBLE);

            continueButton.setEnabled(false);
            continueButton.setAlpha(0.5f);

            savePasswordBox.setVisibility(View.GONE);
        } else {
            // With neither value the save box starts hidden, and the password watcher shows it
            // once the field holds text.
            savePasswordBox.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == wifiButton) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onWifiPickerRequested(ssid);
                }
            } else if (v == staticIpButton) {
                FragmentTransaction fragmentTransaction
                        = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(StaticIpDialogFragment.newInstance(ipConfig), "static_ip");
                fragmentTransaction.commit();
            } else if (v == continueButton) {
                // An empty or null ssid shows an alert instead of sending a connect request.
                if (TextUtils.isEmpty(ssid)) {
                    showErrorDialog(getString(ProvisioningStrings.alert_select_wifi));
                } else {
                    // The watcher is detached before connecting so further typing no longer
                    // toggles the save box; only a new view from onCreateView attaches it again.
                    passwordField.removeTextChangedListener(passwordWatcher);

                    String pass = passwordField.getText().toString();

                    // The ssid is sent with its quotes stripped, the password as typed, and the
                    // save flag as the check box holds it, even while the box is hidden.
                    if (getActivity() instanceof ProvisioningListener) {
                        ((ProvisioningListener) getActivity()).onConnectRequested(
                                ValueFormatter.stripQuotes(ssid), pass, savePasswordBox.isChecked());
                    }
                }
            }
        }
    };

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The save box is visible only while the field holds text, so saving is offered only
            // for a non-empty password; setText calls in selectNetwork also trigger this.
            if (savePasswordBox != null) {
                if (TextUtils.isEmpty(s)) {
                    if (savePasswordBox.getVisibility() == View.VISIBLE) {
                        savePasswordBox.setVisibility(View.GONE);
                    }
                } else {
                    if (savePasswordBox.getVisibility() != View.VISIBLE) {
                        savePasswordBox.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_provisioning_network, container, false);

        logoView = root.findViewById(ViewIds.image);
        titleView = root.findViewById(ViewIds.title);

        wifiButton = root.findViewById(ViewIds.action_choose_wifi);
        wifiButton.setHint(getString(ProvisioningStrings.hint_choose_wifi));
        wifiButton.setOnClickListener(clickListener);

        errorView = root.findViewById(ViewIds.text_error);

        passwordField = root.findViewById(ViewIds.edit_password);
        passwordField.addTextChangedListener(passwordWatcher);

        savePasswordBox = root.findViewById(ViewIds.check_save_password);

        continueButton = root.findViewById(ViewIds.action_continue);
        continueButton.setOnClickListener(clickListener);

        staticIpButton = root.findViewById(ViewIds.action_static_ip);
        staticIpButton.setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view; onViewCreated fetches it again before
        // refreshNetworkState runs.
        wifiManager = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("ssid", ssid);
        outState.putString("ssidBase", ssidBase);
        // The typed password is written to saved state, and onViewCreated puts it back into the
        // field.
        outState.putString("password", passwordField.getText().toString());
        outState.putParcelable("image", ipConfig);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes priority. The arguments carry no password, so on a fresh start
        // getString returns null and the field ends up empty.
        Bundle argsBundle = savedInstanceState;
        if (argsBundle == null) {
            argsBundle = getArguments();
        }

        if (argsBundle != null) {
            ssid = argsBundle.getString("ssid");
            ssidBase = argsBundle.getString("ssidBase");
            // When ssid is set, the refreshNetworkState call below goes through selectNetwork,
            // which clears this field and refills it only from a stored password.
            passwordField.setText(argsBundle.getString("password"));
            ipConfig = argsBundle.getParcelable("image");
        }

        // Fetched after the state is read and before refreshNetworkState, which needs it for the
        // scan results.
        wifiManager = WifiManagerProvider.getWifiManager(this);
        refreshNetworkState();
    }

    /**
     * The new config is stored and the button label follows its dhcp flag.
     */
    @Override
    public void onIpConfigChanged(IPConfig ipConfig) {
        // The stored config is what onSaveInstanceState saves and the next static IP dialog
        // receives. Unlike refreshNetworkState, this method neither checks the static IP resource
        // flag nor changes the button's visibility.
        this.ipConfig = ipConfig;
        staticIpButton.setText(ipConfig.dhcp ? ProvisioningStrings.prompt_ip_addr_settings :
                ProvisioningStrings.prompt_ip_addr_settings_static);
    }

}
