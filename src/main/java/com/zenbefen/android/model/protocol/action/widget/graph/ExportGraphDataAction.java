/*
 * Builds the server request with action code 186. Its body is made by HardwareMessage.create,
 * either from the message id and device id alone or from their target pair followed by a graph id.
 * The class keeps no fields of its own, so all parcel state belongs to the parent.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * ServerAction for exporting graph data
 *
 */
public class ExportGraphDataAction extends ProjectServerAction {

    /**
     * The message id and device id go straight into the body as two separate arguments, with no
     * target pair.
     */
    public ExportGraphDataAction(int msgId, int deviceId) {
        super(msgId, (short) 186);
        setBody(HardwareMessage.create(msgId, deviceId));
    }

    /**
     * The message id and device id are first joined by createTargetPair, and superGraphId follows
     * as a separate body argument.
     */
    public ExportGraphDataAction(int msgId, int deviceId, int superGraphId) {
        super(msgId, (short) 186);
        setBody(HardwareMessage.create(
                HardwareMessage.createTargetPair(msgId, deviceId),
                superGraphId)
        );
    }

    /**
     * The parent's parcel constructor restores everything, because this class adds no state.
     */
    private ExportGraphDataAction(Parcel in) {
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

    public static final Parcelable.Creator<ExportGraphDataAction> CREATOR = new Parcelable.Creator<ExportGraphDataAction>() {
        @Override
        public ExportGraphDataAction createFromParcel(Parcel in) {
            return new ExportGraphDataAction(in);
        }

        @Override
        public ExportGraphDataAction[] newArray(int size) {
            return new ExportGraphDataAction[size];
        }
    };
}
