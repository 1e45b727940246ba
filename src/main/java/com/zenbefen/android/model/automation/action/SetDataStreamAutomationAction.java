/*
 * Describes an action that sets values on one device's data streams, holding a device id and an
 * array of id-value pairs. It parcels the base fields, then the device id, then the typed array,
 * and the parcel constructor reads them in that order using DataStreamIdValue.CREATOR. Copies
 * rebuild the pairs through DataStreamIdValue.copy.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

import java.util.Arrays;

public final class SetDataStreamAutomationAction extends BaseAutomationAction {

    private int deviceId;
    private DataStreamIdValue[] dataStreamValues = DataStreamIdValue.EMPTY;

    public SetDataStreamAutomationAction() {
        super(ActionType.SET_DS);
    }

    public SetDataStreamAutomationAction(int deviceId, DataStreamIdValue[] dataStreamValues) {
        super(ActionType.SET_DS);

        this.deviceId = deviceId;
        // Keeps the caller's array reference as it is; later changes to that array show through
        // this action.
        this.dataStreamValues = dataStreamValues;
    }

    private SetDataStreamAutomationAction(Parcel in) {
        super(in);

        deviceId = in.readInt();
        dataStreamValues = in.createTypedArray(DataStreamIdValue.CREATOR);
    }

    @Override
    protected BaseAutomationAction copy() {
        // The new action keeps only the device id and copied pairs, and pairs whose value is not a
        // Boolean, Integer, Double or String are left out of the copy.
        return new SetDataStreamAutomationAction(this.deviceId, DataStreamIdValue.copy(this.dataStreamValues));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Linear scan that returns the first pair with the given stream id, so with duplicate ids the
     * earlier one wins; returns null when none match.
     */
    public DataStreamIdValue getDataStreamValues(int dataStreamId) {
        for (DataStreamIdValue dsv : dataStreamValues) {
            if (dsv.getDataStreamId() == dataStreamId) {
                return dsv;
            }
        }
        return null;
    }

    public DataStreamIdValue[] getDataStreamValues() {
        return dataStreamValues;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDataStreamValues(DataStreamIdValue[] dataStreamValues) {
        this.dataStreamValues = dataStreamValues;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(this.deviceId);
        dest.writeTypedArray(this.dataStreamValues, flags);
    }

    public static final Parcelable.Creator<SetDataStreamAutomationAction> CREATOR = new Parcelable.Creator<SetDataStreamAutomationAction>() {
        @Override
        public SetDataStreamAutomationAction createFromParcel(Parcel source) {
            return new SetDataStreamAutomationAction(source);
        }

        @Override
        public SetDataStreamAutomationAction[] newArray(int size) {
            return new SetDataStreamAutomationAction[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SetDataStreamAutomationAction that = (SetDataStreamAutomationAction) o;

        if (deviceId != that.deviceId) return false;
        // Compares pairs element by element in order, so the same pairs in a different order are
        // unequal.
        return Arrays.equals(dataStreamValues, that.dataStreamValues);

    }

    @Override
    public int hashCode() {
        int result = deviceId;
        // Arrays.hashCode follows the same element order as Arrays.equals, keeping hashing
        // consistent with equals.
        result = 31 * result + Arrays.hashCode(dataStreamValues);
        return result;
    }

}
