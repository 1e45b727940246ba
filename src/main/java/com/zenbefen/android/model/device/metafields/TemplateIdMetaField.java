/*
 * List field tagged MetaFieldType.TemplateId. List handling and parcelling come from the base list
 * class, and this class supplies only the no-argument, copy and Parcel constructors, with CREATOR
 * rebuilding instances through the private Parcel constructor.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaFieldType;

public class TemplateIdMetaField extends AbstractListMetaField {

    public static final Creator<TemplateIdMetaField> CREATOR = new Creator<TemplateIdMetaField>() {
        @Override
        public TemplateIdMetaField createFromParcel(Parcel in) {
            return new TemplateIdMetaField(in);
        }

        @Override
        public TemplateIdMetaField[] newArray(int size) {
            return new TemplateIdMetaField[size];
        }
    };

    public TemplateIdMetaField() {
        super(MetaFieldType.TemplateId);
    }

    public TemplateIdMetaField(TemplateIdMetaField tempValue) {
        super(tempValue);
    }

    private TemplateIdMetaField(Parcel in) {
        super(in);
    }
}
