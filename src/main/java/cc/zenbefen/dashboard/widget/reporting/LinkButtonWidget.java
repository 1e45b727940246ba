/*
 * Displays a link button whose drawing and state live in LinkButtonWidgetLayout and its state
 * view. Each update hands the whole model to the state view and the lock-size flag to the layout,
 * and theming is delegated to the layout. Because no view references are cached, initViews and
 * clearViews have nothing to do.
 */
package cc.zenbefen.dashboard.widget.reporting;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.linkbutton.LinkButtonStateView;
import cc.zenbefen.dashboard.views.linkbutton.LinkButtonWidgetLayout;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class LinkButtonWidget extends WidgetBase {

    public LinkButtonWidget() {
        super(LayoutIds.control_link_button);
    }

    @Override
    public void updateEnabledAndAlignment(View rootView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(rootView, project, widget);

        // The root view must be a LinkButtonWidgetLayout, since the state view and theming are
        // reached through it.
        LinkButtonWidgetLayout layout = (LinkButtonWidgetLayout) rootView;
        LinkButtonStateView buttonView = layout.getButtonStateView();
        LinkButton button = (LinkButton) widget;
        buttonView.setLinkButton(button);
        layout.setLockSize(button.isLockSize());
    }

    @Override
    protected void applyWidgetTheme(@NonNull Context context, @NonNull View view,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, Widget widget) {
        LinkButtonWidgetLayout layout = (LinkButtonWidgetLayout) view;
        layout.applyTheme(theme);
    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View rootView, @NonNull Project project, @NonNull Widget widget) {

    }

    @Override
    public void clearViews(View view) {

    }
}
