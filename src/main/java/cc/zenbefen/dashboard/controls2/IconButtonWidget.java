/*
 * Binds an IconButton model to an IconButtonStateView, keeps the view's aspect ratio in step with
 * the button's shape, and sends the button's value when its selection changes. initViews caches
 * the view and registers an IconButtonListener. setCallback passes the action sender to that
 * listener, updateEnabledAndAlignment gives it the button, project id and position, and clearViews
 * detaches it and drops the view. Every override except the constructor reads the cached view or
 * listener, so initViews has to run first.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.iconbutton.IconButtonStateView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class IconButtonWidget extends WidgetBase {

    private IconButtonStateView iconButtonView;
    private IconButtonListener listener;

    public IconButtonWidget() {
        super(LayoutIds.control_icon_button);
    }

    @Override
    public void setCallback(View view, WidgetActionListener actionListener) {
        super.setCallback(view, actionListener);
        // The listener is read back from the view rather than the field, and it only gets the
        // action sender when it is an IconButtonListener.
        IconButtonStateView.OnSelectedChangedListener listener = iconButtonView.getOnSelectedChangedListener();
        if (listener instanceof IconButtonListener) {
            ((IconButtonListener) listener).setActionSender(actionListener);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        IconButton button = (IconButton) widget;
        iconButtonView.bindButton(button);
        iconButtonView.setSelected(IconButton.isButtonHigh(button));
        // getPosition() becomes targetId; -1 selects a single-widget write when the selection
        // changes.
        listener.setTarget(button, project.getId(), getPosition());

        // The cast requires the view to sit in a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iconButtonView.getLayoutParams();
        // Rectangle buttons take no ratio and fill their area. Other shapes get a 1:1 ratio fixed
        // on the width when the widget is wider than tall and on the height otherwise: a 2 by 1
        // widget gets "W, 1:1", while 1 by 1 and 1 by 2 widgets get "H, 1:1".
        if (button.getShape() == Shape.RECTANGLE) {
            // Params are only reassigned when the ratio actually changes, so rebinding with the
            // same shape and size causes no layout work.
            if (layoutParams.dimensionRatio != null) {
                layoutParams.dimensionRatio = null;

                iconButtonView.setLayoutParams(layoutParams);
                // A layout request is only made when the view is not already in a layout pass.
                if (!iconButtonView.isInLayout()) {
                    iconButtonView.requestLayout();
                }
            }
        } else {
            if (widget.getWidth() > widget.getHeight()) {
                if (!TextUtils.equals(layoutParams.dimensionRatio, "W, 1:1")) {
                    layoutParams.dimensionRatio = "W, 1:1";

                    iconButtonView.setLayoutParams(layoutParams);
                    if (!iconButtonView.isInLayout()) {
                        iconButtonView.requestLayout();
                    }
                }
            } else {
                if (!TextUtils.equals(layoutParams.dimensionRatio, "H, 1:1")) {
                    layoutParams.dimensionRatio = "H, 1:1";

                    iconButtonView.setLayoutParams(layoutParams);
                    if (!iconButtonView.isInLayout()) {
                        iconButtonView.requestLayout();
                    }
                }
            }
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        iconButtonView.onThemeChanged(appTheme);
    }

    @Override
    protected void initViews(Context context, View view, Project project, Widget widget) {
        iconButtonView = view.findViewById(ViewIds.icon_button);

        listener = new IconButtonListener();
        iconButtonView.setOnSelectedChangedListener(listener);
    }

    @Override
    public void clearViews(View view) {
        // The listener's button is cleared first, so any callback that still reaches it returns
        // without writing.
        listener.clear();
        iconButtonView.setOnSelectedChangedListener(null);
        iconButtonView = null;
    }

    private static class IconButtonListener implements IconButtonStateView.OnSelectedChangedListener {
        private IconButton button;
        private int deviceId;
        private int targetId;
        private WidgetActionListener actionSender;

        @Override
        public void onSelectedChanged(boolean selected) {
            if (button == null) {
                return;
            }

            // Selected stores the high value and unselected the low value; with low 0 and high
            // 255, selecting stores 255.
            float value = selected ? button.getHigh() : button.getLow();
            button.setValue(value);

            if (button.isPinNotEmpty() && actionSender != null) {
                // -1 sends a single-widget write for deviceId; any other target sends a group
                // write with both ids.
                if (targetId == -1) {
                    actionSender.onServerAction(WriteValueAction.obtain(button, deviceId));
                } else {
                    actionSender.onServerAction(WriteGroupValueAction.obtain(deviceId, targetId, button));
                }
            }
        }

        public void clear() {
            this.button = null;
        }

        public void setActionSender(WidgetActionListener actionSender) {
            this.actionSender = actionSender;
        }

        void setTarget(IconButton button, int deviceId, int targetId) {
            this.button = button;
            this.deviceId = deviceId;
            this.targetId = targetId;
        }

    }

}
