/*
 * Holds an account's name, role id, email, organization id and tz, and only name and tz have
 * setters.
 */
package com.zenbefen.android.model;

public class Account {

    private String name;
    private int roleId;
    private String email;
    private int orgId;
    private String tz;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getTz() {
        return tz;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    @Override
    public String toString() {
        // Labels the output "User" and leaves tz out.
        final StringBuilder sb = new StringBuilder("User{");
        sb.append("name='").append(name).append('\'');
        sb.append(", roleId=").append(roleId);
        sb.append(", email='").append(email).append('\'');
        sb.append(", orgId=").append(orgId);
        sb.append('}');
        return sb.toString();
    }
}
