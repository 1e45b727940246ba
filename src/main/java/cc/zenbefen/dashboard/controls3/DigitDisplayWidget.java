/*
 * Renders a value display widget as a single line of text whose content and color follow the
 * widget's pin value. updateEnabledAndAlignment is the entry point: it syncs the font size and
 * then calls updateValue. updateValue turns the raw string into text, HIGH/LOW for digital pins
 * and range-mapped numbers otherwise, and picks a palette color for it. While the project is
 * inactive, the text is prefixed with the pin name when one is found. applyValueFont and
 * resolveFontSize supply the styling the base class asks for.
 */
package cc.zenbefen.dashboard.controls3;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;
import cc.zenbefen.dashboard.widget.ValueWidgetView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.palette.Palette;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;
import java.util.Locale;

public class DigitDisplayWidget extends ValueWidgetView {

    /**
     * Built once per widget with the pattern "0.##", so mapped floats show at most two decimals
     * and drop trailing zeros: 3.14159 becomes "3.14" and 2.0 becomes "2".
     */
    private final DecimalFormat format;

    public DigitDisplayWidget() {
        super(WidgetType.DIGIT4_DISPLAY);

        format = ValueFormatter.createPatternFormat("0.##");
    }

    private void updateValue(Project project, ValueDisplay valueDisplay, TextView valueView) {
        String value;

        int color = valueDisplay.getColor();
        int textColor;

        Palette palette = ThemesManager.getInstance().getProjectTheme(project).getPalette();
        // A disabled widget in a running project shows the empty string resource in the default
        // color and returns before any value formatting.
        if (valueDisplay.isDisabled() && project.isActive()) {
            textColor = ColorUtils.getValueColor(palette, color, true);
            valueView.setText(StringIds.empty);
            valueView.setTextColor(textColor);
            return;
        } else {
            value = valueDisplay.getValue();
            // Formatting needs a non-empty value, a pin index of zero or more and a pin type;
            // otherwise the raw value, possibly empty, is shown with the same color call used for
            // the empty case.
            if (!TextUtils.isEmpty(value) && valueDisplay.getPinIndex() >= 0 && valueDisplay.getPinType() != null) {
                if (valueDisplay.getPinType() == PinType.DIGITAL) {
                    // Only the exact string "1" counts as HIGH; any other digital value, such as
                    // "0" or "255", is shown as LOW with the other color variant.
                    if ("1".equals(value)) {
                        textColor = ColorUtils.getValueColor(palette, color, false);
                        value = "HIGH";
                    } else {
                        textColor = ColorUtils.getValueColor(palette, color, true);
                        value = "LOW";
                    }
                } else {
                    // The Value is released after the branches below have read it as a long, a
                    // float or, failing both, its string form.
                    Value val = Value.obtain(valueDisplay.getValue(), valueDisplay.getPinType());
                    if (val.isLong()) {
                        // The long is passed through RangeMapper with the widget's hardware model
                        // before display, and the mapped number rather than the raw one picks the
                        // color within the widget's min..max range.
                        long longValue = RangeMapper.mapLongForWidget(
                                HardwareModelsManager.getInstance().getModelByWidget(project, valueDisplay),
                                valueDisplay, val.getLong());

                        value = String.valueOf(longValue);
                        textColor = ColorUtils.getRangeColor(valueDisplay.getMin(), valueDisplay.getMax(), longValue, color, palette);
                    } else if (val.isFloat()) {
                        float floatVal = RangeMapper.mapFloatForWidget(
                                HardwareModelsManager.getInstance().getModelByWidget(project, valueDisplay),
                                valueDisplay, val.getFloat());

                        textColor = ColorUtils.getRangeColor(valueDisplay.getMin(), valueDisplay.getMax(), floatVal, color, palette);
                        value = format.format(floatVal);
                    } else {
                        value = val.toString();
                        textColor = ColorUtils.getValueColor(palette, color, true);
                    }
                    val.release();
                }
            } else {
                textColor = ColorUtils.getValueColor(palette, color, true);
            }
        }
        // In a running project the bare value is shown. Otherwise a resolved pin turns it into
        // "name: value", e.g. pin name "V5" with value "HIGH" gives "V5: HIGH", and an empty value
        // becomes the empty string resource.
        if (project.isActive()) {
            valueView.setText(value);
        } else {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, valueDisplay);
            if (pin == null) {
                valueView.setText(value);
            } else {
                if (TextUtils.isEmpty(value)) {
                    value = valueView.getResources().getString(StringIds.empty);
                }
                valueView.setText(String.format(Locale.ENGLISH, "%s: %s", pin.getName(), value));
            }
        }
        valueView.setTextColor(textColor);
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        WidgetValueLayout layout = (WidgetValueLayout) view;
        ValueDisplay valueDisplay = (ValueDisplay) widget;

        FontSizeDependentTextView valueView = layout.getValueView();

        FontSize fontSize = valueDisplay.getFontSize();
        // The font size is reset only when it differs from the view's current one, so repeated
        // refreshes skip redundant updates.
        if (fontSize != valueView.getFontSize()) {
            valueView.setFontSize(fontSize);
        }

        updateValue(project, valueDisplay, valueView);
    }

    @Override
    protected FontSize resolveFontSize(Widget widget) {
        return ((ValueDisplay) widget).getFontSize();
    }

    @Override
    protected void applyValueFont(FontSizeDependentTextView valueView) {
        // Clears padding, truncates overflowing text with an ellipsis at the end, and aligns it to
        // the start, vertically centered.
        valueView.setPaddingRelative(0, 0, 0, 0);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
