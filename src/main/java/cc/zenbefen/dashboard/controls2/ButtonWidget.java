/*
 * Binds a two-state button model to a ButtonWidgetLayout and sends the button's value when the
 * user changes its selection. initViews creates a ButtonListener and registers it on the state
 * view. setCallback gives the listener the action sender, and updateEnabledAndAlignment points it
 * at the current Button, project id and position and copies size, mode, colour, selection, font,
 * pin name and state labels to the view. When the view reports a selection change, the listener
 * stores the button's high or low value on the model and sends a write action.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.views.button.ButtonStateView;
import cc.zenbefen.dashboard.views.button.ButtonWidgetLayout;
import cc.zenbefen.dashboard.views.button.OnSelectedChangedListener;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class ButtonWidget extends WidgetBase {

    /**
     * Created in initViews and set to null in clearViews; setCallback and
     * updateEnabledAndAlignment dereference it, so they only work between those two calls.
     */
    private ButtonListener listener;

    public ButtonWidget() {
        super(LayoutIds.control_button, WidgetType.BUTTON.getEmptyTitleResId());
    }

    @Override
    public void setCallback(View view, WidgetActionListener actionListener) {
        super.setCallback(view, actionListener);
        listener.setActionSender(actionListener);
    }

    @Override
    public void applyActiveState(View view, Project project, Widget widget, boolean active) {
        super.applyActiveState(view, project, widget, active);
        ((ButtonWidgetLayout) view).getButtonStateView().setState(active);
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        ButtonWidgetLayout buttonWidgetLayout = (ButtonWidgetLayout) view;
        setTextOrDefault(buttonWidgetLayout.getTitleView(), widget.getLabel());

        Button button = (Button) widget;
        // getPosition() becomes the listener's targetId: -1 makes it send a single-widget write,
        // any other value a group write.
        listener.setTarget(button, project.getId(), getPosition());

        // The flag is true only for a width of 2, so setStyle gets 1 then and 0 for every other
        // width.
        boolean isDoubleWidth = (button.getWidth() == 2);
        ButtonStateView buttonStateView = buttonWidgetLayout.getButtonStateView();
        buttonStateView.setStyle(isDoubleWidth ? 1 : 0, button.getWidth());
        buttonStateView.setPushMode(button.isPushMode());
        buttonStateView.setColor(button.getColor());
        buttonStateView.setSelected(Button.isButtonHigh(button));
        buttonStateView.setState(project.isActive());

        FontSize fontSize = button.getFontSize();
        // The font size is only pushed to the view when it differs from the one the view already
        // has.
        if (fontSize != buttonStateView.getFontSize()) {
            buttonStateView.setFontSize(fontSize);
        }

        // The value text falls back to empty when the pin index is negative or no pin is found, so
        // a pin name from an earlier binding does not linger.
        String pinText = "";
        if (button.getPinIndex() >= 0) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, button);
            if (pin != null) {
                pinText = pin.getName();
            }
        }
        buttonStateView.setValueText(pinText);

        Resources resources = buttonStateView.getResources();
        String offLabel = button.getOffLabel();
        // A null or empty custom label falls back to the off and on string resources.
        if (TextUtils.isEmpty(offLabel)) {
            offLabel = resources.getString(StringIds.off);
        }
        String onLabel = button.getOnLabel();
        if (TextUtils.isEmpty(onLabel)) {
            onLabel = resources.getString(StringIds.on);
        }
        buttonStateView.setStateTexts(offLabel, onLabel);
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        ButtonWidgetLayout buttonWidgetLayout = (ButtonWidgetLayout) view;
        buttonWidgetLayout.applyTheme(appTheme);

        Button button = (Button) widget;
        // The button's own colour is set after the layout theme, so it is the last colour applied
        // to the state view.
        buttonWidgetLayout.getButtonStateView().setColor(button.getColor());
    }

    @Override
    protected void initViews(Context context, View view, Project project, Widget widget) {
        ButtonWidgetLayout buttonWidgetLayout = (ButtonWidgetLayout) view;

        listener = new ButtonListener();
        buttonWidgetLayout.getButtonStateView().setOnSelectedChangedListener(listener);
    }

    @Override
    protected void clearViews(View view) {
        listener.clear();
        listener = null;
    }

    /**
     * Holds the binding from setTarget and turns each selection change into a model value and,
     * when possible, a server action. clear drops only the button, which is enough to make later
     * callbacks return at once.
     */
    private static class ButtonListener implements OnSelectedChangedListener {
        private Button button;
        private int deviceId;
        private int targetId;
        private WidgetActionListener actionSender;

        @Override
        public void onSelectedChanged(boolean selected) {
            if (button == null) {
                return;
            }

            // Selected maps to the button's high value and unselected to its low value; with low 0
            // and high 1, selecting stores 1.
            float value = selected ? button.getHigh() : button.getLow();
            button.setValue(value);

            // The model value is updated even when nothing is sent, which happens when the button
            // has no pin or no action sender has been set yet.
            if (button.isPinNotEmpty() && actionSender != null) {
                // A target of -1 sends a plain write for deviceId; otherwise a group write carries
                // both deviceId and targetId.
                if (targetId == -1) {
                    actionSender.onServerAction(WriteValueAction.obtain(button, deviceId));
                } else {
                    actionSender.onServerAction(WriteGroupValueAction.obtain(deviceId, targetId, button));
                }
            }
        }

        void clear() {
            this.button = null;
        }

        void setActionSender(WidgetActionListener actionSender) {
            this.actionSender = actionSender;
        }

        void setTarget(Button button, int deviceId, int targetId) {
            this.button = button;
            this.deviceId = deviceId;
            this.targetId = targetId;
        }

    }

}
