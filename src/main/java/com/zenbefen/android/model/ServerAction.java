/*
 * Base type for an action sent to the server, holding a numeric action code, a string body and an
 * id set after construction. Instances are built only through the protected constructors and cross
 * process boundaries as a Parcel, with fields written and read in the same order: id, action code,
 * body. Equality and hashing use the action code and body, not the id.
 */
package com.zenbefen.android.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.util.ProtocolNames;

@SuppressLint("ParcelCreator")
public class ServerAction implements Parcelable {

    private int id;
    private short actionId;
    private String body;

    protected ServerAction(short actionId) {
        this.actionId = actionId;
    }

    /**
     * A null action yields -1, so callers can compare codes without a null check.
     */
    public static short getServerActionId(ServerAction serverAction) {
        return (serverAction == null) ? -1 : serverAction.actionId;
    }

    /**
     * Reads in exactly the order writeToParcel writes. The action code travels as an int and is
     * narrowed back to short.
     */
    protected ServerAction(Parcel in) {
        this.id = in.readInt();
        this.actionId = (short) in.readInt();
        this.body = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt((int) this.actionId);
        dest.writeString(this.body);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{" +
                "actionId=" + ProtocolNames.getActionName(actionId) +
                ", body=" + body +
                '}';
    }

    /**
     * The id is left out, so two actions with the same code and body are equal even when their ids
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServerAction that = (ServerAction) o;

        if (actionId != that.actionId) return false;
        return body != null ? body.equals(that.body) : that.body == null;
    }

    /**
     * Combines the action code with the body hash, using 0 for a null body, matching the fields
     * equals compares.
     */
    @Override
    public int hashCode() {
        int result = actionId;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getActionId() {
        return actionId;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    public void release() {
        //do nothing
    }
}
