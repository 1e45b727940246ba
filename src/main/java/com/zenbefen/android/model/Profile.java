/*
 * Profile model read through Gson: projects come from the JSON key "dashBoards", alongside
 * devices, apps, pin storage and settings. The constructor gives settings and pin storage non-null
 * defaults, while the three lists have none and stay null unless filled by deserialization.
 */
package com.zenbefen.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Profile {

    @SerializedName("dashBoards")
    private List<Project> projects;
    private List<Device> devices;
    private List<App> apps;
    private PinStorage pinsStorage;
    private ProfileSettings settings;

    public Profile() {
        this.settings = new ProfileSettings();
        this.pinsStorage = new PinStorage();
    }

    public List<App> getApps() {
        return apps;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public PinStorage getPinsStorage() {
        return pinsStorage;
    }

    public List<Project> getProjects() {
        return projects;
    }

    public ProfileSettings getSettings() {
        return settings;
    }

}
