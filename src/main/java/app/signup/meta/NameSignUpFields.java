/*
 * Groups First Name and Last Name children as one sign-up field of kind 2 whose value joins them.
 * Lookups go through findByName on the inherited array; missing children read as null, and writes
 * to them are dropped.
 */
package app.signup.meta;

import android.os.Parcel;

import com.zenbefen.android.model.AppSettings;

/**
 * Name sign-up fields container.
 */
public class NameSignUpFields extends SignUpFieldGroup {

    public NameSignUpFields() {
        super(2);
    }

    public NameSignUpFields(SignUpField[] fields) {
        super(2, fields);
    }

    protected NameSignUpFields(Parcel in) {
        super(in);
    }

    /**
     * When both names are required, the present parts are joined with a single space: "Ana" and
     * "Lee" give "Ana Lee", and only "Ana" gives "Ana". If only the first name is required, its
     * value is returned. Otherwise the last name is returned, even when that child is optional or
     * absent.
     */
    @Override
    public String getValue() {
        if (hasFirstName() && hasLastName()) {
            String firstName = getFirstName();
            String lastName = getLastName();
            if (firstName == null && lastName == null) {
                return null;
            } else if (firstName != null && lastName == null) {
                return firstName;
            } else if (firstName == null && lastName != null) {
                return lastName;
            } else {
                return firstName + ' ' + lastName;
            }
        } else if (hasFirstName()) {
            return getFirstName();
        } else {
            return getLastName();
        }
    }

    public String getFirstName() {
        SignUpField firstField = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "First Name");
        return firstField == null ? null : firstField.getValue();
    }

    public String getLastName() {
        SignUpField firstField = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "Last Name");
        return firstField == null ? null : firstField.getValue();
    }

    /**
     * True only for a First Name child that exists and is required; getValue treats an optional
     * one as absent.
     */
    public boolean hasFirstName() {
        AppSettings.SignUpMetaField field = AppSettings.SignUpMetaField.findByName(fields, "First Name");
        return field != null && field.isRequired();
    }

    public boolean hasLastName() {
        AppSettings.SignUpMetaField field = AppSettings.SignUpMetaField.findByName(fields, "Last Name");
        return field != null && field.isRequired();
    }

    public void setFirstName(String value) {
        SignUpField firstField = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "First Name");
        if (firstField != null) {
            firstField.setValue(value);
        }
    }

    /**
     * As with setFirstName, a missing Last Name child leaves the group unchanged.
     */
    public void setLastName(String lastName) {
        SignUpField lastField = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "Last Name");
        if (lastField != null) {
            lastField.setValue(lastName);
        }
    }

    public static final Creator<NameSignUpFields> CREATOR = new Creator<NameSignUpFields>() {
        @Override
        public NameSignUpFields createFromParcel(Parcel in) {
            return new NameSignUpFields(in);
        }

        @Override
        public NameSignUpFields[] newArray(int size) {
            return new NameSignUpFields[size];
        }
    };
}
