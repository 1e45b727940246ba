/*
 * Shows the screen that follows a device setup and lets the user either leave the flow or confirm
 * a device name. The device id, the connected flag and the icon come from the factory arguments or
 * from saved state; onViewCreated restores them before it looks up the device and fills the views.
 * updateDevice shows the product logo over a tinted default icon, builds the title and switches
 * the screen between exit mode and name-entry mode. The button listener then either closes the
 * hosting activity or passes the validated name to it. Both paths go through ProvisioningListener.
 */
package app.provisioning.screens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ProvisioningSuccessFragment extends ThemedFragment {

    /**
     * Bundle keys shared by newInstance and onSaveInstanceState, so onViewCreated reads either
     * source the same way.
     */
    private static final String DEVICE_ID = "device_id";
    private static final String IMAGE = "image";
    private static final String DEVICE_CONNECTED = "device_connected";

    private int deviceId;
    /**
     * Set in applyThemeExtras and used in updateDevice to tint the default icon; it stays 0 until
     * applyThemeExtras has run.
     */
    private int iconColor;
    private DeviceIcons.IconRef image;
    /**
     * Selects the screen mode: true shows an exit-only screen, false shows the required name
     * field.
     */
    private boolean deviceConnected;

    private ThemedTextView titleView;
    private ZenbefenImageView deviceImage;
    private Separator divider;
    private ZenbefenImageView successImage;
    private InputLayout nameInput;
    private ThemedButton continueButton;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button has two roles: in connected mode it closes the flow, otherwise it submits
            // the name.
            if (deviceConnected) {
                // The host is reached only through this instanceof check, so a host that is not a
                // ProvisioningListener makes the click do nothing.
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).close();
                }
            } else {
                // A null result means the input passed; any non-null error leaves the click
                // without effect here.
                String error = nameInput.validate();
                if (error == null) {
                    String newName = nameInput.getText();
                    if (getActivity() instanceof ProvisioningListener) {
                        ((ProvisioningListener) getActivity()).onMessageRequested(newName);
                    }
                }
            }
        }
    };


    public static ProvisioningSuccessFragment newInstance(int deviceId, boolean deviceConnected, DeviceIcons.IconRef image) {
        ProvisioningSuccessFragment fragment = new ProvisioningSuccessFragment();
        // Sized for the three keys written below.
        Bundle bundle = new Bundle(3);
        bundle.putInt(DEVICE_ID, deviceId);
        bundle.putBoolean(DEVICE_CONNECTED, deviceConnected);
        bundle.putParcelable(IMAGE, image);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fills the title, the image and the mode-specific controls from the device; a null device
     * falls back to the default icon and the generic name.
     */
    private void updateDevice(Device device) {
        BaseApplication app = (BaseApplication) getActivity().getApplication();

        String logoUrl = null;
        if (device != null) {
            logoUrl = device.getProductLogoUrl();
        }

        //set default device image
        Drawable defDeviceDrawable = DeviceIcons.getTintedDrawable(deviceImage.getContext(), image, iconColor);
        // A null or empty logo URL skips the network entirely and shows only the tinted default
        // icon.
        if (TextUtils.isEmpty(logoUrl)) {
            deviceImage.setImageDrawable(defDeviceDrawable);
        } else {
            // Without a default drawable Picasso loads with no placeholder; otherwise the default
            // icon stays visible until the logo arrives.
            if (defDeviceDrawable == null) {
                // The logo path is resolved against the current user's server before loading.
                Picasso.get().load(app.getCurrentUser().getServerUrl(logoUrl)).into(deviceImage);
            } else {
                RequestCreator requestCreator
                        = Picasso.get().load(app.getCurrentUser().getServerUrl(logoUrl));
                requestCreator.placeholder(defDeviceDrawable);
                requestCreator.into(deviceImage);
            }
        }

        // A null device or an empty name both give "New Device", so a device named "" appears as
        // "New Device" in the title and in the name field.
        String name = device != null ? device.getName() : "";
        if (TextUtils.isEmpty(name)) {
            name = "New Device";
        }
        titleView.setText(getString(ProvisioningStrings.prompt_device_connected, name));

        // Connected mode hides the name field and its divider, so the click listener never
        // validates input in this mode.
        if (deviceConnected) {
            divider.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
            continueButton.setText(ProvisioningStrings.action_exit_to_app);
        } else {
            // The field is prefilled with the current name so the user can keep it, and it is
            // marked required before the button submits it.
            nameInput.setText(name);
            nameInput.setRequired(true);
            continueButton.setText(ProvisioningStrings.action_continue);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View contentView, AppTheme theme) {
        super.applyThemeExtras(contentView, theme);

        ProvisioningStyle provStyle = theme.provisioning;

        // Stored rather than applied, because the tint is only used later when updateDevice builds
        // the default drawable.
        iconColor = theme.parseColor(provStyle.getIconColor());
        successImage.setColorFilter(theme.parseColor(provStyle.getSuccessColor()));

        // These widgets are themed explicitly by this method.
        divider.onThemeChanged(theme);
        nameInput.onThemeChanged(theme);

        ThemedTextView.applyStyle(titleView, theme, theme.getTextStyle(provStyle.getTitleTextStyle()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_provisioning_success, container, false);

        titleView = root.findViewById(ViewIds.title);

        successImage = root.findViewById(ViewIds.wifi_success);
        deviceImage = root.findViewById(ViewIds.image_device_success);
        nameInput = root.findViewById(ViewIds.edit_device_name);
        divider = root.findViewById(ViewIds.divider_name);

        continueButton = root.findViewById(ViewIds.action_continue);
        continueButton.setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending logo load so Picasso does not write into the image view after its
        // view is destroyed.
        Picasso.get().cancelRequest(deviceImage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DEVICE_ID, deviceId);
        outState.putParcelable(IMAGE, image);
        outState.putBoolean(DEVICE_CONNECTED, deviceConnected);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // On first creation there is no saved state, so the factory arguments are read with the
        // same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt(DEVICE_ID);
            image = savedInstanceState.getParcelable(IMAGE);
            deviceConnected = savedInstanceState.getBoolean(DEVICE_CONNECTED);
        }
        // Guarantees updateDevice always has an icon to tint.
        if (image == null) {
            image = DeviceIcons.getDefault();
        }

        // Called only after the fields are restored.
        super.onViewCreated(view, savedInstanceState);

        // When no device exists for the id, updateDevice is skipped and the title and button keep
        // their layout defaults.
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device != null) {
            updateDevice(device);
        }
    }

}
