/*
 * Builds a request for the values of the widgets in one group of a device-tiles widget, with a
 * body of message id, widget id and group id. Both ids are kept as fields, exposed by getters and
 * written to the parcel after superclass state. Code holding the action after a parcel round-trip
 * can therefore still read which widget and group it targets. RawEntryWithPin is a nested value
 * holder defined alongside the action.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.devicetiles.Group;

public class GetGroupWidgetsValuesAction extends ProjectServerAction {

    private int widgetId;
    private int groupId;

    public GetGroupWidgetsValuesAction(int msgId, int widgetId, Group group) {
        super(msgId, (short) 164);

        this.widgetId = widgetId;
        // The id is copied once, so later changes to the Group's id reach neither this field nor
        // the body built below. A null group throws here.
        this.groupId = group.getId();

        setBody(HardwareMessage.create(msgId, widgetId, groupId));
    }

    private GetGroupWidgetsValuesAction(Parcel parcel) {
        super(parcel);
        this.widgetId = parcel.readInt();
        this.groupId = parcel.readInt();
    }

    public static final Parcelable.Creator<GetGroupWidgetsValuesAction> CREATOR
            = new Parcelable.Creator<GetGroupWidgetsValuesAction>() {
        @Override
        public GetGroupWidgetsValuesAction createFromParcel(Parcel parcel) {
            return new GetGroupWidgetsValuesAction(parcel);
        }

        @Override
        public GetGroupWidgetsValuesAction[] newArray(int size) {
            return new GetGroupWidgetsValuesAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(widgetId);
        parcel.writeInt(groupId);
    }

    /**
     * A plain holder with public mutable fields and no constructor, so a new instance starts with
     * zero numbers and a null pinType. Being static, it needs no enclosing action instance.
     */
    public static final class RawEntryWithPin {

        public long ts;
        public double value;
        public short pin;
        public PinType pinType;

        @Override
        public String toString() {
            return "RawEntryWithPin{" +
                    "ts=" + ts +
                    ", value=" + value +
                    ", pin=" + pin +
                    ", pinType=" + pinType +
                    '}';
        }
    }

}
