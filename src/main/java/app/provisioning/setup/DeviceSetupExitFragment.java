/*
 * Exit screen of setup that offers two buttons for adding another device. Both buttons share one
 * click listener. It forwards the click to the host activity only when that activity implements
 * OnAddDeviceListener, and passes true only for the with-metadata button. The theme hook applies
 * the title text style to the title and to both button labels, colours the button icons with the
 * primary colour, and gives each button its own state-dependent background.
 */
package app.provisioning.setup;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;

import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

public class DeviceSetupExitFragment extends ProvisioningBaseFragment {

    /**
     * Implemented by the host activity to learn which add-device button was chosen.
     */
    public interface OnAddDeviceListener {

        /**
         * advancedMode is true only when the click came from the with-metadata button.
         */
        void onAddDevice(boolean advancedMode);

    }

    private View addDeviceButton;
    private View addDeviceWithMetadataButton;

    /**
     * Reads addDeviceButton and addDeviceWithMetadataButton, so it requires onCreateView to have
     * assigned them.
     */
    @Override
    protected void applyThemeExtras(View bodyLayout, AppTheme theme) {
        ProvisioningStyle style = theme.provisioning;

        ThemedTextView titleView = bodyLayout.findViewById(ViewIds.title);
        String titleStyle = style.getTitleTextStyle();
        titleView.applyThemedStyleByName(theme, titleStyle);

        int primaryColor = theme.getPrimaryColor();

        ThemedTextView btnText = addDeviceButton.findViewById(ViewIds.text);
        btnText.applyThemedStyleByName(theme, titleStyle);
        IconView btnIcon = addDeviceButton.findViewById(ViewIds.icon);
        btnIcon.setTextColor(primaryColor);
        // Each button gets a freshly built drawable, because a drawable instance tracks the
        // pressed and focused state of one view.
        addDeviceButton.setBackground(createButtonBackground(theme));

        btnText = addDeviceWithMetadataButton.findViewById(ViewIds.text);
        btnText.applyThemedStyleByName(theme, titleStyle);
        btnIcon = addDeviceWithMetadataButton.findViewById(ViewIds.icon);
        btnIcon.setTextColor(primaryColor);
        addDeviceWithMetadataButton.setBackground(createButtonBackground(theme));
    }

    /**
     * Builds two rounded shapes in the primary colour. The normal one has alpha 100 out of 255;
     * the pressed or focused one has alpha 60, so it looks lighter on press. The corner radius
     * comes from the theme in dp and is converted to pixels.
     */
    private StateListDrawable createButtonBackground(AppTheme theme) {
        GradientDrawable normal = new GradientDrawable();
        float cornerRadius = OSUtil.dpToPxFloat(theme.widgetSettings.button.getCornerRadius(), getContext());
        normal.setCornerRadius(cornerRadius);
        int color = theme.getPrimaryColor();
        normal.setColor(color);
        normal.setAlpha(100);

        GradientDrawable focused = new GradientDrawable();
        focused.setCornerRadius(cornerRadius);
        focused.setColor(color);
        focused.setAlpha(60);

        StateListDrawable listDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The wildcard entry must
        // therefore come last, or it would match every state and hide the pressed and focused
        // look.
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, focused);
        listDrawable.addState(new int[]{android.R.attr.state_focused}, focused);
        listDrawable.addState(StateSet.WILD_CARD, normal);

        return listDrawable;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When the activity is null or does not implement the listener, the click is dropped
            // without any effect.
            if (getActivity() instanceof OnAddDeviceListener) {
                ((OnAddDeviceListener) getActivity()).onAddDevice(view.getId() == ViewIds.action_add_new_device_with_metadata);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_device_setup_exit, container, false);

        addDeviceButton = root.findViewById(ViewIds.action_add_new_device);
        // Both buttons share this listener, which tells them apart by view id.
        addDeviceButton.setOnClickListener(clickListener);

        addDeviceWithMetadataButton = root.findViewById(ViewIds.action_add_new_device_with_metadata);
        addDeviceWithMetadataButton.setOnClickListener(clickListener);

        return root;
    }
}
