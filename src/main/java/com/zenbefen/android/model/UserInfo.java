/*
 * Describes a user account (id, name, email, role, status, last login time and location names) and
 * carries it between Android components as a Parcel. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together. Status is stored
 * as its enum ordinal, with -1 for null. Two UserInfo objects are equal when their ids match.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class UserInfo implements Parcelable {

    /**
     * Lets Android rebuild UserInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    private long id;
    private String name;
    private String email;
    private int roleId;
    private UserStatus status;
    private long lastLoggedAt;
    private String roleName;
    private List<String> locationNames;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.email = in.readString();
        this.roleId = in.readInt();
        int tmpStatus = in.readInt();
        // Maps the ordinal back through UserStatus.values(). Reordering the enum constants would
        // therefore change which status an existing parcel decodes to.
        this.status = tmpStatus == -1 ? null : UserStatus.values()[tmpStatus];
        this.lastLoggedAt = in.readLong();
        this.roleName = in.readString();
        this.locationNames = in.createStringArrayList();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserInfo.class != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        return id == userInfo.id;
    }

    /**
     * Folds the 64-bit id into an int. For example, id 4294967301 (2^32 + 5) gives 4294967301 ^ 1
     * = 4294967300, whose low 32 bits are 4.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", roleId=" + roleId +
                ", status=" + status +
                ", lastLoggedAt=" + lastLoggedAt +
                ", roleName='" + roleName + '\'' +
                ", locationNames=" + locationNames +
                '}';
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to the email when the name is null or "".
     */
    public String getNameOrEmail() {
        return TextUtils.isEmpty(name) ? email : name;
    }

    public String getEmail() {
        return email;
    }

    public int getRoleId() {
        return roleId;
    }

    public UserStatus getStatus() {
        return status;
    }

    public long getLastLoggedAt() {
        return lastLoggedAt;
    }

    public String getRoleName() {
        return roleName;
    }

    public List<String> getLocationNames() {
        return locationNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeInt(this.roleId);
        // Writes -1 for a null status so the reader can restore null.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeLong(this.lastLoggedAt);
        dest.writeString(this.roleName);
        dest.writeStringList(this.locationNames);
    }
}
