/*
 * Builds a new group template for a tile widget in the chosen mode. It takes the next template id
 * from the widget, gives a numbered default name, and draws colors from the widget and the app
 * theme. ICON_BUTTON gets low and high button values plus colored off and on states. Any other
 * mode yields a switch-with-labels template whose labels all use a contrast color.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.model.widget.devicetiles.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.groups.SwitchWith3LabelsGroupTemplate;
import com.zenbefen.android.themes.AppTheme;

public final class GroupTemplateFactory {

    private GroupTemplateFactory() {
    }

    public static GroupTemplate createByMode(DeviceTiles deviceTiles, GroupMode mode, AppTheme theme) {
        int color = deviceTiles.getColor();
        // The number comes from the current template count. For example, two existing templates
        // give "Group 3". The name is not checked against existing names.
        String name = String.format("Group %s", deviceTiles.getGroupTemplates().size() + 1);

        switch (mode) {
            case ICON_BUTTON: {
                IconButtonGroupTemplate groupTemplate = new IconButtonGroupTemplate(deviceTiles.getNextGroupTemplateId());
                groupTemplate.setName(name);
                groupTemplate.setTileColor(color);
                groupTemplate.setButtonLow(0f);
                // Button values default to 0 for low and 1 for high.
                groupTemplate.setButtonHigh(1f);

                // The contrast color is the theme's dark color on a light theme and its light
                // color otherwise, so it stands apart from the theme background.
                int contrastColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                groupTemplate.getStateOff().setTileColor(color);
                groupTemplate.getStateOff().setIconColor(contrastColor);

                // The on state takes the theme's primary color, while the off state above keeps
                // the widget color.
                groupTemplate.getStateOn().setTileColor(theme.getPrimaryColor());
                groupTemplate.getStateOn().setIconColor(contrastColor);
                groupTemplate.setTextColor(contrastColor);

                return groupTemplate;
            }
            // Reached by every mode other than ICON_BUTTON, which covers SWITCH_3LABELS.
            default: {
                SwitchWith3LabelsGroupTemplate groupTemplate = new SwitchWith3LabelsGroupTemplate(deviceTiles.getNextGroupTemplateId());
                groupTemplate.setName(name);
                groupTemplate.setTileColor(color);
                // The switch color is parsed from the color string the theme stores as the small
                // switch's selected color.
                groupTemplate.setSwitchColor(theme.parseColor(theme.widgetSettings.smallSwitch.getSelectedColor()));

                int contrastColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                // Icon, name and value of each label on the new template all get the same contrast
                // color.
                for (Label label : groupTemplate.getGroupLabels()) {
                    label.setIconColor(contrastColor);
                    label.setNameColor(contrastColor);
                    label.setValueColor(contrastColor);
                }
                return groupTemplate;
            }

        }
    }

}
