/*
 * Tells the user a location permission is needed and checks it again when continue is tapped. If
 * the permission is still missing, the host activity is asked to open settings; otherwise it is
 * told the permissions are granted. A help link, hidden when the provisioning_help_enabled
 * resource is false, asks the host for help. Every callback goes only to an activity that
 * implements ProvisioningListener, and any other host gets no reaction.
 */
package app.provisioning.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.provisioning.BoolResources;
import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

import cc.zenbefen.provisioning.utils.NetworkUtils;
import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;

public class PermissionsFragment extends ThemedFragment {

    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private ImageView imageView;

    private ThemedTextView helpLink;

    public PermissionsFragment() {
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View root, AppTheme appTheme) {
        super.applyThemeExtras(root, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        // The image is tinted with the style's error colour, not the primary colour that the other
        // provisioning screens use.
        imageView.setColorFilter(appTheme.parseColor(style.getErrorColor()));

        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
        // The help link is styled only while it is visible, so once onViewCreated has set it to
        // GONE it is left unstyled.
        if (helpLink.getVisibility() == View.VISIBLE) {
            ThemedTextView.applyStyle(helpLink, appTheme, appTheme.getTextStyle(style.getHelpButtonTextStyle()));
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The help link is matched by reference; every other click, which here means the
            // continue button, leads to the permission check.
            if (v == helpLink) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onHelpRequested();
                }
            } else {
                // The check runs at click time, so a permission granted in the meantime, for
                // example in system settings, moves the user forward on the next tap.
                if (NetworkUtils.isLocationPermissionMissing(getActivity())) {
                    if (getActivity() instanceof ProvisioningListener) {
                        ((ProvisioningListener) getActivity()).onSettingsRequested();
                    }
                } else {
                    if (getActivity() instanceof ProvisioningListener) {
                        ((ProvisioningListener) getActivity()).onPermissionsGranted();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_provisioning_permissions, container, false);
        titleView = root.findViewById(ViewIds.title);
        messageView = root.findViewById(ViewIds.text);
        imageView = root.findViewById(ViewIds.image);

        helpLink = root.findViewById(ViewIds.link);
        helpLink.setOnClickListener(clickListener);

        root.findViewById(ViewIds.action_continue).setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The link is hidden after super.onViewCreated has run, so the superclass still sees it in
        // its inflated visibility.
        if (!getResources().getBoolean(BoolResources.provisioning_help_enabled)) {
            helpLink.setVisibility(View.GONE);
        }
    }

}
