/*
 * Names the kinds of device metadata field and maps each kind to its MetaField subclass.
 * getMetafieldClass switches over the constants and returns the text field class for Text and for
 * any constant without its own case, such as Coordinates. find looks up a kind by its exact
 * constant name and returns Text when nothing matches, so it never returns null.
 */
package com.zenbefen.android.model.device;

import com.zenbefen.android.model.device.metafields.ContactMetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.EmailMetaField;
import com.zenbefen.android.model.device.metafields.HotspotNameMetaField;
import com.zenbefen.android.model.device.metafields.ListMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.device.metafields.MultiTextMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.device.metafields.TemplateIdMetaField;
import com.zenbefen.android.model.device.metafields.TextMetaField;
import com.zenbefen.android.model.device.metafields.TimeMetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;

public enum MetaFieldType {

    /**
     * Constant order matters, because MetaField parcels its type as an ordinal; inserting or
     * reordering constants changes what an existing ordinal decodes to.
     */
    MultiText,
    Text,
    Number,
    Contact,
    Measurement,
    Time,
    Coordinates,
    List,
    DeviceReference,
    Email,
    Location,
    Tz,
    DeviceName,
    DeviceOwner,
    TemplateId,
    Table,
    HotspotName;

    public Class<? extends MetaField> getMetafieldClass() {
        switch (this) {
            case MultiText:
                return MultiTextMetaField.class;
            case Number:
                return NumberMetaField.class;
            case Contact:
                return ContactMetaField.class;
            case Measurement:
                return MeasurementUnitMetaField.class;
            case Time:
                return TimeMetaField.class;
            case List:
                return ListMetaField.class;
            case DeviceReference:
                return DeviceReferenceMetaField.class;
            case Email:
                return EmailMetaField.class;
            case Location:
                return LocationMetaField.class;
            case Tz:
                return TimeZoneMetaField.class;
            case DeviceName:
                return DeviceNameMetaField.class;
            case DeviceOwner:
                return DeviceOwnerMetaField.class;
            case TemplateId:
                return TemplateIdMetaField.class;
            case Table:
                return TableMetaField.class;
            case HotspotName:
                return HotspotNameMetaField.class;
            // Text and Coordinates land here, as would any constant added later without its own
            // case.
            default:
                return TextMetaField.class;
        }
    }

    /**
     * Matches the constant name exactly and case-sensitively in a linear scan: "Tz" finds Tz, but
     * "tz" falls back to Text, and so does null, because equals(null) is false.
     */
    public static MetaFieldType find(String name) {
        for (MetaFieldType type : MetaFieldType.values()) {
            if (type.toString().equals(name)) {
                return type;
            }
        }
        // Because of this fallback, callers cannot tell an unknown name from a real Text.
        return MetaFieldType.Text;
    }


}
