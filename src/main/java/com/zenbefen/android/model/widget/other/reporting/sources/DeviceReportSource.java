/*
 * A report source of type DEVICE that carries an array of device ids and moves between Android
 * components as a Parcelable. writeToParcel sends the base fields first and then the id array, and
 * the private Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * copy constructor clones the array so the copy can be edited apart from the original.
 */
package com.zenbefen.android.model.widget.other.reporting.sources;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportSource;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings("unused")
public class DeviceReportSource extends ReportSource {

    public static final Parcelable.Creator<DeviceReportSource> CREATOR = new Parcelable.Creator<DeviceReportSource>() {
        @Override
        public DeviceReportSource createFromParcel(Parcel in) {
            return new DeviceReportSource(in);
        }

        @Override
        public DeviceReportSource[] newArray(int size) {
            return new DeviceReportSource[size];
        }
    };

    /**
     * Can be null; setDeviceIds stores the caller's array as given.
     */
    private int[] deviceIds;

    public DeviceReportSource() {
        super(Type.DEVICE);
    }

    private DeviceReportSource(Parcel in) {
        super(in);
        deviceIds = in.createIntArray();
    }

    public DeviceReportSource(DeviceReportSource source) {
        super(source);
        deviceIds = ArrayUtils.clone(source.deviceIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int[] getDeviceIds() {
        return deviceIds;
    }

    @Override
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeIntArray(deviceIds);
    }
}
