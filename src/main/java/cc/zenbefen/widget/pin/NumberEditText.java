/*
 * Edit text for one signed decimal number. A text watcher added in init sends every edit through
 * getValue to the listener, including the setText done by setValue. Listeners therefore see
 * changes made in code as well as typing. Styling reads the input field settings of an AppTheme
 * and records that theme's name for getThemeName.
 */
package cc.zenbefen.widget.pin;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import cc.zenbefen.widget.BaseEditText;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.util.ParseUtils;

/**
 * Signed decimal input that reports each change of its text, parsed, to the listener. The theme's input field style is applied when the view is attached and on theme changes.
 */
public class NumberEditText extends BaseEditText implements ThemeChangeListener {

    private ValueChangeListener onValueChangedListener;
    /**
     * Null until applyTheme first runs.
     */
    private String themeName;

    public NumberEditText(Context context) {
        super(context);
        init();
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read at each change, so a replacement takes effect at once; with
                // no listener set, edits go unreported.
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(NumberEditText.this, getValue());
                }
            }
        });
        // Called from the constructor, so a subclass override runs before that subclass's field
        // initializers.
        refresh();
    }

    /**
     * Sets the view up; subclasses add their own defaults after calling this.
     */
    protected void refresh() {
        // The number class with the decimal and signed flags lets a minus sign and a decimal point
        // be entered.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        setSingleLine();
    }

    public void applyTheme(AppTheme theme) {
        themeName = theme.getName();
        InputField inputField = theme.widgetSettings.inputField;
        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());

        Typeface typeface = ThemesManager.getInstance().getTypeface(getContext(), textStyle.getFont(theme));
        // When the theme's font cannot be loaded, the current typeface stays, and subpixel text is
        // turned on only together with a loaded typeface.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        setTextColor(theme.parseColor(textStyle));
        // The hint uses the text colour with the input field's hint alpha applied.
        setHintTextColor(theme.parseColor(textStyle.getColor(), inputField.getHintAlpha()));
        // The size is taken in scaled pixels, so it follows the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getSize());
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        applyTheme(theme);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restyles on each attach using whichever theme is current at that moment.
        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * 0 when the text is not a number.
     */
    public float getValue() {
        return ParseUtils.parseFloat(getValueAsString());
    }

    public String getValueAsString() {
        return getText().toString();
    }

    public void setValue(float value) {
        // Whole numbers are written without a fraction: 3.0f becomes "3", while 2.5f stays "2.5".
        // setText fires the watcher, so the listener receives the value just set.
        setText(value == (long) value ? String.valueOf((long) value) : String.valueOf(value));
    }

    /**
     * The input is open only while a pin is chosen.
     */
    public void setPin(Pin pin) {
        setEnabled(Pin.isNotEmptyPin(pin));
    }

    public ValueChangeListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    public void setOnValueChangedListener(ValueChangeListener listener) {
        this.onValueChangedListener = listener;
    }

    public interface ValueChangeListener {
        void onValueChanged(NumberEditText numberEditText, float value);
    }
}
