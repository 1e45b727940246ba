/*
 * Wrapper holding one Error, read through getError.
 */
package com.zenbefen.android.model.protocol;

public final class ErrorPacket {

    private Error error;

    public Error getError() {
        return error;
    }

}
