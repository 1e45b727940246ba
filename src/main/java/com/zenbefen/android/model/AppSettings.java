/*
 * Settings model that the getAppSettings call in ZenbefenHttpClient decodes from JSON, and that
 * moves between components as a Parcelable. It holds the organization and location terms, the
 * legal and contact links, the sign-up flags, whether to collect user and organization metadata,
 * and the metadata fields to ask for. SignUpMetaField describes one such field by numeric id, name
 * and required flag, and provides lookups over arrays of them. Both classes must keep
 * writeToParcel and the Parcel constructor in the same order.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.organization.IndividualOrgName;
import com.zenbefen.android.model.organization.LocationTerm;
import com.zenbefen.android.model.organization.OrganizationType;

public class AppSettings implements Parcelable {

    public static final Creator<AppSettings> CREATOR = new Creator<AppSettings>() {
        @Override
        public AppSettings createFromParcel(Parcel in) {
            return new AppSettings(in);
        }

        @Override
        public AppSettings[] newArray(int size) {
            return new AppSettings[size];
        }
    };

    /**
     * Defaults for objects made with the no-arg constructor. The Parcel constructor overwrites
     * them and may set null.
     */
    private IndividualOrgName individualOrgName = IndividualOrgName.HOME;
    private LocationTerm locationTerm = LocationTerm.LOCATION;
    private String privacyLink;
    private String termsLink;
    private String copyTextLink;
    private String contactEmail;
    /**
     * Empty arrays by default, so callers can iterate them without a null check unless something
     * replaces them.
     */
    private OrganizationType[] allowedPartnerTypes = new OrganizationType[0];
    private boolean clientSignUp;
    private boolean partnerSignUp;

    //-----------
    //Meta data
    //-----------
    private boolean collectUserMetadata;
    private boolean collectOrgMetadata;

    private SignUpMetaField[] orgMetaFields = new SignUpMetaField[0];
    private SignUpMetaField[] userMetaFields = new SignUpMetaField[0];

    private String partnerSignUpText;
    private String partnerSignUpActionLinkText;

    public AppSettings() {
    }

    /**
     * The field order here must mirror writeToParcel exactly; it differs from the declaration
     * order, with the links first.
     */
    protected AppSettings(Parcel in) {
        privacyLink = in.readString();
        termsLink = in.readString();
        copyTextLink = in.readString();
        contactEmail = in.readString();
        // Enums travel as ordinals, with -1 for null: a null locationTerm writes -1 and reads back
        // as null. Any other value indexes values(), so the constant order must match between
        // writer and reader.
        int ord = in.readInt();
        individualOrgName = ord == -1 ? null : IndividualOrgName.values()[ord];
        ord = in.readInt();
        locationTerm = ord == -1 ? null : LocationTerm.values()[ord];
        // createTypedArray returns null when a null array was written, so null arrays stay null
        // across a round trip.
        allowedPartnerTypes = in.createTypedArray(OrganizationType.CREATOR);
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
        clientSignUp = in.readByte() != 0;
        partnerSignUp = in.readByte() != 0;
        collectUserMetadata = in.readByte() != 0;
        collectOrgMetadata = in.readByte() != 0;
        orgMetaFields = in.createTypedArray(SignUpMetaField.CREATOR);
        userMetaFields = in.createTypedArray(SignUpMetaField.CREATOR);
        partnerSignUpText = in.readString();
        partnerSignUpActionLinkText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This and the other array getters return the stored array, not a copy.
     */
    public OrganizationType[] getAllowedPartnerTypes() {
        return allowedPartnerTypes;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getCopyTextLink() {
        return copyTextLink;
    }

    public IndividualOrgName getIndividualOrgName() {
        return individualOrgName;
    }

    public LocationTerm getLocationTerm() {
        return locationTerm;
    }

    public SignUpMetaField[] getOrgMetaFields() {
        return orgMetaFields;
    }

    public String getPartnerSignUpActionLinkText() {
        return partnerSignUpActionLinkText;
    }

    public String getPartnerSignUpText() {
        return partnerSignUpText;
    }

    public String getPrivacyLink() {
        return privacyLink;
    }

    public String getTermsLink() {
        return termsLink;
    }

    public SignUpMetaField[] getUserMetaFields() {
        return userMetaFields;
    }

    public boolean isClientSignUp() {
        return clientSignUp;
    }

    public boolean isCollectOrgMetadata() {
        return collectOrgMetadata;
    }

    public boolean isCollectUserMetadata() {
        return collectUserMetadata;
    }

    public boolean isPartnerSignUp() {
        return partnerSignUp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(privacyLink);
        dest.writeString(termsLink);
        dest.writeString(copyTextLink);
        dest.writeString(contactEmail);
        dest.writeInt(individualOrgName == null ? -1 : individualOrgName.ordinal());
        dest.writeInt(locationTerm == null ? -1 : locationTerm.ordinal());
        dest.writeTypedArray(allowedPartnerTypes, flags);
        dest.writeByte(clientSignUp ? (byte) 1 : (byte) 0);
        dest.writeByte(partnerSignUp ? (byte) 1 : (byte) 0);
        dest.writeByte(collectUserMetadata ? (byte) 1 : (byte) 0);
        dest.writeByte(collectOrgMetadata ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(orgMetaFields, flags);
        dest.writeTypedArray(userMetaFields, flags);
        dest.writeString(partnerSignUpText);
        dest.writeString(partnerSignUpActionLinkText);
    }

    /**
     * A sign-up field identified by its numeric id. equals and hashCode use only the id, so two
     * fields with the same id but different names are equal.
     */
    public static class SignUpMetaField implements Parcelable {

        public static final Creator<SignUpMetaField> CREATOR = new Creator<SignUpMetaField>() {
            @Override
            public SignUpMetaField createFromParcel(Parcel in) {
                return new SignUpMetaField(in);
            }

            @Override
            public SignUpMetaField[] newArray(int size) {
                return new SignUpMetaField[size];
            }
        };

        /**
         * Text names that findByName can match; the comparison is exact and case-sensitive.
         */
        public static final String META_FIRST_NAME = "First Name";
        public static final String META_LAST_NAME = "Last Name";
        public static final String META_FULL_ADDRESS = "Full address";
        public static final String META_CITY = "City";
        public static final String META_COUNTRY = "Country";
        public static final String META_STATE = "State/Province";
        public static final String META_ZIP = "ZIP/Postal code";
        public static final String META_PHONE_NUMBER = "Phone number";

        /**
         * Numeric ids from 1 to 17 that findById can match against a field's id.
         */
        public static final int ORGANIZATION_DESCRIPTION_ID = 1;
        public static final int FULL_ADDRESS = 2;
        public static final int CITY = 3;
        public static final int COUNTRY = 4;
        public static final int STATE = 5;
        public static final int ZIP = 6;
        public static final int PHONE_NUMBER = 7;

        public static final int CUSTOM_FIELD_1 = 8;
        public static final int CUSTOM_FIELD_2 = 9;
        public static final int CUSTOM_FIELD_3 = 10;

        public static final int CONTACT_FIRST_NAME_ID = 11;
        public static final int CONTACT_LAST_NAME_ID = 12;
        public static final int CONTACT_TITLE_ID = 13;
        public static final int CONTACT_PROFILE_IMAGE_ID = 14;

        public static final int CONTACT_CUSTOM_FIELD_1 = 15;
        public static final int CONTACT_CUSTOM_FIELD_2 = 16;
        public static final int CONTACT_CUSTOM_FIELD_3 = 17;

        protected int id;
        protected String name;
        protected boolean isRequired;

        public SignUpMetaField() {
        }

        /**
         * Reads name, id and isRequired in the order writeToParcel writes them, which is not the
         * order the fields are declared in.
         */
        protected SignUpMetaField(Parcel in) {
            name = in.readString();
            id = in.readInt();
            isRequired = in.readByte() != 0;
        }

        /**
         * Copies all three fields, giving an equal but separate object.
         */
        public SignUpMetaField(SignUpMetaField other) {
            this.id = other.id;
            this.name = other.name;
            this.isRequired = other.isRequired;
        }

        /**
         * Scans in order and returns the first field with that id, or null when none matches or
         * the array is empty. A null array or a null element throws.
         */
        public static SignUpMetaField findById(SignUpMetaField[] fields, int id) {
            for (SignUpMetaField item : fields) {
                if (item.id == id)
                    return item;
            }
            return null;
        }

        /**
         * The same scan by name, using TextUtils.equals, so a null name matches the first field
         * whose name is null.
         */
        public static SignUpMetaField findByName(SignUpMetaField[] fields, String name) {
            for (SignUpMetaField item : fields) {
                if (TextUtils.equals(item.name, name))
                    return item;
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SignUpMetaField that = (SignUpMetaField) o;
            return id == that.id;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            // Uses the id itself as the hash, which keeps it consistent with equals.
            return id;
        }

        public boolean isRequired() {
            return isRequired;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(id);
            dest.writeByte(isRequired ? (byte) 1 : (byte) 0);
        }
    }

}
