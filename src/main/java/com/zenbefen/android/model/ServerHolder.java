/*
 * Immutable record of the server choice. When isDefault is true, host and port are still stored as
 * given, and nothing here checks that they are set or valid.
 */
package com.zenbefen.android.model;

/**
 * The server the user chose: the default cloud, or a host and port of their own.
 */
public class ServerHolder {

    public final boolean isDefault;
    public final String host;
    public final int port;

    public ServerHolder(boolean isDefault, String host, int port) {
        this.isDefault = isDefault;
        this.host = host;
        this.port = port;
    }
}
