/*
 * Binds a switch widget whose toggle writes the model's high or low value and sends it. initViews
 * creates a SwitchListener on the switch view, setCallback gives it the dispatcher, and
 * updateEnabledAndAlignment binds it to the Switch model, project id and position, then applies
 * the checked state and colors. The title's visibility drives the switch's vertical offset: when
 * the title is invisible the switch is moved up by half the title height, both in hideTitle and in
 * a layout listener that recomputes it each time the title is laid out, while showTitle resets it
 * to zero. clearViews removes the layout listener and empties and drops the SwitchListener.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.switchwidget.SwitchWidgetView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class SwitchControl extends WidgetBase {

    private SwitchWidgetView switchView;
    private SwitchListener listener;

    /**
     * Recomputes the offset from the title's laid-out height; for an invisible 40 pixel title the
     * switch moves up by 20.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View titleView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (titleView.getVisibility() == View.INVISIBLE) {
                switchView.setTranslationY(-((float) (bottom - top) / 2.f));
            } else {
                switchView.setTranslationY(0.f);
            }
        }
    };

    public SwitchControl() {
        super(LayoutIds.control_switch);
    }

    @Override
    public void setCallback(View view, WidgetActionListener dispatcher) {
        super.setCallback(view, dispatcher);

        listener.setDispatcher(dispatcher);
    }

    @Override
    protected void showTitle(View bindView) {
        TextView titleView = getTitleView();
        if (titleView.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE);
            // Layout is only requested when the view is not already in a layout pass.
            if (!bindView.isInLayout()) {
                bindView.requestLayout();
            }
        }
        switchView.setTranslationY(0);
    }

    @Override
    public void updateEnabledAndAlignment(View bindView, Project project, Widget bindWidget) {
        super.updateEnabledAndAlignment(bindView, project, bindWidget);

        updateTitle(bindView, bindWidget);
        // Registered here so later layouts of the title keep the switch offset in step with its
        // visibility and height.
        getTitleView().addOnLayoutChangeListener(layoutChangeListener);

        Switch bindSwitch = (Switch) bindWidget;

        // The position is passed as the group; -1 makes the listener send a plain write instead of
        // a group write.
        listener.bind(bindSwitch, project.getId(), getPosition());

        switchView.setChecked(bindSwitch.isHigh());

        switchView.setOnBackgroundColor(bindSwitch.getOnBackgroundColor());
        switchView.setOffBackgroundColor(bindSwitch.getOffBackgroundColor());
        // The on and off background colors and the thumb color come from the model on every
        // update.
        switchView.setThumbColor(bindSwitch.getHandleColor());
    }

    @Override
    protected void hideTitle(View bindView) {
        TextView titleView = getTitleView();
        if (titleView.getVisibility() != View.INVISIBLE) {
            titleView.setVisibility(View.INVISIBLE);
            if (!bindView.isInLayout()) {
                bindView.requestLayout();
            }
        }
        // Before the first layout the height is 0 and no shift is applied here; the layout
        // listener applies it once the title has a height.
        if (titleView.getHeight() > 0) {
            switchView.setTranslationY(-(float) titleView.getHeight() / 2.f);
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View bindView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        switchView.onThemeChanged(appTheme);
    }

    @Override
    protected void initViews(Context context, View bindView, Project project, Widget bindWidget) {
        switchView = bindView.findViewById(ViewIds.switch_view);
        listener = new SwitchListener();
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void clearViews(View bindView) {
        getTitleView().removeOnLayoutChangeListener(layoutChangeListener);
        // clear drops the model before the listener is released, so an event arriving later is
        // ignored.
        listener.clear();
        listener = null;
    }

    private static class SwitchListener implements SwitchWidgetView.OnCheckedChangeListener {

        private Switch switchWidget;
        private WidgetActionListener dispatcher;

        private int projectId;
        private int group;

        @Override
        public void onCheckedChanged(SwitchWidgetView view, boolean checked) {
            if (switchWidget == null) {
                return;
            }

            // Checked stores high and unchecked stores low; with high 255 and low 0, checking
            // stores 255.
            float value = checked ? switchWidget.getHigh() : switchWidget.getLow();
            switchWidget.setValue(value);

            // Only the pin is checked before dispatching, so setCallback must have supplied a
            // dispatcher before a pinned switch is toggled.
            if (switchWidget.isPinNotEmpty()) {
                if (group == -1) {
                    dispatcher.onServerAction(WriteValueAction.obtain(switchWidget, projectId));
                } else {
                    dispatcher.onServerAction(WriteGroupValueAction.obtain(projectId, group, switchWidget));
                }
            }
        }

        void clear() {
            this.switchWidget = null;
        }

        void setDispatcher(WidgetActionListener dispatcher) {
            this.dispatcher = dispatcher;
        }

        void bind(Switch switchWidget, int projectId, int group) {
            this.switchWidget = switchWidget;
            this.projectId = projectId;
            this.group = group;
        }
    }
}
