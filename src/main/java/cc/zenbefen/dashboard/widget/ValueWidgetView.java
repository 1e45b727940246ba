/*
 * Base for widget views whose container is a WidgetValueLayout holding a title and a value text
 * view. Subclasses pick the value font in initViews and the font size in applyWidgetTheme. The
 * layout is cast from the container each time, so no view references are cached and clearViews has
 * nothing to release. On each enabled/alignment update the title shows the widget's label. A type
 * whose title is optional hides the title entirely when the label is empty.
 */
package cc.zenbefen.dashboard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public abstract class ValueWidgetView extends WidgetBase {

    public ValueWidgetView(@LayoutRes int layoutId, WidgetType widgetType) {
        super(layoutId, widgetType.getEmptyTitleResId());
    }

    public ValueWidgetView(WidgetType widgetType) {
        super(LayoutIds.control_default_value, widgetType.getEmptyTitleResId());
    }

    protected abstract FontSize resolveFontSize(Widget widget);

    @Override
    public void updateEnabledAndAlignment(@NonNull View container, @NonNull Project project, @NonNull Widget widget) {
        super.updateEnabledAndAlignment(container, project, widget);
        // The cast throws ClassCastException if the inflated layout's root is not a
        // WidgetValueLayout.
        WidgetValueLayout layout = (WidgetValueLayout) container;
        TextView titleView = layout.getTitleView();
        if (titleView != null) {
            String label = widget.getLabel();
            // Example: an optional-title type with an empty label hides the title, while a
            // non-empty label shows it with that text.
            if (widget.getType().isTitleOptional()) {
                if (TextUtils.isEmpty(label)) {
                    layout.hideTitle();
                } else {
                    layout.showTitle();
                    titleView.setText(label);
                }
            } else {
                // Mandatory titles are never hidden, and their text goes through the inherited
                // setTextOrDefault.
                setTextOrDefault(titleView, label);
            }
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, @NonNull View container,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, @NonNull Widget widget) {
        WidgetValueLayout layout = (WidgetValueLayout) container;
        layout.applyTheme(theme);

        // Runs after the layout theme is applied, with the size chosen by the subclass for this
        // widget.
        layout.getValueView().setFontSize(resolveFontSize(widget));
    }

    protected abstract void applyValueFont(FontSizeDependentTextView valueView);

    @Override
    protected void initViews(@NonNull Context context, @NonNull View container,
                             @NonNull Project project, @NonNull Widget widget) {
        applyValueFont(((WidgetValueLayout) container).getValueView());
    }

    @Override
    protected void clearViews(@NonNull View container) {
    }
}
