/*
 * Builds a retryable project request with command code 35. Its body holds only the project id and
 * the id of the widget to delete, not the widget's JSON. The class adds no fields, so the private
 * Parcel constructor and writeToParcel only pass through to the superclass.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;

public class DeleteWidgetAction extends RetryProjectServerAction {

    public DeleteWidgetAction(int projectId, Widget widget) {
        super(projectId, (short) 35);
        setBody(HardwareMessage.create(projectId, widget.getId()));
    }

    private DeleteWidgetAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeleteWidgetAction> CREATOR = new Parcelable.Creator<DeleteWidgetAction>() {
        public DeleteWidgetAction createFromParcel(Parcel in) {
            return new DeleteWidgetAction(in);
        }

        public DeleteWidgetAction[] newArray(int size) {
            return new DeleteWidgetAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
