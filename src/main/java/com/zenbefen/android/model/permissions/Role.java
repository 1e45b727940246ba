/*
 * Holds a role's id, name and three permission bit masks, one per Permission group, and answers
 * permission checks by masking. It is Parcelable, with the constructor from Parcel reading fields
 * in exactly the order writeToParcel writes them, and equality and hash code depend on id alone.
 */
package com.zenbefen.android.model.permissions;

import android.os.Parcel;
import android.os.Parcelable;

public final class Role implements Parcelable {

    public static final int ADMIN_ROLE_ID = 1;
    public static final int STAFF_ROLE_ID = 2;
    public static final int USER_ROLE_ID = 3;

    private String name;
    private int id;

    private int permissionGroup1;
    private int permissionGroup2;
    private int permissionGroup3;

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel in) {
            return new Role(in);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    public Role() {
    }

    public Role(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Role(Parcel in) {
        id = in.readInt();
        name = in.readString();
        permissionGroup1 = in.readInt();
        permissionGroup2 = in.readInt();
        permissionGroup3 = in.readInt();
    }

    /**
     * Copies every field, so the copy equals the source and has the same permissions.
     */
    public Role(Role newRole) {
        this.id = newRole.id;
        this.name = newRole.name;
        permissionGroup1 = newRole.permissionGroup1;
        permissionGroup2 = newRole.permissionGroup2;
        permissionGroup3 = newRole.permissionGroup3;
    }

    /**
     * True only when every bit of code is set in permissions; e.g. with permissions 0x0006, code
     * 0x0002 masks to 0x0002 and passes while code 0x0001 masks to 0 and fails.
     */
    private static boolean hasPermission(int permissions, int code) {
        return ((permissions & code) == code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPermissionGroup1() {
        return permissionGroup1;
    }

    public int getPermissionGroup2() {
        return permissionGroup2;
    }

    public int getPermissionGroup3() {
        return permissionGroup3;
    }

    public boolean hasPermission(Permission permission) {
        // any group other than 2 or 3 is checked against group 1
        switch (permission.group) {
            case 2: {
                return hasPermission(permissionGroup2, permission.code);
            }
            case 3: {
                return hasPermission(permissionGroup3, permission.code);
            }
            default: {
                return hasPermission(permissionGroup1, permission.code);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: id, name, then groups 1 to 3.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(permissionGroup1);
        dest.writeInt(permissionGroup2);
        dest.writeInt(permissionGroup3);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Role role = (Role) obj;
        // Roles with the same id are equal even if names or masks differ, so a HashSet keeps only
        // one of them.
        return id == role.id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals.
        return id;
    }
}
