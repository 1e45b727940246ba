/*
 * Icon widget views that also refresh their title on each enabled/alignment update. For
 * color-carrying widgets, they tint the icon found again in the container rather than through the
 * cached field.
 */
package cc.zenbefen.dashboard.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;

public abstract class ControlIconWidgetView extends BaseIconWidgetView {

    ControlIconWidgetView(int layoutId, WidgetType widgetType, int defaultIconRes) {
        super(layoutId, widgetType, defaultIconRes);
    }

    public ControlIconWidgetView(WidgetType widgetType, int defaultIconRes) {
        // Fixes the layout to the default title-plus-icon control layout, while the
        // package-private constructor lets subclasses supply their own layout.
        this(LayoutIds.control_default_title_icon, widgetType, defaultIconRes);
    }

    @Override
    public void updateEnabledAndAlignment(@NonNull View container, @NonNull Project project, @NonNull Widget widget) {
        super.updateEnabledAndAlignment(container, project, widget);
        updateTitle(container, widget);
        if (widget instanceof ColorWidget) {
            ((ImageView) container.findViewById(ViewIds.icon)).setColorFilter(((ColorWidget) widget).getColor());
        }
    }

    @Override
    protected void clearViews(@NonNull View container) {
        // Only delegates, so the cached icon reference is still dropped.
        super.clearViews(container);
    }
}
