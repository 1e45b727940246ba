/*
 * Describes a device board by name, vendor, template id, firmware and hardware versions, a uid and
 * two capability flags. It is filled by Gson from JSON and passed between Android components as a
 * Parcel. The class offers getters only.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Board info model.
 */
public class BoardInfo implements Parcelable {

    public static final Parcelable.Creator<BoardInfo> CREATOR = new Parcelable.Creator<BoardInfo>() {
        @Override
        public BoardInfo createFromParcel(Parcel in) {
            return new BoardInfo(in);
        }

        @Override
        public BoardInfo[] newArray(int size) {
            return new BoardInfo[size];
        }
    };
    private String board;
    /**
     * Gson reads and writes this field under the JSON key fw_ver rather than its field name; the
     * other annotated fields work the same way, while board and vendor use their own names.
     */
    @SerializedName("fw_ver")
    private String firmwareVersion;
    @SerializedName("hw_ver")
    private String hardwareVersion;
    @SerializedName("tmpl_id")
    private String templateId;
    @SerializedName("uid")
    private String uid;
    private String vendor;
    /**
     * A JSON document without this key leaves the flag at its default, false.
     */
    @SerializedName("static_ip")
    private boolean staticIpSupported;
    @SerializedName("wifi_scan")
    private boolean wifiScanSupported;

    public BoardInfo() {

    }

    /**
     * Reads in the write order of writeToParcel, which is not the declaration order; a flag comes
     * back true for any nonzero byte.
     */
    private BoardInfo(Parcel in) {
        board = in.readString();
        vendor = in.readString();
        templateId = in.readString();
        firmwareVersion = in.readString();
        hardwareVersion = in.readString();
        uid = in.readString();
        staticIpSupported = 0 != in.readByte();
        wifiScanSupported = 0 != in.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBoard() {
        return board;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUid() {
        return uid;
    }

    public String getVendor() {
        return vendor;
    }

    public boolean isStaticIpSupported() {
        return staticIpSupported;
    }

    public boolean isWifiScanSupported() {
        return wifiScanSupported;
    }

    @Override
    public String toString() {
        return "BoardInfo{" +
                "board='" + board + '\'' +
                ", vendor='" + vendor + '\'' +
                ", templateId='" + templateId + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", uid='" + uid + '\'' +
                ", staticIpSupported=" + staticIpSupported +
                ", wifiScanSupported=" + wifiScanSupported +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(board);
        dest.writeString(vendor);
        dest.writeString(templateId);
        dest.writeString(firmwareVersion);
        dest.writeString(hardwareVersion);
        dest.writeString(uid);
        // Each flag is stored as one byte, 1 for true and 0 for false, matching the read in the
        // Parcel constructor.
        dest.writeByte((byte) (staticIpSupported ? 1 : 0));
        dest.writeByte((byte) (wifiScanSupported ? 1 : 0));
    }
}
