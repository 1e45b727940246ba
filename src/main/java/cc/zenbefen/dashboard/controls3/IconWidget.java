/*
 * Shows one icon picked from the widget's icon list, using the pin value as the index. The value
 * is parsed as an int with 0 as the fallback. An index outside the list clears the icon instead of
 * throwing. iconView is cached by initViews and cleared by clearViews.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.icon.IconWidgetView;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Icon;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;

/**
 * Widget which displays icon.
 */
public class IconWidget extends WidgetBase {

    private IconWidgetView iconView;

    public IconWidget() {
        super(LayoutIds.control_icon);
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        super.updateEnabledAndAlignment(root, project, widget);
        updateTitle(root, widget);

        Icon icon = (Icon) widget;
        String[] icons = icon.getIcons();
        // With three icons, "2" shows icons[2], while "3" or "-1" clears the icon. An unparsable
        // value falls back to index 0, the first icon.
        int index = ParseUtils.parseIntOrDefault(icon.getValue(), 0);
        if (index >= 0 && index < icons.length) {
            iconView.setIcon(icons[index]);
            // Size and color are applied only when an icon is shown; clearing leaves the previous
            // size and color on the view.
            iconView.setIconSize(icon.getIconSize());
            iconView.setTextColor(icon.getColor());
        } else {
            iconView.setIcon(null);
        }
    }

    /**
     * No theme-dependent styling for this widget.
     */
    @Override
    protected void applyWidgetTheme(Context context, View root, ThemesManager themesManager, AppTheme res, Widget widget) {

    }

    @Override
    protected void initViews(Context context, View root, Project project, Widget widget) {
        iconView = root.findViewById(ViewIds.icon_widget);
    }

    @Override
    protected void clearViews(View root) {
        iconView = null;
    }

}
