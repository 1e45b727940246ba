/*
 * Fallback control for a widget type that has no dedicated control: it inflates a fixed layout,
 * shows the type's title and a fixed not-supported prompt, and colours that prompt from the theme.
 * initViews caches the value text view, and each later override reads that cached view, so
 * initViews has to run before them or they fail on a null reference.
 */
package cc.zenbefen.dashboard.controls;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * Widget we use when type of widget not supported
 */
public class UnsupportedWidget extends WidgetBase {

    /**
     * Set in initViews; besides the base class title view, it is the only view this class touches.
     */
    private TextView valueView;

    public UnsupportedWidget() {
        super(LayoutIds.control_not_supported);
    }

    @Override
    public void applyActiveState(View view, Project project, Widget widget, boolean active) {
        super.applyActiveState(view, project, widget, active);
        // When active, the view, title and value are all fully opaque; when inactive the view
        // shows at half opacity while title and value stay opaque.
        view.setAlpha(active ? 1f : 0.5f);
        getTitleView().setAlpha(1f);
        valueView.setAlpha(1f);
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);
        // The title comes from the widget type's title resource rather than from the widget's own
        // label, so every widget of an unsupported type shows its type name.
        WidgetType widgetType = widget.getType();
        //apply title
        Resources resources = view.getResources();
        setTitleText(resources.getString(widgetType.getTitleResId()));
        // setText with a string resource id shows that resource's text.
        valueView.setText(StringIds.prompt_not_supported);
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager manager, AppTheme appTheme, Widget widget) {
        // The prompt takes its colour from the theme's name-label text style.
        valueView.setTextColor(appTheme.parseColor(appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle())));
    }

    @Override
    protected void initViews(Context context, View view, Project project, Widget widget) {
        valueView = view.findViewById(ViewIds.value);
    }

    @Override
    protected void clearViews(View view) {

    }
}
