/*
 * Model of an app with an id, name, theme, provisioning type, color, icon, multi-face flag and
 * project ids, passed between Android components as a Parcelable. Identity rests on the id alone:
 * equals and hashCode ignore every other field. writeToParcel and the private Parcel constructor
 * must keep the same field order.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;

import java.util.Arrays;

public class App implements Parcelable {

    public static final String PROVISIONING_DYNAMIC = "DYNAMIC";
    public static final String PROVISIONING_STATIC = "STATIC";

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    private String id;
    private String name;
    private String theme;
    private String provisionType;
    /**
     * setColor changes this Color in place rather than replacing it, and a Parcel round trip
     * carries only its int value.
     */
    private Color color = new Color();
    private String icon;
    private boolean isMultiFace;
    /**
     * Starts empty so that writeToParcel can read its length on a fresh instance.
     */
    private int[] projectIds = new int[0];

    public App() {
    }

    @SuppressWarnings("ConstantConditions")
    private App(Parcel in) {
        id = in.readString();
        name = in.readString();
        theme = in.readString();
        provisionType = in.readString();
        color = new Color(in.readInt());
        icon = in.readString();
        isMultiFace = in.readInt() == 1;
        // The separately written length lets the array be sized before readIntArray fills it,
        // since readIntArray needs a matching length.
        projectIds = new int[in.readInt()];
        in.readIntArray(projectIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals an App. Two Apps with null
        // ids are equal, which matches hashCode returning 0 for both.
        if (o == null || App.class != o.getClass()) return false;
        App app = (App) o;
        if (id != null ? !id.equals(app.id) : app.id != null) return false;
        return true;
    }

    public int getColor() {
        return color.getInt();
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in this App.
     */
    public int[] getProjectIds() {
        return projectIds;
    }

    public String getProvisionType() {
        return provisionType;
    }

    public String getTheme() {
        return theme;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public boolean isMultiFace() {
        return isMultiFace;
    }

    public boolean isWiFiProvisioning() {
        // Case-insensitive: "dynamic" gives true, while null or "STATIC" gives false.
        return PROVISIONING_DYNAMIC.equalsIgnoreCase(provisionType);
    }

    public void setColor(int color) {
        this.color.set(color);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMultiFace(boolean multiFace) {
        isMultiFace = multiFace;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProjectIds(int[] projectIds) {
        this.projectIds = projectIds;
    }

    public void setProvisionType(String provisionType) {
        this.provisionType = provisionType;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    @Override
    public String toString() {
        return "App{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", theme='" + theme + '\'' +
                ", provisionType='" + provisionType + '\'' +
                ", color=" + color +
                ", icon='" + icon + '\'' +
                ", isMultiFace=" + isMultiFace +
                ", projectIds=" + Arrays.toString(projectIds) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(theme);
        dest.writeString(provisionType);
        dest.writeInt(color.getInt());
        dest.writeString(icon);
        // The flag travels as 1 or 0 and is read back by comparing with 1.
        dest.writeInt(isMultiFace ? 1 : 0);
        dest.writeInt(projectIds.length);
        dest.writeIntArray(projectIds);
    }

}
