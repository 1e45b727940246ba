/*
 * Closes an input stream if it is non-null and swallows any IOException, for cleanup where close
 * failures do not matter.
 */
package com.zenbefen.android.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class to hide all close exceptions
 *
 */
public final class StreamCloser {

    public static void closeQuietly(InputStream closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignore) {
        }
    }

}
