/*
 * Shows an error screen with a title, a linked message, phone, error and device images and a close
 * button. newInstance puts the title, message and device icon into the arguments. onViewCreated
 * reads them from saved state or those arguments, and onSaveInstanceState saves the texts
 * currently shown together with the icon. Pressing close tells the hosting activity through
 * ProvisioningListener.
 */
package app.provisioning.screens;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.OSUtil;

public class ProvisioningErrorFragment extends ThemedFragment {

    private ThemedTextView titleView;
    private ThemedTextView messageView;

    private ZenbefenImageView phoneImage;
    private ZenbefenImageView errorImage;
    private ZenbefenImageView deviceImage;

    /**
     * Device icon shown in deviceImage; DeviceIcons.getDefault() is used when none was given.
     */
    private DeviceIcons.IconRef image;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        ProvisioningStyle provisioningStyle = appTheme.provisioning;

        // The phone and device images share the icon color, while the error image uses the
        // separate error color.
        int iconColor = appTheme.parseColor(provisioningStyle.getIconColor());
        phoneImage.setColorFilter(iconColor);
        errorImage.setColorFilter(appTheme.parseColor(appTheme.provisioning.getErrorColor()));
        deviceImage.setColorFilter(iconColor);

        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(provisioningStyle.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageView, appTheme, appTheme.getTextStyle(provisioningStyle.getMessageTextStyle()));
    }

    public static ProvisioningErrorFragment newInstance(String title, String message, DeviceIcons.IconRef image) {

        ProvisioningErrorFragment fragment = new ProvisioningErrorFragment();
        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putString("message", message);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    /* Listeners start */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by the clicked view's id. action_close, which onCreateView wires to this
            // listener, maps to onDoneRequested; a detached or non-listening activity makes the
            // click a no-op.
            int viewId = v.getId();
            if (viewId == ViewIds.action_continue_manual) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onManualConnectRequested();
                }
            } else if (viewId == ViewIds.action_close) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onDoneRequested();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds.fr_provisioning_error_default, container, false);
        titleView = contentView.findViewById(ViewIds.title);
        messageView = contentView.findViewById(ViewIds.text);

        phoneImage = contentView.findViewById(ViewIds.image_phone);
        errorImage = contentView.findViewById(ViewIds.image_error);
        deviceImage = contentView.findViewById(ViewIds.image_device);

        contentView.findViewById(ViewIds.action_close).setOnClickListener(clickListener);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Texts come from the views, so whatever is shown at save time is what gets restored.
        outState.putString("title", titleView.getText().toString());
        outState.putString("message", messageView.getText().toString());
        outState.putParcelable("image", image);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Saved state takes priority; on first creation the arguments carry the same three keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            titleView.setText(savedInstanceState.getString("title"));
            messageView.setText(savedInstanceState.getString("message"));
            // Linking happens after setText, because setting the text again would drop the links.
            OSUtil.linkify(messageView, Linkify.ALL);

            image = savedInstanceState.getParcelable("image");
        }
        if (image == null) {
            image = DeviceIcons.getDefault();
        }

        // setZenbefenImage is called without a color here; applyThemeExtras tints this view
        // through setColorFilter.
        deviceImage.setZenbefenImage(image);

        // Called last, once the texts and the device image are set.
        super.onViewCreated(view, savedInstanceState);
    }

}
