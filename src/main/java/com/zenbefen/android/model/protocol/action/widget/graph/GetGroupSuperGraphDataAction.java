/*
 * Builds the action code 166 request for the graph data of a whole group. The widget, group and
 * period are kept both as final fields and inside the message body. writeToParcel appends the
 * fields after the parent's data, and the parcel constructor reads them back in the same order.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * ServerAction for getting graph data for all items in the group
 *
 */
public final class GetGroupSuperGraphDataAction extends ProjectServerAction {

    public GetGroupSuperGraphDataAction(int msgId, int widgetId, int groupId, GraphPeriod graphPeriod) {
        super(msgId, (short) 166);
        this.widgetId = widgetId;
        this.groupId = groupId;
        this.graphPeriod = graphPeriod;
        // The body order is msgId, groupId, widgetId, then the period tag, with the group before
        // the widget, unlike the parameter order. graphPeriod must not be null because its tag is
        // read here.
        setBody(HardwareMessage.create(msgId, groupId, widgetId, graphPeriod.tag));
    }

    private GetGroupSuperGraphDataAction(Parcel in) {
        super(in);
        widgetId = in.readInt();
        groupId = in.readInt();
        int graphPeriodOrdinal = in.readInt();
        // -1 is the marker writeToParcel uses for a null period. Any other value indexes
        // GraphPeriod.values(), so it relies on the enum's declaration order being the same when
        // the parcel is written and read.
        this.graphPeriod = graphPeriodOrdinal == -1 ? null : GraphPeriod.values()[graphPeriodOrdinal];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order widget, group, period must match the reads in the parcel constructor.
        dest.writeInt(widgetId);
        dest.writeInt(groupId);
        dest.writeInt(graphPeriod == null ? -1 : graphPeriod.ordinal());
    }

    private final int widgetId;
    private final int groupId;
    private final GraphPeriod graphPeriod;

    public static final Parcelable.Creator<GetGroupSuperGraphDataAction> CREATOR = new Parcelable.Creator<GetGroupSuperGraphDataAction>() {
        @Override
        public GetGroupSuperGraphDataAction createFromParcel(Parcel in) {
            return new GetGroupSuperGraphDataAction(in);
        }

        @Override
        public GetGroupSuperGraphDataAction[] newArray(int size) {
            return new GetGroupSuperGraphDataAction[size];
        }
    };
}
