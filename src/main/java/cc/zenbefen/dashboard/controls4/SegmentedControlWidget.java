/*
 * Shows a SegmentedControl model as a segmented text switch and writes the chosen segment back to
 * it. The model stores a 1-based position as a string, while the switch works with 0-based
 * indexes. initViews creates the selection listener; updateEnabledAndAlignment loads labels,
 * selection and color and binds the listener to the project id and model. setCallback supplies the
 * action callback, and clearViews unbinds the listener before dropping it.
 */
package cc.zenbefen.dashboard.controls4;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;

public class SegmentedControlWidget extends WidgetBase {

    private SegmentedTextSwitch segmentedSwitch;
    /**
     * Created in initViews; setCallback and updateEnabledAndAlignment dereference it, so they need
     * initViews to have run first.
     */
    private SegmentedSelectionListener selectionListener;

    public SegmentedControlWidget() {
        super(LayoutIds.control_segmented_control);
    }

    @Override
    public void setCallback(View view, WidgetActionListener callback) {
        super.setCallback(view, callback);
        selectionListener.setActionCallback(callback);
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        SegmentedControl control = (SegmentedControl) widget;
        segmentedSwitch.setItems(control.getLabels());
        // Converts 1-based to 0-based: "3" selects index 2. An empty or unparseable value defaults
        // to 0 and is passed on as -1.
        segmentedSwitch.setSelectedIndex(ParseUtils.parseIntOrDefault(control.getValue(), 0) - 1);

        segmentedSwitch.setColor(control.getColor());

        selectionListener.bindControl(project.getId(), control);
    }

    @Override
    protected void applyWidgetTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Widget widget) {
        // The widget color is set again after the theme change so the control keeps its own color.
        segmentedSwitch.onThemeChanged(theme);
        SegmentedControl control = (SegmentedControl) widget;
        segmentedSwitch.setColor(control.getColor());
    }

    @Override
    protected void initViews(Context context, View widgetView, Project project, Widget widget) {
        this.segmentedSwitch = widgetView.findViewById(ViewIds.segmented_layout);
        this.selectionListener = new SegmentedSelectionListener();
        this.segmentedSwitch.setOnSelectionChangedListener(selectionListener);
    }

    @Override
    protected void clearViews(View widgetView) {
        // Resetting to -1 and null makes any later selection event skip the write.
        selectionListener.bindControl(-1, null);
        this.segmentedSwitch.setOnSelectionChangedListener(null);

        this.selectionListener = null;
        this.segmentedSwitch = null;
    }

    private static final class SegmentedSelectionListener implements SegmentedTextSwitch.TextSelectionListener {
        private int pinId = -1;
        private SegmentedControl control;
        private WidgetActionListener actionCallback;

        @Override
        public void onSelectionChanged(int position) {
            // The model value changes only when a write can also be sent; with no pin or callback
            // the selection is not stored.
            if (actionCallback != null && control != null && control.isPinNotEmpty()) {
                // Position 0 is stored as "1".
                control.setValue(String.valueOf(position + 1));
                actionCallback.onServerAction(WriteValueAction.obtain(control, pinId));
            }
        }

        void setActionCallback(WidgetActionListener actionListener) {
            this.actionCallback = actionListener;
        }

        void bindControl(int pinId, SegmentedControl control) {
            this.pinId = pinId;
            this.control = control;
        }
    }
}
