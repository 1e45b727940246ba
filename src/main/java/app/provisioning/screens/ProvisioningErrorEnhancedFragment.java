/*
 * Shows an error with a title, message, phone, error and device images and a close button, plus an
 * optional manual-connect button drawn as a translucent rounded panel. newInstance puts the title,
 * message, device icon and manual flag into the arguments. onViewCreated reads them from saved
 * state or those arguments, fills in the texts, links the message and hides the manual button when
 * the flag is false. onSaveInstanceState saves the texts currently shown together with the icon
 * and the flag, and button presses reach the hosting activity through ProvisioningListener.
 */
package app.provisioning.screens;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.OSUtil;

public class ProvisioningErrorEnhancedFragment extends ThemedFragment {

    private ThemedTextView titleView;
    private ThemedTextView messageView;

    private ZenbefenImageView phoneImage;
    private ZenbefenImageView errorImage;
    private ZenbefenImageView deviceImage;

    private DeviceIcons.IconRef image;

    /**
     * Container of the manual action; applyThemeExtras styles its text and icon children and gives
     * it its background.
     */
    private View manualButton;
    /**
     * Whether the manual button stays visible; false hides it in onViewCreated.
     */
    private boolean manual = false;

    /**
     * Builds the manual button background from the primary button color and the theme corner
     * radius, converted from dp to pixels. The resting shape uses alpha 50 of 255, about 20%
     * opacity, and the pressed or focused shape uses 25, about 10%. StateListDrawable picks the
     * first entry whose states match, so the wildcard entry has to be added last; if it came first
     * it would match every state and the pressed look would never show.
     */
    private StateListDrawable buildButtonBackground(AppTheme appTheme) {

        GradientDrawable normal = new GradientDrawable();
        float radius = OSUtil.dpToPxFloat(appTheme.widgetSettings.button.getCornerRadius(), getContext());
        normal.setCornerRadius(radius);
        int color = appTheme.parseColor(appTheme.widgetSettings.button.primaryButton.getBackgroundColor());
        normal.setColor(color);
        normal.setAlpha(50);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setColor(color);
        pressed.setAlpha(25);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        drawable.addState(StateSet.WILD_CARD, normal);

        return drawable;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        ProvisioningStyle provisioningStyle = appTheme.provisioning;

        int iconColor = appTheme.parseColor(provisioningStyle.getIconColor());
        phoneImage.setColorFilter(iconColor);
        errorImage.setColorFilter(appTheme.parseColor(appTheme.provisioning.getErrorColor()));
        deviceImage.setColorFilter(iconColor);

        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(provisioningStyle.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageView, appTheme, appTheme.getTextStyle(provisioningStyle.getMessageTextStyle()));

        int primaryColor = appTheme.getPrimaryColor();
        // The manual button's text and icon both use the primary color, and they are styled even
        // when the button is hidden.
        ThemedTextView manualText = manualButton.findViewById(ViewIds.text);
        ThemedTextView.applyStyle(manualText, appTheme, appTheme.getTextStyle(provisioningStyle.getMessageTextStyle()));
        manualText.setTextColor(primaryColor);
        ((IconView) manualButton.findViewById(ViewIds.icon)).setTextColor(primaryColor);
        manualButton.setBackground(buildButtonBackground(appTheme));
    }

    public static ProvisioningErrorEnhancedFragment newInstance(String title, String message, DeviceIcons.IconRef image, boolean manualSupport) {

        ProvisioningErrorEnhancedFragment fragment = new ProvisioningErrorEnhancedFragment();
        Bundle args = new Bundle(4);
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("manual", manualSupport);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    /* Listeners start */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Manual maps to onManualConnectRequested and close maps to onDoneRequested; a missing
            // or non-listening activity turns both into a no-op.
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
        View contentView = inflater.inflate(LayoutIds.fr_provisioning_error_enhanced, container, false);
        titleView = contentView.findViewById(ViewIds.title);
        messageView = contentView.findViewById(ViewIds.text);

        phoneImage = contentView.findViewById(ViewIds.image_phone);
        errorImage = contentView.findViewById(ViewIds.image_error);
        deviceImage = contentView.findViewById(ViewIds.image_device);

        manualButton = contentView.findViewById(ViewIds.action_continue_manual);
        manualButton.setOnClickListener(clickListener);

        contentView.findViewById(ViewIds.action_close).setOnClickListener(clickListener);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Title and message are taken from the views, so the text shown now, not the original
        // arguments, is what gets restored.
        outState.putString("title", titleView.getText().toString());
        outState.putString("message", messageView.getText().toString());
        outState.putParcelable("image", image);
        outState.putBoolean("manual", manual);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Saved state is preferred; on first creation the arguments from newInstance supply the
        // same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            titleView.setText(savedInstanceState.getString("title"));
            messageView.setText(savedInstanceState.getString("message"));
            // The message is linked with the Linkify.ALL mask only after its text is set, because
            // a later setText would replace the linked text.
            OSUtil.linkify(messageView, Linkify.ALL);

            image = savedInstanceState.getParcelable("image");
            // getBoolean returns false when "manual" is absent, which hides the button.
            manual = savedInstanceState.getBoolean("manual");
        }
        if (image == null) {
            image = DeviceIcons.getDefault();
        }

        deviceImage.setZenbefenImage(image);

        // The button is hidden rather than removed, so applyThemeExtras can still find and style
        // it.
        if (!manual) {
            manualButton.setVisibility(View.GONE);
        }

        // The superclass call comes last, once the texts, the device icon and the button
        // visibility are in place.
        super.onViewCreated(view, savedInstanceState);
    }

}
