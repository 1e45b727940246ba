/*
 * Shows a title, a linkified message and an icon, and lets the user continue or, when enabled,
 * switch to manual connection. The manualConnectSupport argument chooses between two layouts in
 * onCreateView. The manual connect button is looked up and wired only when the inflated layout
 * contains it, and showManualConnectButton can later make it visible. Both actions are forwarded
 * to the host activity when it implements ProvisioningListener. Title and message are restored
 * from saved state when present, otherwise from the arguments.
 */
package app.provisioning.screens;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;

public class ProvisioningHardwareFragment extends ThemedFragment {

    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private IconView icon;
    private ThemedTextButton manualConnectButton;

    public static ProvisioningHardwareFragment newInstance(String title,
                                                           String message, boolean manualConnectSupport) {
        ProvisioningHardwareFragment fragment = new ProvisioningHardwareFragment();

        Bundle arguments = new Bundle(3);
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putBoolean("manualConnectSupport", manualConnectSupport);

        fragment.setArguments(arguments);

        return fragment;
    }

    public ProvisioningHardwareFragment() {
        super();
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View root, AppTheme appTheme) {
        super.applyThemeExtras(root, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        icon.setTextColor(appTheme.getPrimaryColor());

        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }

    /**
     * Does nothing while the fragment is not visible or when the layout has no manual connect
     * button; an early call is not remembered for later.
     */
    public void showManualConnectButton() {
        if (!isVisible()) {
            return;
        }
        if (manualConnectButton != null) {
            manualConnectButton.setVisibility(View.VISIBLE);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The continue button is matched by id and the manual button by reference, since that
            // button may be absent; clicks on any other view are ignored.
            if (v.getId() == ViewIds.action_continue) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onContinueRequested();
                }
            } else if (manualConnectButton == v) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onManualConnectRequested();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the plain layout when there are no arguments or the flag is missing, so a
        // fragment built with the no-argument constructor has no manual button.
        boolean manualConnectSupport = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            manualConnectSupport = arguments.getBoolean("manualConnectSupport", false);
        }

        View root = inflater.inflate(manualConnectSupport
                ? LayoutIds.fr_provisioning_hardware_manual : LayoutIds.fr_provisioning_hardware, container, false);
        titleView = root.findViewById(ViewIds.title);
        messageView = root.findViewById(ViewIds.text);
        icon = root.findViewById(ViewIds.icon);

        manualConnectButton = root.findViewById(ViewIds.action_continue_manual);
        if (manualConnectButton != null) {
            manualConnectButton.setOnClickListener(clickListener);
        }

        root.findViewById(ViewIds.action_continue).setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the texts are saved; manualConnectSupport stays in the fragment arguments, which
        // the framework keeps across recreation, so the same layout is inflated again.
        outState.putString("title", titleView.getText().toString());
        outState.putString("message", messageView.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Unlike the manual connection screen, the superclass runs first here and the texts are
        // set afterwards.
        super.onViewCreated(view, savedInstanceState);

        Bundle argsBundle = savedInstanceState;
        if (argsBundle == null) {
            argsBundle = getArguments();
        }

        if (argsBundle != null) {
            titleView.setText(argsBundle.getString("title"));
            messageView.setText(argsBundle.getString("message"));

            // Linking runs after setText so it works on whichever message was restored, whether
            // from saved state or from the arguments.
            OSUtil.linkify(messageView, Linkify.ALL);
        }
    }

}
