/*
 * Holds the login response as Gson fills it: the account, organization and role objects plus two
 * automation flags, all exposed through read-only getters.
 */
package com.zenbefen.android.model.auth;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.google.gson.annotations.SerializedName;

public class LoginDTO {

    /**
     * Gson reads the JSON key "user" into this field, while the other fields use their own names.
     */
    @SerializedName("user")
    private Account account;

    private Organization organization;

    private Role role;

    private boolean isAutomationEnabled = false;
    private boolean areAutomationConditionsEnabled = false;

    public Account getAccount() {
        return account;
    }

    public Organization getOrganization() {
        return organization;
    }

    public Role getRole() {
        return role;
    }

    public boolean isAreAutomationConditionsEnabled() {
        return areAutomationConditionsEnabled;
    }

    public boolean isAutomationEnabled() {
        return isAutomationEnabled;
    }
}
