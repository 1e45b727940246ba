/*
 * Tree of organizations read by Gson, each node holding an id, a name and child nodes.
 */
package com.zenbefen.android.model.organization;

import com.google.gson.annotations.SerializedName;

public final class OrganizationHierarchy {

    private int id;
    private String name;
    /**
     * Accepts the JSON key children or childs, and stays null when both are absent.
     */
    @SerializedName(value = "children", alternate = "childs")
    private OrganizationHierarchy[] children;

    public OrganizationHierarchy[] getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
