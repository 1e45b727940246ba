/*
 * Extends a sign-up field with a list of option strings, which is parceled after the parent's
 * data.
 */
package app.signup.meta;

import android.os.Parcel;

/**
 * Choice sign-up field.
 */
public class ChoiceSignUpField extends SignUpField {

    private String[] options;

    public ChoiceSignUpField(int kind, String name, boolean required, String text, String[] options, String value) {
        super(kind, name, required, text, value);
        // The array is kept as passed, so later changes the caller makes to it show through
        // getOptions.
        this.options = options;
    }

    protected ChoiceSignUpField(Parcel in) {
        super(in);
        // Read after the parent's fields, matching the order in writeToParcel; a null array
        // written by writeStringArray comes back as null.
        this.options = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String[] getOptions() {
        return options;
    }

    public static final Creator<ChoiceSignUpField> CREATOR = new Creator<ChoiceSignUpField>() {
        @Override
        public ChoiceSignUpField createFromParcel(Parcel source) {
            return new ChoiceSignUpField(source);
        }

        @Override
        public ChoiceSignUpField[] newArray(int size) {
            return new ChoiceSignUpField[size];
        }
    };

}
