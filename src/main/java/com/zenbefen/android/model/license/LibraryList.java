/*
 * Builds the acknowledgements list: getAll returns a new fixed-size list on each call, and every
 * entry goes through apache, so all entries share the Apache licence strings.
 */
package com.zenbefen.android.model.license;

import com.newpalahsu.ttt.R;

import java.util.Arrays;
import java.util.List;

/**
 * The open-source libraries the app is built with.
 */
public final class LibraryList {

    private LibraryList() {
    }

    public static List<Library> getAll() {
        // Arrays.asList gives a fixed-size list, so adding or removing entries throws
        // UnsupportedOperationException; the list keeps the order written here.
        return Arrays.asList(
                apache("Android Jetpack (AndroidX)", "Copyright The Android Open Source Project"),
                apache("Material Components for Android", "Copyright Google LLC"),
                apache("Gson", "Copyright Google Inc."),
                apache("OkHttp", "Copyright Square, Inc."),
                apache("Retrofit", "Copyright Square, Inc."),
                apache("Picasso", "Copyright Square, Inc."),
                apache("ZXing", "Copyright ZXing authors"),
                apache("Apache Commons Lang", "Copyright The Apache Software Foundation"),
                apache("Apache Commons Validator", "Copyright The Apache Software Foundation"),
                apache("nv-websocket-client", "Copyright Neo Visionaries Inc."));
    }

    /**
     * A library under another licence would need its own helper with different resource ids.
     */
    private static Library apache(String title, String copyright) {
        return new Library(title, copyright, R.string.license_apache_title, R.string.license_apache_text);
    }
}
