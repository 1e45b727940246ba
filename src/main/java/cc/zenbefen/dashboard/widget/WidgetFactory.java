/*
 * Turns a WidgetType into a new WidgetBase instance. Registered WidgetCreator objects are tried
 * first, in the order they were added, and the first one whose supports returns true builds the
 * widget. When no creator matches or a creator returns null, a built-in switch supplies the
 * default class, ending in UnsupportedWidget for unknown types. Types reporting isSupported false
 * are routed to NOT_SUPPORTED unless disableSupportCheck has been called. Widgets from the normal
 * path are stamped with the factory's current position.
 */
package cc.zenbefen.dashboard.widget;

import android.content.Context;

import cc.zenbefen.dashboard.controls.UnsupportedWidget;
import cc.zenbefen.dashboard.controls2.ButtonWidget;
import cc.zenbefen.dashboard.controls2.IconButtonWidget;
import cc.zenbefen.dashboard.controls2.ImageButtonWidget;
import cc.zenbefen.dashboard.controls2.LevelSliderWidget;
import cc.zenbefen.dashboard.controls2.LevelSliderWithSwitchWidget;
import cc.zenbefen.dashboard.controls2.JoystickWidget;
import cc.zenbefen.dashboard.controls2.RGBWidgetController;
import cc.zenbefen.dashboard.controls2.RgbLightControlView;
import cc.zenbefen.dashboard.controls2.SlopeControlWidgetController;
import cc.zenbefen.dashboard.controls2.SliderWidgetController;
import cc.zenbefen.dashboard.controls2.StepControl;
import cc.zenbefen.dashboard.controls2.StepSliderControl;
import cc.zenbefen.dashboard.controls2.StyledButtonControl;
import cc.zenbefen.dashboard.controls2.SwitchControl;
import cc.zenbefen.dashboard.controls2.VerticalSliderWidget;
import cc.zenbefen.dashboard.controls2.VerticalStepSliderWidget;
import cc.zenbefen.dashboard.controls2.VerticalStepWidget;
import cc.zenbefen.dashboard.controls3.DigitDisplayWidget;
import cc.zenbefen.dashboard.controls3.GaugeWidget;
import cc.zenbefen.dashboard.controls3.GradientRampWidget;
import cc.zenbefen.dashboard.controls3.IconWidget;
import cc.zenbefen.dashboard.controls3.LabeledValueWidget;
import cc.zenbefen.dashboard.controls3.LcdWidget;
import cc.zenbefen.dashboard.controls3.LedWidget;
import cc.zenbefen.dashboard.controls3.LevelWidget;
import cc.zenbefen.dashboard.controls3.RadialGaugeWidget;
import cc.zenbefen.dashboard.controls3.SuperGraphControl;
import cc.zenbefen.dashboard.controls3.TerminalWidget;
import cc.zenbefen.dashboard.controls3.VerticalLevelWidget;
import cc.zenbefen.dashboard.controls3.VideoWidgetView;
import cc.zenbefen.dashboard.controls4.MapWidget;
import cc.zenbefen.dashboard.controls4.MenuWidget;
import cc.zenbefen.dashboard.controls4.NumberInputControl;
import cc.zenbefen.dashboard.controls4.SegmentedControlWidget;
import cc.zenbefen.dashboard.controls4.SegmentedIconWidgetView;
import cc.zenbefen.dashboard.controls4.TabsWidget;
import cc.zenbefen.dashboard.controls4.TableWidget;
import cc.zenbefen.dashboard.controls4.TextInputWidget;
import cc.zenbefen.dashboard.controls4.TextWidget;
import cc.zenbefen.dashboard.controls4.TimeInputWidget;
import cc.zenbefen.dashboard.devicetiles.DeviceTilesWidget;
import cc.zenbefen.dashboard.widget.reporting.AliasNameWidget;
import cc.zenbefen.dashboard.widget.reporting.ImageWidget;
import cc.zenbefen.dashboard.widget.reporting.LinkButtonWidget;
import cc.zenbefen.dashboard.widget.reporting.LinkImageButtonWidget;
import cc.zenbefen.dashboard.widget.reporting.PlayerWidget;
import cc.zenbefen.dashboard.widget.reporting.ReportingWidgetHolder;
import cc.zenbefen.dashboard.widget.reporting.WebhookWidget;
import cc.zenbefen.dashboard.widget.sensors.AccelerometerWidget;
import cc.zenbefen.dashboard.widget.sensors.GpsStreamWidget;
import cc.zenbefen.dashboard.widget.sensors.GpsTriggerWidget;
import cc.zenbefen.dashboard.widget.sensors.LightWidget;
import cc.zenbefen.dashboard.widget.sensors.ProximityWidget;

import com.zenbefen.android.model.enums.WidgetType;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class WidgetFactory {

    /**
     * Extension point that lets callers replace or add widget classes for particular types without
     * changing the built-in switch.
     */
    public interface WidgetCreator {

        boolean supports(WidgetType type);

        WidgetBase create(Context context, WidgetType type);

    }

    /**
     * Order matters: earlier creators take priority over later ones for the same type.
     */
    private ArrayList<WidgetCreator> creators = new ArrayList<>();

    private boolean supportCheckEnabled = true;

    /**
     * Starts at -1 when no position has been set. It is passed to widgets created for supported
     * types, while the unsupported path returns before it is applied.
     */
    private int position = -1;

    private WidgetBase createDefault(WidgetType widgetType) {
        // Never returns null: NOT_SUPPORTED and any type not listed get an UnsupportedWidget.
        switch (widgetType) {
            case BUTTON: return new ButtonWidget();
            case STYLED_BUTTON: return new StyledButtonControl();
            case RGB: return new RGBWidgetController();
            case RGB_LIGHT_CONTROL: return new RgbLightControlView();
            case TWO_AXIS_JOYSTICK: return new JoystickWidget();
            case SLIDER: return new SliderWidgetController();
            case VERTICAL_SLIDER: return new VerticalSliderWidget();
            case STEP_SLIDER: return new StepSliderControl();
            case VERTICAL_STEP_SLIDER: return new VerticalStepSliderWidget();
            case SWITCH: return new SwitchControl();
            case ENHANCED_GRAPH: return new SuperGraphControl();
            case ICON_BUTTON: return new IconButtonWidget();
            case IMAGE_BUTTON: return new ImageButtonWidget();
            case LEVEL_SLIDER: return new LevelSliderWidget();
            case STEP: return new StepControl();
            case VERTICAL_STEP: return new VerticalStepWidget();
            case LEVEL_SLIDER_WITH_SWITCH: return new LevelSliderWithSwitchWidget();
            case GAUGE: return new GaugeWidget();
            case LCD: return new LcdWidget();
            case LED: return new LedWidget();
            case DIGIT4_DISPLAY: return new DigitDisplayWidget();
            case TERMINAL: return new TerminalWidget();
            case LABELED_VALUE_DISPLAY: return new LabeledValueWidget();
            case VIDEO: return new VideoWidgetView();
            case LEVEL_DISPLAY: return new LevelWidget();
            case VERTICAL_LEVEL_DISPLAY: return new VerticalLevelWidget();
            case ICON: return new IconWidget();
            case RADIAL_GAUGE: return new RadialGaugeWidget();
            case GRADIENT_RAMP: return new GradientRampWidget();
            case TABS: return new TabsWidget();
            case TABLE: return new TableWidget();
            case MENU: return new MenuWidget();
            case NUMBER_INPUT: return new NumberInputControl();
            case TEXT_INPUT: return new TextInputWidget();
            case TIME_INPUT: return new TimeInputWidget();
            case SEGMENTED_CONTROL: return new SegmentedControlWidget();
            case ICON_SEGMENTED_CONTROL: return new SegmentedIconWidgetView();
            case TEXT: return new TextWidget();
            case SLOPE: return new SlopeControlWidgetController();
            case DEVICE_TILES: return new DeviceTilesWidget();
            case LINK_IMAGE_BUTTON:return new LinkImageButtonWidget();
            case LINK_BUTTON: return new LinkButtonWidget();
            case GPS_STREAMING: return new GpsStreamWidget();
            case GPS_TRIGGER: return new GpsTriggerWidget();
            case LIGHT: return new LightWidget();
            case PROXIMITY: return new ProximityWidget();
            case ACCELEROMETER: return new AccelerometerWidget();
            case ALIAS_NAME: return new AliasNameWidget();
            case IMAGE: return new ImageWidget();
            case MAP:return new MapWidget();
            case PLAYER: return new PlayerWidget();
            case REPORT: return new ReportingWidgetHolder();
            case WEBHOOK:return new WebhookWidget();
            case NOT_SUPPORTED:
            default:
                return new UnsupportedWidget();
        }
    }

    private WidgetBase createFromCreator(Context context, WidgetType widgetType) {
        // Returns the first matching creator's result even if that result is null; null also comes
        // back when no creator matches.
        for (WidgetCreator creator : creators) {
            if (creator.supports(widgetType)) {
                return creator.create(context, widgetType);
            }
        }
        return null;
    }

    private boolean hasCreator(WidgetType widgetType) {
        // Scans the same list as createFromCreator, so for a matched type supports is called once
        // here and again there.
        for (WidgetCreator creator : creators) {
            if (creator.supports(widgetType)) {
                return true;
            }
        }
        return false;
    }

    public void addCreator(WidgetCreator widgetCreator) {
        // Creators are appended, so a later one only wins for types that no earlier creator
        // supports. Adding the same creator twice keeps both entries.
        this.creators.add(widgetCreator);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public WidgetBase createWidget(Context context, WidgetType widgetType) {
        WidgetBase result = null;

        // Example: with the check on, a type whose isSupported is false skips its own creators and
        // default class entirely and gets the NOT_SUPPORTED replacement.
        if (supportCheckEnabled && !widgetType.isSupported()) {
            if (hasCreator(WidgetType.NOT_SUPPORTED)) {
                result = createFromCreator(context, WidgetType.NOT_SUPPORTED);
            }

            // Covers both no NOT_SUPPORTED creator and a creator that returned null.
            if (result == null) {
                result = createDefault(WidgetType.NOT_SUPPORTED);
            }

            // This early return skips setPosition, so the factory's position is not applied to
            // unsupported widgets.
            return result;
        }

        if (hasCreator(widgetType)) {
            result = createFromCreator(context, widgetType);
        }

        // A creator that returns null for a type it claims to support falls back to the built-in
        // class, so result is never null below.
        if (result == null) {
            result = createDefault(widgetType);
        }

        // Every widget for a supported type gets the factory's current position, which is -1
        // unless setPosition was called since the last reset.
        result.setPosition(position);
        return result;
    }

    public void resetPosition() {
        this.position = -1;
    }

    public void disableSupportCheck() {
        // One-way switch: no method turns the check back on, so every later call builds widgets
        // for their own type.
        this.supportCheckEnabled = false;
    }

}
