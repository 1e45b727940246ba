/*
 * Metadata field describing where a device sits: an organization location id plus optional
 * building, floor, unit, room and zone texts, each paired with an enabled flag, along with a site
 * name and coordinates. The location id is resolved through the shared user profile when the field
 * is rendered as text, so getAsText depends on that profile already holding the location. Values
 * move between instances through the copy constructor, copy and a parcel, and these do not all
 * carry the same set of fields, so a change to the field list needs checking in each of them and
 * in equals.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.text.TextUtils;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.organization.OrgLocation;
import com.google.gson.annotations.SerializedName;

public class LocationMetaField extends MetaField {

    /**
     * Id meaning no location chosen; validate rejects it as well as -1, but getAsText only
     * short-circuits on -1 and looks this id up like any other.
     */
    public static final int EMPTY_LOCATION_ID = 0;

    /**
     * Only this flag starts true; the other section flags start false, so their texts stay out of
     * getAsText until enabled.
     */
    private boolean isLocationEnabled = true;
    private int orgLocationId = EMPTY_LOCATION_ID;

    private boolean isBuildingNameEnabled;
    private String buildingName;

    private boolean isFloorEnabled;
    private String floorName;

    private boolean isUnitEnabled;
    private String unit;

    private boolean isRoomEnabled;
    private String room;

    private boolean isZoneEnabled;
    private String zone;

    private String siteName;

    /**
     * Gson maps these to the JSON keys lat and lon; boxed Float lets them stay null when no
     * coordinates are known.
     */
    @SerializedName("lat")
    private Float latitude;
    @SerializedName("lon")
    private Float longitude;

    public LocationMetaField() {
        super(MetaFieldType.Location);
    }

    /**
     * Copies the location id, the five section texts and the site name from another location
     * field; enabled flags and coordinates are left unchanged, and other types are ignored.
     */
    @Override
    public void copy(MetaField other) {
        if (other instanceof LocationMetaField) {
            LocationMetaField meta = (LocationMetaField) other;
            this.orgLocationId = meta.orgLocationId;
            this.buildingName = meta.buildingName;
            this.floorName = meta.floorName;
            this.unit = meta.unit;
            this.room = meta.room;
            this.zone = meta.zone;
            this.siteName = meta.siteName;
        }
    }

    /**
     * Reads must match writeToParcel exactly: each flag comes back as a byte compared with zero,
     * followed by its text, then the site name and the two coordinates through readValue so that
     * null survives.
     */
    private LocationMetaField(Parcel in) {
        super(in);
        this.isLocationEnabled = in.readByte() != 0;
        this.orgLocationId = in.readInt();
        this.isBuildingNameEnabled = in.readByte() != 0;
        this.buildingName = in.readString();
        this.isFloorEnabled = in.readByte() != 0;
        this.floorName = in.readString();
        this.isUnitEnabled = in.readByte() != 0;
        this.unit = in.readString();
        this.isRoomEnabled = in.readByte() != 0;
        this.room = in.readString();
        this.isZoneEnabled = in.readByte() != 0;
        this.zone = in.readString();
        this.siteName = in.readString();
        this.latitude = (Float) in.readValue(Float.class.getClassLoader());
        this.longitude = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Copies every field, flags and coordinates included; strings and Float values are immutable,
     * so sharing the references does not let one instance change the other.
     */
    public LocationMetaField(LocationMetaField metafield) {
        super(metafield);

        this.isLocationEnabled = metafield.isLocationEnabled;
        this.orgLocationId = metafield.orgLocationId;
        this.isBuildingNameEnabled = metafield.isBuildingNameEnabled;
        this.buildingName = metafield.buildingName;
        this.isFloorEnabled = metafield.isFloorEnabled;
        this.floorName = metafield.floorName;
        this.isUnitEnabled = metafield.isUnitEnabled;
        this.unit = metafield.unit;
        this.isRoomEnabled = metafield.isRoomEnabled;
        this.room = metafield.room;
        this.isZoneEnabled = metafield.isZoneEnabled;
        this.zone = metafield.zone;
        this.siteName = metafield.siteName;
        this.latitude = metafield.latitude;
        this.longitude = metafield.longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This flag is parceled, copied by the copy constructor and compared in equals, but neither
     * getAsText nor validate reads it.
     */
    public boolean isLocationEnabled() {
        return isLocationEnabled;
    }

    public void setLocationEnabled(boolean isLocationEnabled) {
        this.isLocationEnabled = isLocationEnabled;
    }

    public int getOrgLocationId() {
        return orgLocationId;
    }

    public void setOrgLocationId(int orgLocationId) {
        this.orgLocationId = orgLocationId;
    }

    public boolean isBuildingNameEnabled() {
        return isBuildingNameEnabled;
    }

    public void setBuildingNameEnabled(boolean isBuildingNameEnabled) {
        this.isBuildingNameEnabled = isBuildingNameEnabled;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public boolean isFloorEnabled() {
        return isFloorEnabled;
    }

    public void setFloorEnabled(boolean floorEnabled) {
        this.isFloorEnabled = floorEnabled;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setUnitEnabled(boolean unitEnabled) {
        this.isUnitEnabled = unitEnabled;
    }

    public boolean isUnitEnabled() {
        return this.isUnitEnabled;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setRoomEnabled(boolean roomEnabled) {
        this.isRoomEnabled = roomEnabled;
    }

    public boolean isRoomEnabled() {
        return this.isRoomEnabled;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setZoneEnabled(boolean zoneEnabled) {
        this.isZoneEnabled = zoneEnabled;
    }

    public boolean isZoneEnabled() {
        return this.isZoneEnabled;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public Float getLatitude() {
        return latitude;
    }

    /**
     * Takes a primitive, so once set the latitude can no longer be cleared to null through this
     * setter; the longitude setter behaves the same way.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * An id of -1 or the empty id fails validation.
     */
    @Override
    public boolean validate() {
        // For example, an id of 12 passes, while 0 and -1 both fail.
        return orgLocationId != -1 && orgLocationId != EMPTY_LOCATION_ID;
    }

    /**
     * Returns null for id -1 or when the user profile has no location for the id. With alignToSide
     * false the result is just the location name; with it true, the name is followed by the
     * formatted address and then Building, Zone, Unit, Floor and Room lines, each added only when
     * its flag is on and its text is non-empty.
     */
    @Override
    public CharSequence getAsText(boolean alignToSide) {
        if (orgLocationId == -1) {
            return null;
        }

        OrgLocation orgLocation = UserProfile.INSTANCE.getLocation(orgLocationId);
        if (orgLocation == null) {
            return null;
        }

        // For example, a name of Lab, an empty address, building enabled with A and floor enabled
        // but empty gives Lab, a newline, then Building: A.
        if (alignToSide) {
            StringBuilder locationInfo = new StringBuilder();
            locationInfo.append(orgLocation.getName());
            String addressString = orgLocation.toFormattedString();
            // The address line is skipped when the formatted string is null or empty, so no blank
            // line follows the name.
            if (!TextUtils.isEmpty(addressString)) {
                locationInfo.append('\n');
                locationInfo.append(addressString);
            }
            if (isBuildingNameEnabled && !TextUtils.isEmpty(buildingName)) {
                locationInfo.append('\n');
                locationInfo.append("Building: ");
                locationInfo.append(buildingName);
            }
            if (isZoneEnabled && !TextUtils.isEmpty(zone)) {
                locationInfo.append('\n');
                locationInfo.append("Zone: ");
                locationInfo.append(zone);
            }
            if (isUnitEnabled && !TextUtils.isEmpty(unit)) {
                locationInfo.append('\n');
                locationInfo.append("Unit: ");
                locationInfo.append(unit);
            }
            if (isFloorEnabled && !TextUtils.isEmpty(floorName)) {
                locationInfo.append('\n');
                locationInfo.append("Floor: ");
                locationInfo.append(floorName);
            }
            if (isRoomEnabled && !TextUtils.isEmpty(room)) {
                locationInfo.append('\n');
                locationInfo.append("Room: ");
                locationInfo.append(room);
            }
            return locationInfo.toString();
        } else {
            return orgLocation.getName();
        }
    }

    /**
     * Booleans are written as one byte each, 1 or 0; writeValue is used for the coordinates
     * because they may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.isLocationEnabled ? 1 : 0));
        dest.writeInt(this.orgLocationId);
        dest.writeByte((byte) (this.isBuildingNameEnabled ? 1 : 0));
        dest.writeString(this.buildingName);
        dest.writeByte((byte) (this.isFloorEnabled ? 1 : 0));
        dest.writeString(this.floorName);
        dest.writeByte((byte) (this.isUnitEnabled ? 1 : 0));
        dest.writeString(this.unit);
        dest.writeByte((byte) (this.isRoomEnabled ? 1 : 0));
        dest.writeString(this.room);
        dest.writeByte((byte) (this.isZoneEnabled ? 1 : 0));
        dest.writeString(this.zone);
        dest.writeString(this.siteName);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    /**
     * Compares the base fields, all six flags, the location id and the six texts, with a null text
     * equal only to null; latitude and longitude are not part of equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || LocationMetaField.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        LocationMetaField that = (LocationMetaField) o;

        if (isLocationEnabled != that.isLocationEnabled) {
            return false;
        }
        if (orgLocationId != that.orgLocationId) {
            return false;
        }
        if (isBuildingNameEnabled != that.isBuildingNameEnabled) {
            return false;
        }
        if (isFloorEnabled != that.isFloorEnabled) {
            return false;
        }
        if (isUnitEnabled != that.isUnitEnabled) {
            return false;
        }
        if (isRoomEnabled != that.isRoomEnabled) {
            return false;
        }
        if (isZoneEnabled != that.isZoneEnabled) {
            return false;
        }
        if (buildingName != null ? !buildingName.equals(that.buildingName)
                : that.buildingName != null) {
            return false;
        }
        if (floorName != null ? !floorName.equals(that.floorName) : that.floorName != null) {
            return false;
        }
        if (unit != null ? !unit.equals(that.unit) : that.unit != null) {
            return false;
        }
        if (room != null ? !room.equals(that.room) : that.room != null) {
            return false;
        }
        if (zone != null ? !zone.equals(that.zone) : that.zone != null) {
            return false;
        }
        return siteName != null ? siteName.equals(that.siteName) : that.siteName == null;

    }

    /**
     * Rebuilds instances from a parcel through the private constructor, which reads fields in the
     * same order writeToParcel wrote them.
     */
    public static final Creator<LocationMetaField> CREATOR =
            new Creator<LocationMetaField>() {
                public LocationMetaField createFromParcel(Parcel in) {
                    return new LocationMetaField(in);
                }

                public LocationMetaField[] newArray(int size) {
                    return new LocationMetaField[size];
                }
            };

}
