/*
 * Lists the group layouts and maps each one to its template class and width rule. Lookups by name
 * fall back to the switch-with-three-labels mode.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.model.widget.devicetiles.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.groups.SwitchWith3LabelsGroupTemplate;

public enum GroupMode {

    SWITCH_3LABELS,
    ICON_BUTTON;

    /**
     * Compares against toString, which for this enum is the constant name. An unknown or null name
     * returns SWITCH_3LABELS.
     */
    public static GroupMode find(String name) {
        GroupMode[] models = values();
        for (GroupMode model : models) {
            if (model.toString().equals(name)) {
                return model;
            }
        }
        return SWITCH_3LABELS;
    }

    public Class<? extends GroupTemplate> getTemplateClass() {
        switch (this) {
            case ICON_BUTTON: {
                return IconButtonGroupTemplate.class;
            }
            default: {
                return SwitchWith3LabelsGroupTemplate.class;
            }
        }
    }

    /**
     * Only SWITCH_3LABELS spans the full width.
     */
    public boolean isFullWidth() {
        return (SWITCH_3LABELS == this);
    }

}
