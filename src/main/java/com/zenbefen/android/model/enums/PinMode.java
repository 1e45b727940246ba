/*
 * Two pin modes, IN and OUT, with no extra data.
 */
package com.zenbefen.android.model.enums;

public enum PinMode {
    IN,
    OUT
}
