/*
 * Each constant carries its lowercase word in term, for example "site" for SITE.
 */
package com.zenbefen.android.model.organization;

/**
 * The word an organization uses for its locations.
 */
public enum LocationTerm {
    LOCATION("location"),
    SITE("site"),
    ROOM("room");

    public final String term;

    LocationTerm(String term) {
        this.term = term;
    }
}
