/*
 * Makes a long-keyed sparse array of data-stream info Parcelable by writing its keys and values as
 * two parallel arrays and rebuilding the map from them.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.LongSparseArray;

public class DataStreamForAutomationArray extends LongSparseArray<DataStreamForAutomationDTO> implements Parcelable {

    public DataStreamForAutomationArray() {
    }

    private DataStreamForAutomationArray(Parcel in) {
        // If either array is missing the map stays empty; otherwise key i is paired with value i.
        long[] keys = in.createLongArray();
        DataStreamForAutomationDTO[] values = in.createTypedArray(DataStreamForAutomationDTO.CREATOR);
        if (keys == null || values == null) {
            return;
        }
        int i = 0;
        for (long key : keys) {
            put(key, values[i]);
            i++;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // keyAt walks the keys in ascending order, so a map holding 5→a and 2→b writes keys [2, 5]
        // and values [b, a].
        int size = size();
        long[] keys = new long[size];
        DataStreamForAutomationDTO[] items = new DataStreamForAutomationDTO[size];
        for (int i = 0; i < size; i++) {
            keys[i] = keyAt(i);
            items[i] = valueAt(i);
        }
        dest.writeLongArray(keys);
        dest.writeTypedArray(items, flags);
    }

    /**
     * Parcel entry point that hands off to the private constructor.
     */
    public static final Creator<DataStreamForAutomationArray> CREATOR = new Creator<DataStreamForAutomationArray>() {
        @Override
        public DataStreamForAutomationArray createFromParcel(Parcel in) {
            return new DataStreamForAutomationArray(in);
        }

        @Override
        public DataStreamForAutomationArray[] newArray(int size) {
            return new DataStreamForAutomationArray[size];
        }
    };

}
