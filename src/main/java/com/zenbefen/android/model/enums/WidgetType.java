/*
 * Defines each widget kind as an enum constant and answers, through one switch per question, what
 * the app needs to know about it: the Widget subclass to create or its class, the default, minimum
 * and maximum Size, the pin mode and pin support level, a default value range taken from a
 * HardwareModel, title resource IDs, a help file name, a group and several capability flags. Text
 * names are mapped back to constants by find, which yields NOT_SUPPORTED when nothing matches. No
 * method keeps state, and each one ends in a fallback value, so NOT_SUPPORTED and any constant a
 * switch omits get that fallback. getMinSize defers to getSize, and getEmptyTitleResId defers to
 * getTitleResId.
 */
package com.zenbefen.android.model.enums;

import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.controllers.ImageButton;
import com.zenbefen.android.model.widget.controllers.LevelSlider;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.model.widget.controllers.SlopeControl;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.model.widget.controllers.StepSlider;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.model.widget.controllers.VerticalSlider;
import com.zenbefen.android.model.widget.controllers.VerticalStep;
import com.zenbefen.android.model.widget.controllers.VerticalStepSlider;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.model.widget.displays.GradientRamp;
import com.zenbefen.android.model.widget.displays.Icon;
import com.zenbefen.android.model.widget.displays.Image;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.model.widget.displays.LevelDisplay;
import com.zenbefen.android.model.widget.displays.RadialGauge;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.displays.VerticalLevelDisplay;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.IconSegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.Text;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.model.widget.other.AliasName;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.zenbefen.android.model.widget.other.Player;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.model.widget.other.webhook.WebHook;
import com.zenbefen.android.model.widget.sensors.AccelerometerSensor;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.model.widget.sensors.LightSensor;
import com.zenbefen.android.model.widget.sensors.ProximitySensor;

import java.util.Locale;

/**
 * The constant names carry behaviour. find matches incoming names against toString(), which here
 * is the constant name, and getDocFileName builds most help file names from it. Renaming a
 * constant therefore changes which strings find accepts and which .md file is returned. A new
 * constant must also be added to every switch below whose fallback does not suit it, at the very
 * least createWidget and getWidgetClass.
 */
public enum WidgetType {
    BUTTON,
    SLIDER,
    VERTICAL_SLIDER,
    RGB,
    TWO_AXIS_JOYSTICK,
    STEP,
    VERTICAL_STEP,
    STYLED_BUTTON,

    STEP_SLIDER,

    VERTICAL_STEP_SLIDER,
    SLOPE,

    ICON_BUTTON,
    LEVEL_SLIDER,
    LEVEL_SLIDER_WITH_SWITCH,
    RGB_LIGHT_CONTROL,
    IMAGE_BUTTON,
    LINK_IMAGE_BUTTON,

    //************ displays
    LED,

    /**
     * Maps to the ValueDisplay class in both createWidget and getWidgetClass, and to
     * value_display.md in getDocFileName, so this constant's name and its widget class differ.
     */
    DIGIT4_DISPLAY,
    GAUGE,

    LCD,
    LABELED_VALUE_DISPLAY,

    /**
     * Backed by SuperGraph in both class mappings and documented as super_chart.md, so the
     * constant, class and file names all differ from one another.
     */
    ENHANCED_GRAPH,
    LEVEL_DISPLAY,

    VERTICAL_LEVEL_DISPLAY,

    RADIAL_GAUGE,
    GRADIENT_RAMP,

    TERMINAL,

    VIDEO,

    TABS,

    WEBHOOK,
    IMAGE,
    GPS_TRIGGER,
    GPS_STREAMING,
    LIGHT,
    PROXIMITY,
    ACCELEROMETER,

    MENU,

    TEXT_INPUT,
    NUMBER_INPUT,
    SEGMENTED_CONTROL,
    ICON_SEGMENTED_CONTROL,
    MAP,
    TABLE,

    TIME_INPUT,

    PLAYER,

    DEVICE_TILES,

    REPORT,

    LINK_BUTTON,

    TEXT,

    SWITCH,

    ICON,

    ALIAS_NAME,

    /**
     * The fallback constant: find returns it for any unmatched name, and it is the only constant
     * for which isSupported is false. Every switch in this enum reaches its default or trailing
     * return for it. For example, createWidget gives a NotSupportedWidget, getTitleResId gives
     * app_name and getSize gives Size(2, 2).
     */
    NOT_SUPPORTED;

    /**
     * Runs a linear scan over values() in declaration order. The match is exact and
     * case-sensitive, so "SLIDER" yields SLIDER while "slider" or " SLIDER" yields NOT_SUPPORTED.
     * A null name also yields NOT_SUPPORTED without throwing, because String.equals(null) is false
     * for every constant name.
     */
    public static WidgetType find(String widgetName) {
        // Preset to the fallback so the loop only has to overwrite it on a match; an unknown name
        // leaves it in place.
        WidgetType result = NOT_SUPPORTED;
        for (WidgetType type : values()) {
            // Uses toString() rather than name(). The two agree here because this enum does not
            // override toString; adding an override would change which strings find matches.
            if (type.toString().equals(widgetName)) {
                result = type;
                // Constant names are unique, so stopping at the first match cannot skip a better
                // one.
                break;
            }
        }

        return result;
    }

    /**
     * Builds a new Widget of this constant's concrete class on every call. The class chosen here
     * for each constant is the same one getWidgetClass returns, so the two switches must be edited
     * together, or creation and class lookup will disagree.
     */
    public Widget createWidget() {
        switch (this) {
            case BUTTON:
                return new Button();
            case STYLED_BUTTON:
                return new StyledButton();
            case RGB:
                return new RGB();
            case DIGIT4_DISPLAY:
                return new ValueDisplay();
            case LED:
                return new Led();
            case SLIDER:
                return new Slider();
            case VERTICAL_SLIDER:
                return new VerticalSlider();
            case VERTICAL_STEP_SLIDER:
                return new VerticalStepSlider();
            case STEP_SLIDER:
                return new StepSlider();
            case TERMINAL:
                return new Terminal();
            case GAUGE:
                return new Gauge();
            case TWO_AXIS_JOYSTICK:
                return new TwoAxisJoystick();
            case LCD:
                return new LCD();
            case LABELED_VALUE_DISPLAY:
                return new LabeledValueDisplay();
            case MENU:
                return new Menu();
            case TABS:
                return new Tabs();
            case VIDEO:
                return new Video();
            case TABLE:
                return new Table();
            case PLAYER:
                return new Player();
            case TIME_INPUT:
                return new TimeInput();
            case IMAGE:
                return new Image();
            case WEBHOOK:
                return new WebHook();
            case GPS_STREAMING:
                return new GPSStream();
            case GPS_TRIGGER:
                return new GPSTrigger();
            case LIGHT:
                return new LightSensor();
            case PROXIMITY:
                return new ProximitySensor();
            case ACCELEROMETER:
                return new AccelerometerSensor();
            case MAP:
                return new Map();
            case LEVEL_DISPLAY:
                return new LevelDisplay();
            case VERTICAL_LEVEL_DISPLAY:
                return new VerticalLevelDisplay();
            case STEP:
                return new Step();
            case VERTICAL_STEP:
                return new VerticalStep();
            case TEXT_INPUT:
                return new TextInput();
            case NUMBER_INPUT:
                return new NumberInput();
            case ENHANCED_GRAPH:
                return new SuperGraph();
            case DEVICE_TILES:
                return new DeviceTiles();
            case SEGMENTED_CONTROL:
                return new SegmentedControl();
            case REPORT:
                return new ReportingWidget();
            case LINK_BUTTON:
                return new LinkButton();
            case RADIAL_GAUGE:
                return new RadialGauge();

            case GRADIENT_RAMP:
                return new GradientRamp();

            case SLOPE:
                return new SlopeControl();
            case SWITCH:
                return new Switch();
            case TEXT:
                return new Text();
            case ICON_BUTTON:
                return new IconButton();
            case LEVEL_SLIDER:
                return new LevelSlider();
            case RGB_LIGHT_CONTROL:
                return new RgbLightControl();
            case ICON:
                return new Icon();
            case ALIAS_NAME:
                return new AliasName();
            case IMAGE_BUTTON:
                return new ImageButton();
            case LEVEL_SLIDER_WITH_SWITCH:
                return new LevelSliderWithSwitch();
            case LINK_IMAGE_BUTTON:
                return new LinkImageButton();
            case ICON_SEGMENTED_CONTROL:
                return new IconSegmentedControl();

            // Only NOT_SUPPORTED reaches this branch, because every other constant has a case
            // above. A new constant without a case would quietly get a NotSupportedWidget.
            default:
                return new NotSupportedWidget();
        }
    }

    /**
     * Picks the upper end of the default value range. With no hardware model the result is 255 for
     * every type. Otherwise the twelve types in the first group take the model's getPwmMax(), the
     * eight in the second group take getArMax(), and everything else, such as BUTTON or MENU, gets
     * 255. Example: SLIDER with a model returns getPwmMax(), while GAUGE with null returns 255
     * because the null check runs before the switch.
     */
    public int getDefaultMaxValue(HardwareModel hardwareModel) {
        // Checked before the switch so that no method is called on a null model. Callers may pass
        // null and, together with getDefaultMinValue, still get a usable range of 0 to 255.
        if (hardwareModel == null) {
            return 255;
        }

        switch (this) {
            case RGB:
            case SLIDER:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case STEP:
            case VERTICAL_STEP:
            case LEVEL_SLIDER:
            case RGB_LIGHT_CONTROL:
            case GRADIENT_RAMP:
            case DEVICE_TILES:
                return hardwareModel.getPwmMax();
            case DIGIT4_DISPLAY:
            case GAUGE:
            case LCD:
            case LABELED_VALUE_DISPLAY:
            case ENHANCED_GRAPH:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case RADIAL_GAUGE:
                return hardwareModel.getArMax();
        }

        // The switch has no default label, so unlisted types drop out of it to here; 255 matches
        // the null-model result.
        return 255;
    }

    /**
     * Mirror of getDefaultMaxValue: the same twelve and eight types choose getPwmMin() and
     * getArMin(), and null or any other type gives 0. The two case lists must stay identical.
     * Otherwise a type could take its minimum from one hardware range and its maximum from
     * another, or from the 0 to 255 fallback.
     */
    public int getDefaultMinValue(HardwareModel hardwareModel) {
        if (hardwareModel == null) {
            return 0;
        }

        switch (this) {
            case RGB:
            case SLIDER:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case STEP:
            case VERTICAL_STEP:
            case LEVEL_SLIDER:
            case RGB_LIGHT_CONTROL:
            case GRADIENT_RAMP:
            case DEVICE_TILES:
                return hardwareModel.getPwmMin();
            case DIGIT4_DISPLAY:
            case GAUGE:
            case LCD:
            case LABELED_VALUE_DISPLAY:
            case ENHANCED_GRAPH:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case RADIAL_GAUGE:
                return hardwareModel.getArMin();
        }

        return 0;
    }

    /**
     * Horizontal and vertical variants share one help file, and a few constants use a file name
     * unrelated to their own. Any other constant, NOT_SUPPORTED included, gets its lowercased name
     * plus .md. For example, TWO_AXIS_JOYSTICK is special-cased to joystick.md, while
     * RGB_LIGHT_CONTROL falls through to rgb_light_control.md.
     */
    public String getDocFileName() {
        switch (this) {
            case SLIDER:
            case VERTICAL_SLIDER:
                return "slider.md";
            case STEP:
            case VERTICAL_STEP:
                return "step.md";
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
                return "step_slider.md";
            case DIGIT4_DISPLAY:
                return "value_display.md";
            case TWO_AXIS_JOYSTICK:
                return "joystick.md";
            case ENHANCED_GRAPH:
                return "super_chart.md";
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
                return "level_display.md";
            case PLAYER:
                return "music_player.md";
        }

        return this.toString().toLowerCase(Locale.ROOT) + ".md";
    }

    /**
     * Returns a separate empty-state title only for the listed display and sensor types. Pairs
     * such as STEP and VERTICAL_STEP, or GPS_STREAMING and GPS_TRIGGER, share one resource.
     */
    public int getEmptyTitleResId() {
        switch (this) {
            case DIGIT4_DISPLAY:
                return ResourceIds.title_empty_display;
            case LABELED_VALUE_DISPLAY:
                return ResourceIds.title_empty_labeled_display;
            case STEP:
            case VERTICAL_STEP:
                return ResourceIds.title_empty_step;
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
                return ResourceIds.title_empty_level_display;
            case LIGHT:
                return ResourceIds.title_empty_light_sensor;
            case PROXIMITY:
                return ResourceIds.title_empty_proximity_sensor;
            case ACCELEROMETER:
                return ResourceIds.title_empty_accelerometer_sensor;
            case GPS_STREAMING:
            case GPS_TRIGGER:
                return ResourceIds.title_empty_gps;
        }

        // Any other type reuses its normal title, so for NOT_SUPPORTED this ends at app_name
        // through getTitleResId's own fallback.
        return this.getTitleResId();
    }

    /**
     * Upper size bound for each type: six types have their own bound and the rest share Size(8,
     * 9). STEP_SLIDER and VERTICAL_STEP_SLIDER use the same two numbers in swapped order, just as
     * their getSize values (6, 1) and (1, 6) do.
     */
    public Size getMaxSize() {
        switch (this) {
            case LED:
                return new Size(4, 4);
            case STEP_SLIDER:
                return new Size(8, 2);
            case VERTICAL_STEP_SLIDER:
                return new Size(2, 8);
            case TABS:
                return new Size(8, 1);
            case GRADIENT_RAMP:
                return new Size(8, 6);
            case SWITCH:
                return new Size(8, 4);
            default:
                return new Size(8, 9);
        }
    }

    /**
     * Lower size bound. Types not listed here fall back to getSize, so their minimum equals their
     * default, e.g. BUTTON cannot go below Size(2, 2). Listed limits bracket the default: SWITCH
     * has minimum (2, 1), default (3, 2) and maximum (8, 4). TABS ends up with all three at (8,
     * 1).
     */
    public Size getMinSize() {
        switch (this) {
            case STYLED_BUTTON:
            case LABELED_VALUE_DISPLAY:
            case LINK_BUTTON:
            case SWITCH:
            case TEXT:
            case ALIAS_NAME:
            case LINK_IMAGE_BUTTON:
                return new Size(2, 1);
            case TERMINAL:
                return new Size(4, 2);
            case TWO_AXIS_JOYSTICK:
            case VIDEO:
                return new Size(4, 3);
            case MAP:
            case TABLE:
                return new Size(3, 3);
            case IMAGE:
            case ICON:
                return new Size(1, 1);
            case VERTICAL_LEVEL_DISPLAY:
                return new Size(1, 2);
            case GRADIENT_RAMP:
                // GRADIENT_RAMP keeps 8 as the first number across its minimum (8, 1), default (8,
                // 2) and maximum (8, 6), so only the second number can vary between its bounds.
                return new Size(8, 1);
            default:
                return getSize();
        }
    }

    /**
     * Sixteen listed types report PinMode.IN. Every other constant, including the sensors, the
     * inputs and NOT_SUPPORTED, reports PinMode.OUT, because this switch has no default and
     * execution reaches the trailing return.
     */
    public PinMode getPinMode() {
        switch (this) {
            case LED:
            case DIGIT4_DISPLAY:
            case GAUGE:
            case LCD:
            case LABELED_VALUE_DISPLAY:
            case ENHANCED_GRAPH:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case RADIAL_GAUGE:
            case GRADIENT_RAMP:
            case TERMINAL:
            case IMAGE:
            case MAP:
            case TABLE:
            case DEVICE_TILES:
            case ICON:
                return PinMode.IN;
        }

        return PinMode.OUT;
    }

    /**
     * Returns one of four levels. Level 3 covers the ten slider, step, RGB and joystick types.
     * Level 2 covers IMAGE, GAUGE, the two level displays, LIGHT, RADIAL_GAUGE and LCD. Level 1
     * covers the long run of single cases. The default gives 0 to the rest, which include BUTTON,
     * STYLED_BUTTON, SWITCH and NOT_SUPPORTED.
     */
    public int getPinSupport() {
        switch (this) {
            case SLIDER:
            case VERTICAL_SLIDER:
            case RGB:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case STEP:
            case VERTICAL_STEP:
            case TWO_AXIS_JOYSTICK:
            case LEVEL_SLIDER:
            case LEVEL_SLIDER_WITH_SWITCH:
                return 3;
            case LED:
            case TERMINAL:
                return 1;
            case IMAGE:
            case GAUGE:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case LIGHT:
            case RADIAL_GAUGE:
                return 2;
            // LCD and the 1-valued cases below sit under separate labels but return the same
            // numbers as the grouped cases. Regrouping them changes nothing as long as each keeps
            // its value.
            case LCD:
                return 2;
            case MENU:
                return 1;

            case VIDEO:
                return 1;
            case TABLE:
                return 1;
            case PLAYER:
                return 1;
            case TIME_INPUT:
                return 1;
            case WEBHOOK:
                return 1;
            case GPS_STREAMING:
                return 1;
            case ACCELEROMETER:
                return 1;
            case MAP:
                return 1;
            case TEXT_INPUT:
                return 1;
            case NUMBER_INPUT:
                return 1;
            case DEVICE_TILES:
                return 1;
            case SEGMENTED_CONTROL:
                return 1;
            case SLOPE:
                return 1;
            case RGB_LIGHT_CONTROL:
                return 1;
            case ICON_SEGMENTED_CONTROL:
                return 1;
            default:
                return 0;
        }

    }

    /**
     * Gives one of four answers: HORIZONTAL, BOTH, VERTICAL or NONE. Types named in no case,
     * NOT_SUPPORTED among them, get NONE through the default.
     */
    public ResizeSupport getResizeSupport() {
        switch (this) {
            case BUTTON:
            case LABELED_VALUE_DISPLAY:
            case SLIDER:
            case DIGIT4_DISPLAY:
            case MENU:
            case LIGHT:
            case REPORT:
            case TEXT_INPUT:
                return ResizeSupport.HORIZONTAL;
            case TWO_AXIS_JOYSTICK:
            case VERTICAL_STEP_SLIDER:
            case STEP_SLIDER:
            case STYLED_BUTTON:
            case RGB:
            case TERMINAL:
            case NUMBER_INPUT:
            case GAUGE:
            case RADIAL_GAUGE:
            case VIDEO:
            case VERTICAL_LEVEL_DISPLAY:
            case TABLE:
            case IMAGE:
            case LEVEL_DISPLAY:
            case LINK_BUTTON:
            case LED:
            case MAP:
            case SWITCH:
            case TEXT:
            case ICON_BUTTON:
            case LEVEL_SLIDER:
            case RGB_LIGHT_CONTROL:
            case ICON:
            case ALIAS_NAME:
            case IMAGE_BUTTON:
            case LEVEL_SLIDER_WITH_SWITCH:
            case LINK_IMAGE_BUTTON:
                return ResizeSupport.BOTH;
            case VERTICAL_SLIDER:
            case ENHANCED_GRAPH:
            case DEVICE_TILES:
            case GRADIENT_RAMP:
                return ResizeSupport.VERTICAL;
            case PLAYER:
            case PROXIMITY:
            case WEBHOOK:
            case TIME_INPUT:
            case STEP:
            case VERTICAL_STEP:
            case GPS_STREAMING:
            case GPS_TRIGGER:
            case LCD:
            case TABS:
            case ACCELEROMETER:
            case SEGMENTED_CONTROL:
            case SLOPE:
            case ICON_SEGMENTED_CONTROL:
            // The explicit NONE cases above share this branch with default, so they would stay
            // NONE even if their labels were removed; they only make the choice visible.
            default:
                return ResizeSupport.NONE;
        }
    }

    /**
     * Default size for each type. It is also the lower bound for every type getMinSize does not
     * list, so changing a value here can change that type's minimum as well. Types with no case,
     * such as IMAGE, ICON, IMAGE_BUTTON and NOT_SUPPORTED, take Size(2, 2) from the default, the
     * same value BUTTON gets explicitly.
     */
    public Size getSize() {
        switch (this) {
            case BUTTON:
                return new Size(2, 2);
            case STYLED_BUTTON:
            case SLIDER:
            case LABELED_VALUE_DISPLAY:
            case MENU:
            case TIME_INPUT:
            case STEP:
            case TEXT_INPUT:
            case NUMBER_INPUT:
            case REPORT:
            case LINK_BUTTON:
            case ALIAS_NAME:
            case LINK_IMAGE_BUTTON:
                return new Size(4, 1);
            case VERTICAL_SLIDER:
            case VERTICAL_LEVEL_DISPLAY:
                return new Size(1, 3);
            case TERMINAL:
                return new Size(8, 3);
            case RGB_LIGHT_CONTROL:
            case TWO_AXIS_JOYSTICK:
                return new Size(5, 4);
            case STEP_SLIDER:
                return new Size(6, 1);
            case VERTICAL_STEP_SLIDER:
                return new Size(1, 6);
            case RGB:
                return new Size(4, 3);
            case GAUGE:
                return new Size(4, 3);
            case DIGIT4_DISPLAY:
            case WEBHOOK:
            case GPS_STREAMING:
            case GPS_TRIGGER:
            case LIGHT:
            case PROXIMITY:
            case ACCELEROMETER:
            case ICON_BUTTON:
                return new Size(2, 1);
            case LED:
                return new Size(1, 1);
            case SEGMENTED_CONTROL:
            case ICON_SEGMENTED_CONTROL:
            case TABS:
                return new Size(8, 1);
            case TABLE:
            case MAP:
                return new Size(8, 5);
            case PLAYER:
            case LCD:
                return new Size(8, 2);
            case GRADIENT_RAMP:
                return new Size(8, 2);
            case LEVEL_DISPLAY:
                return new Size(3, 1);
            case DEVICE_TILES:
                return new Size(8, 6);
            case ENHANCED_GRAPH:
                return new Size(8, 3);
            case RADIAL_GAUGE:
                return new Size(3, 2);
            case SLOPE:
                return new Size(8, 4);
            case SWITCH:
                return new Size(3, 2);
            case TEXT:
                return new Size(4, 2);
            case LEVEL_SLIDER:
            case LEVEL_SLIDER_WITH_SWITCH:
                return new Size(2, 3);
            case VIDEO:
                return new Size(6, 3);
            default:
                return new Size(2, 2);
        }
    }

    /**
     * Title string resource for each type. Every constant except NOT_SUPPORTED has a case, and
     * getEmptyTitleResId relies on this method for all the types it does not list.
     */
    public int getTitleResId() {
        switch (this) {
            case BUTTON:
                return ResourceIds.widget_button_title;
            case STYLED_BUTTON:
                return ResourceIds.widget_styled_button_title;
            case RGB:
                return ResourceIds.widget_rgb_title;
            case DIGIT4_DISPLAY:
                return ResourceIds.widget_display_title;
            case LED:
                return ResourceIds.widget_led_title;
            case SLIDER:
                return ResourceIds.widget_slider_title;
            case VERTICAL_SLIDER:
                return ResourceIds.widget_vertical_slider_title;
            case STEP_SLIDER:
                return ResourceIds.widget_step_slider_title;
            case VERTICAL_STEP_SLIDER:
                return ResourceIds.widget_vertical_step_slider_title;
            case TERMINAL:
                return ResourceIds.widget_terminal_title;
            case GAUGE:
                return ResourceIds.widget_gauge_title;
            case TWO_AXIS_JOYSTICK:
                return ResourceIds.widget_twoaxisjoystick_title;
            case LCD:
                return ResourceIds.widget_lcd_title;
            case LABELED_VALUE_DISPLAY:
                return ResourceIds.widget_labeled_display_title;
            case MENU:
                return ResourceIds.widget_menu_title;
            case TABS:
                return ResourceIds.widget_tabs_title;
            case VIDEO:
                return ResourceIds.widget_video_title;
            case TABLE:
                return ResourceIds.widget_table_title;
            case PLAYER:
                return ResourceIds.widget_player_title;
            case TIME_INPUT:
                return ResourceIds.widget_time_input_title;
            case IMAGE:
                return ResourceIds.widget_image_title;
            case WEBHOOK:
                return ResourceIds.widget_webhook_title;
            case GPS_STREAMING:
                return ResourceIds.widget_gps_stream_title;
            case GPS_TRIGGER:
                return ResourceIds.widget_gps_trigger_title;
            case LIGHT:
                return ResourceIds.widget_light_sensor_title;
            case PROXIMITY:
                return ResourceIds.widget_proximity_sensor_title;
            case ACCELEROMETER:
                return ResourceIds.widget_accelerometer_sensor_title;
            case MAP:
                return ResourceIds.widget_map_title;
            case LEVEL_DISPLAY:
                return ResourceIds.widget_level_display_title;
            case VERTICAL_LEVEL_DISPLAY:
                return ResourceIds.widget_vertical_level_display_title;
            case STEP:
                return ResourceIds.widget_step_title;
            case VERTICAL_STEP:
                return ResourceIds.widget_vertical_step_title;
            case TEXT_INPUT:
                return ResourceIds.widget_text_input_title;
            case NUMBER_INPUT:
                return ResourceIds.widget_number_input_title;
            case ENHANCED_GRAPH:
                return ResourceIds.widget_supergraph_title;
            case DEVICE_TILES:
                return ResourceIds.widget_device_tiles_title;
            case REPORT:
                return ResourceIds.widget_reports_title;
            case SEGMENTED_CONTROL:
                return ResourceIds.widget_segmented_control_title;
            case RADIAL_GAUGE:
                return ResourceIds.widget_radial_gauge_title;
            case GRADIENT_RAMP:
                return ResourceIds.widget_gradient_ramp_title;
            case SLOPE:
                return ResourceIds.widget_slope_control_title;
            case SWITCH:
                return ResourceIds.widget_switch_title;
            case TEXT:
                return ResourceIds.widget_text_title;
            case ICON_BUTTON:
                return ResourceIds.widget_icon_button_title;
            case LEVEL_SLIDER:
                return ResourceIds.widget_level_slider_title;
            case RGB_LIGHT_CONTROL:
                return ResourceIds.widget_rgb_light_control_title;
            case LINK_BUTTON:
                return ResourceIds.widget_link_button_title;
            case ICON:
                return ResourceIds.widget_icon_title;
            case ALIAS_NAME:
                return ResourceIds.widget_alias_name_title;
            case IMAGE_BUTTON:
                return ResourceIds.widget_image_button_title;
            case LEVEL_SLIDER_WITH_SWITCH:
                return ResourceIds.widget_level_slider_switch_title;
            case LINK_IMAGE_BUTTON:
                return ResourceIds.widget_link_image_button_title;
            case ICON_SEGMENTED_CONTROL:
                return ResourceIds.widget_icon_segmented_control_title;
        }

        // Reached only by NOT_SUPPORTED, which therefore gets the application name as its title.
        return ResourceIds.app_name;
    }

    /**
     * Class counterpart of createWidget, with one case per constant and the same class for each.
     * NOT_SUPPORTED, and any constant left out here, yields NotSupportedWidget.class.
     */
    public Class<? extends Widget> getWidgetClass() {
        switch (this) {
            case BUTTON:
                return Button.class;
            case STYLED_BUTTON:
                return StyledButton.class;
            case RGB:
                return RGB.class;
            case DIGIT4_DISPLAY:
                return ValueDisplay.class;
            case LED:
                return Led.class;
            case SLIDER:
                return Slider.class;
            case VERTICAL_SLIDER:
                return VerticalSlider.class;
            case STEP_SLIDER:
                return StepSlider.class;
            case VERTICAL_STEP_SLIDER:
                return VerticalStepSlider.class;
            case TERMINAL:
                return Terminal.class;
            case GAUGE:
                return Gauge.class;
            case TWO_AXIS_JOYSTICK:
                return TwoAxisJoystick.class;
            case LCD:
                return LCD.class;
            case LABELED_VALUE_DISPLAY:
                return LabeledValueDisplay.class;
            case MENU:
                return Menu.class;
            case TABS:
                return Tabs.class;
            case VIDEO:
                return Video.class;
            case TABLE:
                return Table.class;
            case PLAYER:
                return Player.class;
            case TIME_INPUT:
                return TimeInput.class;
            case IMAGE:
                return Image.class;
            case WEBHOOK:
                return WebHook.class;
            case GPS_STREAMING:
                return GPSStream.class;
            case GPS_TRIGGER:
                return GPSTrigger.class;
            case LIGHT:
                return LightSensor.class;
            case PROXIMITY:
                return ProximitySensor.class;
            case ACCELEROMETER:
                return AccelerometerSensor.class;
            case MAP:
                return Map.class;
            case LEVEL_DISPLAY:
                return LevelDisplay.class;
            case VERTICAL_LEVEL_DISPLAY:
                return VerticalLevelDisplay.class;
            case STEP:
                return Step.class;
            case VERTICAL_STEP:
                return VerticalStep.class;
            case TEXT_INPUT:
                return TextInput.class;
            case NUMBER_INPUT:
                return NumberInput.class;
            case ENHANCED_GRAPH:
                return SuperGraph.class;
            case DEVICE_TILES:
                return DeviceTiles.class;
            case SEGMENTED_CONTROL:
                return SegmentedControl.class;
            case REPORT:
                return ReportingWidget.class;
            case LINK_BUTTON:
                return LinkButton.class;
            case RADIAL_GAUGE:
                return RadialGauge.class;
            case GRADIENT_RAMP:
                return GradientRamp.class;
            case SLOPE:
                return SlopeControl.class;
            case SWITCH:
                return Switch.class;
            case TEXT:
                return Text.class;
            case ICON_BUTTON:
                return IconButton.class;
            case LEVEL_SLIDER:
                return LevelSlider.class;
            case RGB_LIGHT_CONTROL:
                return RgbLightControl.class;
            case ICON:
                return Icon.class;
            case ALIAS_NAME:
                return AliasName.class;
            case IMAGE_BUTTON:
                return ImageButton.class;
            case LEVEL_SLIDER_WITH_SWITCH:
                return LevelSliderWithSwitch.class;
            case LINK_IMAGE_BUTTON:
                return LinkImageButton.class;
            case ICON_SEGMENTED_CONTROL:
                return IconSegmentedControl.class;
        }

        return NotSupportedWidget.class;
    }

    /**
     * Sorts types into groups by explicit lists, with INTERFACE as the fallback. TABS, MENU, the
     * text, number and time inputs, both segmented controls, MAP, TABLE, TEXT and also
     * NOT_SUPPORTED land there, because no case names them.
     */
    public WidgetGroup getWidgetGroup() {
        switch (this) {
            case BUTTON:
            case STYLED_BUTTON:
            case RGB:
            case SLIDER:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case STEP:
            case VERTICAL_STEP:
            case SLOPE:
            case IMAGE_BUTTON:
            case SWITCH:
            case ICON_BUTTON:
            case LEVEL_SLIDER:
            case RGB_LIGHT_CONTROL:
            case LEVEL_SLIDER_WITH_SWITCH:
                return WidgetGroup.CONTROLLERS;
            case LED:
            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case LEVEL_DISPLAY:
            case IMAGE:
            case TERMINAL:
            case LCD:
            case GAUGE:
            case RADIAL_GAUGE:
            case GRADIENT_RAMP:
            case ENHANCED_GRAPH:
            case VIDEO:
            case ICON:
                return WidgetGroup.DISPLAYS;
            case GPS_TRIGGER:
            case GPS_STREAMING:
            case LIGHT:
            case PROXIMITY:
            case ACCELEROMETER:
                return WidgetGroup.SENSORS;
            case PLAYER:
            case WEBHOOK:
            case REPORT:
                // PLAYER, WEBHOOK and REPORT, plus the three link and alias types below, all map
                // to OTHER; splitting them under two labels does not change the result.
                return WidgetGroup.OTHER;
            case LINK_BUTTON:
            case ALIAS_NAME:
            case LINK_IMAGE_BUTTON:
                return WidgetGroup.OTHER;
            case DEVICE_TILES:
                return WidgetGroup.DEVICE_MANAGEMENT;
        }

        return WidgetGroup.INTERFACE;
    }

    /**
     * This flag indicates if widget supports an analog pin used as digital.
     *
     * @return true if supported.
     */
    public boolean isAnalogAsDigitalSupported() {
        // Only the three listed button types return true. IMAGE_BUTTON and every other type fall
        // through to false, even though IMAGE_BUTTON returns true from
        // isDigitalPWMAsAnalogSupported.
        switch (this) {
            case BUTTON:
            case STYLED_BUTTON:
            case ICON_BUTTON:
                return true;
        }

        return false;
    }

    /**
     * This flag indicates if widget supports a digital PWM pin used as analog.
     *
     * @return true if supported.
     */
    public boolean isDigitalPWMAsAnalogSupported() {
        // Fifteen types return true, a superset of the three in isAnalogAsDigitalSupported. No
        // type that getWidgetGroup places in DISPLAYS, SENSORS or INTERFACE appears here, so all
        // of those return false.
        switch (this) {
            case BUTTON:
            case STYLED_BUTTON:
            case RGB:
            case TWO_AXIS_JOYSTICK:
            case STEP:
            case VERTICAL_STEP:
            case RGB_LIGHT_CONTROL:
            case IMAGE_BUTTON:
            case ICON_BUTTON:
            case SLIDER:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case LEVEL_SLIDER:
            case LEVEL_SLIDER_WITH_SWITCH:
                return true;
        }

        return false;
    }

    /**
     * An inverted flag: true by default and false only for TABS and DEVICE_TILES. A new constant
     * therefore supports the disable property unless it is added here.
     */
    public boolean isDisablePropertySupported() {
        switch (this) {
            case TABS:
            case DEVICE_TILES:
                return false;
        }

        return true;
    }

    /**
     * Six display types return true. All others return false, including other displays such as LCD
     * and ENHANCED_GRAPH.
     */
    public boolean isGradientSupported() {
        switch (this) {
            case LED:
            case GAUGE:
            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
            case LEVEL_DISPLAY:
            case RADIAL_GAUGE:
                return true;
        }

        return false;
    }

    /**
     * True for eight listed types and false for all others, so a new constant defaults to false.
     */
    public boolean isSingleSupported() {
        switch (this) {
            case TABS:
            case GPS_STREAMING:
            case DEVICE_TILES:
            case REPORT:
            case LIGHT:
            case PROXIMITY:
            case ACCELEROMETER:
            case MAP:
                return true;
        }

        return false;
    }

    /**
     * An identity check against the fallback constant. Any result of find other than NOT_SUPPORTED
     * counts as supported, even if some switch lacks a case for it.
     */
    public boolean isSupported() {
        return this != NOT_SUPPORTED;
    }

    /**
     * All three case groups return true, covering nineteen button, input, display and slider
     * types. Every other type, including BUTTON, SLIDER and NOT_SUPPORTED, returns false.
     */
    public boolean isTitleOptional() {
        switch (this) {
            case STYLED_BUTTON:
            case IMAGE_BUTTON:
            case LINK_IMAGE_BUTTON:
            case LINK_BUTTON:
            case TEXT_INPUT:
            case NUMBER_INPUT:
            case MENU:
            case SWITCH:
            case TEXT:
                return true;
            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case RADIAL_GAUGE:
            case GRADIENT_RAMP:
            case IMAGE:
                return true;
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case SLOPE:
                return true;
        }

        return false;
    }

}
