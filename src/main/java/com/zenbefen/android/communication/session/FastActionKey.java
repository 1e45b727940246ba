/*
 * An immutable key for one pin on one device in one project, built from a read or write action so
 * that actions aimed at the same pin compare equal. equals and hashCode both use exactly the four
 * fields, which makes the key usable in hash maps.
 */
package com.zenbefen.android.communication.session;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;

public class FastActionKey {

    private int projectId;
    private int deviceId;
    private int pinIndex;
    private PinType pinType;

    private FastActionKey(int projectId, int deviceId, int pinIndex, PinType pinType) {
        this.projectId = projectId;
        this.deviceId = deviceId;
        this.pinIndex = pinIndex;
        this.pinType = pinType;
    }

    public FastActionKey(ReadValueAction action) {
        // Both public constructors copy the same four values, so a read and a write on the same
        // pin produce equal keys.
        this(action.getProjectId(), action.getDeviceId(), action.getPinIndex(), action.getPinType());
    }

    FastActionKey(WriteValueAction action) {
        this(action.getProjectId(), action.getDeviceId(), action.getPinIndex(), action.getPinType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The exact class check means an instance of a subclass never equals a FastActionKey.
        if (o == null || FastActionKey.class != o.getClass()) {
            return false;
        }

        FastActionKey that = (FastActionKey) o;

        if (projectId != that.projectId) {
            return false;
        }
        if (deviceId != that.deviceId) {
            return false;
        }
        if (pinIndex != that.pinIndex) {
            return false;
        }
        // Pin types are enum constants, so comparing them by identity is enough.
        if (pinType != that.pinType) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: project 1, device 2 and pin 3 give (1*31+2)*31+3 = 1026, and then 31*1026 plus
        // the pin type's hash; a null pin type adds 0.
        int result = projectId;
        result = 31 * result + deviceId;
        result = 31 * result + pinIndex;
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FastActionKey{" +
                "projectId=" + projectId +
                ", deviceId=" + deviceId +
                ", pinIndex=" + pinIndex +
                ", pinType=" + pinType +
                '}';
    }
}
