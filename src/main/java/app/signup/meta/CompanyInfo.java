/*
 * Parcelable holder for the company details gathered at sign-up. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so both must change together.
 */
package app.signup.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.OrganizationType;

public class CompanyInfo implements Parcelable {

    public String firstName;
    public String lastName;
    public boolean accepted;
    public String companyName;
    /**
     * Defaults to CONTRACTOR; only a parcel carrying -1 makes it null.
     */
    public OrganizationType partnerType = OrganizationType.CONTRACTOR;

    public CompanyInfo() {
    }

    protected CompanyInfo(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        accepted = in.readByte() != 0;
        companyName = in.readString();

        int tmpPartnerType = in.readInt();
        // A value of -1 marks a null type. Any other value is used as an index into values(), so
        // the enum order must be the same on the writing and reading sides.
        this.partnerType = tmpPartnerType == -1 ? null : OrganizationType.values()[tmpPartnerType];
    }

    public static final Creator<CompanyInfo> CREATOR = new Creator<CompanyInfo>() {
        @Override
        public CompanyInfo createFromParcel(Parcel in) {
            return new CompanyInfo(in);
        }

        @Override
        public CompanyInfo[] newArray(int size) {
            return new CompanyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeByte((byte) (accepted ? 1 : 0));
        dest.writeString(companyName);
        dest.writeInt(this.partnerType == null ? -1 : this.partnerType.ordinal());
    }

}
