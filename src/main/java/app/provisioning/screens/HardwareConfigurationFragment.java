/*
 * Shows a device picture, a looping animation and up to three step lines whose start icons mark
 * progress through hardware configuration. newInstance puts the device icon and an optional step
 * number into the arguments, and onViewCreated reads them back from saved state, or from the
 * arguments when there is none, before calling setState. applyThemeExtras sets the step tint in
 * stepColor and starts the frame animation. updateStep uses stepColor to build the step icons and
 * keeps exactly one level animator running on the step still in progress. onSaveInstanceState
 * writes the same two keys so the step survives recreation.
 */
package app.provisioning.screens;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.feature.provisioning.DrawableRes;
import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.themes.styles.TextStyle;

public class HardwareConfigurationFragment extends ThemedFragment {

    private ZenbefenImageView waitImage;

    private ThemedTextView step1Text;
    private ThemedTextView step2Text;
    private ThemedTextView step3Text;

    /**
     * Frame animation created and started in applyThemeExtras and stopped in onDestroyView; it
     * stays null if applyThemeExtras never ran.
     */
    private AnimationDrawable progressAnimation;
    private ZenbefenImageView progressView;

    /**
     * Device icon stored under the "image" key; onViewCreated falls back to
     * DeviceIcons.getDefault() when it is absent.
     */
    private DeviceIcons.IconRef image;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    /**
     * Tint for every step icon, parsed from the theme in applyThemeExtras; it stays 0 until that
     * runs, so icons built earlier get 0 as their tint.
     */
    private int stepColor;
    /**
     * The single repeating animator for the current waiting step. updateStep cancels it before
     * creating a new one, so an earlier step's icon stops changing once it has been replaced by a
     * checkmark.
     */
    private ObjectAnimator levelAnimator;

    /**
     * Returns the loading icon when progress is true and the selected checkmark otherwise. The
     * icon is tinted with color through a DrawableCompat wrapper so tinting also works on older
     * platform levels. If the resource cannot be loaded it returns null, and the step line then
     * shows no start icon.
     */
    private Drawable createStepIcon(boolean progress, int color) {
        int drawableId;
        if (progress) {
            drawableId = DrawableRes.ic_loading;
        } else {
            drawableId = DrawableRes.icn_checkmark_selected;
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (drawable != null) {
            Drawable tintIcon = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(tintIcon, color);
            drawable = tintIcon;
        }
        return drawable;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        ProvisioningStyle provisioningStyle = appTheme.provisioning;

        TextStyle stepTextStyle = appTheme.getTextStyle(provisioningStyle.getStepTextStyle());
        stepColor = appTheme.parseColor(provisioningStyle.getStepColor());
        ThemedTextView.applyStyle(step1Text, appTheme, stepTextStyle);
        ThemedTextView.applyStyle(step2Text, appTheme, stepTextStyle);
        ThemedTextView.applyStyle(step3Text, appTheme, stepTextStyle);

        int color = appTheme.parseColor(provisioningStyle.getIconColor());
        waitImage.setZenbefenImageSized(image, color);

        // The cast assumes the anim_wifi_connect resource is an AnimationDrawable. SRC_ATOP keeps
        // each frame's shape and replaces its color with the icon color, and the animation runs
        // until onDestroyView stops it.
        progressAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.anim_wifi_connect);
        progressAnimation.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        progressView.setImageDrawable(progressAnimation);
        progressAnimation.start();
    }

    /**
     * Current step, handled by updateStep as 0, 1 or 2; written by setState and saved under
     * "state".
     */
    private int state = 0;

    /**
     * Stores the step and redraws the step lines immediately, so the step views from onCreateView
     * and the stepColor from applyThemeExtras must already be in place.
     */
    public void setState(int newState) {
        state = newState;

        updateStep(newState);
    }

    private void updateStep(int state) {
        TextView lastWaitingStep;

        // Steps before the current one get a checkmark, the current one gets the loading icon and
        // later ones are hidden. Any value other than 1 or 2 is treated as 0. For example, state 1
        // shows step1 checked, step2 loading and step3 gone.
        switch (state) {
            case 0:
            default: {
                step1Text.setVisibility(View.VISIBLE);
                step1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(true, stepColor),/*topOfTheText*/null, null, null);
                step2Text.setVisibility(View.GONE);
                step3Text.setVisibility(View.GONE);
                lastWaitingStep = step1Text;
                break;
            }
            case 1: {
                step1Text.setVisibility(View.VISIBLE);
                step1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(false, stepColor),/*topOfTheText*/null, null, null);
                step2Text.setVisibility(View.VISIBLE);
                step2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(true, stepColor),/*topOfTheText*/null, null, null);
                step3Text.setVisibility(View.GONE);
                lastWaitingStep = step2Text;
                break;
            }
            case 2: {
                step1Text.setVisibility(View.VISIBLE);
                step1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(false, stepColor),/*topOfTheText*/null, null, null);
                step2Text.setVisibility(View.VISIBLE);
                step2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(false, stepColor),/*topOfTheText*/null, null, null);
                step3Text.setVisibility(View.VISIBLE);
                step3Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(true, stepColor),/*topOfTheText*/null, null, null);
                lastWaitingStep = step3Text;
                break;
            }
        }

        // Without this cancel, the old infinite animator would keep running on a drawable that is
        // no longer shown.
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        // Index 0 of the relative compound drawables is the start icon set just above. Its level
        // runs from 0 to 10000, the full Drawable level range, over 2000 ms and then restarts from
        // 0 with no end. A drawable that reacts to its level therefore changes continuously.
        levelAnimator = ObjectAnimator.ofInt(lastWaitingStep.getCompoundDrawablesRelative()[0], "level", 0, 10000).setDuration(2000);
        levelAnimator.setRepeatCount(ValueAnimator.INFINITE);
        levelAnimator.setRepeatMode(ValueAnimator.RESTART);
        levelAnimator.start();
    }

    /**
     * Builds the fragment without a step; onViewCreated then reads 0 for the missing "state" key.
     */
    public static HardwareConfigurationFragment newInstance(DeviceIcons.IconRef image) {

        HardwareConfigurationFragment fragment = new HardwareConfigurationFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment starting at the given step, which is stored under "state" next to the
     * icon.
     */
    public static HardwareConfigurationFragment newInstance(DeviceIcons.IconRef image, int state) {

        HardwareConfigurationFragment fragment = new HardwareConfigurationFragment();
        Bundle args = new Bundle(2);
        args.putParcelable("image", image);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    /* Listeners start */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getActivity() is null once the fragment is detached, and instanceof is then false.
            // So a click with no listening activity does nothing.
            if (getActivity() instanceof ProvisioningListener) {
                ((ProvisioningListener) getActivity()).onCancelRequested();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds.fr_provisioning_hardware_configuration, container, false);
        step1Text = contentView.findViewById(ViewIds.step1);
        step2Text = contentView.findViewById(ViewIds.step2);
        step3Text = contentView.findViewById(ViewIds.step3);
        progressView = contentView.findViewById(ViewIds.progress);
        waitImage = contentView.findViewById(ViewIds.image_device_wait);
        contentView.findViewById(ViewIds.action_cancel).setOnClickListener(cancelListener);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null when applyThemeExtras never created the animation for this view.
        if (progressAnimation != null) {
            progressAnimation.stop();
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
        // Saved state wins over the arguments, so after recreation the step last reached is
        // restored instead of the one passed to newInstance.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            image = savedInstanceState.getParcelable("image");
            // The default of 0 covers arguments built by the one-argument newInstance.
            state = savedInstanceState.getInt("state", 0);
        }
        if (image == null) {
            image = DeviceIcons.getDefault();
        }

        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass call and redraws the steps for the restored state.
        setState(state);
    }

}
