/*
 * Holds free text that can be checked against an optional regular expression carried with the
 * field. The expression travels through the parcel after the base data and is kept by the copy
 * constructor. copy() transfers only the value, taken from another text or number field.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.util.ValueFormatter;

import app.logging.LogHelper;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextMetaField extends AbstractTextMetaField {

    public static final Creator<TextMetaField> CREATOR = new Creator<TextMetaField>() {
        @Override
        public TextMetaField createFromParcel(Parcel in) {
            return new TextMetaField(in);
        }

        @Override
        public TextMetaField[] newArray(int size) {
            return new TextMetaField[size];
        }
    };
    private String validationRegExp;

    public TextMetaField() {
        super(MetaFieldType.Text);
    }

    private TextMetaField(Parcel in) {
        super(in);

        validationRegExp = in.readString();
    }

    public TextMetaField(TextMetaField tempValue) {
        super(tempValue);
        this.validationRegExp = tempValue.validationRegExp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void copy(MetaField value) {
        // Any text-based field is copied as is and number fields are converted to text; other
        // types leave the value unchanged.
        if (value instanceof AbstractTextMetaField) {
            AbstractTextMetaField string = (AbstractTextMetaField) value;
            setValue(string.getValue());
        } else if (value instanceof AbstractNumberMetaField) {
            AbstractNumberMetaField number = (AbstractNumberMetaField) value;
            //NOT DOUBLE SCIENTIFIC
            DecimalFormat decimalFormat = ValueFormatter.createPatternFormat("0.##");
            // With the pattern 0.## a value of 2.0 becomes "2", and no exponent form is produced.
            setValue(decimalFormat.format(number.getValue()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(validationRegExp);
    }

    public String getValidationRegExp() {
        return this.validationRegExp;
    }

    @Override
    public boolean validate() {
        String value = getValue();
        boolean isMatch = true;
        // The pattern is applied only when both it and the value are non-empty, so an empty value
        // passes this check and is left to super.validate().
        if (!TextUtils.isEmpty(this.validationRegExp) && !TextUtils.isEmpty(value)) {
            Pattern pattern = null;
            try {
                pattern = Pattern.compile(this.validationRegExp);
            } catch (PatternSyntaxException patternSyntaxException) {
                LogHelper.logError("TextMetaField", "validate", patternSyntaxException);
            }
            if (pattern != null) {
                Matcher matcher = pattern.matcher(value);
                // matches() requires the whole value to fit, so the pattern [0-9]+ rejects "12a".
                isMatch = matcher.matches();
            }
        }
        return isMatch && super.validate();
    }
}
