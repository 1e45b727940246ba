/*
 * Chooses which device meta fields are shown, and writes a device name and a hotspot name into a
 * device's fields. In DefaultProcessor, getVisibleFields goes through MetaFieldFilters and back
 * into filterFields with excludeUsed false. updateDeviceFields returns just the fields it changed,
 * or null when none changed.
 */
package com.zenbefen.android;

import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractNumberMetaField;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.HotspotNameMetaField;
import com.zenbefen.android.model.device.metafields.ListMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;
import com.zenbefen.android.util.StringUtils;

import org.apache.commons.lang3.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

public interface MetaFieldProcessor {

    List<MetaField> getVisibleFields(MetaField[] metaFields, boolean isProvision);

    List<MetaField> filterFields(MetaField[] metaFields, boolean isProvision, boolean excludeUsed);

    MetaField[] updateDeviceFields(BaseApplication application, Project project, Device device, String hotspotName, String deviceName);

    class DefaultProcessor implements MetaFieldProcessor {

        @Override
        public List<MetaField> getVisibleFields(MetaField[] metaFields, boolean isProvision) {
            return MetaFieldFilters.listVisibleFields(this, metaFields, isProvision);
        }

        @Override
        public List<MetaField> filterFields(MetaField[] metaFields, boolean isProvision, boolean excludeUsed) {
            List<MetaField> fieldList = new LinkedList<>();

            for (MetaField metaField : metaFields) {
                if (isProvision && (!metaField.isIncludeInProvision() || metaField.isDisabled())) {
                    continue;
                }
                if (excludeUsed && metaField.isExcludedFromRecentUsed()) {
                    continue;
                }
                switch (metaField.getType()) {
                    case Email: {
                        fieldList.add(metaField);
                        break;
                    }
                    case Tz: {
                        fieldList.add(metaField);
                        break;
                    }
                    // Kept only while location is enabled on the field.
                    case Location:
                        if (((LocationMetaField) metaField).isLocationEnabled()) {
                            fieldList.add(metaField);
                        }
                        break;
                    case Contact: {
                        fieldList.add(metaField);
                        break;
                    }
                    // Drops only a field named exactly "Manufacturer", compared case-sensitively.
                    case Text:
                        if (!TextUtils.equals("Manufacturer", metaField.getName())) {
                            fieldList.add(metaField);
                        }
                        break;
                    // Kept only when max and min differ under Float.compare: a range of 0 to 100
                    // stays, 5 to 5 is dropped, and two NaN bounds also count as equal. The Number
                    // case below uses the same rule.
                    case Measurement: {
                        AbstractNumberMetaField am = (MeasurementUnitMetaField) metaField;
                        if (Float.compare(am.getMax(), am.getMin()) != 0) {
                            fieldList.add(metaField);
                        }
                        break;
                    }
                    case Number: {
                        AbstractNumberMetaField nm = (NumberMetaField) metaField;
                        if (Float.compare(nm.getMax(), nm.getMin()) != 0) {
                            fieldList.add(metaField);
                        }
                        break;
                    }
                    // Needs at least one option; a null or empty array drops the field.
                    case List:
                        String[] options = ((ListMetaField) metaField).getOptions();
                        if (options != null && options.length > 0) {
                            fieldList.add(metaField);
                        }
                        break;
                    // An empty device array drops the field; a null array or one with devices
                    // keeps it.
                    case DeviceReference:
                        Device[] devices = ((DeviceReferenceMetaField) metaField).getDevices();
                        if (devices == null || devices.length > 0) {
                            fieldList.add(metaField);
                        }
                        break;
                    // These two types are always kept.
                    case Table:
                    case DeviceOwner:
                        fieldList.add(metaField);
                        break;
                    default:
                        break;
                }
            }
            return fieldList;
        }

        @Override
        public MetaField[] updateDeviceFields(BaseApplication application, Project project, Device device, String hotspotName,
                                              String deviceName) {
            MetaField[] changedMetaFields = null;

            AbstractTextMetaField metaField = device.getNameMetaField();
            if (!StringUtils.isEmpty(deviceName) && metaField != null) {
                if (!TextUtils.equals(deviceName, metaField.getValue())) {
                    metaField.setValue(deviceName);
                    changedMetaFields = appendField(changedMetaFields, metaField);
                }
            }
            MetaField hotspotField = device.getMetaField(MetaFieldType.HotspotName);
            if (hotspotField instanceof HotspotNameMetaField) {
                ((HotspotNameMetaField) hotspotField).setValue(hotspotName);
                changedMetaFields = appendField(changedMetaFields, hotspotField);
            }

            return changedMetaFields;
        }

        /**
         * ArrayUtils.add returns a new array one longer; a null store starts from MetaField.EMPTY,
         * so null plus the name field gives [name], and adding the hotspot field then gives [name,
         * hotspot].
         */
        private static MetaField[] appendField(MetaField[] store, MetaField metaField) {
            return ArrayUtils.add(store == null ? MetaField.EMPTY : store, metaField);
        }
    }

}
