/*
 * Wraps address sub-fields as one sign-up field of kind 1, whose value is the full address. Each
 * accessor looks up a child in the inherited fields array by a fixed name through findByName.
 * Getters return null when the child is absent, setters ignore an absent child, and the has
 * methods are true only when the child exists and is marked required. The parcel constructor and
 * CREATOR rebuild the inherited state so the group can be passed between components.
 */
package app.signup.meta;

import android.os.Parcel;

import com.zenbefen.android.model.AppSettings;

/**
 * Address sign-up fields container.
 */
public class AddressSignUpFields extends SignUpFieldGroup {

    public AddressSignUpFields() {
        super(1);
    }

    public AddressSignUpFields(SignUpField[] fields) {
        super(1, fields);
    }

    protected AddressSignUpFields(Parcel in) {
        super(in);
    }

    /**
     * Only the Full address child supplies the value; city, state, ZIP and country do not
     * contribute.
     */
    @Override
    public String getValue() {
        return getFullAddress();
    }

    /**
     * Returns null both when no City child exists and when it exists without a value.
     */
    public String getCity() {
        // The looked-up meta field is cast to SignUpField, the type the fields array holds.
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "City");
        return field == null ? null : field.getValue();
    }

    public String getCountry() {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "Country");
        return field == null ? null : field.getValue();
    }

    public String getFullAddress() {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "Full address");
        return field == null ? null : field.getValue();
    }

    public String getState() {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "State/Province");
        return field == null ? null : field.getValue();
    }

    public String getZip() {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "ZIP/Postal code");
        return field == null ? null : field.getValue();
    }

    /**
     * A City child that is present but optional still yields false.
     */
    public boolean hasCity() {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "City");
        return field != null && field.isRequired();
    }

    public boolean hasCountry() {
        AppSettings.SignUpMetaField field = AppSettings.SignUpMetaField.findByName(fields, "Country");
        return field != null && field.isRequired();
    }

    public boolean hasState() {
        AppSettings.SignUpMetaField field = AppSettings.SignUpMetaField.findByName(fields, "State/Province");
        return field != null && field.isRequired();
    }

    public boolean hasZip() {
        AppSettings.SignUpMetaField field = AppSettings.SignUpMetaField.findByName(fields, "ZIP/Postal code");
        return field != null && field.isRequired();
    }

    /**
     * Without a City child the value is dropped, and the caller gets no sign that the write did
     * nothing.
     */
    public void setCity(String value) {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "City");
        if (field != null) {
            field.setValue(value);
        }
    }

    public void setCountry(String value) {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "Country");
        if (field != null) {
            field.setValue(value);
        }
    }

    public void setFullAddress(String value) {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "Full address");
        if (field != null) {
            field.setValue(value);
        }
    }

    public void setState(String value) {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "State/Province");
        if (field != null) {
            field.setValue(value);
        }
    }

    public void setZip(String value) {
        SignUpField field = (SignUpField) AppSettings.SignUpMetaField.findByName(fields, "ZIP/Postal code");
        if (field != null) {
            field.setValue(value);
        }
    }

    /**
     * Paired with the protected parcel constructor so the group is rebuilt as an
     * AddressSignUpFields.
     */
    public static final Creator<AddressSignUpFields> CREATOR = new Creator<AddressSignUpFields>() {
        @Override
        public AddressSignUpFields createFromParcel(Parcel in) {
            return new AddressSignUpFields(in);
        }

        @Override
        public AddressSignUpFields[] newArray(int size) {
            return new AddressSignUpFields[size];
        }
    };

}
