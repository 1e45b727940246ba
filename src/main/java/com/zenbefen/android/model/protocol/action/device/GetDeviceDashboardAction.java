package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.DeviceProjectServerAction;
import com.zenbefen.android.model.widget.devicetiles.Tile;

/**
 * 'getDeviceDashboard' protocol action message.
 */
public class GetDeviceDashboardAction extends DeviceProjectServerAction {

    /** A {@link Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetDeviceDashboardAction> CREATOR = new Creator<GetDeviceDashboardAction>() {
        @Override
        public GetDeviceDashboardAction createFromParcel(Parcel source) {
            return new GetDeviceDashboardAction(source);
        }

        @Override
        public GetDeviceDashboardAction[] newArray(int size) {
            return new GetDeviceDashboardAction[size];
        }
    };

    /**
     * Creates an instance.
     *
     * @param projectId id of project
     * @param tile      tile
     */
    public GetDeviceDashboardAction(int projectId, Tile tile) {
        // tile must be non-null. Its device id is read twice, once for the superclass and once for
        // the body.
        super((short) 190, projectId, tile.getDeviceId());
        // The body is built from the project id, device id and template id, passed in that order.
        setBody(HardwareMessage.create(projectId, tile.getDeviceId(), tile.getTemplateId()));
    }

    /**
     * Creates an instance of GetDeviceDashboardAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private GetDeviceDashboardAction(Parcel source) {
        // There are no own fields, so only the inherited state is restored.
        super(source);
    }

}
