/*
 * Read-only holder of a stock image's URI and its search words; nothing in the class assigns them.
 */
package com.zenbefen.android.model.additional;

/**
 * A stock image: where it is and the words it is found by.
 */
public class Image {

    private String uri;
    private String ligatures;

    public String getUri() {
        return uri;
    }

    public String getLigatures() {
        return ligatures;
    }
}
