/*
 * Base for label-style widget views with a pin-name text view, without the icon and title handling
 * of the control views. The pin view is cached in initViews and nulled in clearViews, and each
 * method checks it for null. Subclasses call updatePinName themselves, since nothing here calls
 * it. The name shows only outside the active state.
 */
package cc.zenbefen.dashboard.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public abstract class PinLabelWidgetView extends WidgetBase {

    private TextView labelView;

    public PinLabelWidgetView(@LayoutRes int layoutId, @StringRes int emptyTitleResId) {
        super(layoutId, emptyTitleResId);
    }

    @Override
    public void applyActiveState(@NonNull View container,
                                 @NonNull Project project, @NonNull Widget widget, boolean active) {
        super.applyActiveState(container, project, widget, active);
        if (labelView != null) {
            // GONE removes the label from the layout while active, and leaving the active state
            // shows it again.
            labelView.setVisibility(active ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Writes the resolved pin's name only when the project is not running and the widget is a
     * one-pin widget; any other call leaves the text unchanged.
     */
    protected void updatePinName(@NonNull Project project, @NonNull Widget widget) {
        if (labelView != null && !project.isActive()) {
            if (widget instanceof OnePinWidget) {
                Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, (OnePinWidget) widget);
                if (pin == null) {
                    // No matching pin gives an empty label rather than the previous name.
                    labelView.setText("");
                } else {
                    labelView.setText(pin.getName());
                }
            }
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, @NonNull View container,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, @NonNull Widget widget) {
        if (labelView != null) {
            ThemedTextView.applyStyle(labelView, theme, theme.getTextStyle(theme.widget.getPinLabelTextStyle()));
        }
    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View container,
                             @NonNull Project project, @NonNull Widget widget) {
        labelView = container.findViewById(ViewIds.pin);
    }

    @Override
    protected void clearViews(@NonNull View container) {
        labelView = null;
    }

}
