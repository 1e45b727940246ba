/*
 * Device response for command 82 whose body maps int keys to alias name and label pairs in an
 * Android SparseArray.
 */
package com.zenbefen.android.model.protocol.response.device;

import android.util.SparseArray;

import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.response.DeviceBodyServerResponse;

public class DeviceDataStreamAliasesResponse extends DeviceBodyServerResponse<SparseArray<AliasNameAndLabel>> {

    /**
     * 82 fills the slot the other constructors use for the command; the SparseArray becomes the
     * body and the device id is kept separately.
     */
    public DeviceDataStreamAliasesResponse(int messageId, SparseArray<AliasNameAndLabel> aliasesAndDeviceIds, int deviceId) {
        super(messageId, (short) 82, aliasesAndDeviceIds, deviceId);
    }

    public DeviceDataStreamAliasesResponse(int messageId, short code, int deviceId) {
        super(messageId, code, (short) 82, deviceId);
    }

    public DeviceDataStreamAliasesResponse(int messageId, short code, String errorMsg, int deviceId) {
        super(messageId, code, (short) 82, errorMsg, deviceId);
    }
}
