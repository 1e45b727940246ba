/*
 * Converts pin values between the hardware's native range and a user-chosen min..max, and formats
 * Values for display. Analog pins use the hardware model's Ar bounds and PWM pins its Pwm bounds.
 * Virtual pins use a fixed -9999..9999, and all other pins pass through unchanged. The public map
 * methods read their settings from a PinDataStream or a RangedOnePinWidget and pass them to the
 * private ForPin methods, which call the linear scale helpers. The unmap methods use the same
 * bound selection with the inverse scale, and the format methods map first and then render.
 */
package com.zenbefen.android.util;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;

import java.text.DecimalFormat;

public final class RangeMapper {

    /**
     * Linear map from oldMin..oldMax onto newMin..newMax, e.g. 512 from 0..1023 onto 0..100 gives
     * about 50.05. Equal old bounds return newMin instead of dividing by zero, and values outside
     * the old range extrapolate beyond the new bounds.
     */
    private static float scaleFloat(float oldValue, long oldMin, long oldMax, float newMin, float newMax) {
        if (oldMax == oldMin) {
            return newMin;
        }
        return (oldValue - oldMin) * (newMax - newMin) / (float) (oldMax - oldMin) + newMin;
    }

    /**
     * Same formula as scaleFloat, computed in float and then truncated toward zero, so the 512
     * example returns 50.
     */
    private static long scaleLong(long oldValue, long oldMin, long oldMax, float newMin, float newMax) {
        if (oldMax == oldMin) {
            return (long) newMin;
        }
        float result = (oldValue - oldMin) * (newMax - newMin) / (float) (oldMax - oldMin) + newMin;
        return (long) result;
    }

    /**
     * Int version of scaleLong, with the same equal-bounds guard and truncation.
     */
    private static int scaleInt(int oldValue, int oldMin, int oldMax, float newMin, float newMax) {
        if (oldMax == oldMin) {
            return (int) newMin;
        }
        float result = (oldValue - oldMin) * (newMax - newMin) / (float) (oldMax - oldMin) + newMin;
        return (int) result;
    }

    /**
     * Returns the value unchanged when range mapping is off, the stream has no pin, or no hardware
     * model is known.
     */
    public static long mapLong(HardwareModel hardwareModel, PinDataStream pinDataStream, long value) {
        if (!pinDataStream.isRangeMappingOn() || PinDataStream.isEmpty(pinDataStream) || hardwareModel == null) {
            return value;
        }
        PinType pinType = pinDataStream.getPinType();
        boolean pwmMode = pinDataStream.isPwmMode();

        return mapLongForPin(pinType, pwmMode, hardwareModel, value, pinDataStream.getMin(), pinDataStream.getMax());
    }

    /**
     * Same guards as mapLong; mapIntForPin narrows the hardware bounds to int before scaling.
     */
    public static int mapInt(HardwareModel hardwareModel, PinDataStream pinDataStream, int value) {
        if (!pinDataStream.isRangeMappingOn() || PinDataStream.isEmpty(pinDataStream) || hardwareModel == null) {
            return value;
        }
        PinType pinType = pinDataStream.getPinType();
        boolean pwmMode = pinDataStream.isPwmMode();

        return mapIntForPin(pinType, pwmMode, hardwareModel, value, pinDataStream.getMin(), pinDataStream.getMax());
    }

    public static float mapFloat(HardwareModel hardwareModel, PinDataStream pinDataStream, float value) {
        if (!pinDataStream.isRangeMappingOn() || PinDataStream.isEmpty(pinDataStream) || hardwareModel == null) {
            return value;
        }
        PinType pinType = pinDataStream.getPinType();
        boolean pwmMode = pinDataStream.isPwmMode();

        return mapFloatForPin(hardwareModel, pinType, pwmMode, value, pinDataStream.getMin(), pinDataStream.getMax());
    }

    /**
     * ANALOG takes priority over the PWM flag, so an analog pin in PWM mode still uses the Ar
     * bounds. Digital pins without PWM are returned unchanged.
     */
    private static float mapFloatForPin(HardwareModel hardwareModel, PinType pinType, boolean pwmMode, float value, float newMin, float newMax) {
        boolean arAnalogMode = pinType == PinType.ANALOG;

        if (pwmMode || arAnalogMode) {
            long oldMin = arAnalogMode ? hardwareModel.getArMin() : hardwareModel.getPwmMin();
            long oldMax = arAnalogMode ? hardwareModel.getArMax() : hardwareModel.getPwmMax();

            return scaleFloat(value, oldMin, oldMax, newMin, newMax);
        } else if (pinType == PinType.VIRTUAL) {
            // Virtual pins have no hardware range, so -9999..9999 is used as the source range: 0
            // lands in the middle, e.g. 50 for a 0..100 user range.
            return scaleFloat(value, -9999, 9999, newMin, newMax);
        }

        return value;
    }

    /**
     * Widget counterpart of mapFloat, with the same three guards read from the widget.
     */
    public static float mapFloatForWidget(HardwareModel hardwareModel, RangedOnePinWidget widget, float value) {
        if (!widget.isRangeMappingOn() || widget.isPinEmpty() || hardwareModel == null) {
            return value;
        }
        PinType pinType = widget.getPinType();
        boolean pwmMode = widget.isPwmMode();

        return mapFloatForPin(hardwareModel, pinType, pwmMode, value, widget.getMin(), widget.getMax());
    }

    public static long mapLongForWidget(HardwareModel hardwareModel, RangedOnePinWidget widget, long value) {
        if (!widget.isRangeMappingOn() || widget.isPinEmpty() || hardwareModel == null) {
            return value;
        }
        PinType pinType = widget.getPinType();
        boolean pwmMode = widget.isPwmMode();

        return mapLongForPin(pinType, pwmMode, hardwareModel, value, widget.getMin(), widget.getMax());
    }

    private static int mapIntForPin(PinType pinType, boolean pwmMode, HardwareModel hardwareModel, int value, float newMin, float newMax) {
        boolean arAnalogMode = pinType == PinType.ANALOG;

        if (pwmMode || arAnalogMode) {
            long oldMin = arAnalogMode ? hardwareModel.getArMin() : hardwareModel.getPwmMin();
            long oldMax = arAnalogMode ? hardwareModel.getArMax() : hardwareModel.getPwmMax();

            return scaleInt(value, (int) oldMin, (int) oldMax, newMin, newMax);
        } else if (pinType == PinType.VIRTUAL) {
            return scaleInt(value, -9999, 9999, newMin, newMax);
        }

        return value;
    }

    private static long mapLongForPin(PinType pinType, boolean pwmMode, HardwareModel hardwareModel, long value, float newMin, float newMax) {
        boolean arAnalogMode = pinType == PinType.ANALOG;

        if (pwmMode || arAnalogMode) {
            long oldMin = arAnalogMode ? hardwareModel.getArMin() : hardwareModel.getPwmMin();
            long oldMax = arAnalogMode ? hardwareModel.getArMax() : hardwareModel.getPwmMax();

            return scaleLong(value, oldMin, oldMax, newMin, newMax);
        } else if (pinType == PinType.VIRTUAL) {
            return scaleLong(value, -9999, 9999, newMin, newMax);
        }

        return value;
    }

    /**
     * Without a format, the body text is used with commas turned into dots, so 3,14 becomes 3.14.
     * With a format, the numeric value is formatted and the body is ignored.
     */
    private static String formatFloatValue(float value, String body, DecimalFormat decimalFormat) {
        if (decimalFormat == null) {
            return body.contains(",") ? body.replaceAll(",", ".") : body;
        } else {
            return decimalFormat.format(value);
        }
    }

    /**
     * Formats without any range mapping; values that are neither long nor float fall back to
     * Value.toString.
     */
    public static String formatValue(Value value, DecimalFormat decimalFormat) {
        if (value.isLong()) {
            long longValue = value.getLong();
            return decimalFormat == null ? String.valueOf(longValue) : decimalFormat.format(longValue);
        } else if (value.isFloat()) {
            return formatFloatValue(value.getFloat(), value.getBody(), decimalFormat);
        }
        return value.toString();
    }

    public static String formatValueForStream(HardwareModel hardwareModel, PinDataStream pinDataStream, Value value, DecimalFormat decimalFormat) {
        if (value.isLong()) {
            long longValue = mapLong(hardwareModel, pinDataStream, value.getLong());
            return decimalFormat == null ? String.valueOf(longValue) : decimalFormat.format(longValue);
        } else if (value.isFloat()) {
            float floatValue = mapFloat(hardwareModel, pinDataStream, value.getFloat());
            // With mapping on, the body is rebuilt from the mapped float so the unformatted path
            // shows the mapped number. With mapping off, the received body text is kept with its
            // exact digits.
            return formatFloatValue(floatValue, pinDataStream.isRangeMappingOn() ? String.valueOf(floatValue) : value.getBody(), decimalFormat);
        }
        return value.toString();
    }

    public static String formatValueForWidget(HardwareModel hardwareModel, RangedOnePinWidget widget, Value value, DecimalFormat decimalFormat) {
        if (value.isLong()) {
            long longValue = mapLongForWidget(hardwareModel, widget, value.getLong());
            return decimalFormat == null ? String.valueOf(longValue) : decimalFormat.format(longValue);
        } else if (value.isFloat()) {
            float floatValue = mapFloatForWidget(hardwareModel, widget, value.getFloat());
            // Same choice of body as formatValueForStream, driven by the widget's mapping flag.
            return formatFloatValue(floatValue, widget.isRangeMappingOn() ? String.valueOf(floatValue) : value.getBody(), decimalFormat);
        }
        return value.toString();
    }

    // Maps a value from the user range (newMin..newMax) back to the pin range (oldMin..oldMax)
    private static float scaleInverseFloat(float oldValue, int oldMin, int oldMax, float newMin, float newMax) {
        // Equal user bounds would divide by zero, so oldMin is returned.
        if (newMax == newMin) {
            return oldMin;
        }
        // Reverses scaleFloat, e.g. 50 in 0..100 onto 0..1023 gives 511.5.
        return (oldValue - newMin) * (oldMax - oldMin) / (newMax - newMin) + oldMin;
    }

    /**
     * Unlike mapFloat, the range-mapping flag is not consulted; only an empty pin or a null
     * hardware model returns the value as is.
     */
    public static float unmapFloat(HardwareModel hardwareModel, PinDataStream pinDataStream, float value) {
        if (PinDataStream.isEmpty(pinDataStream) || hardwareModel == null) {
            return value;
        }
        PinType pinType = pinDataStream.getPinType();
        boolean pwmMode = pinDataStream.isPwmMode();

        return unmapFloatForPin(pinType, pwmMode, hardwareModel, value, pinDataStream.getMin(), pinDataStream.getMax());
    }

    public static float unmapFloatForWidget(HardwareModel hardwareModel, RangedOnePinWidget widget, float value) {
        if (widget.isPinEmpty() || hardwareModel == null) {
            return value;
        }
        PinType pinType = widget.getPinType();
        boolean pwmMode = widget.isPwmMode();

        return unmapFloatForPin(pinType, pwmMode, hardwareModel, value, widget.getMin(), widget.getMax());
    }

    /**
     * Same bound selection as mapFloatForPin, with the hardware bounds narrowed to int for the
     * inverse scale.
     */
    private static float unmapFloatForPin(PinType pinType, boolean pwmMode, HardwareModel hardwareModel, float value, float newMin, float newMax) {
        boolean arAnalogMode = pinType == PinType.ANALOG;

        if (pwmMode || arAnalogMode) {
            long oldMin = arAnalogMode ? hardwareModel.getArMin() : hardwareModel.getPwmMin();
            long oldMax = arAnalogMode ? hardwareModel.getArMax() : hardwareModel.getPwmMax();

            return scaleInverseFloat(value, (int) oldMin, (int) oldMax, newMin, newMax);
        } else if (pinType == PinType.VIRTUAL) {
            return scaleInverseFloat(value, -9999, 9999, newMin, newMax);
        }

        return value;
    }
}
