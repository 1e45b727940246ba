/*
 * Binds a styled on/off button widget whose selection writes the model's high or low value and
 * sends it. initViews installs a StyledButtonListener on the layout's button state view, and
 * updateEnabledAndAlignment shows or hides the title, binds the view and that listener to the
 * current StyledButton, project id and position, and reflects the high/low state and the project's
 * active flag. The control keeps no fields; setCallback, the bind step and clearViews each reach
 * the listener through the view. On a selection change the listener stores the value and sends a
 * plain write for group -1 or a group write otherwise.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.button.OnSelectedChangedListener;
import cc.zenbefen.dashboard.views.styledbutton.StyledButtonView;
import cc.zenbefen.dashboard.views.styledbutton.StyledButtonWidgetLayout;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class StyledButtonControl extends WidgetBase {

    public StyledButtonControl() {
        super(LayoutIds.control_styled_button);
    }

    @Override
    public void setCallback(View view, WidgetActionListener dispatcher) {
        super.setCallback(view, dispatcher);

        // The listener is looked up from the view each time because the control keeps no reference
        // to it; the instanceof test also fails on null.
        OnSelectedChangedListener onSelectedChangedListener = ((StyledButtonWidgetLayout) view).getButtonStateView().getOnSelectedChangedListener();

        if (onSelectedChangedListener instanceof StyledButtonListener) {
            ((StyledButtonListener) onSelectedChangedListener).setDispatcher(dispatcher);
        }
    }

    @Override
    public void applyActiveState(View view, Project project, Widget widget, boolean isActive) {
        super.applyActiveState(view, project, widget, isActive);

        StyledButtonWidgetLayout styledButtonWidgetLayout = (StyledButtonWidgetLayout) view;
        // The button view's state follows the active flag passed in, the same state that
        // updateEnabledAndAlignment sets from the project.
        styledButtonWidgetLayout.getButtonStateView().setState(isActive);
    }

    @Override
    public void updateEnabledAndAlignment(View bindView, Project project, Widget bindWidget) {
        super.updateEnabledAndAlignment(bindView, project, bindWidget);

        StyledButtonWidgetLayout view = (StyledButtonWidgetLayout) bindView;

        //update title
        String labelText = bindWidget.getLabel();

        // A null or empty label hides the title instead of showing a blank one.
        if (TextUtils.isEmpty(labelText)) {
            view.hideTitle();
        } else {
            view.showTitle();
            TextView titleView = view.getTitleView();
            titleView.setText(labelText);
        }

        //update content
        StyledButton bindStyledButton = (StyledButton) bindWidget;
        StyledButtonView buttonStateView = view.getButtonStateView();

        buttonStateView.bindButton(project, bindStyledButton);
        // Selection mirrors whether the model is currently at its high value, and the state
        // follows whether the project is active.
        buttonStateView.setSelected(StyledButton.isButtonHigh(bindStyledButton));
        buttonStateView.setState(project.isActive());

        view.setLockSize(bindStyledButton.isLockSize());

        OnSelectedChangedListener onSelectedChangedListener = buttonStateView.getOnSelectedChangedListener();
        // The listener gets the project id rather than the project, plus the position, which it
        // uses as the group when writing.
        if (onSelectedChangedListener instanceof StyledButtonListener) {
            ((StyledButtonListener) onSelectedChangedListener).bind(
                    bindStyledButton,
                    project.getId(), getPosition());
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View bindView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        StyledButtonWidgetLayout switchWidgetLayout = (StyledButtonWidgetLayout) bindView;
        switchWidgetLayout.applyTheme(appTheme);
    }

    @Override
    protected void initViews(Context context, View bindView, Project project, Widget bindWidget) {
        StyledButtonWidgetLayout view = (StyledButtonWidgetLayout) bindView;
        StyledButton bindStyledButton = (StyledButton) bindWidget;

        // A new listener has no button until bind, so any selection change before
        // updateEnabledAndAlignment is ignored.
        StyledButtonListener listener = new StyledButtonListener();
        StyledButtonView buttonStateView = view.getButtonStateView();
        buttonStateView.setOnSelectedChangedListener(listener);
    }

    @Override
    public void clearViews(View view) {
        OnSelectedChangedListener onSelectedChangedListener = ((StyledButtonWidgetLayout) view).getButtonStateView().getOnSelectedChangedListener();
        // Only the model reference is dropped; the listener stays attached to the view and ignores
        // events until bound again.
        if (onSelectedChangedListener instanceof StyledButtonListener) {
            ((StyledButtonListener) onSelectedChangedListener).clear();
        }
    }

    /**
     * Holds the bound button, project id, group and dispatcher; bind and setDispatcher fill it and
     * clear empties the button.
     */
    private static class StyledButtonListener implements OnSelectedChangedListener {

        private StyledButton button;
        private WidgetActionListener dispatcher;

        private int projectId;
        private int group;

        @Override
        public void onSelectedChanged(boolean checked) {
            if (button == null) {
                return;
            }

            // Checked stores high and unchecked stores low; with high 1 and low 0, unchecking
            // stores 0.
            float value = checked ? button.getHigh() : button.getLow();
            button.setValue(value);

            // The value is only sent when the button has a pin and a dispatcher has been set; the
            // model is updated either way.
            if (button.isPinNotEmpty()) {
                if (dispatcher != null) {
                    if (group == -1) {
                        dispatcher.onServerAction(WriteValueAction.obtain(button, projectId));
                    } else {
                        dispatcher.onServerAction(WriteGroupValueAction.obtain(projectId, group, button));
                    }
                }
            }
        }

        public void clear() {
            this.button = null;
        }

        public void setDispatcher(WidgetActionListener dispatcher) {
            this.dispatcher = dispatcher;
        }

        void bind(StyledButton button, int projectId, int groupId) {
            this.button = button;
            this.projectId = projectId;
            this.group = groupId;
        }
    }
}
