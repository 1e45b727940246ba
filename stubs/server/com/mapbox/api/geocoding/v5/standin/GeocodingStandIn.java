/*
 * Stand-in for the geocoding web service that the map screens ask for addresses: a local HTTP
 * server answering /geocoding/v5/mapbox.places/{query}.json from the places a test adds.
 * A "lng,lat" query gets the nearest place, any other query the places whose address contains it.
 */
package com.mapbox.api.geocoding.v5.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GeocodingStandIn {

    private static final String PREFIX = "/geocoding/v5/mapbox.places/";

    public static final class Place {
        final String number;
        final String street;
        final String city;
        final String region;
        final String postcode;
        final String country;
        final double lat;
        final double lng;

        public Place(String number, String street, String city, String region, String postcode,
                     String country, double lat, double lng) {
            this.number = number;
            this.street = street;
            this.city = city;
            this.region = region;
            this.postcode = postcode;
            this.country = country;
            this.lat = lat;
            this.lng = lng;
        }

        String placeName() {
            return number + " " + street + ", " + city + ", " + region + " " + postcode + ", " + country;
        }
    }

    private final List<Place> places = new ArrayList<>();
    private final HttpServer server;

    public GeocodingStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, exchange -> {
            // Query parameters are never read, so access_token, limit and types change nothing;
            // the real service rejects a request without a valid token.
            String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
            String query = URLDecoder.decode(path.replaceFirst("\\.json$", ""), "UTF-8");
            byte[] body = answer(query).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public synchronized void addPlace(Place place) {
        places.add(place);
    }

    public void stop() {
        server.stop(0);
    }

    synchronized JsonObject answer(String query) {
        List<Place> found = new ArrayList<>();
        String[] parts = query.split(",");
        // A reverse query returns only the nearest place, as an address, by squared degree
        // distance; the real service answers one feature per place type.
        Double lng = parts.length == 2 ? parse(parts[0]) : null;
        Double lat = parts.length == 2 ? parse(parts[1]) : null;
        if (lng != null && lat != null) {
            Place nearest = null;
            double best = Double.MAX_VALUE;
            for (Place place : places) {
                double d = (place.lat - lat) * (place.lat - lat) + (place.lng - lng) * (place.lng - lng);
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            if (nearest != null) {
                found.add(nearest);
            }
        } else {
            String needle = query.toLowerCase(Locale.ROOT);
            // Every matching place is returned; the real service fuzzy-matches and returns at most
            // five by default.
            for (Place place : places) {
                if (place.placeName().toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(place);
                }
            }
        }

        JsonObject response = new JsonObject();
        response.addProperty("type", "FeatureCollection");
        JsonArray queryArray = new JsonArray();
        // The whole query goes in as one string; the real service lists the lowercased words, or
        // the two numbers of a reverse query.
        queryArray.add(query);
        response.add("query", queryArray);
        JsonArray features = new JsonArray();
        int id = 1;
        for (Place place : found) {
            features.add(feature(place, id++));
        }
        response.add("features", features);
        response.addProperty("attribution", "");
        return response;
    }

    private static Double parse(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject feature(Place place, int id) {
        JsonObject feature = new JsonObject();
        feature.addProperty("id", "address." + id);
        feature.addProperty("type", "Feature");
        JsonArray placeType = new JsonArray();
        placeType.add("address");
        feature.add("place_type", placeType);
        feature.addProperty("relevance", 1);
        feature.addProperty("address", place.number);
        feature.addProperty("text", place.street);
        feature.addProperty("place_name", place.placeName());
        JsonArray center = new JsonArray();
        center.add(place.lng);
        center.add(place.lat);
        feature.add("center", center);
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        geometry.add("coordinates", center);
        feature.add("geometry", geometry);
        JsonArray context = new JsonArray();
        context.add(contextEntry("place." + id, place.city));
        context.add(contextEntry("region." + id, place.region));
        context.add(contextEntry("postcode." + id, place.postcode));
        context.add(contextEntry("country." + id, place.country));
        feature.add("context", context);
        return feature;
    }

    private static JsonObject contextEntry(String id, String text) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("text", text);
        return entry;
    }
}
