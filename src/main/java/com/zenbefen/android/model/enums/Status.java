/*
 * Only two states exist; there is no unknown or pending value.
 */
package com.zenbefen.android.model.enums;

/**
 * Whether a device is connected to the server.
 */
public enum Status {
    ONLINE,
    OFFLINE
}
