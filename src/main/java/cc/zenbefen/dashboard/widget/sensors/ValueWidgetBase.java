/*
 * Renders single-value sensor widgets into a WidgetValueLayout's value view. On each update a
 * one-pin widget's raw string is formatted by type. An inactive project adds a pin-name prefix
 * when the pin resolves, and color widgets also tint the text.
 */
package cc.zenbefen.dashboard.widget.sensors;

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
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Locale;

class ValueWidgetBase extends ValueWidgetView {

    /**
     * Proximity maps only the exact string "1" to the near prompt, so "0" or "1.0" both give far.
     * Light fills the lux format with the raw string. Other types return it unchanged.
     */
    static private String formatValue(Context context, String value, Widget widget) {
        switch (widget.getType()) {
            case PROXIMITY:
                return "1".equals(value) ? context.getString(StringIds.prompt_near) : context.getString(StringIds.prompt_far);
            case LIGHT:
                return context.getString(StringIds.format_lux, value);
        }
        return value;
    }

    ValueWidgetBase(WidgetType type) {
        super(type);
    }

    @Override
    protected FontSize resolveFontSize(Widget widget) {
        return FontSize.LARGE;
    }

    @Override
    public void updateEnabledAndAlignment(View widgetView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(widgetView, project, widget);
        TextView valueView = ((WidgetValueLayout) widgetView).getValueView();

        // Non-one-pin widgets keep whatever text the view had and may only get a color.
        if (widget instanceof OnePinWidget) {
            OnePinWidget onePinWidget = (OnePinWidget) widget;
            String value = onePinWidget.getValue();

            final Context context = valueView.getContext();
            String formattedValue;
            // An empty or null value shows the empty string resource, and type formatting is
            // skipped.
            if (TextUtils.isEmpty(value)) {
                formattedValue = valueView.getResources().getString(StringIds.empty);
            } else {
                formattedValue = formatValue(context, value, widget);
            }

            // When the project is not active and the pin resolves, the text gets a pin-name
            // prefix: a pin named "A0" with formatted value "12" shows "A0: 12". Locale.ENGLISH
            // keeps the format locale-independent.
            if (project.isActive()) {
                valueView.setText(formattedValue);
            } else {
                Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, onePinWidget);
                if (pin == null) {
                    valueView.setText(formattedValue);
                } else {
                    valueView.setText(String.format(Locale.ENGLISH, "%s: %s", pin.getName(), formattedValue));
                }
            }
        }

        if (widget instanceof ColorWidget) {
            valueView.setTextColor(((ColorWidget) widget).getColor());
        }
    }

    @Override
    protected void applyValueFont(FontSizeDependentTextView valueView) {
        // Clearing padding and truncating at the end keep long values on one start-aligned,
        // vertically centred line.
        valueView.setPaddingRelative(0, 0, 0, 0);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        valueView.setFontSize(FontSize.MEDIUM);
    }

}
