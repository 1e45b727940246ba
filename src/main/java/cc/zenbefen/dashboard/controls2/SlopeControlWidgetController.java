/*
 * Drives a slope-control widget that shows two draggable points on labelled axes and writes point
 * moves back to the widget and the server. updateEnabledAndAlignment copies the colour, axes,
 * point labels, ranges and both points from the widget into the view, and binds the listener to
 * the widget and the project id. initViews replaces the listener, which drops any action listener
 * set earlier, so setCallback has to run after initViews for point moves to produce write actions.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.slopecontrol.SlopeControlView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.SlopeControl;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class SlopeControlWidgetController extends WidgetBase {

    private SlopeControlView slopeView;
    /**
     * Replaced in initViews. setCallback and updateEnabledAndAlignment act on whichever instance
     * is current at that time.
     */
    private SlopeControlListener listener = new SlopeControlListener();

    public SlopeControlWidgetController() {
        super(LayoutIds.control_slope_control);
    }

    @Override
    public void setCallback(View customView, WidgetActionListener callback) {
        super.setCallback(customView, callback);

        listener.setActionListener(callback);
    }

    @Override
    public void updateEnabledAndAlignment(View customView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(customView, project, widget);

        SlopeControl slopeWidget = (SlopeControl) widget;

        // Rebound on every refresh, so drags always update the widget object currently shown.
        listener.bind(slopeWidget, project.getId());

        slopeView.setColor(slopeWidget.getColor());

        slopeView.setXAxis(slopeWidget.getXAxis());
        slopeView.setYAxis(slopeWidget.getYAxis());

        // Each of these four supplies a name used as an axis label for one of the two points.
        SlopeControl.Point x1 = slopeWidget.getX1();
        SlopeControl.Point x2 = slopeWidget.getX2();
        SlopeControl.Point y1 = slopeWidget.getY1();
        SlopeControl.Point y2 = slopeWidget.getY2();

        slopeView.setPoint1Labels(x1.getName(), y1.getName());
        slopeView.setPoint2Labels(x2.getName(), y2.getName());

        slopeView.setXRange(x1, y1);

        slopeView.setYRange(x2, y2);

        slopeView.setPoint1(slopeWidget.getPoint1());
        slopeView.setPoint2(slopeWidget.getPoint2());
    }

    @Override
    protected void applyWidgetTheme(Context context, View customView, ThemesManager themesManager,
            AppTheme currentTheme, Widget widget) {
        //SLOPE
        slopeView.onThemeChanged(currentTheme);
    }

    @Override
    protected void initViews(Context context, View customView, Project project, Widget widget) {
        slopeView = customView.findViewById(ViewIds.slope);

        listener = new SlopeControlListener();
        slopeView.setOnSlopeControlChangedListener(listener);
    }

    @Override
    protected void clearViews(View customView) {
        listener.release();
        // The listener is released and detached, so events from the dropped view do nothing.
        slopeView.setOnSlopeControlChangedListener(null);
        slopeView = null;
    }

    /**
     * Static, and holds only the widget, the project id and the action listener, so it keeps no
     * reference to the controller or the view.
     */
    private static final class SlopeControlListener implements
            SlopeControlView.OnSlopeControlChangedListener {

        private WidgetActionListener actionListener;
        private SlopeControl control;
        private int projectId;

        @Override
        public void onPoint2Changed(float x, float y, boolean stop) {
            if (control == null) {
                return;
            }

            // The widget is updated on every call, whether or not anything is sent afterwards.
            control.setPoint2(x, y);

            sendValue(stop);
        }

        @Override
        public void onPoint1Changed(float x, float y, boolean stop) {
            if (control == null) {
                return;
            }

            control.setPoint1(x, y);

            sendValue(stop);
        }

        /**
         * After this, both point callbacks return at once until bind is called again.
         */
        void release() {
            this.control = null;
        }

        /**
         * Nothing is sent without a bound widget, an action listener and a pin. Otherwise at most
         * one write is sent per call, chosen by the stop flag together with the widget's
         * send-on-release setting.
         */
        void sendValue(boolean stop) {
            if (control != null && actionListener != null && !control.isPinEmpty()) {
                boolean sendOnRelease = control.isSendOnReleaseOn();
                if (sendOnRelease && !stop) {
                    WriteValueAction writeAction = WriteValueAction.obtain(control, projectId);
                    actionListener.onServerAction(writeAction);
                } else if (!sendOnRelease && stop) {
                    WriteValueAction writeAction = WriteValueAction.obtain(control, projectId);
                    actionListener.onServerAction(writeAction);
                }
            }
        }

        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        /**
         * Only the project id is kept, so the listener needs no Project reference.
         */
        void bind(SlopeControl control, int projectId) {
            this.control = control;
            this.projectId = projectId;
        }
    }
}
