/*
 * Models an icon display widget on one pin with a list of icon names and an icon size. The list
 * can be replaced whole through setIcons, or one slot at a time through the ICONS property, which
 * never grows or shrinks it; copy clones the list so copies do not share slots.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.ParseUtils;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Icon Widget class.
 *
 */
public class Icon extends ColorOnePinWidget {

    public static final int DEFAULT_ICON_SIZE = 75;

    private String[] icons = new String[0];
    private int iconSize = DEFAULT_ICON_SIZE;

    public Icon() {
        super(WidgetType.ICON);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof Icon) {
            Icon icon = (Icon) w;
            this.icons = ArrayUtils.clone(icon.icons);
            this.iconSize = icon.iconSize;
        }
    }

    public int getIconSize() {
        return iconSize;
    }

    public String[] getIcons() {
        return icons;
    }

    @Override
    public boolean isChanged(Project project) {
        // Any icon at all, or a size other than the default 75, marks the widget as changed.
        return icons.length != 0 ||
                iconSize != DEFAULT_ICON_SIZE ||
                super.isChanged(project);
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.ICONS) {
            // The value must split into exactly two parts, a 0-based index and an icon name; for
            // example parts "1" and "bulb" on a three-entry list set icons[1]. An unparsable index
            // becomes -1 and, like an out-of-range one, leaves the list untouched and makes the
            // call return false.
            String[] splittedValues = HardwareMessage.split(value);
            boolean isApplied = false;
            if (splittedValues.length == 2) {
                int index = ParseUtils.parseIntOrDefault(splittedValues[0], -1);
                if (index >= 0 && index < icons.length) {
                    isApplied = true;
                    icons[index] = splittedValues[1];
                }
            }
            return isApplied;
        }
        return super.setProperty(property, value);
    }
}
