/*
 * Control widget views with an icon, a title and a pin-name text view, built on the layout that
 * holds all three. The pin name is filled only while the project is not active. It comes from the
 * pin that the hardware-model manager resolves for a one-pin widget. The name is hidden, though it
 * keeps its space, while the widget is in the active state. The pin view is cached in initViews
 * after the icon view and released in clearViews after it.
 */
package cc.zenbefen.dashboard.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public abstract class PinControlWidgetView extends ControlIconWidgetView {

    private TextView pinNameView;

    public PinControlWidgetView(WidgetType widgetType, int defaultIconRes) {
        super(LayoutIds.control_default_title_pin_icon, widgetType, defaultIconRes);
    }

    @Override
    public void applyActiveState(@NonNull View container, @NonNull Project project, @NonNull Widget widget, boolean active) {
        super.applyActiveState(container, project, widget, active);
        if (pinNameView != null) {
            // INVISIBLE rather than GONE keeps the layout the same whether or not the pin name
            // shows, unlike the label variant, which collapses it.
            pinNameView.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void updateEnabledAndAlignment(@NonNull View container, @NonNull Project project, @NonNull Widget widget) {
        super.updateEnabledAndAlignment(container, project, widget);
        // A running project leaves the last text in place, and widgets that are not one-pin
        // widgets never get a name here.
        if (pinNameView != null && !project.isActive()) {
            if (widget instanceof OnePinWidget) {
                Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, (OnePinWidget) widget);
                // An unresolved pin blanks the text so that a stale name from an earlier pin does
                // not remain.
                if (pin == null) {
                    pinNameView.setText("");
                } else {
                    pinNameView.setText(pin.getName());
                }
            }
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, @NonNull View container,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, @NonNull Widget widget) {
        // The parent runs first so the icon tint is applied before the pin text is styled.
        super.applyWidgetTheme(context, container, themesManager, theme, widget);

        if (pinNameView != null) {
            ThemedTextView.applyStyle(pinNameView, theme, theme.getTextStyle(theme.widget.getPinLabelTextStyle()));
        }
    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View container,
                             @NonNull Project project, @NonNull Widget widget) {
        super.initViews(context, container, project, widget);
        pinNameView = container.findViewById(ViewIds.pin);
    }

    @Override
    protected void clearViews(@NonNull View container) {
        super.clearViews(container);
        pinNameView = null;
    }

}
