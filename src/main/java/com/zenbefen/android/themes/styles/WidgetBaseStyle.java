/*
 * Gson maps a theme's widget section onto this class: each annotated field receives the style
 * object stored under that JSON key, and the private fields hold properties common to widgets,
 * such as border, background, corner, shadow, highlight and label settings, plus six colors named
 * for controllers, displays, notifications, sensors, interface and other. Most common properties
 * are read-only; only the background and the six named colors have setters, and the background
 * setter is limited to this package. The copy constructor lets a caller start from an existing
 * style and change those colors on the copy without touching the original.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.widgets.BluetoothStyle;
import com.zenbefen.android.themes.styles.widgets.BridgeStyle;
import com.zenbefen.android.themes.styles.widgets.ButtonStyle;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.themes.styles.widgets.GPSStyle;
import com.zenbefen.android.themes.styles.widgets.GaugeStyle;
import com.zenbefen.android.themes.styles.widgets.GradientRampStyle;
import com.zenbefen.android.themes.styles.widgets.GraphStyle;
import com.zenbefen.android.themes.styles.widgets.HistoryGraphStyle;
import com.zenbefen.android.themes.styles.widgets.JoystickStyle;
import com.zenbefen.android.themes.styles.widgets.LCDStyle;
import com.zenbefen.android.themes.styles.widgets.LedStyle;
import com.zenbefen.android.themes.styles.widgets.LevelStyle;
import com.zenbefen.android.themes.styles.widgets.MailStyle;
import com.zenbefen.android.themes.styles.widgets.MapStyle;
import com.zenbefen.android.themes.styles.widgets.MenuStyle;
import com.zenbefen.android.themes.styles.widgets.NotificationStyle;
import com.zenbefen.android.themes.styles.widgets.NumberInputStyle;
import com.zenbefen.android.themes.styles.widgets.PlayerStyle;
import com.zenbefen.android.themes.styles.widgets.RGBStyle;
import com.zenbefen.android.themes.styles.widgets.RTCStyle;
import com.zenbefen.android.themes.styles.widgets.RadialGaugeStyle;
import com.zenbefen.android.themes.styles.widgets.ReportingWidgetStyle;
import com.zenbefen.android.themes.styles.widgets.SliderStyle;
import com.zenbefen.android.themes.styles.widgets.SlopeControlStyle;
import com.zenbefen.android.themes.styles.widgets.StepSliderStyle;
import com.zenbefen.android.themes.styles.widgets.StyledButtonStyle;
import com.zenbefen.android.themes.styles.widgets.SuperGraphStyle;
import com.zenbefen.android.themes.styles.widgets.TableStyle;
import com.zenbefen.android.themes.styles.widgets.TabsStyle;
import com.zenbefen.android.themes.styles.widgets.TerminalStyle;
import com.zenbefen.android.themes.styles.widgets.TextInputStyle;
import com.zenbefen.android.themes.styles.widgets.TimeInputStyle;
import com.zenbefen.android.themes.styles.widgets.TimerStyle;
import com.zenbefen.android.themes.styles.widgets.TwitterStyle;
import com.zenbefen.android.themes.styles.widgets.ValueDisplayStyle;
import com.zenbefen.android.themes.styles.widgets.VideoStyle;
import com.zenbefen.android.themes.styles.widgets.WebHookStyle;
import com.google.gson.annotations.SerializedName;

public final class WidgetBaseStyle {

    /**
     * Nested styles, one per JSON key; a key missing from the JSON leaves its field null, so
     * readers must check before use.
     */
    @SerializedName("Button")
    public ButtonStyle button;
    @SerializedName("StyledButton")
    public StyledButtonStyle styledButton;
    @SerializedName("Slider")
    public SliderStyle slider;
    @SerializedName("Gauge")
    public GaugeStyle gauge;
    @SerializedName("HistoryGraph")
    public HistoryGraphStyle historyGraph;
    @SerializedName("LCD")
    public LCDStyle lcd;
    /**
     * The JSON key zeRGBa fills the rgb field; the annotation value, not the field name, is what
     * the JSON must contain.
     */
    @SerializedName("zeRGBa")
    public RGBStyle rgb;
    @SerializedName("LED")
    public LedStyle led;
    @SerializedName("RTC")
    public RTCStyle rtc;
    @SerializedName("Terminal")
    public TerminalStyle terminal;
    @SerializedName("Graph")
    public GraphStyle graph;
    @SerializedName("Joystick")
    public JoystickStyle joystick;
    @SerializedName("Timer")
    public TimerStyle timer;
    @SerializedName("ValueDisplay")
    public ValueDisplayStyle valueDisplay;
    @SerializedName("Bridge")
    public BridgeStyle bridge;
    @SerializedName("Notification")
    public NotificationStyle notification;
    @SerializedName("Mail")
    public MailStyle mail;
    @SerializedName("Twitter")
    public TwitterStyle twitter;
    @SerializedName("Tabs")
    public TabsStyle tabs;
    @SerializedName("BLE")
    public BluetoothStyle bluetooth;
    @SerializedName("Table")
    public TableStyle table;
    @SerializedName("Player")
    public PlayerStyle player;
    @SerializedName("TimeInput")
    public TimeInputStyle timeInput;
    @SerializedName("WebHook")
    public WebHookStyle webHook;
    @SerializedName("GPS")
    public GPSStyle gps;
    @SerializedName("Map")
    public MapStyle map;
    @SerializedName("Video")
    public VideoStyle video;
    @SerializedName("Level")
    public LevelStyle level;
    /**
     * The EnhancedGraph key is read into superGraph; renaming the Java field is harmless, but
     * changing the annotation stops existing JSON from loading into it.
     */
    @SerializedName("EnhancedGraph")
    public SuperGraphStyle superGraph;
    @SerializedName("DeviceTiles")
    public DeviceTilesStyle deviceTiles;
    /**
     * The key is all upper case, and Gson matches names exactly, so a JSON key spelled Menu would
     * leave this field null.
     */
    @SerializedName("MENU")
    public MenuStyle menu;
    /**
     * LabeledValue reuses the ValueDisplayStyle type, so two separate instances of that type are
     * loaded, one per key.
     */
    @SerializedName("LabeledValue")
    public ValueDisplayStyle labeledValue;
    @SerializedName("TextInput")
    public TextInputStyle textInput;
    @SerializedName("NumberInput")
    public NumberInputStyle numberInput;
    @SerializedName("ReportingWidget")
    public ReportingWidgetStyle reportingWidget;
    @SerializedName("StepSlider")
    public StepSliderStyle stepSlider;
    @SerializedName("RadialGauge")
    public RadialGaugeStyle radialGauge;
    @SerializedName("GradientRamp")
    public GradientRampStyle gradientRamp;
    @SerializedName("SlopeControl")
    public SlopeControlStyle slopeControl;

    /**
     * These carry no annotation, so Gson reads them by their field names; renaming one changes the
     * JSON key it expects.
     */
    private int borderStrokeWidth;
    private int borderStrokeColor;
    private int backgroundColor;
    private int cornerRadius;
    /**
     * Colors here come paired with a separate alpha float (shadow, highlight, resize frame) and
     * are stored apart; combining them is left to whoever reads both, as ShadowStyle does with
     * AppTheme.parseColor.
     */
    private int shadowColor;
    private float shadowAlpha;
    private int highlightedShadowColor;
    private int highlightColor;
    private float highlightAlpha;
    /**
     * Label styles are held as String values rather than TextStyle objects; this class does no
     * lookup with them.
     */
    private String nameLabelTextStyle;
    private String pinLabelTextStyle;
    private int resizeFrameColor;
    /**
     * The only alpha here with a nonzero default: when Gson builds through the no-arg constructor
     * and the JSON omits this key, it stays 1.0, while shadowAlpha and highlightAlpha drop to 0.
     */
    private float resizeFrameAlpha = 1.0f;
    /**
     * The six named colors are the only common properties with public setters, so they are the
     * ones meant to be adjusted after loading.
     */
    private int controllersColor;
    private int displaysColor;
    private int notificationsColor;
    private int otherColor;
    private int sensorsColor;
    private int interfaceColor;

    /**
     * Gson uses this constructor when present; every nested style then starts null and every
     * number zero, apart from resizeFrameAlpha.
     */
    public WidgetBaseStyle() {
    }

    /**
     * Shallow copy: the nested style objects are shared by reference, so changing a field inside
     * the copy's button style also changes the original's, while replacing the copy's button field
     * with a new object does not.
     */
    public WidgetBaseStyle(WidgetBaseStyle originStyle) {
        this.button = originStyle.button;
        this.styledButton = originStyle.styledButton;
        this.slider = originStyle.slider;
        this.gauge = originStyle.gauge;
        this.historyGraph = originStyle.historyGraph;
        this.lcd = originStyle.lcd;
        this.rgb = originStyle.rgb;
        this.led = originStyle.led;
        this.rtc = originStyle.rtc;
        this.terminal = originStyle.terminal;
        this.graph = originStyle.graph;
        this.joystick = originStyle.joystick;
        this.timer = originStyle.timer;
        this.valueDisplay = originStyle.valueDisplay;
        this.bridge = originStyle.bridge;
        this.notification = originStyle.notification;
        this.mail = originStyle.mail;
        this.twitter = originStyle.twitter;
        this.tabs = originStyle.tabs;
        this.bluetooth = originStyle.bluetooth;
        this.table = originStyle.table;
        this.player = originStyle.player;
        this.timeInput = originStyle.timeInput;
        this.webHook = originStyle.webHook;
        this.gps = originStyle.gps;
        this.map = originStyle.map;
        this.video = originStyle.video;
        this.level = originStyle.level;
        this.superGraph = originStyle.superGraph;
        this.deviceTiles = originStyle.deviceTiles;
        this.menu = originStyle.menu;
        this.labeledValue = originStyle.labeledValue;
        this.textInput = originStyle.textInput;
        this.numberInput = originStyle.numberInput;
        this.reportingWidget = originStyle.reportingWidget;
        this.stepSlider = originStyle.stepSlider;
        this.radialGauge = originStyle.radialGauge;
        this.gradientRamp = originStyle.gradientRamp;
        this.slopeControl = originStyle.slopeControl;

        // Primitive and String fields are copied by value, so the setters below change only the
        // object they are called on.
        borderStrokeWidth = originStyle.borderStrokeWidth;
        borderStrokeColor = originStyle.borderStrokeColor;
        backgroundColor = originStyle.backgroundColor;
        cornerRadius = originStyle.cornerRadius;
        shadowColor = originStyle.shadowColor;
        shadowAlpha = originStyle.shadowAlpha;
        highlightedShadowColor = originStyle.highlightedShadowColor;
        highlightColor = originStyle.highlightColor;
        highlightAlpha = originStyle.highlightAlpha;
        nameLabelTextStyle = originStyle.nameLabelTextStyle;
        pinLabelTextStyle = originStyle.pinLabelTextStyle;
        resizeFrameColor = originStyle.resizeFrameColor;
        resizeFrameAlpha = originStyle.resizeFrameAlpha;

        // With this copy in place, a caller can set a named color on the copy and the original
        // keeps its own value; for example, after setDisplaysColor(5) on the copy, the original's
        // getDisplaysColor is unchanged.
        controllersColor = originStyle.controllersColor;
        displaysColor = originStyle.displaysColor;
        notificationsColor = originStyle.notificationsColor;
        otherColor = originStyle.otherColor;
        sensorsColor = originStyle.sensorsColor;
        interfaceColor = originStyle.interfaceColor;
    }

    /**
     * Getters return the stored values as they are; no alpha is merged into any color here.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderStrokeColor() {
        return borderStrokeColor;
    }

    public int getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public int getControllersColor() {
        return controllersColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getDisplaysColor() {
        return displaysColor;
    }

    public float getHighlightAlpha() {
        return highlightAlpha;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getHighlightedShadowColor() {
        return highlightedShadowColor;
    }

    public int getInterfaceColor() {
        return interfaceColor;
    }

    public String getNameLabelTextStyle() {
        return nameLabelTextStyle;
    }

    public int getNotificationsColor() {
        return notificationsColor;
    }

    public int getOtherColor() {
        return otherColor;
    }

    public String getPinLabelTextStyle() {
        return pinLabelTextStyle;
    }

    public float getResizeFrameAlpha() {
        return resizeFrameAlpha;
    }

    public int getResizeFrameColor() {
        return resizeFrameColor;
    }

    public int getSensorsColor() {
        return sensorsColor;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Package-private, unlike the other setters, so only code in this package can change the
     * background of a style.
     */
    void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Each of these setters writes one field and nothing else; no other field or nested style is
     * touched.
     */
    public void setControllersColor(int controllersColor) {
        this.controllersColor = controllersColor;
    }

    public void setDisplaysColor(int displaysColor) {
        this.displaysColor = displaysColor;
    }

    public void setInterfaceColor(int interfaceColor) {
        this.interfaceColor = interfaceColor;
    }

    public void setNotificationsColor(int notificationsColor) {
        this.notificationsColor = notificationsColor;
    }

    public void setOtherColor(int otherColor) {
        this.otherColor = otherColor;
    }

    public void setSensorsColor(int sensorsColor) {
        this.sensorsColor = sensorsColor;
    }

    @Override
    public String toString() {
        // Lists only part of the state: highlightedShadowColor, the resize frame values, the six
        // named colors and all nested styles except the first four are left out, so two different
        // styles can print the same text.
        return "WidgetBaseStyle{"
                + "borderStrokeWidth=" + borderStrokeWidth
                + ", borderStrokeColor=" + borderStrokeColor
                + ", backgroundColor=" + backgroundColor
                + ", cornerRadius=" + cornerRadius
                + ", shadowColor=" + shadowColor
                + ", shadowAlpha=" + shadowAlpha
                + ", highlightColor=" + highlightColor
                + ", highlightAlpha=" + highlightAlpha
                + ", nameLabelTextStyle='" + nameLabelTextStyle + '\''
                + ", pinLabelTextStyle='" + pinLabelTextStyle + '\''
                + ", button=" + button
                + ", slider=" + slider
                + ", gauge=" + gauge
                + ", historyGraph=" + historyGraph
                + '}';
    }
}
