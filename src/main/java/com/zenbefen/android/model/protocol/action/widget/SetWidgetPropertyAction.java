/*
 * Builds a non-retrying project request with command code 19 that sets one property of a widget to
 * a string value. The property enum is sent as its toString() text, together with the project id,
 * widget id and value, in a HardwareMessage. It keeps no fields, so parcelling and
 * describeContents are inherited.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public class SetWidgetPropertyAction extends ProjectServerAction {

    public SetWidgetPropertyAction(int projectId, int widgetId, WidgetProperty property, String value) {
        super(projectId, (short) 19);
        setBody(HardwareMessage.create(projectId, widgetId, property.toString(), value));
    }

    private SetWidgetPropertyAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SetWidgetPropertyAction> CREATOR = new Parcelable.Creator<SetWidgetPropertyAction>() {
        public SetWidgetPropertyAction createFromParcel(Parcel in) {
            return new SetWidgetPropertyAction(in);
        }

        public SetWidgetPropertyAction[] newArray(int size) {
            return new SetWidgetPropertyAction[size];
        }
    };

}
