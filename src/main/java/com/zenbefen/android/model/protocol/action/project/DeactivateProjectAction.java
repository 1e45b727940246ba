/*
 * Deactivates a project with command 8 and sends the id as decimal text. It also carries an
 * optional tag, set after construction, that is written into parcels and read back.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class DeactivateProjectAction extends ProjectServerAction {

    public static final String EXIT = "exit";
    public static final Creator<DeactivateProjectAction> CREATOR = new Creator<DeactivateProjectAction>() {
        @Override
        public DeactivateProjectAction createFromParcel(Parcel source) {
            return new DeactivateProjectAction(source);
        }

        @Override
        public DeactivateProjectAction[] newArray(int size) {
            return new DeactivateProjectAction[size];
        }
    };
    /**
     * The tag stays null until setTag is called; Parcel's writeString and readString carry null
     * through unchanged.
     */
    private String tag;

    public DeactivateProjectAction(int id) {
        super(id, (short) 8);
        setBody(String.valueOf(id));
    }

    protected DeactivateProjectAction(Parcel in) {
        super(in);
        // The tag is read after the base state to match the order in writeToParcel.
        this.tag = in.readString();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.tag);
    }
}
