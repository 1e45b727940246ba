/*
 * Carries an alias string and a label string between Android components through a Parcel. Either
 * public field may be null, and both are written and read in the same order, alias first, so the
 * two sides stay aligned.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of an alias and a label.
 */
public class AliasNameAndLabel implements Parcelable {

    public static final Parcelable.Creator<AliasNameAndLabel> CREATOR = new Parcelable.Creator<AliasNameAndLabel>() {
        public AliasNameAndLabel createFromParcel(Parcel source) {
            return new AliasNameAndLabel(source);
        }

        public AliasNameAndLabel[] newArray(int size) {
            return new AliasNameAndLabel[size];
        }
    };

    public String alias;
    public String label;
    public AliasNameAndLabel() {
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    private AliasNameAndLabel(Parcel in) {
        alias = in.readString();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alias);
        dest.writeString(label);
    }
}
