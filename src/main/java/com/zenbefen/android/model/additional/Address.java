/*
 * Holds the parts of a postal address plus a coordinate, place id and display name, and can be
 * filled from a Mapbox geocoding feature, from a bare place name or from a Parcel. The geocoding
 * constructor splits the place name into comma-separated pieces and assigns context entries to
 * country, zip, state, city or building by their id prefix. It strikes the matched pieces out and
 * keeps whatever remains as the street address. toFormattedString rebuilds display text from those
 * parts, and the Parcel constructor and writeToParcel must keep one and the same field order.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mapbox.api.geocoding.v5.models.CarmenContext;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holder for address.
 */
public class Address implements Parcelable {

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    private static final String DELIMITER = ", ";
    /**
     * Matches up to four digits, then up to two letters, then up to three digits, and nothing
     * else; since every part is optional the empty string also matches.
     */
    private static final String REGEXP_ADDRESS = "\\d{0,4}[a-zA-Z]{0,2}\\d{0,3}";
    private String building;
    private String city;
    private String country;
    private float latitude;
    private float longitude;
    private String placeId;
    private String placeName;
    private String state;
    private String streetAddress;
    private String text;
    private String zip;

    public Address() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    private Address(Parcel in) {
        streetAddress = in.readString();
        building = in.readString();
        country = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        placeName = in.readString();
        placeId = in.readString();
        text = in.readString();
    }

    public Address(CarmenFeature geocodingFeature) {
        text = geocodingFeature.text();
        placeName = geocodingFeature.placeName();
        placeId = geocodingFeature.id();
        Point point = geocodingFeature.center();
        // Without a center point, latitude and longitude stay 0.
        if (point != null) {
            latitude = (float) point.latitude();
            longitude = (float) point.longitude();
        }

        List<CarmenContext> entries = geocodingFeature.context();
        // When the feature has no context, only text, name, id and coordinates are set, and
        // streetAddress stays null rather than empty.
        if (entries != null) {
            Pattern pattern = Pattern.compile(REGEXP_ADDRESS);

            // Pieces of the place name still left after each matched part is struck out; for
            // example "A, B, C" with a country entry "C" and a place entry "B" leaves ["A"].
            String[] oldAddress = placeName == null ? new String[0] : placeName.split(DELIMITER);
            String[] bundle = oldAddress;

            for (CarmenContext element : entries) {
                String key = element.id();
                if (key == null) {
                    continue;
                }
                String value = element.text();

                if (key.startsWith("country")) {
                    country = value;
                    // removeElement drops only the first piece equal to the value, so a piece that
                    // merely contains it stays.
                    bundle = ArrayUtils.removeElement(bundle, country);
                } else if (key.startsWith("postcode") || key.startsWith("zip")) {
                    // The zip is not removed here because it may share a piece with other text; it
                    // is handled after the loop.
                    zip = value;
                } else if (key.startsWith("state") || key.startsWith("region")) {
                    state = value;
                    bundle = ArrayUtils.removeElement(bundle, state);
                } else if (key.startsWith("city") || key.startsWith("place")) {
                    city = value;
                    bundle = ArrayUtils.removeElement(bundle, city);
                } else {
                    // Any other entry is removed from the pieces, but it is stored as building
                    // only when it fits the short number-and-letter pattern; a later match
                    // overwrites an earlier one.
                    if (pattern.matcher(value).matches()) {
                        building = value;
                    }
                    bundle = ArrayUtils.removeElement(bundle, value);
                }
            }

            if (zip != null) {
                // Removes the piece that holds the zip, either alone or joined to other text by a
                // space; for example pieces ["A", "S 99"] with zip "99" lose index 1.
                int idx = getIndexOfContains(bundle, zip);
                if (idx != -1) {
                    bundle = ArrayUtils.remove(bundle, idx);
                }
            }

            // With no pieces left the street address is empty; otherwise the rest is rejoined with
            // the same ", " delimiter.
            streetAddress = bundle.length == 0 ? "" : StringUtils.join(bundle, DELIMITER);
        }
    }

    public Address(String placeName) {
        this.placeName = placeName;
    }

    /**
     * Returns the index of the first element equal to the value, or else of the last element that
     * starts with the value plus a space or ends with a space plus the value; returns -1 if there
     * is none.
     */
    private static int getIndexOfContains(String[] array, String value) {
        int containsIndex = -1;
        int index = 0;

        for (String element : array) {
            if (element.equals(value)) {
                containsIndex = index;
                break;
            }
            if (element.startsWith(value + " ") || element.endsWith(" " + value)) {
                containsIndex = index;
            }
            index++;
        }

        return containsIndex;
    }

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

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getText() {
        return text;
    }

    public String getZip() {
        return zip;
    }

    public void setLatitude(float f) {
        latitude = f;
    }

    public void setLongitude(float f) {
        longitude = f;
    }

    /**
     * A first line is added only when asked for and the street address is non-empty: street, then
     * the building after a space if present, then a comma and a newline. City, state, zip and
     * country follow, with ", " between each present part; with only city "B", zip "Z" and country
     * "C" set this gives "B, Z, C".
     */
    public String toFormattedString(boolean showStreetAndNumber) {
        boolean needComma = false;
        StringBuilder newAddress = new StringBuilder();

        if (showStreetAndNumber && !TextUtils.isEmpty(streetAddress)) {
            newAddress.append(streetAddress);
            if (!TextUtils.isEmpty(building)) {
                newAddress.append(' ').append(building);
            }
            newAddress.append(',').append('\n');
        }

        if (!TextUtils.isEmpty(city)) {
            newAddress.append(city);
            needComma = true;
        }
        if (!TextUtils.isEmpty(state)) {
            if (needComma) {
                newAddress.append(',').append(' ');
            } else {
                needComma = true;
            }
            newAddress.append(state);
        }
        if (!TextUtils.isEmpty(zip)) {
            if (needComma) {
                newAddress.append(',').append(' ');
            }
            needComma = true;
            newAddress.append(zip);
        }
        if (!TextUtils.isEmpty(country)) {
            if (needComma) {
                newAddress.append(',').append(' ');
            }
            newAddress.append(country);
        }
        return newAddress.toString();
    }

    /**
     * Lists every field except text.
     */
    public String toString() {
        return "Address{streetAddress='" + streetAddress + '\'' +
                ", building='" + building + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", placeName='" + placeName + '\'' +
                ", placeId='" + placeId + '\'' +
                '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streetAddress);
        dest.writeString(building);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(placeName);
        dest.writeString(placeId);
        dest.writeString(text);
    }
}
