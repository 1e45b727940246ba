/*
 * Number field of the number input widget. The text is the formatted number followed by a suffix,
 * and every read strips that suffix again. setValue chooses plain or fixed decimals from
 * digitsAfterZero, which applyFormat derives from the widget's step. getValue and applyLimits
 * clamp to min and max only while forced limits are on. setDigitsBeforeZero installs an input
 * filter that limits the integer part of any edit.
 */
package cc.zenbefen.dashboard.views.numberinput;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import cc.zenbefen.widget.pin.NumberEditText;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.interfaces.NumberInput;

import java.math.BigDecimal;

/**
 * Number field of the number input widget: the value followed by the widget's suffix, written
 * with as many decimals as the step has (or as the value needs, in auto mode), and kept within
 * min and max once forced.
 */
public class NumberInputEditText extends NumberEditText {

    private float minValue;
    private float maxValue;
    /**
     * When false, min and max are stored but have no effect on reading or on applyLimits.
     */
    private boolean forcedMinMax;
    /**
     * -1 means auto mode: whole values are written without a decimal point and others as
     * Float.toString gives them.
     */
    private int digitsAfterZero = -1;
    private boolean autoDigits = true;
    private String suffix = "";
    private FontSize fontSize = FontSize.MEDIUM;
    private float baseTextSize;

    public NumberInputEditText(Context context) {
        super(context);
    }

    public NumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setForcedMinMax(boolean forcedMinMax) {
        this.forcedMinMax = forcedMinMax;
    }

    /**
     * Returns only the forced-limits flag.
     */
    public boolean isFirstRowFullOrLimited() {
        return forcedMinMax;
    }

    /**
     * Rewrites the text only when the typed value lies outside the limits. With min 0 and max 100,
     * "150" becomes "100" plus the suffix. An empty field is left alone, so the user can clear it
     * while typing.
     */
    public void applyLimits() {
        if (forcedMinMax && getValueText().length() > 0) {
            float value = super.getValue();
            // super.getValue is the raw parsed number, and getValue is the same number clamped.
            // The two differ only when the raw value is out of range.
            float limited = getValue();
            if (limited != value) {
                setValue(limited);
            }
        }
    }

    /**
     * With forced limits the value is read within min and max, so an empty box reads as the
     * nearest limit to 0.
     */
    @Override
    public float getValue() {
        float value = super.getValue();
        return forcedMinMax ? Math.max(minValue, Math.min(maxValue, value)) : value;
    }

    public void resetFormat() {
        digitsAfterZero = -1;
        autoDigits = true;
        suffix = "";
    }

    /**
     * Only sets fixed decimals and never switches back to auto. Call resetFormat first so a step
     * from an earlier widget does not stay in effect.
     */
    public void applyFormat(NumberInput input) {
        // Float.toString gives the short decimal form, for example "0.25" for step 0.25f, rather
        // than the float's exact binary value. stripTrailingZeros then gives scale 2. A step of 1
        // gives scale 0, and 10 gives scale -1.
        int scale = new BigDecimal(Float.toString(input.getStep())).stripTrailingZeros().scale();
        // Only a fractional step fixes the decimals. Whole steps leave the current format
        // unchanged.
        if (scale > 0) {
            digitsAfterZero = scale;
            autoDigits = false;
        }
    }

    public boolean hasAutoDigits() {
        return autoDigits;
    }

    public void setDigitsAfterZero(int digitsAfterZero) {
        this.digitsAfterZero = digitsAfterZero;
    }

    public void showDecimals() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    public void hideDecimals() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    /**
     * Rejects an edit that leaves more than the given number of digits before the decimal point.
     */
    public void setDigitsBeforeZero(final int digitsBeforeZero) {
        // setFilters replaces any filters installed earlier, and this lambda is the only one kept.
        // The suffix is read when the edit happens, so a suffix set later is still stripped
        // correctly.
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // Builds the text as it would read after the edit: the part before the replaced range,
            // then the new characters, then the rest.
            String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (!suffix.isEmpty() && text.endsWith(suffix)) {
                text = text.substring(0, text.length() - suffix.length());
            }
            int point = text.indexOf('.');
            // Only the minus sign is removed before counting, so every other character in the
            // integer part counts as a digit.
            String integer = (point < 0 ? text : text.substring(0, point)).replace("-", "").trim();
            // Under the InputFilter contract, returning "" rejects the edit and null accepts it
            // unchanged. With a limit of 3, typing 5 in front of "123.4" gives an integer part of
            // "5123", so the keystroke is dropped.
            return integer.length() > digitsBeforeZero ? "" : null;
        }});
    }

    /**
     * The suffix is stored before setValue runs, because setValue appends the current suffix. A
     * null suffix is stored as empty.
     */
    public void setValueAndSuffix(float value, String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        setValue(value);
    }

    @Override
    public void setValue(float value) {
        String number;
        if (digitsAfterZero < 0) {
            // In auto mode, 3.0 is written as "3" and 2.5 as "2.5".
            number = value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
        } else {
            // Rounds half up to the fixed number of decimals and pads with zeros. With two digits,
            // 1.5 becomes "1.50" and 0.125 becomes "0.13".
            number = new BigDecimal(Float.toString(value)).setScale(digitsAfterZero, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        setText(number + suffix);
    }

    public void setValue(String value) {
        setText(value + suffix);
    }

    /**
     * Strips the suffix and surrounding spaces. With suffix "%" and text "42 %", it returns "42".
     */
    public String getValueText() {
        String text = getText() == null ? "" : getText().toString();
        if (!suffix.isEmpty() && text.endsWith(suffix)) {
            text = text.substring(0, text.length() - suffix.length());
        }
        return text.trim();
    }

    @Override
    public String getValueAsString() {
        return getValueText();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * The first call stores the current text size as the base, and every later call scales from
     * that base. Factors therefore never multiply together: base 40px with factor 1.5 gives 60px,
     * and a later factor 1 returns to 40px.
     */
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        if (baseTextSize == 0) {
            baseTextSize = getTextSize();
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * fontSize.getFactor());
    }
}
