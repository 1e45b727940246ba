/*
 * Shows a segmented control of icons for a one-pin widget and writes the chosen segment back as a
 * one-based value. updateEnabledAndAlignment rebuilds the icon resource list only when the
 * widget's icon names change, then selects the segment from the widget's value and passes the
 * project id and widget to the selection listener. A user selection sets the widget's value and
 * sends a write action through the listener supplied by setCallback. initViews creates that
 * listener, so it must run before setCallback or updateEnabledAndAlignment, and clearViews
 * detaches and resets it.
 */
package cc.zenbefen.dashboard.controls4;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.themed.SegmentedIconSwitch;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.IconSegmentedControl;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.icons.DeviceIcons;

public class SegmentedIconWidgetView extends WidgetBase {

    private SegmentedIconSwitch switchView;
    private SelectionListener selectionListener;
    /**
     * Last icon names and their resolved drawable ids, cached so unchanged names skip resolution;
     * starting from empty arrays makes the first non-empty list count as a change.
     */
    private String[] icons = new String[0];
    private int[] iconResIds = new int[0];

    public SegmentedIconWidgetView() {
        super(LayoutIds.control_segmented_control_icon);
    }

    @Override
    public void setCallback(View layout, WidgetActionListener actionListener) {
        super.setCallback(layout, actionListener);

        selectionListener.setActionListener(actionListener);
    }

    @Override
    public void updateEnabledAndAlignment(View layout, Project project, Widget widget) {
        super.updateEnabledAndAlignment(layout, project, widget);

        IconSegmentedControl iconSegmentedControl = (IconSegmentedControl) widget;

        String[] iconNamesArray = iconSegmentedControl.getIcons();

        // Compares the names element by element; on a change the names are cloned, so later edits
        // to the widget's own array still register as a change on the next update.
        if (!org.apache.commons.lang3.ArrayUtils.isEquals(icons, iconNamesArray)) {
            icons = org.apache.commons.lang3.ArrayUtils.clone(iconNamesArray);
            int len = iconNamesArray.length;
            // The id array is reused when the count matches and reallocated otherwise; going from
            // 3 names to 4 allocates a new int[4].
            if (len != iconResIds.length) {
                iconResIds = new int[len];
            }

            Context context = layout.getContext();
            for (int i = 0; i < len; i++) {
                String iconName = icons[i];
                // Numeric icon names fall back to the default device icon
                if (ParseUtils.parseIntOrDefault(iconName, -1) != -1) {
                    iconResIds[i] = DrawableIds.icn_default_device_new;
                } else {
                    iconResIds[i] = DeviceIcons.getResourceId(DeviceIcons.IconRef.parse("zenbefen://" + iconName), context);
                }
            }

            switchView.setIcons(iconResIds);
        }

        // Values are one-based: "3" selects index 2, and a missing or non-numeric value parses to
        // 0 and gives index -1.
        int selectedIndex = ParseUtils.parseIntOrDefault(iconSegmentedControl.getValue(), 0) - 1;
        switchView.setSelectedIndex(selectedIndex);
        switchView.setSelectedColor(iconSegmentedControl.getColor());

        // The listener receives the project id as its id and the widget as the pin it writes to.
        selectionListener.setWidgetIdAndPin(project.getId(), iconSegmentedControl);
    }

    @Override
    protected void applyWidgetTheme(Context context, View layout,
                                    ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        switchView.onThemeChanged(appTheme);
        switchView.setSelectedColor(((IconSegmentedControl) widget).getColor());
    }

    @Override
    protected void initViews(Context context, View layout, Project project, Widget widget) {
        switchView = layout.findViewById(ViewIds.segmented_layout);

        selectionListener = new SelectionListener();
        switchView.setOnSelectionChangedListener(selectionListener);
    }

    @Override
    protected void clearViews(View layout) {
        // Clearing the pin first makes any late selection callback do nothing, since
        // onSelectionChanged requires a widget.
        selectionListener.setWidgetIdAndPin(-1, null);

        switchView.setOnSelectionChangedListener(null);
        selectionListener = null;
        switchView = null;
    }

    /**
     * Writes a selection back only when both a listener and a widget with a non-empty pin are set;
     * index 0 is stored as "1" and index 2 as "3" before the write action is sent.
     */
    private static final class SelectionListener implements SegmentedIconSwitch.IconSelectionListener {

        private WidgetActionListener actionListener;
        private int widgetId = -1;
        private OnePinWidget widget;

        @Override
        public void onSelectionChanged(int newIndex) {
            if (actionListener != null) {
                if (widget != null && widget.isPinNotEmpty()) {
                    widget.setValue(String.valueOf(newIndex + 1));
                    actionListener.onServerAction(WriteValueAction.obtain(widget, widgetId));
                }
            }
        }

        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void setWidgetIdAndPin(int widgetId, OnePinWidget widget) {
            this.widgetId = widgetId;
            this.widget = widget;
        }
    }

}
