/*
 * Static helper that lists meta fields for display by calling filterFields with excludeUsed set to
 * false.
 */
package com.zenbefen.android;

import com.zenbefen.android.model.device.MetaField;

import java.util.List;

public final class MetaFieldFilters {
    public static List listVisibleFields(MetaFieldProcessor self, MetaField[] metaFields, boolean isProvision) {
        return self.filterFields(metaFields, isProvision, false);
    }
}
