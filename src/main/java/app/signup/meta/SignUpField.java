/*
 * Extends the settings meta field with a kind number, display text and a user-entered value, all
 * parceled after the parent's own data. Equality and hashing add only the kind to the parent's
 * comparison, so text and value never affect them.
 */
package app.signup.meta;

import android.os.Parcel;

import com.zenbefen.android.model.AppSettings;

/**
 * Represents a sign-up field.
 */
public class SignUpField extends AppSettings.SignUpMetaField {

    private String text;
    private int kind;
    private String value;

    public SignUpField(int kind) {
        this.kind = kind;
    }

    public SignUpField(int kind, AppSettings.SignUpMetaField field, String text) {
        super(field);
        this.kind = kind;
        this.text = text;
    }

    public SignUpField(int kind, String name, boolean required, String text, String value) {
        this.kind = kind;
        this.name = name;
        // Sets the fields inherited from the meta field directly instead of copying them from
        // another instance.
        this.isRequired = required;
        this.text = text;
        this.value = value;
    }

    /**
     * Reads text, kind and value in the same order writeToParcel writes them; changing one side
     * without the other misreads the parcel.
     */
    protected SignUpField(Parcel in) {
        super(in);
        this.text = in.readString();
        this.kind = in.readInt();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeInt(this.kind);
        dest.writeString(this.value);
    }

    public String getText() {
        return text;
    }

    public int getKind() {
        return kind;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two fields with equal parent data and the same kind are equal even when their values differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SignUpField that = (SignUpField) o;
        return kind == that.kind;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with kind, keeping it consistent with equals: a parent hash of
        // 7 and kind 2 give 31*7+2 = 219.
        int result = super.hashCode();
        result = 31 * result + kind;
        return result;
    }

    public static final Creator<SignUpField> CREATOR = new Creator<SignUpField>() {
        @Override
        public SignUpField createFromParcel(Parcel source) {
            return new SignUpField(source);
        }

        @Override
        public SignUpField[] newArray(int size) {
            return new SignUpField[size];
        }
    };
}
