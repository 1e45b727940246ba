/*
 * Decompresses a zlib-wrapped deflate byte array into a new array by copying the
 * InflaterInputStream through a 4 KB buffer into memory. I/O and format errors escape unchecked
 * through Lombok's SneakyThrows.
 */
package com.zenbefen.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import lombok.SneakyThrows;

/**
 * Provider of inflation.
 *
 */
public final class ByteInflater {

    @SneakyThrows
    public static byte[] inflate(byte compressed[]) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(compressed))) {
            int read;
            byte[] buff = new byte[4096];
            while ((read = in.read(buff)) > 0) {
                baos.write(buff, 0, read);
            }
            return baos.toByteArray();
        }
    }

}
