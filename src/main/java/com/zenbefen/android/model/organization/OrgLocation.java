/*
 * Holds an organization location: name, postal address parts, coordinates, a place id, a
 * preformatted full address and an owner. Address fields can be set one by one or all at once from
 * an Address. They can be searched case-insensitively with query and rendered as comma-separated
 * or line-separated text. It is parceled field by field, with the Parcel constructor reading in
 * the order writeToParcel writes, and Gson maps the JSON keys lat and lon onto the coordinates.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.additional.Address;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public final class OrgLocation implements Parcelable {

    private int id;
    private String name;

    private String street;
    private String building;
    private String city;
    private String state;
    private String zip;
    private String country;
    /**
     * Gson reads and writes these as lat and lon rather than by the field names.
     */
    @SerializedName(value = "lat")
    private float latitude;
    @SerializedName(value = "lon")
    private float longitude;

    private String placeId;
    private String fullAddress;

    private String owner;

    /**
     * Must read in the write order of writeToParcel, including owner before fullAddress.
     */
    private OrgLocation(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.street = in.readString();
        this.building = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zip = in.readString();
        this.country = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.placeId = in.readString();
        this.owner = in.readString();
        this.fullAddress = in.readString();
    }

    /**
     * Leaves every field at its default: null strings, and zero id and coordinates.
     */
    public OrgLocation() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBuilding() {
        return building;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getId() {
        return id;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Case-insensitive substring search over name, street, state, country, zip and city in that
     * order, stopping at the first hit; building, place id and full address are not searched. Null
     * fields never match and a null query matches nothing. An empty query matches any location
     * with at least one non-null searched field.
     */
    public boolean query(String q) {
        if (StringUtils.containsIgnoreCase(name, q)) {
            return true;
        }
        if (StringUtils.containsIgnoreCase(street, q)) {
            return true;
        }
        if (StringUtils.containsIgnoreCase(state, q)) {
            return true;
        }
        if (StringUtils.containsIgnoreCase(country, q)) {
            return true;
        }
        if (StringUtils.containsIgnoreCase(zip, q)) {
            return true;
        }
        if (StringUtils.containsIgnoreCase(city, q)) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites street, building, city, state, zip, coordinates and place id from the address and
     * stores its formatted text as fullAddress; id, name, country and owner keep their values. The
     * address must be non-null.
     */
    public void setAddress(Address address) {
        this.street = address.getStreetAddress();
        this.building = address.getBuilding();
        this.city = address.getCity();
        this.state = address.getState();
        this.zip = address.getZip();
        this.latitude = address.getLatitude();
        this.longitude = address.getLongitude();
        this.placeId = address.getPlaceId();
        this.fullAddress = address.toFormattedString(true);
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Puts street and building on the first line, then joins city, state, zip and country with a
     * comma and space, skipping empty parts; the comma flag records whether the second line
     * already has text. Example: street "Main St", building "5", city "Springfield", empty state,
     * zip "12345" and country "US" give "Main St 5," then a newline, then "Springfield, 12345,
     * US". Building appears only with a street, and a street alone leaves a trailing comma and
     * newline.
     */
    public String toFormattedString() {
        StringBuilder sb = new StringBuilder();
        boolean comma = false;
        if (!TextUtils.isEmpty(street)) {
            sb.append(street);
            if (!TextUtils.isEmpty(building)) {
                sb.append(' ');
                sb.append(building);
            }
            sb.append(',');
            sb.append('\n');
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
            comma = true;
        }
        if (!TextUtils.isEmpty(state)) {
            if (comma) {
                sb.append(',');
                sb.append(' ');
            } else {
                comma = true;
            }
            sb.append(state);
        }
        if (!TextUtils.isEmpty(zip)) {
            if (comma) {
                sb.append(',');
                sb.append(' ');
            } else {
                comma = true;
            }
            sb.append(zip);
        }
        if (!TextUtils.isEmpty(country)) {
            if (comma) {
                sb.append(',');
                sb.append(' ');
            }
            sb.append(country);
        }
        return sb.toString();
    }

    /**
     * Follows the same rules as toFormattedString, but each later part goes on its own line after
     * a comma, so city "Springfield" and zip "12345" give "Springfield," and "12345" on two lines.
     */
    public String toMultilineString() {
        StringBuilder sb = new StringBuilder();
        boolean comma = false;
        if (!TextUtils.isEmpty(street)) {
            sb.append(street);
            if (!TextUtils.isEmpty(building)) {
                sb.append(' ');
                sb.append(building);
            }
            sb.append(',');
            sb.append('\n');
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
            comma = true;
        }
        if (!TextUtils.isEmpty(state)) {
            if (comma) {
                sb.append(',');
                sb.append('\n');
            } else {
                comma = true;
            }
            sb.append(state);
        }
        if (!TextUtils.isEmpty(zip)) {
            if (comma) {
                sb.append(',');
                sb.append('\n');
            } else {
                comma = true;
            }
            sb.append(zip);
        }
        if (!TextUtils.isEmpty(country)) {
            if (comma) {
                sb.append(',');
                sb.append('\n');
            }
            sb.append(country);
        }
        return sb.toString();
    }

    /**
     * Leaves out building and fullAddress.
     */
    @Override
    public String toString() {
        return "OrgLocation{id=" + id +
                ", name='" + name + '\'' +
                ", street='" + street + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", placeId='" + placeId + '\'' +
                ", owner='" + owner + '\'' +
                '}';
    }

    /**
     * Defines the parcel layout; any new field must be added here and in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.street);
        dest.writeString(this.building);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zip);
        dest.writeString(this.country);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeString(this.placeId);
        dest.writeString(this.owner);
        dest.writeString(this.fullAddress);
    }

    /**
     * Shared zero-length array for a no-locations value.
     */
    public static final OrgLocation[] EMPTY_ARRAY = new OrgLocation[0];

    /**
     * Rebuilds instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<OrgLocation> CREATOR = new Parcelable.Creator<OrgLocation>() {
        @Override
        public OrgLocation createFromParcel(Parcel source) {
            return new OrgLocation(source);
        }

        @Override
        public OrgLocation[] newArray(int size) {
            return new OrgLocation[size];
        }
    };

}
