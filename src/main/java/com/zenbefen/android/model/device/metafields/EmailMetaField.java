/*
 * Metadata text field for an email address, built empty, from a parcel or as a copy. validate
 * returns false for a null or empty value and otherwise defers to the Apache Commons email
 * validator.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaFieldType;

import org.apache.commons.validator.routines.EmailValidator;

public class EmailMetaField extends AbstractTextMetaField {

    public EmailMetaField() {
        super(MetaFieldType.Email);
    }

    private EmailMetaField(Parcel in) {
        super(in);
    }

    public EmailMetaField(EmailMetaField metafield) {
        super(metafield);
    }

    @Override
    public boolean validate() {
        String ownerValue = getValue();
        if (TextUtils.isEmpty(ownerValue)) {
            return false;
        }
        return EmailValidator.getInstance().isValid(ownerValue);
    }

    /**
     * Parcel round trips go through the private constructor, which leaves all reading to the text
     * base class.
     */
    public static final Creator<EmailMetaField> CREATOR =
            new Creator<EmailMetaField>() {
                public EmailMetaField createFromParcel(Parcel in) {
                    return new EmailMetaField(in);
                }

                public EmailMetaField[] newArray(int size) {
                    return new EmailMetaField[size];
                }
            };
}
