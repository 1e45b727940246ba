/*
 * Maps product ids to LookupInfoDTO entries in a long-keyed sparse array, makes the map Parcelable
 * through parallel key and value arrays, and looks up data-stream info for a product and pin.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.LongSparseArray;

public class LookupInfoArray extends LongSparseArray<LookupInfoDTO> implements Parcelable {

    public LookupInfoArray() {
    }

    private LookupInfoArray(Parcel in) {
        long[] keys = in.createLongArray();
        LookupInfoDTO[] values = in.createTypedArray(LookupInfoDTO.CREATOR);
        // Missing arrays leave the map empty; otherwise keys and values are paired by index.
        if (keys == null || values == null) {
            return;
        }
        int i = 0;
        for (long key : keys) {
            put(key, values[i]);
            i++;
        }
    }

    public DataStreamForAutomationDTO getDataStreamForAutomation(int productId, int pinId) {
        // The int product id widens to a long key; with no entry for it the result is null, and
        // otherwise the pin lookup is left to the entry's data-stream map.
        LookupInfoDTO lookupInfoDTO = get(productId);
        if (lookupInfoDTO == null) {
            return null;
        }
        return lookupInfoDTO.getDataStreamsInfo().get(pinId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keys are written in ascending order, the same order in which the constructor puts them
        // back.
        int size = size();
        long[] keys = new long[size];
        LookupInfoDTO[] items = new LookupInfoDTO[size];
        for (int i = 0; i < size; i++) {
            keys[i] = keyAt(i);
            items[i] = valueAt(i);
        }
        dest.writeLongArray(keys);
        dest.writeTypedArray(items, flags);
    }

    public static final Creator<LookupInfoArray> CREATOR = new Creator<LookupInfoArray>() {
        @Override
        public LookupInfoArray createFromParcel(Parcel in) {
            return new LookupInfoArray(in);
        }

        @Override
        public LookupInfoArray[] newArray(int size) {
            return new LookupInfoArray[size];
        }
    };

}
