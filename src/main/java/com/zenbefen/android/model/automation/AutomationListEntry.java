/*
 * Holds the summary of one automation as a list shows it: id, name, icon, active flag, last and
 * next trigger times, status and display text. Entries are built from an AutomationResponseDTO or
 * copied from another entry, and find looks one up by id in an array.
 */
package com.zenbefen.android.model.automation;

import java.time.ZonedDateTime;

public class AutomationListEntry {

    /**
     * Shared zero-length array for an empty list.
     */
    public static AutomationListEntry[] EMPTY = new AutomationListEntry[0];

    private int id;
    private String name;
    private String icon;
    private boolean isActive;
    private ZonedDateTime lastTriggeredAt;
    private ZonedDateTime nextTriggeredAt;
    /**
     * COMPLETE is only the default for the no-argument constructor; the DTO constructor replaces
     * it with whatever the DTO reports, null included.
     */
    private AutomationStatus status = AutomationStatus.COMPLETE;
    private String viewText;

    public AutomationListEntry() {
    }

    /**
     * Copies field by field, and because ZonedDateTime values are immutable, sharing them cannot
     * carry edits from one entry to the other.
     */
    public AutomationListEntry(AutomationListEntry other) {
        id = other.id;
        name = other.name;
        icon = other.icon;
        isActive = other.isActive;
        lastTriggeredAt = other.lastTriggeredAt;
        nextTriggeredAt = other.nextTriggeredAt;
        viewText = other.viewText;
        status = other.status;
    }

    /**
     * Takes every field from the DTO, including its status.
     */
    public AutomationListEntry(AutomationResponseDTO automationResponseDTO) {
        id = automationResponseDTO.getId();
        name = automationResponseDTO.getName();
        icon = automationResponseDTO.getIcon();
        isActive = automationResponseDTO.isActive();
        viewText = automationResponseDTO.getViewText();
        lastTriggeredAt = automationResponseDTO.getLastTriggeredAt();
        nextTriggeredAt = automationResponseDTO.getNextTriggeredAt();
        status = automationResponseDTO.getStatus();
    }

    /**
     * Scans in array order and returns the first entry with the id, or null when none matches; an
     * empty array gives null and a null array throws NullPointerException.
     */
    public static AutomationListEntry find(AutomationListEntry[] items, int automationId) {
        for (AutomationListEntry item : items) {
            if (item.getId() == automationId) {
                return item;
            }
        }
        return null;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public ZonedDateTime getLastTriggeredAt() {
        return lastTriggeredAt;
    }

    public String getName() {
        return name;
    }

    public ZonedDateTime getNextTriggeredAt() {
        return nextTriggeredAt;
    }

    public AutomationStatus getStatus() {
        return status;
    }

    public String getViewText() {
        return viewText;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLastTriggeredAt(ZonedDateTime lastTriggeredAt) {
        this.lastTriggeredAt = lastTriggeredAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextTriggeredAt(ZonedDateTime nextTriggeredAt) {
        this.nextTriggeredAt = nextTriggeredAt;
    }

    public void setStatus(AutomationStatus status) {
        this.status = status;
    }

    public void setViewText(String viewText) {
        this.viewText = viewText;
    }

}
