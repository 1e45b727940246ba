/*
 * Number editor for meta fields that carry a min, max and step: a numeric edit text flanked by
 * plus and minus step buttons. bindMetaField configures the range, digit width and button
 * visibility, then subclasses show the value through bindEditText. Step clicks change the field's
 * value within its range and rebind. getMetaField copies the typed value into the field before
 * returning it.
 */
package app.device.metafield.ui;

import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import app.res.ids.DimenIdRes;
import app.res.ids.ViewIds;

import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;
import cc.zenbefen.dashboard.views.step.StepButton;

import com.zenbefen.android.model.device.metafields.AbstractNumberMetaField;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.OSUtil;

abstract class NumberMetaFieldView<T extends AbstractNumberMetaField> extends MetaFieldView<T> {

    private NumberInputEditText editText;
    private StepButton plusButton;
    private StepButton minusButton;

    /**
     * Shared by both buttons; any id other than the plus button counts as minus. Plus adds the
     * step capped at max, and minus subtracts the step floored at min. With value 9, step 2 and
     * max 10, plus gives min(10, 11) = 10.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (metaField == null) {
                return;
            }
            float value = editText.getValue();
            if (v.getId() == ViewIds.button_plus) {
                float newValue = Math.min(metaField.getMax(), value + metaField.getStep());
                metaField.setValue(newValue);
            } else {
                float newValue = Math.max(metaField.getMin(), value - metaField.getStep());
                metaField.setValue(newValue);
            }
            bindEditText(editText, metaField);
        }
    };

    /**
     * Returns the digit count of the larger absolute bound, truncated to int. Min -150 and max 20
     * give 150, so 3; a bound of 99.9 counts as 99, so 2.
     */
    private int getDigitsCount(@NonNull T metaField) {
        float maxValue = Math.max(Math.abs(metaField.getMin()), Math.abs(metaField.getMax()));
        return String.valueOf((int) maxValue).length();
    }

    @Override
    protected void applyThemeExtras(View rootView, AppTheme appTheme) {
        super.applyThemeExtras(rootView, appTheme);
        int primaryColor = appTheme.getPrimaryColor();
        plusButton.setColorFilter(primaryColor);
        minusButton.setColorFilter(primaryColor);

        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        editText = rootView.findViewById(ViewIds.edit);
        editText.setForcedMinMax(true);

        plusButton = rootView.findViewById(ViewIds.button_plus);
        plusButton.setOnClickListener(clickListener);

        minusButton = rootView.findViewById(ViewIds.button_minus);
        minusButton.setOnClickListener(clickListener);
    }

    @Override
    public String getInputValue() {
        // There is no string value; the number reaches callers through getMetaField instead.
        return null;
    }

    @Override
    public T getMetaField() {
        if (metaField != null) {
            // Mutates the field itself, so each call overwrites its value with what is in the edit
            // text.
            metaField.setValue(editText.getValue());
        }
        return metaField;
    }

    @Override
    protected void bindMetaField(@NonNull T metaField) {
        super.bindMetaField(metaField);
        editText.setMinValue(metaField.getMin());
        editText.setMaxValue(metaField.getMax());
        editText.setDigitsBeforeZero(getDigitsCount(metaField));

        // A zero step hides both buttons and leaves 8dp of padding. Otherwise the padding on each
        // side equals the button size, leaving room for the buttons.
        if (Float.compare(metaField.getStep(), 0) == 0) {
            plusButton.setVisibility(View.GONE);
            minusButton.setVisibility(View.GONE);
            int padding = OSUtil.dpToPx(8, getContext());
            editText.setPaddingRelative(padding, 0, padding, 0);
        } else {
            plusButton.setVisibility(View.VISIBLE);
            minusButton.setVisibility(View.VISIBLE);
            int padding = getResources().getDimensionPixelSize(DimenIdRes.number_edit_button_size);
            editText.setPaddingRelative(padding, 0, padding, 0);
        }

        bindEditText(editText, metaField);
    }

    protected abstract void bindEditText(NumberInputEditText editText, @NonNull T metaField);

}
