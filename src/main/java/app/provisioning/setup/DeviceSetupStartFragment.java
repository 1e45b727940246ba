/*
 * Shows the first screen of device setup for one device, found by id through UserProfile.INSTANCE:
 * an image, a title and a message. newInstance stores projectId, deviceId and templatesOn as
 * arguments, and onCreateView reads them back from saved state or those arguments before bindViews
 * fills the views. With templatesOn the screen shows the "recent" title and message and an action
 * button. That button registers this fragment as the ReviewHost fields callback. The image is
 * requested through Picasso with a themed device icon as placeholder, and the request is cancelled
 * in onDestroyView.
 */
package app.provisioning.setup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.icons.DeviceIcons;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;

public class DeviceSetupStartFragment extends ProvisioningBaseFragment
        implements ReviewHost.FieldsCallback {

    /**
     * These three values are read in onCreateView and written in onSaveInstanceState under the
     * same keys newInstance uses, so a key renamed in one place must be renamed in all three.
     */
    private int projectId;
    private int deviceId;
    private boolean templatesOn;

    private ImageView imageView;
    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private ThemedTextView actionButton;

    @Override
    protected void applyThemeExtras(View rootView, AppTheme themes) {
        ProvisioningStyle style = themes.provisioning;
        titleView.applyThemedStyle(themes, style.getTitleTextStyle());
        messageView.applyThemedStyle(themes, style.getMessageTextStyle());
        actionButton.applyThemedStyle(themes, style.getAddDeviceButtonTextStyle());
        actionButton.setTextColor(themes.getPrimaryColor());
    }

    /**
     * bindViews checks this result for null and then skips the image and the device-name title.
     */
    protected Device getDevice() {
        return UserProfile.INSTANCE.getDevice(deviceId);
    }

    private void bindViews(View rootView) {
        imageView = rootView.findViewById(ViewIds.image);
        titleView = rootView.findViewById(ViewIds.title);
        messageView = rootView.findViewById(ViewIds.message);

        actionButton = rootView.findViewById(ViewIds.action_setup_recent);
        IconView iconView = rootView.findViewById(ViewIds.icon);

        // In template mode the layout's hidden button and icon are shown, and the title and
        // message switch to the "recent" texts.
        if (templatesOn) {
            titleView.setText(ProvisioningStrings.title_setup_device_start_recent);
            messageView.setText(ProvisioningStrings.prompt_setup_device_start_recent);

            actionButton.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens on click unless the hosting activity implements ReviewHost;
                    // the fragment itself then receives field changes through onFieldsChanged.
                    if (getActivity() instanceof ReviewHost) {
                        ((ReviewHost) getActivity()).setFieldsCallback(DeviceSetupStartFragment.this);
                    }
                }
            });
        }

        Device device = getDevice();
        // Returning here leaves the image unset and, outside template mode, keeps the title from
        // the layout.
        if (device == null) {
            return;
        }

        final AppTheme themes = ThemesManager.getInstance().getCurrentTheme();
        int iconColor = themes.parseColor(themes.provisioning.getIconColor());
        // The local icon, tinted with the theme's provisioning icon colour, is the whole image
        // when there is no URL and the placeholder while a remote image loads.
        Drawable placeholderDrawable = DeviceIcons.getDeviceIcon(device, imageView.getContext(), iconColor);

        String serverIconUrl = device.getModelOrProductLogoUrl();
        // A null or empty URL skips the network entirely.
        if (TextUtils.isEmpty(serverIconUrl)) {
            imageView.setImageDrawable(placeholderDrawable);
        } else {
            // Needs the fragment to be attached, since getActivity() is dereferenced; the relative
            // URL is passed through the current user's getServerUrl before loading.
            BaseApplication app = (BaseApplication) getActivity().getApplication();
            RequestCreator ct = Picasso.get().load(app.getCurrentUser().getServerUrl(serverIconUrl));
            ct.placeholder(placeholderDrawable);
            ct.into(imageView);
        }

        if (!templatesOn) {
            String deviceName = device.getName();
            // A null name becomes "" so the formatted title never shows the word "null".
            if (deviceName == null) {
                deviceName = "";
            }
            titleView.setText(getString(ProvisioningStrings.title_setup_device_start, deviceName));
        }
    }

    public static DeviceSetupStartFragment newInstance(int projectId, int deviceId, boolean templatesOn) {
        DeviceSetupStartFragment fragment = new DeviceSetupStartFragment();

        // The capacity 3 matches the three values stored below.
        Bundle args = new Bundle(3);
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        args.putBoolean("templatesOn", templatesOn);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_device_setup_start, container, false);

        // Saved state wins on recreation; on first creation the newInstance arguments are used. If
        // both are null the fields keep 0, 0 and false.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId");
            deviceId = savedInstanceState.getInt("deviceId");
            templatesOn = savedInstanceState.getBoolean("templatesOn");
        }

        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // imageView is null when onCreateView never ran; otherwise a pending load is cancelled so
        // Picasso does not write into a view that is being torn down.
        if (imageView != null) {
            Picasso.get().cancelRequest(imageView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
        outState.putBoolean("templatesOn", templatesOn);
    }

    @Override
    public void onFieldsChanged(MetaField[] fields) {
    }
}
