/*
 * Describes a trigger tied to one data stream on one device, identified by two int IDs, plus an
 * optional condition object. It is parcelled field by field through CREATOR, and set copies
 * another trigger's state, duplicating the condition with its copy method so the two triggers do
 * not share a condition. Equality and hashing cover all three fields, treating two null conditions
 * as equal.
 */
package com.zenbefen.android.model.automation.trigger;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;

/**
 * DataStream trigger class.
 */
public final class DataStreamTrigger implements BaseTrigger {

    private int deviceId;

    private int dataStreamId;

    private BaseAutomationCondition condition;

    /**
     * Both IDs start at 0 and the condition at null until setters or set fill them.
     */
    public DataStreamTrigger() {
    }

    private DataStreamTrigger(Parcel in) {
        deviceId = in.readInt();
        dataStreamId = in.readInt();
        // Reads in the same order writeToParcel writes: device ID, stream ID, then the condition,
        // which may be null.
        condition = in.readParcelable(BaseAutomationCondition.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DataStreamTrigger.class != o.getClass()) {
            return false;
        }

        DataStreamTrigger that = (DataStreamTrigger) o;

        if (deviceId != that.deviceId) return false;
        if (dataStreamId != that.dataStreamId) return false;
        return condition != null ? condition.equals(that.condition) : that.condition == null;
    }

    public BaseAutomationCondition getCondition() {
        return condition;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public int hashCode() {
        // Example: deviceId 2, dataStreamId 5 and a null condition give (2*31+5)*31+0 = 2077.
        int result = deviceId;
        result = 31 * result + dataStreamId;
        result = 31 * result + (condition != null ? condition.hashCode() : 0);
        return result;
    }

    public void set(DataStreamTrigger trigger) {
        this.deviceId = trigger.deviceId;
        this.dataStreamId = trigger.dataStreamId;
        // A null source condition stays null instead of being copied.
        this.condition = trigger.condition != null ? trigger.condition.copy() : null;
    }

    public void setCondition(BaseAutomationCondition condition) {
        // Unlike set, stores the given condition by reference without copying it.
        this.condition = condition;
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeInt(dataStreamId);
        dest.writeParcelable(condition, flags);
    }

    public static final Parcelable.Creator<DataStreamTrigger> CREATOR = new Parcelable.Creator<DataStreamTrigger>() {
        @Override
        public DataStreamTrigger createFromParcel(Parcel in) {
            return new DataStreamTrigger(in);
        }

        @Override
        public DataStreamTrigger[] newArray(int size) {
            return new DataStreamTrigger[size];
        }
    };
}
