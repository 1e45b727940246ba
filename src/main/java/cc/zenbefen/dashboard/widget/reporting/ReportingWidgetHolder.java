/*
 * Drives a reporting widget whose root view is a ReportingWidgetValueLayout. Each
 * enabled/alignment update rebinds the layout's value view to the ReportingWidget, and theming
 * applies the app theme to the layout and the widget's font size to the value text. Both casts
 * require that the view and model are of those types.
 */
package cc.zenbefen.dashboard.widget.reporting;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.dashboard.views.reporting.ReportingWidgetValueLayout;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class ReportingWidgetHolder extends WidgetBase {

    public ReportingWidgetHolder() {
        super(LayoutIds.control_reports);
    }

    /**
     * The holder keeps no view fields, so there is nothing to release.
     */
    @Override
    protected void clearViews(View widgetView) {

    }

    /**
     * Nothing is looked up here; the layout is reached by casting the root view in later calls.
     */
    @Override
    protected void initViews(Context context, View widgetView, final Project project, Widget widget) {

    }

    @Override
    public void updateEnabledAndAlignment(View widgetView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(widgetView, project, widget);

        ReportingWidgetValueLayout layout = (ReportingWidgetValueLayout) widgetView;
        layout.getValueView().bindWidget((ReportingWidget) widget);
    }

    @Override
    protected void applyWidgetTheme(Context context, View widgetView,
                                    ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        ReportingWidgetValueLayout layout = (ReportingWidgetValueLayout) widgetView;
        layout.applyTheme(appTheme);

        // Font size is taken from the widget model, so it follows per-widget settings rather than
        // the theme.
        layout.getValueView().getValueTextView().setFontSize(((ReportingWidget) widget).getFontSize());
    }

}
