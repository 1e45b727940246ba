/*
 * A sign-up field that holds an array of child fields, empty by default, and parcels the children
 * after its own data.
 */
package app.signup.meta;

import android.os.Parcel;

/**
 * Represents a group of sign-up fields.
 */
public class SignUpFieldGroup extends SignUpField {

    protected SignUpField[] fields = new SignUpField[0];

    public SignUpFieldGroup(int kind) {
        super(kind);
    }

    public SignUpFieldGroup(int kind, SignUpField[] fields) {
        super(kind);
        // Stores the caller's array as given; a null argument replaces the empty default.
        this.fields = fields;
    }

    protected SignUpFieldGroup(Parcel in) {
        super(in);
        // The children are rebuilt with SignUpField.CREATOR, in the order writeTypedArray wrote
        // them.
        this.fields = in.createTypedArray(SignUpField.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(fields, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SignUpField[] getFields() {
        return fields;
    }

    public static final Creator<SignUpFieldGroup> CREATOR = new Creator<SignUpFieldGroup>() {
        @Override
        public SignUpFieldGroup createFromParcel(Parcel in) {
            return new SignUpFieldGroup(in);
        }

        @Override
        public SignUpFieldGroup[] newArray(int size) {
            return new SignUpFieldGroup[size];
        }
    };

}
