/*
 * Keeps a shared pool of ping actions for command 6. obtain takes one from the queue, or creates
 * one when the queue is empty, and release puts the instance back for reuse. ConcurrentLinkedQueue
 * lets several threads obtain and release at the same time.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Action to ping server. Instances are pooled and reused.
 */
public final class PingAction extends ServerAction {

    /**
     * Unbounded, so it holds every released instance. A caller should not touch an instance after
     * releasing it, because the next obtain may hand it to someone else.
     */
    private static final AbstractQueue<PingAction> pingActions = new ConcurrentLinkedQueue<PingAction>();

    private PingAction() {
        super((short) 6);
    }

    private PingAction(Parcel in) {
        super(in);
    }

    public static PingAction obtain() {
        PingAction pingAction = pingActions.poll();
        // poll returns null on an empty queue, and that is the only case in which a new instance
        // is allocated.
        if (pingAction == null) {
            pingAction = new PingAction();
        }
        return pingAction;
    }

    @Override
    public void release() {
        pingActions.offer(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PingAction> CREATOR = new Parcelable.Creator<PingAction>() {

        public PingAction createFromParcel(Parcel in) {
            return new PingAction(in);
        }

        public PingAction[] newArray(int size) {
            return new PingAction[size];
        }

    };

}
