package com.zenbefen.android.model.widget.other.reporting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.enums.PinType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data stream model class that contains pin, pin type and label.
 */
public class ReportDataStream implements Parcelable {

    private static final String DEFAULT_LABEL = "Stream";

    public static final Creator<ReportDataStream> CREATOR = new Creator<ReportDataStream>() {
        @Override
        public ReportDataStream createFromParcel(Parcel in) {
            return new ReportDataStream(in);
        }

        @Override
        public ReportDataStream[] newArray(int size) {
            return new ReportDataStream[size];
        }
    };

    /**
     * Shown by getName() when it is not empty.
     */
    public String label;

    //has to be serialized to "pin"
    @SerializedName("pin")
    public int pinIndex = -1;
    /**
     * Null means no type chosen. The parcel writes it as -1.
     */
    public PinType pinType;
    public boolean isSelected;

    public ReportDataStream() {
    }

    public ReportDataStream(int pinIndex, PinType pinType, String label) {
        this.pinIndex = pinIndex;
        this.pinType = pinType;
        this.label = label;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    private ReportDataStream(Parcel in) {
        this.pinIndex = in.readInt();
        int tmpPinType = in.readInt();
        // The enum's ordinal is sent, so reordering PinType would turn old parcels into the wrong
        // types.
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.label = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Copy constructor
     *
     * @param src source data stream
     */
    public ReportDataStream(ReportDataStream src) {
        this.pinIndex = src.pinIndex;
        this.pinType = src.pinType;
        this.label = src.label;
        this.isSelected = src.isSelected;
    }

    /**
     * Deep copy of report data stream list items.
     *
     * @param src source data stream list
     * @return copied data stream list
     */
    public static ArrayList<ReportDataStream> copy(List<ReportDataStream> src) {
        ArrayList<ReportDataStream> copyList = new ArrayList<>(src.size());

        for (ReportDataStream dataStream : src) {
            copyList.add(new ReportDataStream(dataStream));
        }

        return copyList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality uses only pin index and pin type. Label and selection are ignored, which keeps
     * equals consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ReportDataStream that = (ReportDataStream) o;

        if (pinIndex != that.pinIndex) {
            return false;
        }
        return pinType == that.pinType;

    }

    /**
     * @return the label of a pin which user can see or default pin value if no label available
     */
    public String getName() {
        // Order of preference: the label, then "Stream <index>" when there is no type, then the
        // type's code followed by the index. For example, no label, no type and index 3 give
        // "Stream 3".
        if (!TextUtils.isEmpty(label)) {
            return label;
        } else if (pinType == null) {
            return String.format(Locale.ENGLISH, "%s %d", DEFAULT_LABEL, pinIndex);
        }
        return String.format(Locale.ENGLISH, "%c%d", pinType.code, pinIndex);
    }

    @Override
    public int hashCode() {
        int result = pinIndex;
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        return result;
    }

    /**
     * check if pin value and/or type is empty/null
     *
     * @return true if {@link #pinType} is null or {@link #pinIndex} less than zero
     */
    public boolean isPinEmpty() {
        // A new stream is empty because pinIndex starts at -1 and pinType starts null.
        return pinIndex < 0 || pinType == null;
    }

    @Override
    public void writeToParcel(Parcel dest,  int flags) {
        dest.writeInt(this.pinIndex);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeString(this.label);
        dest.writeByte(this.isSelected ? (byte) 1 : 0);
    }
}
