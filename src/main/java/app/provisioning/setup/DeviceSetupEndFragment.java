/*
 * Shows the closing screen of device setup. The project and device ids come from the saved state
 * or the creation arguments. The device is then looked up in the user profile, and the screen
 * shows its image and a title built from its name. The image is the product or model logo, loaded
 * through Picasso with the themed device icon as placeholder; when there is no logo path, only the
 * icon is shown. The theme hook styles the title and message text and tints the mark green. The
 * image request is cancelled when the view is destroyed.
 */
package app.provisioning.setup;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;

public class DeviceSetupEndFragment extends ProvisioningBaseFragment {

    private int projectId;
    private int deviceId;

    private ImageView imageView;
    private ImageView markView;
    private ThemedTextView titleView;
    private ThemedTextView messageView;

    /**
     * The keys stored here must match the ones read in onCreateView and written in
     * onSaveInstanceState.
     */
    public static DeviceSetupEndFragment newInstance(int projectId, int deviceId) {
        Bundle args = new Bundle(2);
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);

        DeviceSetupEndFragment fragment = new DeviceSetupEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the views first, because applyThemeExtras reads these fields. If the device cannot be
     * found, the image and title stay as the layout defines them.
     */
    private void populateViews(View bodyLayout) {
        imageView = bodyLayout.findViewById(ViewIds.image);
        markView = bodyLayout.findViewById(ViewIds.mark);

        titleView = bodyLayout.findViewById(ViewIds.title);
        messageView = bodyLayout.findViewById(ViewIds.message);

        Device device = getDevice();
        if (device != null) {
            AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
            int color = theme.parseColor(theme.provisioning.getIconColor());
            Drawable deviceIcon = DeviceIcons.getDeviceIcon(device, bodyLayout.getContext(), color);

            String productLogoPath = device.getModelOrProductLogoUrl();
            // Null or empty logo paths both fall back to the locally drawn icon, so no network
            // load starts.
            if (TextUtils.isEmpty(productLogoPath)) {
                imageView.setImageDrawable(deviceIcon);
            } else {
                // Needs an attached activity; this runs from onCreateView, where one exists.
                BaseApplication app = (BaseApplication) getActivity().getApplication();
                RequestCreator rc = Picasso.get()
                        .load(app.getCurrentUser().getServerUrl(productLogoPath));
                rc.placeholder(deviceIcon);
                rc.into(imageView);
            }

            String deviceName = device.getName();
            // A missing or empty name is replaced by the generic prompt string, so the title
            // format always gets a non-empty argument.
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = getString(ProvisioningStrings.prompt_device);
            }
            titleView.setText(getString(ProvisioningStrings.title_setup_device_end, deviceName));
        }
    }

    /**
     * Uses titleView, messageView and markView, which are set in populateViews, so it depends on
     * onCreateView having run first.
     */
    @Override
    protected void applyThemeExtras(View view, AppTheme theme) {
        ProvisioningStyle style = theme.provisioning;

        titleView.applyThemedStyle(theme, theme.getTextStyle(style.getTitleTextStyle()));
        messageView.applyThemedStyle(theme, theme.getTextStyle(style.getMessageTextStyle()));
        // SRC_ATOP paints the colour only over the mark's opaque pixels, so its shape and
        // transparency stay intact.
        markView.setColorFilter(theme.getColorByTag("green"), PorterDuff.Mode.SRC_ATOP);
    }

    protected Device getDevice() {
        return UserProfile.INSTANCE.getDevice(deviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bodyLayout = inflater.inflate(LayoutIds.fr_device_setup_end, container, false);

        // Saved state takes precedence over the arguments so that values written in
        // onSaveInstanceState survive recreation. Both bundles use the same two keys.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        if (arguments != null) {
            projectId = arguments.getInt("projectId");
            deviceId = arguments.getInt("deviceId");
        }

        populateViews(bodyLayout);

        return bodyLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any logo load still pending, so Picasso does not write into the ImageView after
        // its view hierarchy is gone.
        if (imageView != null) {
            Picasso.get()
                    .cancelRequest(imageView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written so that onCreateView can restore the ids after the fragment is recreated.
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
    }
}
