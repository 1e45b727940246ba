/*
 * The outcome of a report run, either success or error.
 */
package com.zenbefen.android.model.widget.other.reporting;

public enum ReportResult {
    OK,
    ERROR
}
