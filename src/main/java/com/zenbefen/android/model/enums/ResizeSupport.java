/*
 * Four resize options, covering neither axis, one axis or both.
 */
package com.zenbefen.android.model.enums;

public enum ResizeSupport {
    NONE,
    HORIZONTAL,
    VERTICAL,
    BOTH
}
