/*
 * Report output formats, where one CSV file per device and pin is the only one.
 */
package com.zenbefen.android.model.widget.other.reporting;

public enum ReportOutput {
    CSV_FILE_PER_DEVICE_PER_PIN
}
