/*
 * Builds a message that saves a GroupTemplate under a device-tiles widget. The body is the message
 * id, the widget id and the template serialized with the exclusion-configured Gson. The widget id
 * and template id are kept as fields, read through getters and parceled after superclass state, in
 * that order.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.util.GsonFactory;

public class UpdateGroupTemplateAction extends ProjectServerAction {

    private int widgetId;
    private int groupTemplateId;

    public UpdateGroupTemplateAction(int msgId, int widgetId, GroupTemplate groupTemplate) {
        super(msgId, (short) 155);

        this.widgetId = widgetId;
        // A null groupTemplate throws here, before any body is built.
        this.groupTemplateId = groupTemplate.getId();

        setBody(HardwareMessage.create(msgId, widgetId,
                GsonFactory.createWidgetGsonWithExclusion().toJson(groupTemplate)));
    }

    private UpdateGroupTemplateAction(Parcel parcel) {
        // super(parcel) must run first because writeToParcel writes superclass state before the
        // two ints. Reordering either side shifts every value read.
        super(parcel);
        this.widgetId = parcel.readInt();
        this.groupTemplateId = parcel.readInt();
    }

    public static final Parcelable.Creator<UpdateGroupTemplateAction> CREATOR
            = new Parcelable.Creator<UpdateGroupTemplateAction>() {
        @Override
        public UpdateGroupTemplateAction createFromParcel(Parcel parcel) {
            return new UpdateGroupTemplateAction(parcel);
        }

        @Override
        public UpdateGroupTemplateAction[] newArray(int size) {
            return new UpdateGroupTemplateAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGroupTemplateId() {
        return groupTemplateId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(widgetId);
        parcel.writeInt(groupTemplateId);
    }
}
