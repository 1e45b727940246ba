/*
 * Gson maps a JSON object onto this class, one public style field per annotated key, with no logic
 * beyond a shallow copy constructor; each field stays null when its key is absent.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.themes.styles.settings.DeviceTilesSettingsStyle;
import com.zenbefen.android.themes.styles.settings.EventorSettingsStyle;
import com.zenbefen.android.themes.styles.settings.ImageSettingsStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.themes.styles.settings.InputPinField;
import com.zenbefen.android.themes.styles.settings.JoystickSettingsStyle;
import com.zenbefen.android.themes.styles.settings.LCDSettingsStyle;
import com.zenbefen.android.themes.styles.settings.Picker;
import com.zenbefen.android.themes.styles.settings.RGBSettingsStyle;
import com.zenbefen.android.themes.styles.settings.SmallSwitchStyle;
import com.zenbefen.android.themes.styles.settings.SwitchStyle;
import com.zenbefen.android.themes.styles.settings.TerminalSettingsStyle;
import com.zenbefen.android.themes.styles.settings.TimerSettingsStyle;
import com.zenbefen.android.themes.styles.settings.TwitterSettingsStyle;
import com.google.gson.annotations.SerializedName;

public class WidgetSettings {

    @SerializedName("Body")
    public Body body;
    @SerializedName("InputField")
    public InputField inputField;
    /**
     * InputRangeField reuses the InputField type, so it is a second, separate instance read from
     * its own key.
     */
    @SerializedName("InputRangeField")
    public InputField inputRangeField;
    @SerializedName("InputPinField")
    public InputPinField inputPinField;
    @SerializedName("Picker")
    public Picker picker;
    @SerializedName("Switch")
    public SwitchStyle switchButton;
    /**
     * This ButtonStyle comes from the settings package and is a different type from the widgets
     * ButtonStyle held by WidgetBaseStyle.
     */
    @SerializedName("Button")
    public ButtonStyle button;
    @SerializedName("LCD")
    public LCDSettingsStyle lcd;
    @SerializedName("zeRGBa")
    public RGBSettingsStyle rgb;
    @SerializedName("Terminal")
    public TerminalSettingsStyle terminal;
    @SerializedName("Timer")
    public TimerSettingsStyle timer;
    @SerializedName("Twitter")
    public TwitterSettingsStyle twitter;
    @SerializedName("Joystick")
    public JoystickSettingsStyle joystick;
    @SerializedName("Eventor")
    public EventorSettingsStyle eventor;
    @SerializedName("DeviceTiles")
    public DeviceTilesSettingsStyle deviceTiles;
    /**
     * SmallSwitch is loaded under its own key and type, apart from the Switch entry above.
     */
    @SerializedName("SmallSwitch")
    public SmallSwitchStyle smallSwitch;
    @SerializedName("Image")
    public ImageSettingsStyle image;

    /**
     * Gson uses this no-arg constructor when present, leaving every field null until a matching
     * key fills it.
     */
    public WidgetSettings() {
    }

    /**
     * Shallow copy: the new object points at the same nested style instances as ss, so changes
     * made inside one of them show through both, while assigning a new object to a field of the
     * copy leaves ss unchanged.
     */
    public WidgetSettings(WidgetSettings ss) {
        this.body = ss.body;
        this.inputField = ss.inputField;
        this.inputRangeField = ss.inputRangeField;
        this.inputPinField = ss.inputPinField;
        this.picker = ss.picker;
        this.switchButton = ss.switchButton;
        this.button = ss.button;
        this.lcd = ss.lcd;
        this.rgb = ss.rgb;
        this.terminal = ss.terminal;
        this.timer = ss.timer;
        this.twitter = ss.twitter;
        this.joystick = ss.joystick;
        this.eventor = ss.eventor;
        this.deviceTiles = ss.deviceTiles;
        this.smallSwitch = ss.smallSwitch;
        this.image = ss.image;
    }
}
