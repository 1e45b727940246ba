/*
 * Binds a numeric input model to an edit field flanked by plus and minus step buttons. Each
 * accepted value is written back to the model, and when the widget has a pin a WriteValueAction
 * goes out through the action callback. initViews finds the three views and installs one
 * NumberInputListener as the field's editor-action and value-change listener and as both buttons'
 * click listener. updateEnabledAndAlignment then loads range, format, value, color and font from
 * the model and rebinds that listener to the project id and model. setCallback hands the action
 * callback to the same listener, and clearViews unbinds everything.
 */
package cc.zenbefen.dashboard.controls4;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;
import cc.zenbefen.dashboard.views.step.StepButton;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.pin.NumberEditText;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberInputControl extends WidgetBase {

    /**
     * The view, not the model; the listener keeps its own reference to this same field.
     */
    private NumberInputEditText numberInput;
    private StepButton plusButton;
    private StepButton minusButton;

    public NumberInputControl() {
        super(LayoutIds.control_number_input);
    }

    @Override
    public void setCallback(View view, WidgetActionListener callback) {
        super.setCallback(view, callback);

        // The listener comes from initViews; the instanceof check also skips this when no listener
        // is set.
        NumberEditText.ValueChangeListener valueChangeListener = numberInput.getOnValueChangedListener();
        if (valueChangeListener instanceof NumberInputListener) {
            ((NumberInputListener) valueChangeListener).setActionCallback(callback);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);
        updateTitle(view, widget);

        // The local shadows the field: this.numberInput is the view, numberInput is the model.
        NumberInput numberInput = (NumberInput) widget;

        this.numberInput.setMinValue(numberInput.getMin());
        this.numberInput.setMaxValue(numberInput.getMax());

        // The format is reset and then reapplied on every update, so the field follows only the
        // current model's format settings.
        this.numberInput.resetFormat();
        this.numberInput.applyFormat(numberInput);

        if (this.numberInput.hasAutoDigits()) {
            this.numberInput.setDigitsAfterZero(-1);
        }

        // An empty value shows the minimum, and an unparseable one also falls back to it, e.g.
        // value "abc" with min 0 shows 0.
        if (TextUtils.isEmpty(numberInput.getValue())) {
            this.numberInput.setValueAndSuffix(numberInput.getMin(), numberInput.getSuffix());
        } else {
            this.numberInput.setValueAndSuffix(ParseUtils.parseFloatOrDefault(numberInput.getValue(), numberInput.getMin()),
                    numberInput.getSuffix());
        }

        // Rebinding resets lastValue to the model's value, so a later onValueChanged carrying that
        // same text sends nothing.
        NumberInputListener numberInputListener = (NumberInputListener) this.numberInput.getOnValueChangedListener();
        if (numberInputListener != null) {
            numberInputListener.bindWidget(project.getId(), numberInput);
        }

        int color = numberInput.getColor();

        // SRC_ATOP tints only the pixels each button already draws, using the widget color.
        plusButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        minusButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        FontSize fontSize = numberInput.getFontSize();
        // The font size is set only when it differs from what the field already has.
        if (fontSize != this.numberInput.getFontSize()) {
            this.numberInput.setFontSize(fontSize);
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Widget widget) {
        // Uses the view field before the next line shadows it with the model.
        numberInput.applyTheme(theme);
        NumberInput numberInput = (NumberInput) widget;
        this.numberInput.setFontSize(numberInput.getFontSize());
    }

    @Override
    protected void initViews(Context context, View widgetView, Project project, Widget widget) {
        numberInput = widgetView.findViewById(ViewIds.input);
        plusButton = widgetView.findViewById(ViewIds.button_plus);
        minusButton = widgetView.findViewById(ViewIds.button_minus);

        // One listener serves the field and both buttons; onClick tells the buttons apart by view
        // id.
        NumberInputListener listener = new NumberInputListener(numberInput);

        numberInput.setOnEditorActionListener(listener);
        numberInput.setOnValueChangedListener(listener);
        plusButton.setOnClickListener(listener);
        minusButton.setOnClickListener(listener);

        NumberInput numberInput = (NumberInput) widget;

        this.numberInput.setMinValue(numberInput.getMin());
        this.numberInput.setMaxValue(numberInput.getMax());
        this.numberInput.setSelectAllOnFocus(true);
        this.numberInput.setForcedMinMax(true);
        this.numberInput.applyLimits();
    }

    @Override
    protected void clearViews(View widgetView) {
        // Clearing the listener first makes any late callback return early on its null widget; the
        // views are then detached before their references are dropped.
        NumberEditText.ValueChangeListener valueChangeListener = numberInput.getOnValueChangedListener();
        if (valueChangeListener instanceof NumberInputListener) {
            ((NumberInputListener) valueChangeListener).clear();
        }
        numberInput.setOnValueChangedListener(null);
        numberInput.setOnEditorActionListener(null);
        plusButton.setOnClickListener(null);
        minusButton.setOnClickListener(null);
        numberInput = null;
        plusButton = null;
        minusButton = null;
    }

    /**
     * Turns field edits, editor actions and step-button presses into model updates plus server
     * writes, using the widget and pin id set by bindWidget.
     */
    private static class NumberInputListener implements NumberEditText.ValueChangeListener,
            View.OnClickListener, TextView.OnEditorActionListener {

        private NumberInput widget;
        private int pinId;
        /**
         * Last value string written to the model; onValueChanged compares against it so an
         * unchanged value is not sent twice.
         */
        private String lastValue;
        private NumberInputEditText editText;

        private WidgetActionListener actionCallback;

        NumberInputListener(NumberInputEditText editText) {
            this.editText = editText;
        }

        /**
         * Records the value, stores it in the model and sends a write only if the widget has a pin
         * and a callback is set.
         */
        private void updateValue(NumberInput widget, String newValue) {
            lastValue = newValue;
            widget.setValue(newValue);

            if (widget.isPinNotEmpty() && actionCallback != null) {
                actionCallback.onServerAction(WriteValueAction.obtain(widget, pinId));
            }
        }

        @Override
        public void onValueChanged(NumberEditText editText, float newValue) {
            // The widget is null before bindWidget and after clear.
            if (widget == null) return;

            String value = editText.getValueAsString();
            // TextUtils.equals treats two nulls as equal; e.g. lastValue "5" and field text "5"
            // send nothing.
            if (!TextUtils.equals(value, lastValue)) {
                updateValue(widget, value);
            }
        }

        public void clear() {
            widget = null;
            lastValue = null;
        }

        public void setActionCallback(WidgetActionListener callback) {
            this.actionCallback = callback;
        }

        public void bindWidget(int pinId, NumberInput widget) {
            this.pinId = pinId;
            this.widget = widget;
            this.lastValue = widget.getValue();
        }

        @Override
        public void onClick(View v) {
            // Ignores presses before binding or after the listener is cleared.
            if (widget == null || editText == null) return;

            final float min     = widget.getMin();
            final float max     = widget.getMax();
            final float step    = widget.getStep();
            BigDecimal bigResult;
            // whole-number range and step: plain float arithmetic, otherwise BigDecimal with 5 decimal places
            if ((Float.compare(step, (int) step) == 0) &&
                    (Float.compare(min, (int) min) == 0) &&
                    (Float.compare(max, (int) max) == 0)) {
                // Taken when step, min and max have no fractional part. Example: value 9, step 2,
                // max 10 gives 11, which is clamped to 10, or wraps to min when looping is on.
                float result = editText.getValue();
                if (v.getId() == ViewIds.button_plus) {
                    result += widget.getStep();
                    if (widget.isLoopOn()) {
                        if (Float.compare(result, widget.getMax()) > 0) {
                            result = widget.getMin();
                        }
                    } else {
                        result = Math.min(widget.getMax(), result);
                    }
                } else {
                    result -= widget.getStep();
                    if (widget.isLoopOn()) {
                        if (Float.compare(result, widget.getMin()) < 0) {
                            result = widget.getMax();
                        }
                    } else {
                        result = Math.max(widget.getMin(), result);
                    }
                }
                // lastValue is read back after setValue, so it holds the string exactly as the
                // field formats it.
                editText.setValue(result);
                lastValue = editText.getValueAsString();
            } else {
                // Empty text makes the step start from min.
                String value = editText.getValueText(); // must be a BigDecimal string
                BigDecimal result;
                if (TextUtils.isEmpty(value)) {
                    // new BigDecimal(float) keeps the float's exact binary value; rounding to 5
                    // places turns a step of 0.1f into 0.10000.
                    result = new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN);
                } else {
                    result = new BigDecimal(value).setScale(5, RoundingMode.HALF_EVEN);
                }

                BigDecimal stepBigDecimal = new BigDecimal(step).setScale(5, RoundingMode.HALF_EVEN);

                if (v.getId() == ViewIds.button_plus) {
                    bigResult = result.add(stepBigDecimal);
                    if (widget.isLoopOn()) {
                        // The loop test compares as floats, while the non-loop branch clamps in
                        // BigDecimal.
                        if (Float.compare(bigResult.floatValue(), max) > 0) {
                            bigResult = new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        // Example: value 0.95, step 0.1, max 1.0, no loop: 1.05000 is clamped to
                        // 1.00000.
                        bigResult = bigResult.min(new BigDecimal(max).setScale(5, RoundingMode.HALF_EVEN));
                    }
                } else {
                    bigResult = result.add(stepBigDecimal.negate());
                    if (widget.isLoopOn()) {
                        if (Float.compare(bigResult.floatValue(), min) < 0) {
                            bigResult = new BigDecimal(max).setScale(5, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        bigResult = bigResult.max(new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN));
                    }
                }

                // Trailing zeros are stripped, so 1.00000 becomes "1" and 0.30000 becomes "0.3".
                // toPlainString keeps 100 as "100" rather than "1E+2".
                lastValue = bigResult
                        .setScale(5, RoundingMode.HALF_EVEN)
                        .stripTrailingZeros().toPlainString();
                editText.setValue(lastValue);
            }

            // Both branches store lastValue and send a write on every press, without the equality
            // check that updateValue's other caller applies.
            widget.setValue(lastValue);

            if (actionCallback != null && widget.isPinNotEmpty()) {
                actionCallback.onServerAction(WriteValueAction.obtain(widget, pinId));
            }
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only NumberEditText fields are handled; returning false leaves the action to default
            // handling.
            if (widget == null || !(textView instanceof NumberEditText)) return false;

            // IME_NULL covers the Enter key from a hardware keyboard. The typed value is sent even
            // if it matches lastValue.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL) {
                String value = ((NumberEditText) textView).getValueAsString();
                updateValue(widget, value);

                //hide keyboard
                InputMethodManager imm =
                        (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so hiding the keyboard is skipped then.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }

                // Returning true marks the editor action as consumed.
                return true;
            }

            return false;
        }
    }
}
