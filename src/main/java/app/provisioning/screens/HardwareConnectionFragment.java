/*
 * Shows a phone image and a device image joined by an animated progress drawable, with a message
 * that follows the connection step. newInstance stores the device icon and an optional step in the
 * arguments. onViewCreated restores both from saved state or those arguments and applies the
 * message; setState can change the step later. applyThemeExtras builds and starts the progress
 * drawable, and onDestroyView stops it.
 */
package app.provisioning.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cc.zenbefen.provisioning.widget.drawable.PointProgressDrawable;
import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.provisioning.IntegerResources;
import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.OSUtil;

public class HardwareConnectionFragment extends ThemedFragment {

    /**
     * Step 0, 1 or 2 selects the message in updateMessage. It is saved under "state" and kept even
     * while no view exists.
     */
    private int state = 0;

    private ZenbefenImageView phoneImage;
    private ZenbefenImageView connectionImage;
    private ZenbefenImageView deviceImage;

    private DeviceIcons.IconRef image;

    private ThemedTextView titleView;
    private ThemedTextView messageView;

    /**
     * Created and started in applyThemeExtras and null until then, which is why onDestroyView
     * checks it.
     */
    private PointProgressDrawable progressDrawable;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        ProvisioningStyle provisioningStyle = appTheme.provisioning;

        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(provisioningStyle.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageView, appTheme, appTheme.getTextStyle(provisioningStyle.getMessageTextStyle()));

        int iconColor = appTheme.parseColor(provisioningStyle.getIconColor());
        phoneImage.setColorFilter(iconColor);

        deviceImage.setZenbefenImageSized(image, iconColor);

        // Built with 3 and a 4 dp value converted to pixels for the screen density, drawn in the
        // icon color. Its duration comes from an integer resource, so the timing can change
        // without touching this code.
        progressDrawable = new PointProgressDrawable(3, OSUtil.dpToPx(4.0f, getContext()), iconColor);
        progressDrawable.setDuration(getResources().getInteger(IntegerResources.provisioning_hardware_connect_duration));
        connectionImage.setImageDrawable(progressDrawable);

        progressDrawable.start();
    }

    /**
     * No step is stored, so onViewCreated reads 0 for "state".
     */
    public static HardwareConnectionFragment newInstance(DeviceIcons.IconRef image) {

        HardwareConnectionFragment fragment = new HardwareConnectionFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    public static HardwareConnectionFragment newInstance(DeviceIcons.IconRef image, int state) {

        HardwareConnectionFragment fragment = new HardwareConnectionFragment();
        Bundle args = new Bundle(2);
        args.putParcelable("image", image);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Can be called before the view exists: the value is stored and only the text update is
     * skipped.
     */
    public void setState(int newState) {
        state = newState;

        updateMessage(newState);
    }

    private void updateMessage(int state) {
        // The text changes only while the fragment's view exists. Otherwise only
        // the stored state changes.
        if (getView() != null) {
            if (messageView != null) {
                // Values other than 0, 1 and 2 leave the current text in place.
                switch (state) {
                    case 0: {
                        messageView.setText(ProvisioningStrings.prompt_device_check);
                        break;
                    }
                    case 1: {
                        messageView.setText(ProvisioningStrings.prompt_connecting_long);
                        break;
                    }
                    case 2: {
                        messageView.setText(ProvisioningStrings.prompt_provisioning_progress_info);
                        break;
                    }
                }
            }
        }
    }

    /* Listeners start */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no attached activity, or one that does not implement ProvisioningListener, the
            // click is ignored.
            if (getActivity() instanceof ProvisioningListener) {
                ((ProvisioningListener) getActivity()).onCancelRequested();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds.fr_provisioning_hardware_connection, container, false);
        titleView = contentView.findViewById(ViewIds.title);
        messageView = contentView.findViewById(ViewIds.text);

        phoneImage = contentView.findViewById(ViewIds.image_phone);
        connectionImage = contentView.findViewById(ViewIds.image_connection);
        deviceImage = contentView.findViewById(ViewIds.image_device);
        contentView.findViewById(ViewIds.action_cancel).setOnClickListener(cancelListener);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the drawable started in applyThemeExtras when the view goes away.
        if (progressDrawable != null) {
            progressDrawable.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image", image);
        outState.putInt("state", state);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so after recreation the last step is
        // shown.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            image = savedInstanceState.getParcelable("image");
            // getInt without a default returns 0 when the key is missing. Whenever a bundle is
            // found, this value replaces any step stored by setState before the view was created.
            state = savedInstanceState.getInt("state");
        }
        if (image == null) {
            image = DeviceIcons.getDefault();
        }

        super.onViewCreated(view, savedInstanceState);
        // updateMessage applies the text for the stored state now that the view exists.
        updateMessage(state);
    }
}
