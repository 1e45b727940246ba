/*
 * List metadata field tagged with the List type; apart from the type it passes to its base class
 * it adds nothing, and CREATOR rebuilds instances from a parcel through the private constructor.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaFieldType;

public class ListMetaField extends AbstractListMetaField {

    public ListMetaField() {
        super(MetaFieldType.List);
    }

    private ListMetaField(Parcel in) {
        super(in);
    }

    public ListMetaField(ListMetaField metafield) {
        super(metafield);
    }

    public static final Creator<ListMetaField> CREATOR =
            new Creator<ListMetaField>() {
                public ListMetaField createFromParcel(Parcel in) {
                    return new ListMetaField(in);
                }

                public ListMetaField[] newArray(int size) {
                    return new ListMetaField[size];
                }
            };

}
