/*
 * Plain holder for an error message and code; the code reads -1 unless assigned.
 */
package com.zenbefen.android.model.protocol;

public class Error {

    private String message;
    private short code = -1;

    public short getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
