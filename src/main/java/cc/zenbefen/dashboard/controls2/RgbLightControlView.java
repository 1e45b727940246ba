/*
 * Shows an RGB light widget and turns touches on it into pin writes. On setup, the colour view,
 * the palette buttons and the optional animation buttons and prompts are looked up, and one nested
 * controller is registered as the listener for all of them. On each update the widget reads the
 * RgbLightControl model: the value type picks the palette, and the model also sets the slider and
 * the on/off selection shown in the views. The controller does the opposite: it updates the model
 * and sends WriteValueAction objects through the widget callback. initViews must run before
 * updateEnabledAndAlignment, because the update uses the colour view and the RGB and light palette
 * buttons without null checks. clearViews detaches listeners and drops the view references the
 * controller holds.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.ArrayResourceIds;
import cc.zenbefen.dashboard.BoolIds;
import cc.zenbefen.dashboard.ColorIds;
import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.rgblight.ControlButton;
import cc.zenbefen.dashboard.views.rgblight.PaletteButton;
import cc.zenbefen.dashboard.views.rgblight.RGBLightView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.ParseUtils;

public class RgbLightControlView extends WidgetBase {

    /**
     * The colour view and the RGB and light palette buttons are used without null checks, so the
     * layout must contain them. The fields below them (animate palette, animation buttons and
     * prompts) are checked for null before each use and may be absent.
     */
    private RGBLightView rgbLightView;
    private PaletteButton rgbPalette;
    private PaletteButton lightPalette;
    private PaletteButton animatePalette;
    private ControlButton animationModeButton;
    private ControlButton animationColorsButton;
    private ThemedTextView animationModePrompt;
    private ThemedTextView animationColorsPrompt;

    /**
     * Read from a boolean resource in initViews. When true, the light palette switches to palette
     * type 2 and the light-palette click forces the model colour to white.
     */
    private boolean whiteOnly = false;
    /**
     * Default animation colours, parsed from resources in initViews. They are copied into a model
     * only when the model has no animation colours of its own.
     */
    private int[] animationColors = new int[0];

    /**
     * Created once for each widget view and kept across clearViews. clear() drops the model and
     * view references but keeps the action listener, the external click listener, whiteOnly and
     * the default colours.
     */
    private final RgbLightController controller = new RgbLightController();

    public RgbLightControlView() {
        super(LayoutIds.control_rgb_light_control_animation);
    }

    /**
     * The callback is also given to the controller, which is the only object here that sends pin
     * writes.
     */
    @Override
    public void setCallback(View widgetView, WidgetActionListener callback) {
        super.setCallback(widgetView, callback);
        controller.setActionListener(callback);
    }

    /**
     * super is not called; every click goes to the controller, which passes only animation-colours
     * clicks on to this listener.
     */
    @Override
    public void setClickListener(View widgetView, Widget widget, View.OnClickListener onClickListener) {
        controller.setExternalClickListener(onClickListener);
    }

    /**
     * The colour view is also disabled while the widget is inactive, so it stops taking colour and
     * slider input.
     */
    @Override
    public void applyActiveState(View widgetView, Project project, Widget widget, boolean active) {
        super.applyActiveState(widgetView, project, widget, active);
        rgbLightView.setEnabled(active);
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        RgbLightControl rgbLightControl = (RgbLightControl) widget;
        // Binding resets the controller's colour and brightness baselines from the model, so an
        // incoming value that the user then leaves unchanged is not sent back.
        controller.bind(project, rgbLightControl);

        rgbLightView.setIcon(rgbLightControl.getIconName());

        // value type: 0 - rgb palette, 1 - light palette, 2 - animation
        int valueType = rgbLightControl.getValueType();
        // Light palette: type 2 in white-only mode, otherwise type 1. When the model has an angle
        // enabled, the angle is passed on so the view can place its marker.
        if (valueType == 1) {
            int paletteColorType = whiteOnly ? 2 : 1;
            if (rgbLightControl.isAngleEnabled()) {
                rgbLightView.setPaletteColorsWithAngle(paletteColorType,
                        rgbLightControl.getAngle(), rgbLightControl.getColor());
            } else {
                rgbLightView.setPaletteColors(paletteColorType, rgbLightControl.getColor());
            }
        } else if (valueType == 2) {
            // animation mode 0 is strobe, otherwise fade
            boolean isStrobeAnimation = rgbLightControl.getAnimationMode() == 0;
            // Strobe uses palette type 3 and fade uses type 4, both drawn from the model's
            // animation colours rather than from a single colour.
            int paletteColorType = isStrobeAnimation ? 3 : 4;

            // The animation mode widgets are optional in the layout, so they are updated only when
            // all four are present.
            if (animationModeButton != null && animationColorsButton != null &&
                    animationModePrompt != null && animationColorsPrompt != null) {
                animationModeButton.setSelected(isStrobeAnimation);
                animationModePrompt.setText(isStrobeAnimation ? StringIds.prompt_rgb_anim_strobe : StringIds.prompt_rgb_anim_fade);
                animationModeButton.setImageResource(isStrobeAnimation ?
                        DrawableIds.icn_anim_strobe : DrawableIds.icn_anim_fade_mode);
            }

            // Writes the resource defaults into the model itself when it has no animation colours.
            // This keeps the palette from getting null, and later pin writes then carry these
            // defaults.
            if (rgbLightControl.getAnimationColors() == null) {
                rgbLightControl.setAnimationColors(animationColors);
            }

            rgbLightView.setPaletteColors(paletteColorType, rgbLightControl.getAnimationColors());
        } else {
            if (rgbLightControl.isAngleEnabled()) {
                rgbLightView.setPaletteColorsWithAngle(0,
                        rgbLightControl.getAngle(), rgbLightControl.getColor());
            } else {
                rgbLightView.setPaletteColors(0, rgbLightControl.getColor());
            }
        }

        // The slider means different things by mode. In animation mode it sets speed on pin 3, and
        // that pin exists only when the model has more than three pin streams. In every other mode
        // it sets brightness on pin 2.
        if (valueType == 2) {
            if (rgbLightControl.getPinDataStreams().length > 3 && rgbLightControl.isPinNotEmpty(3)) {
                rgbLightView.setSliderVisible(true);
                // Animation speed goes to the slider unscaled; onBrightnessChanged stores the
                // slider value back unscaled as well.
                rgbLightView.setSliderValue(rgbLightControl.getAnimationSpeed());
            } else {
                rgbLightView.setSliderVisible(false);
            }
        } else {
            if (rgbLightControl.isPinNotEmpty(2)) {
                rgbLightView.setSliderVisible(true);
                // Brightness is scaled by 100 for the slider: a stored 50 becomes 50 * 10000 / 100
                // = 5000. onBrightnessChanged divides by 100 again.
                rgbLightView.setSliderValue(rgbLightControl.getBrightness() * 10000 / 100);
            } else {
                rgbLightView.setSliderVisible(false);
            }
        }

        // Pin 1 is the on/off stream. The colour view reacts to taps only when that stream is set.
        PinDataStream onOffStream = rgbLightControl.getPinDataStream(1);
        rgbLightView.setClickable(PinDataStream.isNotEmpty(onOffStream));

        // The light counts as on only when the stream's value, parsed as a float, equals its max.
        // A value that cannot be parsed falls back to min. For example, with min 0 and max 1, a
        // value of "1" is on, while "x" parses to 0 and is off.
        boolean selected = onOffStream.getMax()
                == ParseUtils.parseFloatOrDefault(onOffStream.getValue(), onOffStream.getMin());
        rgbLightView.setSelected(selected);

        // The animation buttons and prompts are fully shown and enabled only when the light is on
        // in animation mode; in every other case they are hidden at alpha 0.
        if (selected && valueType == 2) {
            controller.onControlsAlphaChanged(255);
        } else {
            controller.onControlsAlphaChanged(0);
        }

        // Exactly one palette button is marked selected, matching the model's value type; the
        // animate button is skipped when the layout lacks it.
        rgbPalette.setSelected(valueType == 0);
        lightPalette.setSelected(valueType == 1);
        if (animatePalette != null) {
            animatePalette.setSelected(valueType == 2);
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View widgetView, ThemesManager themesManager,
                                    AppTheme appTheme, Widget widget) {
        // Only the two animation prompts are themed, and nothing is done unless both exist.
        if (animationModePrompt == null || animationColorsPrompt == null) {
            return;
        }

        // A new TextStyle is built from the theme's label style so that uppercase can be turned
        // off just for these prompts.
        TextStyle textStyle = new TextStyle(appTheme.getTextStyle(
                appTheme.widgetSettings.body.getLabelTextStyle()));
        textStyle.setUppercase(false);
        animationModePrompt.applyTextStyle(appTheme, textStyle);
        animationColorsPrompt.applyTextStyle(appTheme, textStyle);

        // Both prompts get the same darkened theme colour, with 0.70 passed to getDarkColor.
        int color = appTheme.getDarkColor(0.70f);
        animationModePrompt.setTextColor(color);
        animationColorsPrompt.setTextColor(color);
    }

    @Override
    protected void initViews(Context context, View widgetView, Project project, Widget widget) {
        Resources resources = context.getResources();

        // White-only mode and the default animation colours are read from resources here, before
        // any view is wired, so the controller receives both.
        whiteOnly = resources.getBoolean(BoolIds.rgb_white_only_mode);
        // Only the first entry of the string array is used, and it is split on ';'. For example
        // "#FF0000;#00FF00" yields two colours. Color.parseColor throws IllegalArgumentException
        // on a string it cannot parse.
        String[] colorStrings = resources.getStringArray(ArrayResourceIds.rgb_animation_colors)[0].split(";");
        animationColors = new int[colorStrings.length];
        int i = 0;
        for (String color : colorStrings) {
            animationColors[i] = Color.parseColor(color);
            i++;
        }
        // The controller gets the same array instance this view keeps.
        controller.setAnimationColors(animationColors);

        // The controller receives brightness/speed slider changes, colour drags, colour
        // selections, alpha changes and taps, which toggle on/off.
        rgbLightView = widgetView.findViewById(ViewIds.select_color);
        rgbLightView.setOnBrightnessChangedListener(controller);
        rgbLightView.setOnColorChangedListener(controller);
        rgbLightView.setOnColorSelectedListener(controller);
        rgbLightView.setOnControlsAlphaChangedListener(controller);
        rgbLightView.setOnClickListener(controller);

        animationModeButton = widgetView.findViewById(ViewIds.button_animation_mode);
        if (animationModeButton != null) {
            animationModeButton.setOnClickListener(controller);
        }
        animationModePrompt = widgetView.findViewById(ViewIds.prompt_animation_mode);

        animationColorsButton = widgetView.findViewById(ViewIds.button_animation_colors);
        if (animationModeButton != null) {
            animationColorsButton.setOnClickListener(controller);
        }
        animationColorsPrompt = widgetView.findViewById(ViewIds.prompt_animation_colors);

        rgbPalette = widgetView.findViewById(ViewIds.button_rgb_palette);
        rgbPalette.setOnClickListener(controller);

        lightPalette = widgetView.findViewById(ViewIds.button_light_palette);
        lightPalette.setOnClickListener(controller);
        // In white-only mode the light palette button shows palette type 2, the same type
        // updateEnabledAndAlignment passes to the colour view.
        if (whiteOnly) {
            lightPalette.setPaletteType(2);
        }

        animatePalette = widgetView.findViewById(ViewIds.button_animate_palette);
        if (animatePalette != null) {
            animatePalette.setOnClickListener(controller);
        }

        // The controller gets its view references only here, after every findViewById, so its
        // onClick identity checks compare against the views actually in the layout.
        controller.setWhiteOnly(whiteOnly);
        controller.setRgbLightView(rgbLightView);
        controller.setLightPalette(lightPalette);
        controller.setRgbPalette(rgbPalette);
        controller.setAnimatePalette(animatePalette);
        controller.setAnimationModeButton(animationModeButton);
        controller.setAnimationColorsButton(animationColorsButton);
        controller.setModePrompt(animationModePrompt);
        controller.setColorsPrompt(animationColorsPrompt);
    }

    @Override
    protected void clearViews(View widgetView) {
        // Button click listeners are detached first, then several colour view listeners, so views
        // that outlive this widget stop calling the controller.
        rgbPalette.setOnClickListener(null);
        lightPalette.setOnClickListener(null);
        if (animatePalette != null) {
            animatePalette.setOnClickListener(null);
        }
        if (animationModeButton != null) {
            animationModeButton.setOnClickListener(null);
        }
        if (animationColorsButton != null) {
            animationColorsButton.setOnClickListener(null);
        }

        rgbLightView.setOnColorChangedListener(null);
        rgbLightView.setOnColorSelectedListener(null);
        rgbLightView.setOnControlsAlphaChangedListener(null);

        // After clear the controller's model and project are null, so any late callback returns
        // early or, for alpha changes, does nothing.
        controller.clear();
        rgbLightView = null;
    }

    /**
     * One listener object for every input of the widget. It writes changes into the bound
     * RgbLightControl and sends pin writes: colour on pin 0, on/off on pin 1, brightness on pin 2
     * and animation speed on pin 3.
     */
    private static class RgbLightController implements RGBLightView.ColorChangedListener,
            RGBLightView.ColorSelectedListener, RGBLightView.ControlsAlphaListener,
            RGBLightView.BrightnessChangedListener,
            View.OnClickListener {

        /**
         * Set by bind and cleared by clear. Each handler returns early while either is null,
         * except onControlsAlphaChanged, which only needs the control.
         */
        private RgbLightControl control;
        private Project project;

        private WidgetActionListener actionListener;
        private View.OnClickListener externalClickListener;

        private PaletteButton rgbPalette;
        private PaletteButton lightPalette;
        private PaletteButton animatePalette;
        private ControlButton animationModeButton;
        private ControlButton animationColorsButton;

        private ThemedTextView modePrompt;
        private ThemedTextView colorsPrompt;

        private RGBLightView rgbLightView;

        /**
         * Baselines for skipping repeat sends. lastColor and brightness are reset in bind;
         * animationSpeed is not reset there and starts at 5000, so a first speed of exactly 5000
         * is not sent.
         */
        private int lastColor = Color.WHITE;
        private int brightness = 100;
        private int animationSpeed = 5000;
        private boolean whiteOnly = false;
        /**
         * Defaults copied into the model when it has no animation colours, on switching to
         * animation mode or toggling the animation mode.
         */
        private int[] animationColors = new int[0];

        /**
         * Sends a colour on pin 0. A forced send always goes out and is marked immediate. A
         * non-forced send goes out only when send-on-release is off. A colour equal to the last one
         * sent, or to the one captured at bind before any send, is never sent.
         */
        private void sendColor(int newColor, float angle, boolean forceSend) {
            if (control == null || project == null) {
                return;
            }

            if (forceSend) {
                if (lastColor == newColor) {
                    return;
                }
                // The angle is written to the model only when it differs, and before the colour,
                // so the write for pin 0 sees both.
                if (control.getAngle() != angle) {
                    control.setAngle(angle);
                }
                control.setColor(newColor);
                lastColor = newColor;
                sendPinValue(control, 0, project.getId(), true);
            } else {
                // With send-on-release on, drags update neither the model nor lastColor; only the
                // forced call from onColorSelected stores and sends the final colour.
                if (!control.isSendOnReleaseOn()) {
                    if (lastColor == newColor) {
                        return;
                    }
                    if (control.getAngle() != angle) {
                        control.setAngle(angle);
                    }
                    control.setColor(newColor);
                    lastColor = newColor;
                    sendPinValue(control, 0, project.getId(), false);
                }
            }
        }

        private void sendPinValue(RgbLightControl rgbLightControl, int targetPin,
                                  int targetId, boolean isImmediate) {
            // Nothing is sent when the target pin has no stream or no callback has been set.
            if (rgbLightControl.isPinNotEmpty(targetPin) && actionListener != null) {
                WriteValueAction action = WriteValueAction.obtain(rgbLightControl, targetPin, targetId);
                action.setImmediate(isImmediate);
                actionListener.onServerAction(action);
            }
        }

        /**
         * The end of a colour gesture is always a forced send, marked immediate.
         */
        @Override
        public void onColorSelected(int newColor, float angle) {
            sendColor(newColor, angle, true);
        }

        /**
         * The slider reports a raw value; in animation mode it is stored as speed, otherwise it is
         * scaled down to brightness before comparing.
         */
        @Override
        public void onBrightnessChanged(int newBrightness, boolean forceSend) {
            if (control == null || project == null) {
                return;
            }

            // in animation mode the slider controls the animation speed
            if (control.getValueType() == 2) {
                if (forceSend) {
                    if (animationSpeed == newBrightness) {
                        return;
                    }
                    // Speed is kept unscaled in both the baseline and the model, and goes out on
                    // pin 3.
                    animationSpeed = newBrightness;
                    control.setAnimationSpeed(newBrightness);
                    sendPinValue(control, 3, project.getId(), true);
                } else {
                    if (!control.isSendOnReleaseOn()) {
                        if (animationSpeed == newBrightness) {
                            return;
                        }
                        animationSpeed = newBrightness;
                        control.setAnimationSpeed(newBrightness);
                        sendPinValue(control, 3, project.getId(), false);
                    }
                }
            } else {
                if (forceSend) {
                    // Integer division turns the slider value into brightness: 7550 * 100 / 10000
                    // = 75. Slider moves that stay within the same step of 100 give the same value
                    // and are not resent.
                    int value = newBrightness * 100 / 10000;
                    if (brightness == value) {
                        return;
                    }
                    brightness = value;
                    control.setBrightness(value);
                    sendPinValue(control, 2, project.getId(), true);
                } else {
                    if (!control.isSendOnReleaseOn()) {
                        int value = newBrightness * 100 / 10000;
                        if (brightness == value) {
                            return;
                        }
                        brightness = value;
                        control.setBrightness(value);
                        sendPinValue(control, 2, project.getId(), false);
                    }
                }
            }
        }

        @Override
        public void onControlsAlphaChanged(int alpha) {
            // Animation controls stay hidden whenever no model is bound or the model is not in
            // animation mode, whatever alpha the view reports.
            if (control == null || control.getValueType() != 2) {
                alpha = 0;
            }
            if (animationModeButton != null && modePrompt != null &&
                    animationColorsButton != null && colorsPrompt != null) {
                // Controls are enabled only at full alpha 255. An in-between alpha such as 128
                // shows them at about 0.5 opacity but leaves them disabled.
                animationModeButton.setEnabled(alpha == 255);
                modePrompt.setEnabled(alpha == 255);
                animationColorsButton.setEnabled(alpha == 255);
                colorsPrompt.setEnabled(alpha == 255);
                animationModeButton.setAlpha(alpha / 255f);
                modePrompt.setAlpha(alpha / 255f);
                animationColorsButton.setAlpha(alpha / 255f);
                colorsPrompt.setAlpha(alpha / 255f);
            }
        }

        /**
         * Colour drags are non-forced, so they are sent only while send-on-release is off.
         */
        @Override
        public void onColorChanged(int newColor, float angle) {
            sendColor(newColor, angle, false);
        }

        /**
         * Listeners, whiteOnly, the default colours and the baselines are kept, so a later bind
         * and setters can reuse this controller.
         */
        void clear() {
            this.control = null;
            this.project = null;
            rgbLightView = null;
            lightPalette = null;
            rgbPalette = null;
            animatePalette = null;
            animationModeButton = null;
            modePrompt = null;
            animationColorsButton = null;
            colorsPrompt = null;
        }

        /**
         * control must not be null, because its colour and brightness are read at once. Resetting
         * the baselines here stops the freshly bound values from being sent again.
         */
        void bind(Project project, RgbLightControl control) {
            this.control = control;
            this.project = project;
            this.lastColor = control.getColor();
            this.brightness = control.getBrightness();
        }

        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void setAnimatePalette(PaletteButton animatePalette) {
            this.animatePalette = animatePalette;
        }

        void setAnimationColorsButton(ControlButton animationColorsButton) {
            this.animationColorsButton = animationColorsButton;
        }

        void setAnimationModeButton(ControlButton animationModeButton) {
            this.animationModeButton = animationModeButton;
        }

        void setLightPalette(PaletteButton lightPalette) {
            this.lightPalette = lightPalette;
        }

        void setRgbPalette(PaletteButton rgbPalette) {
            this.rgbPalette = rgbPalette;
        }

        void setAnimationColors(int[] animationColors) {
            this.animationColors = animationColors;
        }

        /**
         * Clicks are dispatched by comparing object identity with the stored views. Any other
         * view, in practice the colour view itself, toggles the on/off pin.
         */
        @Override
        public void onClick(View clickedView) {
            if (control == null || project == null) {
                return;
            }

            if (clickedView == lightPalette) {

                if (lightPalette != null) {
                    lightPalette.setSelected(true);
                }
                if (rgbPalette != null) {
                    rgbPalette.setSelected(false);
                }
                if (animatePalette != null) {
                    animatePalette.setSelected(false);
                }

                // Switching palettes changes the model's value type, which decides how updates
                // later draw the palette and what the slider controls.
                control.setValueType(1);

                // White-only mode forces the model colour to white before pin 0 is written. The
                // view shows the resource colour rather than the model colour.
                if (whiteOnly) {
                    control.setColor(Color.WHITE);
                }

                if (rgbLightView != null) {
                    if (whiteOnly) {
                        rgbLightView.setPaletteColors(2, ContextCompat.getColor(clickedView.getContext(), ColorIds.rgb_white_only_color));
                    } else {
                        if (control.isAngleEnabled()) {
                            rgbLightView.setPaletteColorsWithAngle(1, control.getAngle(), control.getColor());
                        } else {
                            rgbLightView.setPaletteColors(1, control.getColor());
                        }
                    }
                    if (control.isPinNotEmpty(2)) {
                        rgbLightView.setSliderVisible(true);
                        rgbLightView.setSliderValue(control.getBrightness() * 10000 / 100);
                    } else {
                        rgbLightView.setSliderVisible(false);
                    }
                }
                // The light palette is never animation mode, so the animation controls are hidden.
                onControlsAlphaChanged(0);

                // Pin 0 is written immediately after the mode switch, without the lastColor check
                // used by sendColor.
                if (PinDataStream.isNotEmpty(control.getPinDataStream(0))
                        && actionListener != null) {
                    WriteValueAction action = WriteValueAction.obtain(control, 0, project.getId());
                    action.setImmediate(true);
                    actionListener.onServerAction(action);
                }
            } else if (clickedView == rgbPalette) {

                if (lightPalette != null) {
                    lightPalette.setSelected(false);
                }
                if (rgbPalette != null) {
                    rgbPalette.setSelected(true);
                }
                if (animatePalette != null) {
                    animatePalette.setSelected(false);
                }

                // The RGB palette sets value type 0 and, like the light palette, shows the
                // brightness slider only when pin 2 is set.
                control.setValueType(0);

                if (rgbLightView != null) {
                    if (control.isAngleEnabled()) {
                        rgbLightView.setPaletteColorsWithAngle(0, control.getAngle(), control.getColor());
                    } else {
                        rgbLightView.setPaletteColors(0, control.getColor());
                    }
                    if (control.isPinNotEmpty(2)) {
                        rgbLightView.setSliderVisible(true);
                        rgbLightView.setSliderValue(control.getBrightness() * 10000 / 100);
                    } else {
                        rgbLightView.setSliderVisible(false);
                    }
                }
                onControlsAlphaChanged(0);

                if (PinDataStream.isNotEmpty(control.getPinDataStream(0))
                        && actionListener != null) {
                    WriteValueAction action = WriteValueAction.obtain(control, 0, project.getId());
                    action.setImmediate(true);
                    actionListener.onServerAction(action);
                }
            } else if (clickedView == animatePalette) {

                if (lightPalette != null) {
                    lightPalette.setSelected(false);
                }
                if (rgbPalette != null) {
                    rgbPalette.setSelected(false);
                }
                if (animatePalette != null) {
                    animatePalette.setSelected(true);
                }

                control.setValueType(2);

                // Fills in default animation colours before the palette reads them, just as the
                // update does.
                if (control.getAnimationColors() == null) {
                    control.setAnimationColors(animationColors);
                }

                boolean isStrobeAnimation = control.getAnimationMode() == 0;

                if (rgbLightView != null) {
                    int paletteColorType = isStrobeAnimation ? 3 : 4;
                    rgbLightView.setPaletteColors(paletteColorType, control.getAnimationColors());
                    if (control.getPinDataStreams().length > 3 && control.isPinNotEmpty(3)) {
                        rgbLightView.setSliderVisible(true);
                        rgbLightView.setSliderValue(control.getAnimationSpeed());
                    } else {
                        rgbLightView.setSliderVisible(false);
                    }
                }

                // Controls appear at full alpha only if the on/off stream reads as on, using the
                // same max comparison as updateEnabledAndAlignment.
                if (animationModeButton != null && modePrompt != null) {
                    if (animationColorsButton != null && colorsPrompt != null) {
                        modePrompt.setText(isStrobeAnimation ? StringIds.prompt_rgb_anim_strobe : StringIds.prompt_rgb_anim_fade);
                        animationModeButton.setImageResource(isStrobeAnimation ?
                                DrawableIds.icn_anim_strobe : DrawableIds.icn_anim_fade_mode);
                        animationModeButton.setSelected(isStrobeAnimation);

                        PinDataStream onOffStream = control.getPinDataStream(1);
                        boolean selected = onOffStream.getMax()
                                == ParseUtils.parseFloatOrDefault(onOffStream.getValue(), onOffStream.getMin());
                        if (selected) {
                            onControlsAlphaChanged(255);
                        } else {
                            onControlsAlphaChanged(0);
                        }
                    }
                }

                if (PinDataStream.isNotEmpty(control.getPinDataStream(0))
                        && actionListener != null) {
                    WriteValueAction action = WriteValueAction.obtain(control, 0, project.getId());
                    action.setImmediate(true);
                    actionListener.onServerAction(action);
                }
            } else if (clickedView == animationModeButton) {
                if (animationModeButton != null) {
                    // The button's selected state stands for strobe: it is flipped and stored as
                    // animation mode 0 for strobe or 1 for fade.
                    boolean isStrobe = !animationModeButton.isSelected();
                    animationModeButton.setSelected(isStrobe);
                    control.setAnimationMode(isStrobe ? 0 : 1);

                    if (modePrompt != null) {
                        modePrompt.setText(isStrobe ? StringIds.prompt_rgb_anim_strobe : StringIds.prompt_rgb_anim_fade);
                    }
                    if (animationModeButton != null) {
                        animationModeButton.setImageResource(isStrobe ?
                                DrawableIds.icn_anim_strobe : DrawableIds.icn_anim_fade_mode);
                    }
                    if (control.getAnimationColors() == null) {
                        control.setAnimationColors(animationColors);
                    }
                    if (rgbLightView != null) {
                        // Strobe redraws with palette type 3 and fade with type 4, the same
                        // mapping the update uses.
                        int paletteColorType = isStrobe ? 3 : 4;
                        rgbLightView.setPaletteColors(paletteColorType, control.getAnimationColors());
                    }
                }
                // Pin 0 is written even when the mode button is missing, so the device receives
                // the current model state.
                if (PinDataStream.isNotEmpty(control.getPinDataStream(0))
                        && actionListener != null) {
                    WriteValueAction action = WriteValueAction.obtain(control, 0, project.getId());
                    action.setImmediate(true);
                    actionListener.onServerAction(action);
                }
            } else if (clickedView == animationColorsButton) {
                // The click is passed on with the button's parent view rather than the button, so
                // the external listener sees the enclosing view.
                if (externalClickListener != null) {
                    externalClickListener.onClick((View) clickedView.getParent());
                }
            } else {
                // toggle the on/off pin
                PinDataStream onOffStream = control.getPinDataStream(1);
                float newOnOffValue;
                // Toggles between the stream's min and max. For example, with min 0 and max 255, a
                // current value of "255" writes 0 and any other value writes 255. The colour view
                // animates to the new state.
                if (onOffStream.getMax()
                        == ParseUtils.parseFloatOrDefault(onOffStream.getValue(), onOffStream.getMin())) {
                    newOnOffValue = onOffStream.getMin();
                    if (rgbLightView != null) {
                        rgbLightView.setSelectedAndAnimate(false);
                    }
                } else {
                    newOnOffValue = onOffStream.getMax();
                    if (rgbLightView != null) {
                        rgbLightView.setSelectedAndAnimate(true);
                    }
                }
                // The new value is stored in the stream before the write action for pin 1 is built
                // from the model.
                onOffStream.setValue(newOnOffValue);

                if (PinDataStream.isNotEmpty(onOffStream) && actionListener != null) {
                    WriteValueAction action = WriteValueAction.obtain(control, 1, project.getId());
                    action.setImmediate(true);
                    actionListener.onServerAction(action);
                }
            }
        }

        /**
         * Receives the widget's external click listener; only animation-colours clicks are passed
         * to it.
         */
        public void setExternalClickListener(View.OnClickListener externalClickListener) {
            this.externalClickListener = externalClickListener;
        }

        void setColorsPrompt(ThemedTextView colorsPrompt) {
            this.colorsPrompt = colorsPrompt;
        }

        void setModePrompt(ThemedTextView modePrompt) {
            this.modePrompt = modePrompt;
        }

        void setRgbLightView(RGBLightView rgbLightView) {
            this.rgbLightView = rgbLightView;
        }

        /**
         * Must match the view's whiteOnly, because the light-palette click uses it to choose the
         * white colour and palette type 2.
         */
        void setWhiteOnly(boolean whiteOnly) {
            this.whiteOnly = whiteOnly;
        }
    }
}
