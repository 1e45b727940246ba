/*
 * Asks the user to reconnect to the device network, offering cancel and continue buttons and, in
 * one of two layouts, a manual-connect button. The manualConnectSupport argument picks the layout
 * in onCreateView, and onViewCreated reads the network name from saved state or the arguments. A
 * single click listener forwards every button press to the hosting activity when it implements
 * ProvisioningListener.
 */
package app.provisioning.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;

public class HardwareReconnectFragment extends ThemedFragment {

    private IconView icon;

    private ThemedTextView titleView;
    private ThemedTextView messageView;

    /**
     * Null when the inflated layout has no action_continue_manual view, so every use checks for
     * null first.
     */
    private ThemedTextButton manualButton;

    /**
     * Network name stored under "SSID"; when it is null, continue falls back to
     * onContinueRequested.
     */
    private String ssid;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        ProvisioningStyle provisioningStyle = appTheme.provisioning;

        // The icon takes the theme's primary color rather than the provisioning icon color used by
        // the other screens.
        icon.setTextColor(appTheme.getPrimaryColor());

        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(provisioningStyle.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageView, appTheme, appTheme.getTextStyle(provisioningStyle.getMessageTextStyle()));
    }

    public static HardwareReconnectFragment newInstance(String ssidName, boolean manualConnectSupport) {

        HardwareReconnectFragment fragment = new HardwareReconnectFragment();
        Bundle args = new Bundle(2);
        args.putString("SSID", ssidName);
        args.putBoolean("manualConnectSupport", manualConnectSupport);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes the manual button visible; it does nothing when the layout has no such button or the
     * view has not been created yet.
     */
    public void showManualButton() {
        if (manualButton != null) {
            manualButton.setVisibility(View.VISIBLE);
        }
    }

    /* Listeners start */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by id. Any id other than cancel and manual is treated as
            // continue, which is the only other view given this listener.
            int id = v.getId();
            if (id == ViewIds.action_cancel) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onCancelRequested();
                }
            } else if (id == ViewIds.action_continue_manual) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onManualConnectRequested();
                }
            } else {
                // With a network name, the activity gets that name back; without one, it is asked
                // to continue without a specific network.
                if (ssid != null) {
                    if (getActivity() instanceof ProvisioningListener) {
                        ((ProvisioningListener) getActivity()).onNetworkPicked(ssid);
                    }
                } else {
                    if (getActivity() instanceof ProvisioningListener) {
                        ((ProvisioningListener) getActivity()).onContinueRequested();
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout choice is read from the arguments every time, not from saved state, so the
        // same layout is used after recreation.
        Bundle args = getArguments();
        boolean manualConnectionSupport = false;
        if (args != null) {
            manualConnectionSupport = args.getBoolean("manualConnectSupport", false);
        }

        View contentView = inflater.inflate(manualConnectionSupport ?
                LayoutIds.fr_provisioning_hardware_reconnect_manual : LayoutIds.fr_provisioning_hardware_reconnect,
                container, false);

        titleView = contentView.findViewById(ViewIds.title);
        messageView = contentView.findViewById(ViewIds.text);
        icon = contentView.findViewById(ViewIds.icon);

        // findViewById returns null when the chosen layout lacks this button, hence the null check
        // before wiring it.
        manualButton = contentView.findViewById(ViewIds.action_continue_manual);
        if (manualButton != null) {
            manualButton.setOnClickListener(clickListener);
        }

        contentView.findViewById(ViewIds.action_continue).setOnClickListener(clickListener);
        contentView.findViewById(ViewIds.action_cancel).setOnClickListener(clickListener);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the name is saved; manualConnectSupport is read from the arguments, which the
        // fragment keeps across recreation.
        outState.putString("SSID", ssid);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation there is no saved state, so the arguments from newInstance are read
        // instead.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            ssid = savedInstanceState.getString("SSID");
        }
    }

}
