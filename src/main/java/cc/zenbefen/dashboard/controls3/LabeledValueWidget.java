/*
 * Renders a labeled value as a single text. The pin value replaces the placeholder in the value
 * format: digital pins show HIGH or LOW, and other pins show a range-mapped, formatted number. The
 * text color starts from the widget color; four sentinel colors are swapped for palette colors,
 * and numeric values pick a color from their place between min and max. When the project is not
 * active and the hardware model finds the pin, the text becomes "name: text".
 * updateEnabledAndAlignment calls updateText, then applies alignment gravity and font size.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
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
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.palette.Palette;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.ValueDisplayStyle;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.PinPatterns;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Labeled Value widget view.
 *
 */
public class LabeledValueWidget extends ValueWidgetView {

    /**
     * Finds the value placeholder inside the value format; shared across instances.
     */
    private static final Pattern valuePattern = PinPatterns.pinPattern();

    public LabeledValueWidget() {
        super(WidgetType.LABELED_VALUE_DISPLAY);
    }

    // Special color codes are resolved to the first or last color of the matching palette set
    private int resolveColor(Palette palette, int color, boolean positive) {
        // The four sentinels are Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE - 1 and
        // Integer.MIN_VALUE + 1, picking secondary, primary, on and off colors. positive picks the
        // set's first entry and otherwise its last. A null set returns the sentinel unchanged, and
        // any other color passes through.
        if (color == Integer.MAX_VALUE) {
            int[] intColors = palette.getSecondaryColors();
            return intColors != null ? intColors[positive ? 0 : intColors.length - 1] : color;
        } else if (color == Integer.MIN_VALUE) {
            int[] intColors = palette.getPrimaryColors();
            return intColors != null ? intColors[positive ? 0 : intColors.length - 1] : color;
        } else if (color == 2147483646) {
            int[] intColors = palette.getOnColors();
            return intColors != null ? intColors[positive ? 0 : intColors.length - 1] : color;
        } else if (color == -2147483647) {
            int[] intColors = palette.getOffColors();
            return intColors != null ? intColors[positive ? 0 : intColors.length - 1] : color;
        } else {
            return color;
        }
    }

    /**
     * The color is resolved along one of four routes: disabled while running, no value yet,
     * digital pin, or numeric/raw value. The first two return early.
     */
    private void updateText(Project project, LabeledValueDisplay widget, TextView textView) {
        int defColor = widget.getColor();
        Palette palette = ThemesManager.getInstance().getProjectTheme(project).getPalette();

        // A disabled widget in a running project shows empty text in the set's first color.
        if (widget.isDisabled() && project.isActive()) {
            int color = resolveColor(palette, defColor, true);
            textView.setText(StringIds.empty);
            textView.setTextColor(color);
            return;
        }
        String value = widget.getValue();
        String valueFormat = widget.getValueFormatting();
        if (TextUtils.isEmpty(valueFormat)) {
            // An empty format becomes "/pin/" and is then handled like any user-supplied format.
            valueFormat = "/pin/";
        }
        // With no value yet, every placeholder is removed and the rest trimmed, so only the label
        // text stays, drawn in the set's last color.
        if (TextUtils.isEmpty(value)) {
            Matcher valueMatcher = valuePattern.matcher(valueFormat);
            if (valueMatcher.find()) {
                valueFormat = valueMatcher.replaceAll("").trim();
            }

            int color = resolveColor(palette, defColor, false);
            if (project.isActive()) {
                textView.setText(valueFormat);
            } else {
                // Outside a running project, the pin name is prefixed when the hardware model
                // resolves the pin. An empty label is replaced by the empty-text resource so the
                // result still reads "name: text".
                Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, widget);
                if (pin == null) {
                    textView.setText(valueFormat);
                } else {
                    if (TextUtils.isEmpty(valueFormat)) {
                        valueFormat = textView.getResources().getString(StringIds.empty);
                    }
                    textView.setText(String.format(Locale.ENGLISH, "%s: %s", pin.getName(), valueFormat));
                }
            }
            textView.setTextColor(color);
            return;
        } else {
            int color = defColor;

            Value val = null;
            PinType pinType = widget.getPinType();
            // Digital pins only check for "1" (HIGH, first color); any other string, including
            // "0", is LOW with the last color.
            if (pinType == PinType.DIGITAL) {
                if ("1".equals(value)) {
                    value = "HIGH";
                    color = resolveColor(palette, defColor, true);
                } else {
                    value = "LOW";
                    color = resolveColor(palette, defColor, false);
                }
            } else {
                // A Value is made only when a pin is assigned. Without one, the raw string is
                // shown as-is in the last color.
                if (widget.isPinNotEmpty()) {
                    val = Value.obtain(value, pinType);
                } else {
                    color = resolveColor(palette, defColor, false);
                }
            }

            Matcher valueMatcher = valuePattern.matcher(valueFormat);
            if (valueMatcher.find()) {
                //decimalFormat formating start
                if (val == null) {
                    // Raw text such as HIGH/LOW replaces every placeholder, not just the first.
                    String pinValue = value;
                    valueFormat = valueMatcher.replaceAll(Matcher.quoteReplacement(pinValue));
                } else {

                    // Decimals come from the first placeholder match; the same formatted text then
                    // fills every placeholder, even ones asking for other digits.
                    DecimalFormat decimalFormat = ValueFormatter.createFractionFormat(valueMatcher.group());
                    String pinValue = RangeMapper.formatValueForWidget(
                            HardwareModelsManager.getInstance().getModelByWidget(project, widget),
                            widget,
                            val,
                            decimalFormat);

                    // If the formatted text does not parse as a float, the last palette color is
                    // used. Otherwise the color is picked from where the number sits between the
                    // widget's min and max.
                    float value1 = ParseUtils.parseFloatOrDefault(pinValue, Float.MIN_VALUE);
                    if (value1 == Float.MIN_VALUE) {
                        color = resolveColor(palette, color, false);
                    } else {
                        color = ColorUtils.getColorForValue(widget.getMin(), widget.getMax(), value1, color, palette);
                    }

                    valueFormat = valueMatcher.replaceAll(Matcher.quoteReplacement(pinValue));
                }
                //decimalFormat formating end
            } else {
                // A format without a placeholder is shown unchanged in the last palette color.
                color = resolveColor(palette, color, false);
            }

            // Only the Value obtained for numeric formatting needs releasing; digital and pin-less
            // paths leave val null.
            if (val != null) {
                val.release();
            }

            if (project.isActive()) {
                textView.setText(valueFormat);
            } else {
                Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, widget);
                if (pin == null) {
                    textView.setText(valueFormat);
                } else {
                    if (TextUtils.isEmpty(valueFormat)) {
                        valueFormat = textView.getResources().getString(StringIds.empty);
                    }
                    textView.setText(String.format(Locale.ENGLISH, "%s: %s", pin.getName(), valueFormat));
                }
            }
            textView.setTextColor(color);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        super.updateEnabledAndAlignment(root, project, widget);

        WidgetValueLayout widgetValueLayout = (WidgetValueLayout) root;
        LabeledValueDisplay labeledValueDisplay = (LabeledValueDisplay) widget;
        FontSizeDependentTextView valueTextView = widgetValueLayout.getValueView();
        updateText(project, labeledValueDisplay, valueTextView);
        // Gravity comes from the widget's text alignment, always combined with vertical centering.
        valueTextView.setGravity(labeledValueDisplay.getTextAlignment().getGravity(Gravity.CENTER_VERTICAL));

        FontSize fontSize = labeledValueDisplay.getFontSize();
        // The font is reassigned only when it changed, matching the check in the gauge widget.
        if (fontSize != valueTextView.getFontSize()) {
            valueTextView.setFontSize(fontSize);
        }
    }

    @Override
    protected FontSize resolveFontSize(Widget widget) {
        LabeledValueDisplay labeledValueDisplay = (LabeledValueDisplay) widget;
        return labeledValueDisplay.getFontSize();
    }

    @Override
    protected void applyValueFont(FontSizeDependentTextView valueTextView) {
        // Long values are cut at the end with an ellipsis rather than wrapping.
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        valueTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    @Override
    protected void applyWidgetTheme(Context context, View root, ThemesManager themesManager, AppTheme res, Widget widget) {
        WidgetBaseStyle style = res.widget;
        // Themes without a labeled-value style fall back to the plain value display style.
        ValueDisplayStyle labeledStyle = style.labeledValue != null ? style.labeledValue : style.valueDisplay;
        WidgetValueLayout valueLayout = (WidgetValueLayout) root;

        valueLayout.applyValueTextStyle(res, res.getTextStyle(labeledStyle.getValueTextStyle()));
        valueLayout.getValueView().setFontSize(((LabeledValueDisplay) widget).getFontSize());
    }
}
