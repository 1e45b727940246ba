/*
 * Shows a themed error page and relays taps on its three actions to the activity. onCreateView
 * inflates fr_provisioning_error_static, keeps the title and image views in fields and wires the
 * shared click listener. onViewCreated reads the device icon from saved state or arguments, sets
 * it, then calls super. applyThemeExtras dereferences the view fields, so it must only run after
 * onCreateView. The icon travels under IMAGE through newInstance arguments and
 * onSaveInstanceState.
 */
package app.provisioning.screens;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.OSUtil;

/**
 * Error screen for provisioning with try-again, continue and close actions. Each action is
 * forwarded only when the hosting activity implements ProvisioningListener.
 */
public class ProvisioningErrorStaticFragment extends ThemedFragment {

    /**
     * One key serves both the arguments bundle and the saved-state bundle, which lets
     * onViewCreated read either with one lookup.
     */
    private static final String IMAGE = "image";

    /**
     * Set in onCreateView and read by applyThemeExtras and onViewCreated; null before the view
     * exists.
     */
    private ZenbefenImageView imagePhone;
    private ZenbefenImageView imageError;
    private ZenbefenImageView imageDevice;
    private ThemedTextView titleView;

    /**
     * Set in onViewCreated, never left null after it, and written back by onSaveInstanceState.
     */
    private DeviceIcons.IconRef image;

    /**
     * One listener serves all three action views. A click is dropped when the activity is not a
     * ProvisioningListener, including after detach, when getActivity() returns null.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the three views registered in onCreateView carry this listener, so any other id
            // matches no branch and nothing happens.
            int id = v.getId();

            if (id == ViewIds.action_try_again) {
                // Try again is reported as onBackRequested.
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onBackRequested();
                }
            } else if (id == ViewIds.action_continue_no_static) {
                // Continue is reported as onScanRequested, so the activity decides what scanning
                // means next.
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onScanRequested();
                }
            } else if (id == ViewIds.action_close) {
                // Close is reported as onDoneRequested.
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onDoneRequested();
                }
            }
        }
    };

    /**
     * Each call builds new drawables, so each action view gets its own background.
     * StateListDrawable uses the first state that matches, so the WILD_CARD entry must stay last.
     * Added first, it would hide the pressed and focused looks.
     */
    private StateListDrawable createButtonBackground(AppTheme theme) {
        GradientDrawable normalDrawable = new GradientDrawable();
        // The theme radius goes through OSUtil.dpToPxFloat with this fragment's context, which
        // must be attached; both drawables take the same value so the shape does not change when
        // pressed.
        float corner = OSUtil.dpToPxFloat(theme.widgetSettings.button.getCornerRadius(), getContext());
        normalDrawable.setCornerRadius(corner);
        // Both drawables take the primary button colour; only their alpha differs.
        int bgColor = theme.parseColor(theme.widgetSettings.button.primaryButton.getBackgroundColor());
        normalDrawable.setColor(bgColor);
        // Alpha runs from 0 to 255, so 50 is about 20% opacity. The pressed and focused drawable
        // uses 25, about 10%, so a pressed button looks fainter rather than darker.
        normalDrawable.setAlpha(50);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(corner);
        pressedDrawable.setColor(bgColor);
        pressedDrawable.setAlpha(25);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // One pressedDrawable instance serves both the pressed and the focused entries.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, normalDrawable);
        return stateListDrawable;
    }

    /**
     * The icon is stored in the arguments so it survives recreation. A null icon is allowed and is
     * replaced by the default in onViewCreated.
     */
    public static ProvisioningErrorStaticFragment newInstance(DeviceIcons.IconRef image) {
        ProvisioningErrorStaticFragment fragment = new ProvisioningErrorStaticFragment();
        // Bundle(1) only sizes the bundle for its single IMAGE entry.
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(IMAGE, image);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        // The same theme.provisioning object that applyThemeExtras reads as its ProvisioningStyle.
        return theme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View contentView, AppTheme theme) {
        // Super runs first, so anything the base class sets on these views is overwritten by the
        // lines below.
        super.applyThemeExtras(contentView, theme);

        ProvisioningStyle provisioningStyle = theme.provisioning;

        // The phone and device icons share the theme icon colour. Only the error mark uses the
        // error colour.
        int iconColor = theme.parseColor(provisioningStyle.getIconColor());
        imagePhone.setColorFilter(iconColor);
        imageError.setColorFilter(theme.parseColor(provisioningStyle.getErrorColor()));
        imageDevice.setColorFilter(iconColor);

        // The title takes the provisioning title text style; the action texts below take the
        // message text style.
        ThemedTextView.applyStyle(titleView, theme, theme.getTextStyle(provisioningStyle.getTitleTextStyle()));

        // The primary colour goes to both the text and the icon of each action view. action_close
        // is not styled here and keeps its layout look.
        int color = theme.getPrimaryColor();

        // Both action views must contain children with ViewIds.text and ViewIds.icon of these
        // types, or the casts throw.
        View tryActionView = contentView.findViewById(ViewIds.action_try_again);
        ThemedTextView textView = tryActionView.findViewById(ViewIds.text);
        ThemedTextView.applyStyle(textView, theme, theme.getTextStyle(provisioningStyle.getMessageTextStyle()));
        textView.setTextColor(color);
        IconView iconView = tryActionView.findViewById(ViewIds.icon);
        iconView.setTextColor(color);
        // Each action view takes its own background from a separate call.
        tryActionView.setBackground(createButtonBackground(theme));

        // The same steps as for try again, on the continue view.
        View continueActionView = contentView.findViewById(ViewIds.action_continue_no_static);
        textView = continueActionView.findViewById(ViewIds.text);
        ThemedTextView.applyStyle(textView, theme, theme.getTextStyle(provisioningStyle.getMessageTextStyle()));
        textView.setTextColor(color);
        iconView = continueActionView.findViewById(ViewIds.icon);
        iconView.setTextColor(color);
        continueActionView.setBackground(createButtonBackground(theme));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // attaching it here too would add it twice.
        View root = inflater.inflate(LayoutIds.fr_provisioning_error_static, container, false);

        // The title and image lookups happen once; the fields keep these views for theming and for
        // setting the icon.
        titleView = root.findViewById(ViewIds.title);

        imagePhone = root.findViewById(ViewIds.image_phone);
        imageError = root.findViewById(ViewIds.image_error);
        imageDevice = root.findViewById(ViewIds.image_device);

        // actionView is reused for all three lookups; each id must exist in the layout, or
        // setOnClickListener throws on null.
        View actionView = root.findViewById(ViewIds.action_try_again);
        actionView.setOnClickListener(clickListener);

        actionView = root.findViewById(ViewIds.action_continue_no_static);
        actionView.setOnClickListener(clickListener);

        actionView = root.findViewById(ViewIds.action_close);
        actionView.setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored after super under IMAGE, the key onViewCreated reads first.
        outState.putParcelable(IMAGE, image);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Saved state wins over the arguments. Both bundles keep the icon under IMAGE.
        if (savedInstanceState == null) {
            // The parameter is reassigned, so with no saved state the arguments bundle is also
            // what super.onViewCreated receives.
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            image = savedInstanceState.getParcelable(IMAGE);
        }
        // With no icon in either bundle, the device image falls back to DeviceIcons.getDefault().
        if (image == null) {
            image = DeviceIcons.getDefault();
        }

        // The icon is set before super.onViewCreated runs.
        imageDevice.setZenbefenImage(image);

        super.onViewCreated(view, savedInstanceState);
    }

}
