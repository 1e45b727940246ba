/*
 * Models a four-pin light controller: pin 0 carries an encoded ColorValue (value type COLOR, WHITE
 * or ANIMATION), pin 1 a button with range 0..1, pin 2 brightness and pin 3 animation speed.
 * Transient fields cache the parsed pin values. Each getter parses its pin on first use and sets
 * an initialized flag, onValueReceived re-parses when a pin arrives, and each setter writes both
 * the cache and the pin. The last colour and angle are kept separately for COLOR and WHITE, so
 * setValueType can switch back to them.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;
import android.text.TextUtils;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.util.ParseUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.ArrayUtils;

public final class RgbLightControl extends MultiPinWidget implements WriteFrequencyWidget {

    /**
     * Brightness read from pin 2 is clamped to 0..100 by parseBrightness, and MAX_BRIGHTNESS is
     * used when the pin is empty.
     */
    public static final int MIN_BRIGHTNESS = 0;
    public static final int MAX_BRIGHTNESS = 100;
    public static final int DEFAULT_BRIGHTNESS = MAX_BRIGHTNESS;

    /**
     * Animation speed read from pin 3 is clamped to 0..10000, and 5000 is used when the pin is
     * empty.
     */
    public static final int MIN_ANIMATION_SPEED = 0;
    public static final int MAX_ANIMATION_SPEED = 10000;
    public static final int DEFAULT_ANIMATION_SPEED = 5000;

    /**
     * Pin positions in pinDataStreams, used both by the getters and setters and by the index
     * checks in onValueReceived and isChanged.
     */
    public static final int COLOR_PIN_INDEX = 0;
    public static final int BUTTON_PIN_INDEX = 1;
    public static final int BRIGHTNESS_PIN_INDEX = 2;
    public static final int ANIMATION_SPEED_PIN_INDEX = 3;
    /**
     * Pin count for a new widget; a stream array with no slot at ANIMATION_SPEED_PIN_INDEX is
     * padded by checkAndFixPinsCount.
     */
    private static final int PINS_COUNT = 4;

    /**
     * Marked transient, so Java serialization skips them. Each cache is rebuilt from the pins once
     * its flag is false.
     */
    private transient boolean isBrightnessInitialized;
    private transient int brightness;

    private transient boolean isAnimationSpeedInitialized;
    private transient int animationSpeed;

    private transient boolean isColorInitialized;
    private transient int color;
    /**
     * An angle of -1 means no angle; setValueType derives isAngleEnabled from that sentinel.
     */
    private transient float angle;
    private transient boolean isAngleEnabled;
    private transient int valueType;

    /**
     * The last colour and angle for each mode, COLOR (0) and WHITE (1), which setValueType
     * restores when the mode changes.
     */
    private transient int lastColorRgb;
    private transient float lastAngleRgb;

    private transient int lastColorLight;
    private transient float lastAngleLight;

    /**
     * Set only by parseColor or by the animation setters, and encoded into pin 0 only while
     * valueType is ANIMATION (2).
     */
    private transient int[] animationColors;
    private transient int animationMode;

    /**
     * Persistent settings: copy carries these, and isChanged compares them with their defaults.
     */
    private boolean whiteOnlyModeOn = false;
    private boolean sendOnReleaseOn = true;
    private int frequency;
    private String iconName;

    public RgbLightControl() {
        super(WidgetType.RGB_LIGHT_CONTROL, PINS_COUNT);

        this.isBrightnessInitialized = false;
        this.brightness = MAX_BRIGHTNESS;

        this.isAnimationSpeedInitialized = false;
        this.animationSpeed = DEFAULT_ANIMATION_SPEED;

        this.isColorInitialized = false;
        this.color = Color.GREEN;
        this.angle = -1;
        this.isAngleEnabled = false;
        this.valueType = 0;

        this.lastColorRgb = Color.GREEN;
        this.lastAngleRgb = -1;

        this.lastColorLight = Color.WHITE;
        this.lastAngleLight = -1;

        this.animationColors = null;
        this.animationMode = 0;

        setFrequency(100);

        // Only the button pin gets a range here, 0..1, and clear later sets that pin to this
        // maximum.
        setPinMin(1, 0);
        setPinMax(1, 1);
    }

    /**
     * Resets every cache field to its constructor default except animation speed and its flag, so
     * the next colour or brightness getter parses its pin again.
     */
    private void clearInnerCache() {
        this.isBrightnessInitialized = false;
        this.brightness = MAX_BRIGHTNESS;

        this.isColorInitialized = false;
        this.color = Color.GREEN;

        this.valueType = 0;
        this.angle = -1;
        this.isAngleEnabled = false;

        this.lastColorRgb = Color.GREEN;
        this.lastColorLight = Color.WHITE;
        this.lastAngleRgb = -1;
        this.lastAngleLight = -1;

        this.animationColors = null;
        this.animationMode = 0;
    }

    private void parseAnimationSpeed() {
        String value = getValue(ANIMATION_SPEED_PIN_INDEX);
        if (TextUtils.isEmpty(value)) {
            this.animationSpeed = DEFAULT_ANIMATION_SPEED;
            return;
        }

        // Non-empty text is parsed with DEFAULT_ANIMATION_SPEED as the fallback and then clamped:
        // 12000 becomes 10000 and -5 becomes 0.
        this.animationSpeed = ParseUtils.parseIntOrDefault(value, DEFAULT_ANIMATION_SPEED);
        if (this.animationSpeed > MAX_ANIMATION_SPEED) {
            this.animationSpeed = MAX_ANIMATION_SPEED;
        } else if (this.animationSpeed < MIN_ANIMATION_SPEED) {
            this.animationSpeed = MIN_ANIMATION_SPEED;
        }
    }

    private void parseBrightness() {
        String value = getValue(BRIGHTNESS_PIN_INDEX);
        if (TextUtils.isEmpty(value)) {
            this.brightness = MAX_BRIGHTNESS;
            return;
        }

        // Same pattern as the speed: for example, "150" becomes 100 and "-3" becomes 0.
        this.brightness = ParseUtils.parseIntOrDefault(value, MAX_BRIGHTNESS);
        if (this.brightness > MAX_BRIGHTNESS) {
            this.brightness = MAX_BRIGHTNESS;
        } else if (this.brightness < MIN_BRIGHTNESS) {
            this.brightness = MIN_BRIGHTNESS;
        }
    }

    /**
     * An empty pin takes ColorValue.DEFAULT_VALUE, with valueType 0 if that value is RGB and 1
     * otherwise, and updates only lastColorRgb. A parsed value supplies the colour, value type and
     * animation data. Its colour is remembered as the last RGB colour or the last light colour
     * according to isRgb.
     */
    private void parseColor() {
        String value = getValue(COLOR_PIN_INDEX);
        if (TextUtils.isEmpty(value)) {
            this.color = ColorValue.DEFAULT_VALUE.getColor();
            this.valueType = ColorValue.DEFAULT_VALUE.isRgb() ? 0 : 1;
            this.lastColorRgb = this.color;
            return;
        }

        ColorValue colorValue = ColorValue.parse(value);
        this.color = colorValue.getColor();
        this.valueType = colorValue.getValueType();
        this.animationColors = colorValue.getAnimationColors();
        this.animationMode = colorValue.getAnimationMode();

        if (colorValue.isRgb()) {
            this.lastColorRgb = this.color;
        } else {
            this.lastColorLight = this.color;
        }
    }

    public void checkAndFixPinsCount() {
        // Adds one empty stream when there is no slot at index 3. For example, an array of length
        // 3 becomes length 4, so getValue and setValue can reach pin 3.
        if (getPinDataStreams().length <= ANIMATION_SPEED_PIN_INDEX) {
            pinDataStreams = ArrayUtils.add(pinDataStreams, new PinDataStream());
        }
    }

    @Override
    public void clear() {
        super.clear();
        // After the parent clears, the button pin is set to its maximum (1 from the constructor)
        // and the caches are dropped, so the getters re-parse.
        setValue(BUTTON_PIN_INDEX, getPinMax(1));
        clearInnerCache();
    }

    @Override
    public void copy(Widget from) {
        // Only the persistent settings are copied here; this widget's caches are left as they are.
        super.copy(from);
        if (from instanceof RgbLightControl) {
            RgbLightControl rlc = (RgbLightControl) from;
            this.sendOnReleaseOn = rlc.sendOnReleaseOn;
            this.whiteOnlyModeOn = rlc.whiteOnlyModeOn;
            this.frequency = rlc.frequency;
            this.iconName = rlc.iconName;
        }
    }

    /**
     * Returns the cache without parsing: only setAngle and setValueType change the angle.
     */
    public float getAngle() {
        return angle;
    }

    public int[] getAnimationColors() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return animationColors;
    }

    @AnimationMode
    public int getAnimationMode() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return animationMode;
    }

    public int getAnimationSpeed() {
        if (!isAnimationSpeedInitialized) {
            // Pads first so that parsing pin 3 has a stream to read.
            checkAndFixPinsCount();
            parseAnimationSpeed();
            isAnimationSpeedInitialized = true;
        }
        return animationSpeed;
    }

    public int getBrightness() {
        if (!isBrightnessInitialized) {
            parseBrightness();
            isBrightnessInitialized = true;
        }
        return brightness;
    }

    public int getColor() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return color;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public String getIconName() {
        return iconName;
    }

    @RgbLightValue
    public int getValueType() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return valueType;
    }

    @Override
    public void initTargetModel(HardwareModel targetModel) {

    }

    public boolean isAngleEnabled() {
        return isAngleEnabled;
    }

    /**
     * Same rule as RGB: non-default settings, a set pin, a pin range other than 0..255 (0..1 for
     * the button pin; only with a target model), or a label.
     */
    @Override
    public boolean isChanged(Project project) {
        if (!sendOnReleaseOn) {
            return true;
        }
        if (whiteOnlyModeOn) {
            return true;
        }
        if (iconName != null) {
            return true;
        }

        boolean hasPin = false;

        HardwareModel targetModel = HardwareModelsManager.getInstance().getModelByTargetId(project, getTargetId());
        if (targetModel != null) {
            int size = pinDataStreams.length;
            for (int pinIndex = 0; pinIndex < size; pinIndex++) {
                PinDataStream ds = getPinDataStream(pinIndex);
                // The button pin's default range is 0..1 and every other pin's is 0..255. Example:
                // a brightness pin with range 0..100 counts as changed when a target model exists.
                if (PinDataStream.isNotEmpty(ds) || Float.compare(ds.getMin(), 0) != 0 || Float.compare(ds.getMax(), pinIndex == BUTTON_PIN_INDEX ? 1 : 255) != 0) {
                    hasPin = true;
                    break;
                }
            }
        } else {
            for (PinDataStream pinDataStream : getPinDataStreams()) {
                if (PinDataStream.isNotEmpty(pinDataStream)) {
                    hasPin = true;
                    break;
                }
            }
        }

        if (hasPin) {
            return true;
        }

        return !TextUtils.isEmpty(getLabel());
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    @Override
    public boolean isSplit() {
        return true;
    }

    public boolean isWhiteOnlyModeOn() {
        return whiteOnlyModeOn;
    }

    @Override
    protected void onValueReceived(int index, String value) {
        super.onValueReceived(index, value);

        // Indices 0, 2 and 3 match COLOR_PIN_INDEX, BRIGHTNESS_PIN_INDEX and
        // ANIMATION_SPEED_PIN_INDEX, and the button pin has no cache. Setting the flag after
        // parsing spares the getters a second parse.
        if (index == 0) {
            parseColor();
            isColorInitialized = true;
        } else if (index == 2) {
            parseBrightness();
            isBrightnessInitialized = true;
        } else if (index == 3) {
            parseAnimationSpeed();
            isAnimationSpeedInitialized = true;
        }
    }

    /**
     * Stores the angle and remembers it for the current mode; when valueType is 2 (ANIMATION) the
     * call changes nothing.
     */
    public void setAngle(float angle) {
        if (this.valueType == 0) {
            this.angle = angle;
            this.lastAngleRgb = this.angle;
            isAngleEnabled = true;
        } else if (this.valueType == 1) {
            this.angle = angle;
            this.lastAngleLight = this.angle;
            isAngleEnabled = true;
        }
    }

    /**
     * The colours are cached in every mode, but pin 0 is rewritten only in ANIMATION mode. That
     * value is encoded from lastColorRgb, colour type 0 and the current animation mode.
     */
    public void setAnimationColors(int[] animationColors) {
        this.animationColors = animationColors;
        if (this.valueType == 2) {
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(this.lastColorRgb).colorType(0).valueType(2).animationMode(this.animationMode).animationColors(animationColors).build().toString());
        }
    }

    /**
     * Like setAnimationColors: the mode is always cached, and pin 0 is re-encoded only when
     * valueType is 2.
     */
    public void setAnimationMode(@AnimationMode int animationMode) {
        this.animationMode = animationMode;
        if (this.valueType == 2) {
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(this.lastColorRgb).colorType(0).valueType(2).animationMode(this.animationMode).animationColors(this.animationColors).build().toString());
        }
    }

    public void setAnimationSpeed(int animationSpeed) {
        // Pads the streams before writing so that index 3 exists.
        checkAndFixPinsCount();
        this.animationSpeed = animationSpeed;
        setValue(ANIMATION_SPEED_PIN_INDEX, String.valueOf(animationSpeed));
        isAnimationSpeedInitialized = true;
    }

    public void setBrightness(int brightness) {
        // Writes the value to pin 2 as a decimal string, without the clamping that parseBrightness
        // applies, and marks the cache fresh.
        this.brightness = brightness;
        setValue(BRIGHTNESS_PIN_INDEX, String.valueOf(brightness));
        isBrightnessInitialized = true;
    }

    /**
     * Only modes 0 (COLOR) and 1 (WHITE) take a colour; in any other mode the call does nothing.
     * Pin 0 is encoded with valueTypeAndColorType(true) for COLOR and false for WHITE, and the
     * colour becomes that mode's last colour.
     */
    public void setColor(int color) {
        if (this.valueType == 0) {
            this.color = color;
            this.lastColorRgb = this.color;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(this.color).valueTypeAndColorType(true).build().toString());
            isColorInitialized = true;
        } else if (this.valueType == 1) {
            this.color = color;
            this.lastColorLight = this.color;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(this.color).valueTypeAndColorType(false).build().toString());
            isColorInitialized = true;
        }
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    /**
     * COLOR and WHITE restore their own last colour and angle, enable the angle only when it is
     * not -1, and rewrite pin 0. Example: after setAngle(30f) in COLOR, switching to WHITE and
     * back gives angle 30 with the angle enabled. ANIMATION keeps the colour and angle but
     * disables the angle, and other values only store the type.
     */
    public void setValueType(@RgbLightValue int valueType) {
        this.valueType = valueType;
        if (this.valueType == 0) {
            this.color = this.lastColorRgb;
            this.angle = this.lastAngleRgb;
            this.isAngleEnabled = this.angle != -1;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(this.color).valueTypeAndColorType(true).build().toString());
        } else if (this.valueType == 1) {
            this.color = this.lastColorLight;
            this.angle = this.lastAngleLight;
            this.isAngleEnabled = this.angle != -1;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(this.color).valueTypeAndColorType(false).build().toString());
        } else if (this.valueType == 2) {
            isAngleEnabled = false;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(this.lastColorRgb).colorType(0).valueType(2).animationMode(this.animationMode).animationColors(this.animationColors).build().toString());
        }
    }

    public void setWhiteOnlyModeOn(boolean whiteOnlyModeOn) {
        // The cache is dropped only on an actual change, which also resets the mode to 0 and the
        // last colours to green and white.
        if (whiteOnlyModeOn != this.whiteOnlyModeOn) {
            clearInnerCache();
        }
        this.whiteOnlyModeOn = whiteOnlyModeOn;
    }

    /**
     * Source-only annotation naming the codes stored in valueType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RgbLightValue {
        int COLOR = 0;
        int WHITE = 1;
        int ANIMATION = 2;
    }

    /**
     * Source-only annotation naming the codes stored in animationMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationMode {
        int FADE = 0;
        int STROBE = 1;
    }
}
