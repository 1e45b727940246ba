/*
 * Two states that tell whether an automation's setup is complete.
 */
package com.zenbefen.android.model.automation;

public enum AutomationStatus {
    COMPLETE,
    INCOMPLETE
}
