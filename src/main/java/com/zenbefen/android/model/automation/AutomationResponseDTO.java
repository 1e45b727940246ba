/*
 * Read-only view of one automation's list-row fields as returned after a create or update. The
 * class has no setters or constructor logic, so every field holds whatever the instance was
 * populated with, and the two ZonedDateTime fields keep their own time zone.
 */
package com.zenbefen.android.model.automation;

import java.time.ZonedDateTime;

/**
 * Server's answer to a created or updated automation: the fields of its list row.
 */
public class AutomationResponseDTO {

    private int id;
    private String name;
    private String icon;
    private boolean isActive;
    private String viewText;
    private ZonedDateTime lastTriggeredAt;
    private ZonedDateTime nextTriggeredAt;
    private AutomationStatus status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getViewText() {
        return viewText;
    }

    public ZonedDateTime getLastTriggeredAt() {
        return lastTriggeredAt;
    }

    public ZonedDateTime getNextTriggeredAt() {
        return nextTriggeredAt;
    }

    public AutomationStatus getStatus() {
        return status;
    }

}
