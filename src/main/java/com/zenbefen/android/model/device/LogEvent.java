/*
 * Models one device log event: its id, device, type, timestamp, name and description, plus its
 * resolution details. Events move between Android components as a Parcelable, which writes and
 * reads the fields in one fixed order. A copy constructor and a static list copy give independent
 * duplicates. Equality looks only at the id and the resolved state, while the hash uses the id
 * alone.
 */
package com.zenbefen.android.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LogEvent implements Parcelable {

    /**
     * Android calls this creator to rebuild events from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<LogEvent> CREATOR = new Creator<LogEvent>() {
        @Override
        public LogEvent createFromParcel(Parcel in) {
            return new LogEvent(in);
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };

    /**
     * Appends a fresh copy of each source event without clearing destination, so destination keeps
     * its old items ahead of the copies; passing a null list throws NullPointerException.
     */
    public static void copy(List<LogEvent> destination, List<LogEvent> source) {
        for (LogEvent event : source) {
            destination.add(new LogEvent(event));
        }
    }

    private long id;
    private int deviceId;
    private EventType eventType;
    private long ts;

    private int eventHashcode;

    private boolean isResolved;
    private String resolvedBy;
    private long resolvedAt;
    private String resolvedComment;

    private String name;
    private String description;

    /**
     * Leaves every field at its Java default: eventType is null, which writeToParcel stores as -1,
     * and the numbers are 0.
     */
    public LogEvent() {

    }

    public LogEvent(long id, int deviceId, EventType eventType, long ts, String name, String description) {
        this.id = id;
        this.deviceId = deviceId;
        this.eventType = eventType;
        this.ts = ts;
        this.name = name;
        this.description = description;
    }

    /**
     * Copies every field, including the resolution fields, so later setter calls on either object
     * leave the other unchanged.
     */
    public LogEvent(LogEvent logEvent) {
        this.id = logEvent.id;
        this.deviceId = logEvent.deviceId;
        this.eventType = logEvent.eventType;
        this.ts = logEvent.ts;
        this.eventHashcode = logEvent.eventHashcode;
        this.isResolved = logEvent.isResolved;
        this.resolvedBy = logEvent.resolvedBy;
        this.resolvedAt = logEvent.resolvedAt;
        this.resolvedComment = logEvent.resolvedComment;
        this.name = logEvent.name;
        this.description = logEvent.description;
    }

    /**
     * Must read in exactly the order writeToParcel writes. A type of -1 restores a null eventType,
     * and any other value is taken as an ordinal, so both sides depend on the same EventType
     * constant order.
     */
    private LogEvent(Parcel in) {
        this.id = in.readLong();
        this.deviceId = in.readInt();

        int type = in.readInt();
        this.eventType = type == -1 ? null : EventType.values()[type];

        this.ts = in.readLong();
        this.eventHashcode = in.readInt();

        // The boolean travels as a byte, and any non-zero value reads back as true.
        this.isResolved = in.readByte() != 0;
        this.resolvedBy = in.readString();
        this.resolvedAt = in.readLong();
        this.resolvedComment = in.readString();

        this.name = in.readString();
        this.description = in.readString();
    }

    public int getDeviceId() {
        return deviceId;
    }

    public EventType getEventType() {
        return eventType;
    }

    public int getEventHashcode() {
        return eventHashcode;
    }

    public long getId() {
        return id;
    }

    public long getTs() {
        return ts;
    }

    public String getDescription() {
        return description;
    }

    public boolean isResolved() {
        return isResolved;
    }

    public String getResolvedComment() {
        return resolvedComment;
    }

    public String getResolvedBy() {
        return resolvedBy;
    }

    public String getName() {
        return name;
    }

    public long getResolvedAt() {
        return resolvedAt;
    }

    public void setResolvedAt(long resolvedAt) {
        this.resolvedAt = resolvedAt;
    }

    public void setResolved(boolean resolved) {
        this.isResolved = resolved;
    }

    public void setResolvedBy(String resolvedBy) {
        this.resolvedBy = resolvedBy;
    }

    public void setResolvedComment(String resolvedComment) {
        this.resolvedComment = resolvedComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || LogEvent.class != o.getClass()) return false;

        LogEvent logEvent = (LogEvent) o;

        // Only id and isResolved decide equality, so two events with the same id and resolution
        // state compare equal even when their name, type, timestamps or comments differ.
        if (id != logEvent.id) return false;
        if (isResolved != logEvent.isResolved) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, id
        // 0x100000001 gives 0x100000000 after the XOR, which casts to 0. Events that are equal
        // share an id, so they also share this hash.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.deviceId);
        // A null type is written as -1 so that the Parcel constructor can restore null.
        dest.writeInt(this.eventType == null ? -1 : this.eventType.ordinal());
        dest.writeLong(this.ts);
        dest.writeInt(this.eventHashcode);
        dest.writeByte(this.isResolved ? (byte) 1 : (byte) 0);
        dest.writeString(this.resolvedBy);
        dest.writeLong(this.resolvedAt);
        dest.writeString(this.resolvedComment);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    @Override
    public String toString() {
        return "LogEvent{" +
                "id=" + id +
                ", deviceId=" + deviceId +
                ", eventType=" + eventType +
                ", ts=" + ts +
                ", eventHashcode=" + eventHashcode +
                ", isResolved=" + isResolved +
                ", resolvedBy='" + resolvedBy + '\'' +
                ", resolvedAt=" + resolvedAt +
                ", resolvedComment='" + resolvedComment + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
