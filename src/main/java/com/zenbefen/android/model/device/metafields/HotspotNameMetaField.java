/*
 * Text metadata field tagged with the HotspotName type; it adds no rules of its own, so storage,
 * validation and parceling come from the text base class, and CREATOR rebuilds instances through
 * the private parcel constructor.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaFieldType;

public class HotspotNameMetaField extends AbstractTextMetaField {

    public HotspotNameMetaField() {
        super(MetaFieldType.HotspotName);
    }

    private HotspotNameMetaField(Parcel in) {
        super(in);
    }

    public HotspotNameMetaField(HotspotNameMetaField metafield) {
        super(metafield);
    }

    public static final Creator<HotspotNameMetaField> CREATOR =
            new Creator<HotspotNameMetaField>() {
                public HotspotNameMetaField createFromParcel(Parcel in) {
                    return new HotspotNameMetaField(in);
                }

                public HotspotNameMetaField[] newArray(int size) {
                    return new HotspotNameMetaField[size];
                }
            };

}
