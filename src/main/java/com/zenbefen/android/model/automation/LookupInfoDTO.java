/*
 * Carries a device name and the data-stream details used by automation across Android parcels. The
 * private constructor rebuilds an instance by reading fields in the same order writeToParcel
 * writes them, and CREATOR exposes that constructor to the framework.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

public class LookupInfoDTO implements Parcelable {

    private String deviceName;
    /**
     * Starts as an empty array so a newly built object has no null streams list, but the parcel
     * constructor replaces it with whatever was written.
     */
    private DataStreamForAutomationArray dataStreamsInfo = new DataStreamForAutomationArray();

    public LookupInfoDTO() {
    }

    private LookupInfoDTO(Parcel in) {
        deviceName = in.readString();
        // The nested type's class loader is passed so the framework can find
        // DataStreamForAutomationArray when it rebuilds the inner object.
        dataStreamsInfo = in.readParcelable(DataStreamForAutomationArray.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DataStreamForAutomationArray getDataStreamsInfo() {
        return dataStreamsInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceName);
        dest.writeParcelable(this.dataStreamsInfo, flags);
    }

    public static final Parcelable.Creator<LookupInfoDTO> CREATOR = new Parcelable.Creator<LookupInfoDTO>() {
        @Override
        public LookupInfoDTO createFromParcel(Parcel source) {
            return new LookupInfoDTO(source);
        }

        @Override
        public LookupInfoDTO[] newArray(int size) {
            return new LookupInfoDTO[size];
        }
    };

}
