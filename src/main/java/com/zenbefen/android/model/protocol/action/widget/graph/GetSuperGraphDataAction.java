/*
 * Builds the action code 60 request for one graph's data, optionally for one page. The two factory
 * methods pick a constructor from the graph's target id. A target of -1 gives an untargeted body
 * and a stored deviceId of -1. Any other target gives a body that starts with the target pair of
 * msgId and that id. In both forms a page of 0 or less leaves the page argument out of the body.
 * Fields are parcelled after the parent's state.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

/**
 * ServerAction for getting graph data
 *
 */
public final class GetSuperGraphDataAction extends ProjectServerAction {

    /**
     * Targeted form. For example, page 2 gives the body pair, widgetId, tag, 2, while page 0 gives
     * pair, widgetId, tag. graphPeriod must not be null because its tag is read.
     */
    private GetSuperGraphDataAction(int msgId, int deviceId, int widgetId, GraphPeriod graphPeriod, int page) {
        super(msgId, (short) 60);
        this.widgetId = widgetId;
        this.graphPeriod = graphPeriod;
        this.page = page;
        this.deviceId = deviceId;
        if (page > 0) {
            setBody(HardwareMessage.create(HardwareMessage.createTargetPair(msgId, deviceId),
                    widgetId, graphPeriod.tag, page));
        } else {
            setBody(HardwareMessage.create(HardwareMessage.createTargetPair(msgId, deviceId),
                    widgetId, graphPeriod.tag));
        }
    }

    /**
     * Untargeted form. deviceId is set to -1 so that getDeviceId reports that no device was
     * targeted.
     */
    private GetSuperGraphDataAction(int msgId, int widgetId, GraphPeriod graphPeriod, int page) {
        super(msgId, (short) 60);
        this.widgetId = widgetId;
        this.graphPeriod = graphPeriod;
        this.page = page;
        this.deviceId = -1;
        if (page > 0) {
            setBody(HardwareMessage.create(msgId, widgetId, graphPeriod.tag, page));
        } else {
            setBody(HardwareMessage.create(msgId, widgetId, graphPeriod.tag));
        }
    }

    private GetSuperGraphDataAction(Parcel in) {
        super(in);
        // The read order deviceId, widgetId, page, period mirrors writeToParcel and must stay in
        // step with it.
        deviceId = in.readInt();
        widgetId = in.readInt();
        page = in.readInt();
        int graphPeriodOrdinal = in.readInt();
        this.graphPeriod = graphPeriodOrdinal == -1 ? null : GraphPeriod.values()[graphPeriodOrdinal];
    }

    /**
     * Passes page 0, so the body carries no page argument. A target id of -1 selects the
     * untargeted constructor.
     */
    public static GetSuperGraphDataAction createGetSuperGraphDataAction(int msgId, SuperGraph superGraph, GraphPeriod graphPeriod) {
        if (superGraph.getTargetId() == -1) {
            return new GetSuperGraphDataAction(msgId, superGraph.getId(), graphPeriod, 0);
        }

        // The graph's target id becomes the device id, and the graph's own id becomes the widget
        // id.
        return new GetSuperGraphDataAction(msgId, superGraph.getTargetId(), superGraph.getId(), graphPeriod, 0);
    }

    /**
     * Same selection as the overload above, but it forwards the page. A page of 0 or less yields
     * the same body as the three-argument version.
     */
    public static GetSuperGraphDataAction createGetSuperGraphDataAction(int msgId, SuperGraph superGraph,
                                                                        GraphPeriod graphPeriod, int page) {
        if (superGraph.getTargetId() == -1) {
            return new GetSuperGraphDataAction(msgId, superGraph.getId(), graphPeriod, page);
        }

        return new GetSuperGraphDataAction(msgId, superGraph.getTargetId(),
                superGraph.getId(), graphPeriod, page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public int getPage() {
        return page;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
        dest.writeInt(widgetId);
        dest.writeInt(page);
        // -1 stands for a null period, which the parcel constructor maps back to null.
        dest.writeInt(graphPeriod == null ? -1 : graphPeriod.ordinal());
    }

    private final int deviceId;
    private final int widgetId;
    private final int page;
    private final GraphPeriod graphPeriod;

    public static final Parcelable.Creator<GetSuperGraphDataAction> CREATOR = new Parcelable.Creator<GetSuperGraphDataAction>() {
        @Override
        public GetSuperGraphDataAction createFromParcel(Parcel in) {
            return new GetSuperGraphDataAction(in);
        }

        @Override
        public GetSuperGraphDataAction[] newArray(int size) {
            return new GetSuperGraphDataAction[size];
        }
    };
}
