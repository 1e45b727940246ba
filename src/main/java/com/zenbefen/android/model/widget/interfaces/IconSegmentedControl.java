/*
 * Keeps the icon list for an icon segmented control and copies it between widgets. The widget
 * reports itself as changed once it holds more than MIN_COUNT icons.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.lang3.ArrayUtils;

public class IconSegmentedControl extends ColorOnePinWidget  {

    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 5;

    /**
     * Starts as two null entries. isChanged looks only at the length, so empty slots alone never
     * count as a change.
     */
    private String[] icons = new String[MIN_COUNT];

    public IconSegmentedControl() {
        super(WidgetType.ICON_SEGMENTED_CONTROL);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof IconSegmentedControl) {
            final IconSegmentedControl iconSegmentedControl = (IconSegmentedControl) widget;
            // Cloned so that the copy and the source do not share one array. ArrayUtils.clone
            // returns null when the source array is null.
            this.icons = ArrayUtils.clone(iconSegmentedControl.icons);
        }
    }

    public String[] getIcons() {
        return icons;
    }

    @Override
    public boolean isChanged(Project project) {
        if (icons.length > MIN_COUNT) return true;
        return super.isChanged(project);
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }
}
