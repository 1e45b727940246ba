/*
 * Numeric stream row: while checked it shows a slider, min and max labels and the current value.
 * bind maps the stream's int or double range onto slider progress starting at 0. onProgressChanged
 * maps progress back and sends it to the listener as an int or float. minValue and decimalFormat,
 * set in bind, are the state the two methods share, and a null decimalFormat selects integer
 * handling. Double streams use fixed-point progress scaled by 10000.
 */
package cc.zenbefen.automation.widget.items;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import cc.zenbefen.dashboard.views.ThemedSliderView;
import cc.zenbefen.dashboard.views.slider.AbstractSliderView;
import cc.zenbefen.dashboard.views.slider.SliderChangeListener;
import cc.zenbefen.widget.spans.BaselineShiftSpan;
import cc.zenbefen.widget.spans.TypefaceSpan;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.resources.ViewIds;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.device.metafields.MeasurementUnit;
import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.organization.datatype.DoubleValueType;
import com.zenbefen.android.model.organization.datatype.IntValueType;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;

import java.text.DecimalFormat;

class SliderViewHolder extends BaseStreamViewHolder implements SliderChangeListener {

    private ThemedSliderView slider;
    private ThemedTextView valueText;
    private ThemedTextView minText;
    private ThemedTextView maxText;

    // For double streams: minimum and progress are scaled by 10000
    private int minValue;
    /**
     * Null for int streams and unsupported types; otherwise it formats values of a double stream
     * using the stream's decimals pattern.
     */
    private DecimalFormat decimalFormat;

    SliderViewHolder(View view) {
        super(view);
        valueText = view.findViewById(ViewIds.value);
        minText = view.findViewById(ViewIds.min);
        maxText = view.findViewById(ViewIds.max);
        slider = view.findViewById(ViewIds.seek);
        slider.setOnSliderChangedListener(this);
        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    void bind(DataStream dataStream, boolean checked, DataStreamIdValue device) {
        super.bind(dataStream, checked, device);

        if (checked) {
            valueText.setVisibility(View.VISIBLE);
            slider.setVisibility(View.VISIBLE);
            slider.setEnabled(true);
            minText.setVisibility(View.VISIBLE);
            maxText.setVisibility(View.VISIBLE);
        } else {
            valueText.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
            slider.setEnabled(false);
            minText.setVisibility(View.GONE);
            maxText.setVisibility(View.GONE);
        }

        int progressValue;
        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            int minValue = intValueType.getMin();
            int maxValue = intValueType.getMax();
            decimalFormat = null;

            minText.setText(String.valueOf(minValue));
            maxText.setText(String.valueOf(maxValue));

            this.minValue = minValue;
            // The slider runs from 0 to max - min. For example, min -10 and max 30 give slider max
            // 40, and a value of 5 gives progress 15.
            this.slider.setMax(maxValue - minValue);
            if (device.getValue() instanceof Integer) {
                progressValue = ((int) device.getValue()) - minValue;
                this.slider.setProgress(progressValue);
            } else {
                // A value that is not an Integer puts the slider at 0, which is displayed as the
                // minimum.
                this.slider.setProgress(0f);
            }

        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            double minValue = doubleValueType.getMin();
            double maxValue = doubleValueType.getMax();

            decimalFormat = new DecimalFormat(doubleValueType.getDecimalsFormat().format);
            minText.setText(decimalFormat.format(minValue));
            maxText.setText(decimalFormat.format(maxValue));

            // Example: min 0.5 and max 2.5 give minValue 5000 and slider max 20000. A value of
            // 1.25 gives progress (1.25 - 0.5) * 10000 = 7500. The int casts drop any fraction
            // beyond four decimals.
            this.minValue = (int) (minValue * 10000D);
            this.slider.setMax((int) ((maxValue - minValue) * 10000D));
            if (device.getValue() instanceof Double) {
                progressValue = (int) (((double) device.getValue() - minValue) * 10000D);
                this.slider.setProgress(progressValue);
            } else {
                this.slider.setProgress(0f);
            }
        } else {
            // Other value types get empty range labels and integer formatting.
            decimalFormat = null;
            minText.setText("");
            maxText.setText("");
        }

        MeasurementUnit units = dataStream.getUnits();
        String resultString;
        if (decimalFormat == null) {
            // The shown value is derived from the slider's own progress, so it matches the slider
            // position rather than the raw stream value.
            resultString = String.valueOf((int) (minValue + slider.getProgress()));
        } else {
            // With the double example, (5000 + 7500) / 10000 gives 1.25 before formatting.
            resultString = decimalFormat.format((minValue + slider.getProgress()) / 10000f);
        }

        // The unit suffix is appended after the number and styled with the theme's tile suffix
        // typeface, 0.7 relative size and a 0.5 baseline shift. EXCLUSIVE_INCLUSIVE spans also
        // cover text later appended at the end.
        if (units != null && units != MeasurementUnit.None) {
            AppTheme appTheme = ThemesManager.getInstance().getThemeOrDefault(slider.getThemeName());
            TextStyle textStyle = appTheme.getTextStyle(appTheme.widget.deviceTiles.getTileSuffixTextStyle());
            Typeface typeface = ThemesManager.getInstance().getTypeface(slider.getContext(), textStyle.getFont(appTheme));
            TypefaceSpan typefaceSpan = new TypefaceSpan(typeface);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            BaselineShiftSpan baselineSpan = new BaselineShiftSpan(0.5f);

            SpannableStringBuilder builder = new SpannableStringBuilder(resultString);
            builder.append(units.getSuffix());

            int start = resultString.length();
            int end = builder.length();
            builder.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(baselineSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            valueText.setText(builder);
        } else {
            valueText.setText(resultString);
        }
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        slider.onThemeChanged(appTheme);
        slider.setColor(appTheme.getPrimaryColor());
        valueText.applyThemedStyleByName(appTheme, appTheme.devices.getNameTextStyle());
        minText.applyThemedStyleByName(appTheme, appTheme.devices.getDescriptionTextStyle());
        maxText.applyThemedStyleByName(appTheme, appTheme.devices.getDescriptionTextStyle());
    }

    @Override
    public void onStopTracking(AbstractSliderView button, float progress) {

    }

    @Override
    public void onProgressChanged(AbstractSliderView button, float progress) {
        if (decimalFormat == null) {
            // Example: minValue -10 and progress 15 report 5.
            int finalValue = (int) (minValue + progress);
            valueText.setText(String.valueOf(finalValue));
            StreamValueAdapter.ValueChangeListener listener = getListener();
            if (listener != null) {
                listener.setIntValue(getAdapterPosition(), finalValue);
            }
        } else {
            // Float division turns scaled progress back into the stream value, so 12500 becomes
            // 1.25, within float precision.
            float finalValue = (minValue + progress) / 10000f;
            valueText.setText(decimalFormat.format(finalValue));
            StreamValueAdapter.ValueChangeListener listener = getListener();
            if (listener != null) {
                listener.setFloatValue(getAdapterPosition(), finalValue);
            }
        }
    }

}
