/*
 * Holds a field whose value is one choice out of an array of option strings, on top of the shared
 * MetaField state from the superclass. Instances are built empty from a type, cloned from another
 * list field, or read back from a Parcel in the same order writeToParcel writes them: superclass
 * data, the selected option, then the options array. validate ties the two fields together by
 * accepting only a selection that appears among the options. copy moves across just the selection
 * and leaves this field's own options in place.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

abstract class AbstractListMetaField extends MetaField {

    private String selectedOption;
    /**
     * Starts as an empty array, so with no options set validate fails for any selection other than
     * null.
     */
    private String[] options = new String[0];

    AbstractListMetaField(MetaFieldType type) {
        super(type);
    }

    AbstractListMetaField(AbstractListMetaField other) {
        super(other);
        // ArrayUtils.clone gives the copy its own array, so element edits on one field's options
        // do not reach the other; a null array stays null.
        this.options = ArrayUtils.clone(other.options);
        this.selectedOption = other.selectedOption;
    }

    AbstractListMetaField(Parcel in) {
        super(in);
        this.selectedOption = in.readString();
        this.options = in.createStringArray();
    }

    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof AbstractListMetaField) {
            AbstractListMetaField other = (AbstractListMetaField) metaField;
            // Only the selection is taken; the option list of this field is kept, so the copied
            // selection may not be among them.
            this.selectedOption = other.selectedOption;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AbstractListMetaField that = (AbstractListMetaField) o;

        if (!Arrays.equals(options, that.options)) return false;
        return selectedOption != null ? selectedOption.equals(that.selectedOption) : that.selectedOption == null;
    }

    @Override
    public CharSequence getAsText(boolean valueOnly) {
        return selectedOption == null ? "" : selectedOption;
    }

    /**
     * Returns the stored array itself, so writing into it changes this field's options directly.
     */
    public String[] getOptions() {
        return options;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    @Override
    public String toString() {
        return "AbstractListMetaField{"
                + "name=" + getName()
                + ", type=" + getType()
                + ", options=" + Arrays.toString(options)
                + ", selectedOption='" + selectedOption + '\''
                + '}';
    }

    @Override
    public boolean validate() {
        // Compares the selection with equals against each option; a null options array makes
        // ArrayUtils.contains return false.
        return ArrayUtils.contains(options, selectedOption);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(selectedOption);
        dest.writeStringArray(options);
    }

}
