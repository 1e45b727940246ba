/*
 * Shows an empty-state screen with a default device icon, a title, a prompt and an add button.
 * Text styles come from the provisioning section of the AppTheme. A tap on add is passed to the
 * host activity through OnAddDeviceListener, and is ignored when the activity does not implement
 * it.
 */
package app.shell.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;

/**
 * This is shown when user has no devices
 *
 */
public class NoDevicesFragment extends BackgroundFragment {

    // Elements
    private ThemedTextView promptText;
    private ThemedTextView titleText;
    private ZenbefenImageView deviceImage;

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        // Does not call super, so only the views below are styled here; they are the fields set in
        // onCreateView.
        ProvisioningStyle rStyle = appTheme.provisioning;

        ThemedTextView.applyStyle(titleText, appTheme, appTheme.getTextStyle(rStyle.getTitleTextStyle()));
        ThemedTextView.applyStyle(promptText, appTheme, appTheme.getTextStyle(rStyle.getMessageTextStyle()));

        // The icon is always the default device icon, tinted with the theme's primary color.
        deviceImage.setZenbefenImageSized(DeviceIcons.getDefault(), appTheme.getPrimaryColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fr_shell_no_devices, container, false);

        deviceImage = view.findViewById(ViewIds.image_device);
        titleText = view.findViewById(ViewIds.title_no_device);
        promptText = view.findViewById(ViewIds.prompt_no_device);

        View actionAdd = view.findViewById(ViewIds.action_add_device);
        actionAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnAddDeviceListener) {
                    ((OnAddDeviceListener) getActivity()).onAddDeviceClick();
                }
            }
        });

        return view;
    }

    /**
     * Implemented by the host activity to open the add-device flow.
     */
    public interface OnAddDeviceListener {
        void onAddDeviceClick();
    }

}
