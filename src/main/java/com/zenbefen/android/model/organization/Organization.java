/*
 * Models an organization with its roles, the id chain in hierarchy, display settings and device,
 * user and child counts. Roles and hierarchy start as empty arrays, so findRole and
 * canSwitchToUpperLevel work on a default instance. The Parcel constructor reads fields in the
 * order writeToParcel writes them, with the two enums as ordinals or -1 for null. Equality and
 * hash code depend on id alone.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.permissions.Role;

public class Organization implements Parcelable {

    private Role[] roles = new Role[0];
    private int[] hierarchy = new int[0];

    private String name;
    private String description;
    private String logoUrl;
    private String tz;
    private int id;
    private boolean canCreateOrgs;
    private boolean isActive;

    private LocationTerm locationTerm;

    private IndividualOrgName individualOrgName;

    private int deviceCount;
    private int userCount;
    private int childrenCount;

    public Organization() {

    }

    protected Organization(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.canCreateOrgs = in.readByte() != 0;
        this.isActive = in.readByte() != 0;
        this.tz = in.readString();
        this.logoUrl = in.readString();

        int tmpLocationTerm = in.readInt();
        this.locationTerm = tmpLocationTerm == -1 ? null : LocationTerm.values()[tmpLocationTerm];

        int tmpIndividualOrgName = in.readInt();
        this.individualOrgName = tmpIndividualOrgName == -1 ? null : IndividualOrgName.values()[tmpIndividualOrgName];

        // These replace the empty defaults with whatever writeTypedArray and writeIntArray stored,
        // so a null array written there reads back as null.
        this.roles = in.createTypedArray(Role.CREATOR);
        this.hierarchy = in.createIntArray();

        this.deviceCount = in.readInt();
        this.userCount = in.readInt();
        this.childrenCount = in.readInt();
    }

    /**
     * Scans hierarchy for the account's organization id, counting positions until a match; the
     * count reaches hierarchy.length only when the id is absent. Example: hierarchy {1, 4, 9} with
     * org id 4 stops at 1 and returns true, while org id 7 ends at 3 and returns false. A null or
     * empty hierarchy returns false.
     */
    public boolean canSwitchToUpperLevel(Account account) {
        if (hierarchy == null) return false;
        int parentPosition = 0;
        for (int group : hierarchy) {
            if (group == account.getOrgId()) break;
            parentPosition++;
        }
        return parentPosition < hierarchy.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two organizations with the same id are equal even if their names, roles or counts differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Organization.class != o.getClass()) return false;

        Organization that = (Organization) o;

        return id == that.id;
    }

    /**
     * Returns the first role with the given id, or null when none matches.
     */
    public Role findRole(int roleId) {
        for (Role role : roles) {
            if (role.getId() == roleId) {
                return role;
            }
        }
        return null;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public int[] getHierarchy() {
        return hierarchy;
    }

    public int getId() {
        return id;
    }

    public IndividualOrgName getIndividualOrgName() {
        return individualOrgName;
    }

    public LocationTerm getLocationTerm() {
        return locationTerm;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public Role[] getRoles() {
        return roles;
    }

    public String getTz() {
        return tz;
    }

    public int getUserCount() {
        return userCount;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isCanCreateOrgs() {
        return canCreateOrgs;
    }

    /**
     * Omits roles, hierarchy, enums and counts.
     */
    @Override
    public String toString() {
        return "Organization{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", canCreateOrgs=" + canCreateOrgs +
                ", isActive=" + isActive +
                ", tzName='" + tz + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }

    /**
     * Defines the parcel layout; the enums go as ordinals or -1, so reordering LocationTerm or
     * IndividualOrgName constants changes decoding.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeByte(this.canCreateOrgs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeString(this.tz);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.locationTerm == null ? -1 : this.locationTerm.ordinal());
        dest.writeInt(this.individualOrgName == null ? -1 : this.individualOrgName.ordinal());
        dest.writeTypedArray(this.roles, flags);
        dest.writeIntArray(this.hierarchy);
        dest.writeInt(this.deviceCount);
        dest.writeInt(this.userCount);
        dest.writeInt(this.childrenCount);
    }

    public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            return new Organization(source);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
