/*
 * Report duration modes, which are infinite or a custom duration.
 */
package com.zenbefen.android.model.widget.other.reporting;

public enum ReportDuration {
    INFINITE,
    CUSTOM
}
