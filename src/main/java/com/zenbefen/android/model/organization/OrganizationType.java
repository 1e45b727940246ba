/*
 * Organization kinds, each with a display label, parceled as a single ordinal int.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

public enum OrganizationType implements Parcelable {
    BUSINESS("Business"),
    PERSONAL_GROUP("Personal group"),
    PARTNERS_GROUP("Partners group"),
    PERSONAL("Personal"),

    BRANCH("Branch"),
    DISTRIBUTOR("Distributor"),
    CONTRACTOR("Contractor"),
    INSTALLER("Installer"),
    RESELLER("Reseller");

    public final String label;

    OrganizationType(String label) {
        this.label = label;
    }

    /**
     * Matches the exact label or constant name, case-sensitive, so "Partners group" and
     * "PARTNERS_GROUP" both give PARTNERS_GROUP; null or any other string falls back to
     * CONTRACTOR.
     */
    public static OrganizationType find(String name) {
        if (name == null) {
            return CONTRACTOR;
        }
        for (OrganizationType type : OrganizationType.values()) {
            if (name.equals(type.label) || name.equals(type.name())) {
                return type;
            }
        }
        return CONTRACTOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<OrganizationType> CREATOR = new Parcelable.Creator<OrganizationType>() {
        @Override
        public OrganizationType createFromParcel(Parcel source) {
            // Reads the ordinal written by writeToParcel, so reordering or inserting constants
            // changes what stored parcels decode to.
            return OrganizationType.values()[source.readInt()];
        }

        @Override
        public OrganizationType[] newArray(int size) {
            return new OrganizationType[size];
        }
    };
}
