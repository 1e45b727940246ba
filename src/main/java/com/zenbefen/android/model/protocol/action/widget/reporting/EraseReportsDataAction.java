/*
 * Builds action code 76 requests that erase report data. One factory targets a single device,
 * either all its data or selected pin streams. The other sends a bare "*" body. The class extends
 * ServerAction directly and receives its finished body through a private constructor.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;

public class EraseReportsDataAction extends ServerAction {

    private EraseReportsDataAction(String body) {
        super((short) 76);
        setBody(body);
    }

    public static EraseReportsDataAction newEraseDeviceDataAction(int msgId, int deviceId, ReportDataStream... streams) {
        // With no streams, the body is only the target pair, with no pin list.
        if (streams.length == 0) {
            return new EraseReportsDataAction(
                    HardwareMessage.createTargetPair(msgId, deviceId)
            );
        } else {
            StringBuilder pins = new StringBuilder();
            // Each stream with a non-null pinType adds its type code followed by its index, and
            // '\0' separates the entries. For example, two such streams at indexes 3 and 7 give
            // code3, NUL, code7. Streams without a pin type are skipped. If every stream is
            // skipped, an empty pin string is still appended.
            for (ReportDataStream stream : streams) {
                if (stream.pinType != null) {
                    if (pins.length() > 0) {
                        pins.append('\0');
                    }
                    pins.append(stream.pinType.code)
                            .append(stream.pinIndex);
                }
            }
            return new EraseReportsDataAction(
                    HardwareMessage.create(HardwareMessage.createTargetPair(msgId, deviceId), pins.toString()));
        }
    }

    /**
     * msgId is not used: the body is just "*", with no target pair.
     */
    public static EraseReportsDataAction newEraseAllDevicesDataAction(int msgId) {
        return new EraseReportsDataAction("*");
    }

    private EraseReportsDataAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<EraseReportsDataAction> CREATOR = new Parcelable.Creator<EraseReportsDataAction>() {
        @Override
        public EraseReportsDataAction createFromParcel(Parcel in) {
            return new EraseReportsDataAction(in);
        }

        @Override
        public EraseReportsDataAction[] newArray(int size) {
            return new EraseReportsDataAction[size];
        }
    };
}
