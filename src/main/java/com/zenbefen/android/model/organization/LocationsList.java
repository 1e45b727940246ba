/*
 * getLocations returns the stored array itself, which stays null if it was never populated.
 */
package com.zenbefen.android.model.organization;

/**
 * The organization's locations, as the server sends them.
 */
public class LocationsList {

    private OrgLocation[] locations;

    public OrgLocation[] getLocations() {
        return locations;
    }
}
