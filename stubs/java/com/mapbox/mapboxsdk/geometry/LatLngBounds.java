package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the map SDK's LatLngBounds (see com.mapbox.mapboxsdk.maps.MapView): the smallest
 * box, in degrees, that holds the places given to its builder.
 */
public final class LatLngBounds {

    public final double north;
    public final double south;
    public final double east;
    public final double west;

    private LatLngBounds(double north, double south, double east, double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    public static final class Builder {

        private double north = -90;
        private double south = 90;
        private double east = -180;
        private double west = 180;

        public Builder include(LatLng latLng) {
            north = Math.max(north, latLng.getLatitude());
            south = Math.min(south, latLng.getLatitude());
            east = Math.max(east, latLng.getLongitude());
            west = Math.min(west, latLng.getLongitude());
            return this;
        }

        /**
         * With no point this gives north -90, south 90; the SDK's builder throws below two points.
         */
        public LatLngBounds build() {
            return new LatLngBounds(north, south, east, west);
        }
    }
}
