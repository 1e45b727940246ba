/*
 * Concrete number field tagged MetaFieldType.Number. Its value handling and parcelling are
 * inherited, and the class adds only constructors and the CREATOR that rebuilds instances through
 * the private Parcel constructor.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaFieldType;

public class NumberMetaField extends AbstractNumberMetaField {

    public static final Creator<NumberMetaField> CREATOR = new Creator<NumberMetaField>() {
        @Override
        public NumberMetaField createFromParcel(Parcel in) {
            return new NumberMetaField(in);
        }

        @Override
        public NumberMetaField[] newArray(int size) {
            return new NumberMetaField[size];
        }
    };

    public NumberMetaField() {
        super(MetaFieldType.Number);
    }

    private NumberMetaField(Parcel in) {
        super(in);
    }

    /**
     * Copies through the base copy constructor; this class declares no fields of its own.
     */
    public NumberMetaField(NumberMetaField numberMetaField) {
        super(numberMetaField);
    }
}
