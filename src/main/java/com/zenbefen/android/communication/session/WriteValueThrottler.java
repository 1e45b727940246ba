/*
 * Limits how often value writes for one pin reach the session, using a last-write time per key and
 * a single flush task on the session's handler. isThrottled lets a write through if it is
 * immediate or if the last write is older than the widget's frequency, and records the time.
 * Otherwise it stores the write as pending, replacing any earlier pending write for that key, so
 * only the newest is sent. flushTask sends each pending write through session.onAction once its
 * interval has passed, and reposts itself while anything is left.
 */
package com.zenbefen.android.communication.session;

import android.os.Handler;

import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Enumeration;

public final class WriteValueThrottler {

    private final ConcurrentHashMap<FastActionKey, PendingWrite> pendingWrites = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<FastActionKey, Long> lastWriteTimes = new ConcurrentHashMap<>();

    private final Session session;
    private final Handler handler;
    /**
     * True from the moment flushTask is posted until a run finds nothing pending, so only one copy
     * of the task is queued at a time.
     */
    private boolean scheduled;

    WriteValueThrottler(Session session, Handler handler) {
        this.scheduled = false;
        this.handler = handler;
        this.session = session;
    }

    public void reset() {
        // Cancels the flush and forgets all last-write times, so the next non-immediate write for
        // any key passes straight through.
        handler.removeCallbacks(flushTask);
        scheduled = false;
        lastWriteTimes.clear();
    }

    public boolean isThrottled(WriteValueAction valueAction, WriteFrequencyWidget frequencyWidget) {
        FastActionKey key = new FastActionKey(valueAction);
        // An immediate write drops any pending write for its pin and counts as the latest write;
        // the flush task is cancelled once nothing is pending.
        if (valueAction.isImmediate()) {
            pendingWrites.remove(key);
            lastWriteTimes.put(key, System.currentTimeMillis());
            if (pendingWrites.size() == 0 && scheduled) {
                handler.removeCallbacks(flushTask);
                scheduled = false;
            }
            return false;
        }

        PendingWrite pendingWrite = pendingWrites.get(key);
        int frequency = frequencyWidget.getFrequency();
        if (pendingWrite != null) {
            // Only the action is replaced; the stored frequency stays the one captured when the
            // write was first queued.
            pendingWrite.action = valueAction;
            pendingWrites.put(key, pendingWrite);
            if (!scheduled) {
                handler.postDelayed(flushTask, 100);
                scheduled = true;
            }
            return true;
        }

        Long lastWriteTime = lastWriteTimes.get(key);
        // Example: frequency 200 and a last write at t=1000. A write at 1150 or 1200 is queued,
        // and one at 1201 passes. A queued write is flushed at 1200, because the flush uses >=.
        if (lastWriteTime == null || System.currentTimeMillis() - lastWriteTime > frequency) {
            lastWriteTimes.put(key, System.currentTimeMillis());
            return false;
        }

        PendingWrite write = new PendingWrite(valueAction, frequency);
        pendingWrites.put(key, write);
        if (!scheduled) {
            handler.postDelayed(flushTask, 100);
            scheduled = true;
        }
        return true;
    }

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (pendingWrites.size() > 0) {
                // Starting at 1000 keeps the repost delay at 500 ms or less; pending frequencies
                // of 300 and 800 give a delay of 150 ms.
                int minFrequency = 1000;
                Enumeration<FastActionKey> enumeration = pendingWrites.keys();
                while (enumeration.hasMoreElements()) {
                    FastActionKey key = enumeration.nextElement();
                    PendingWrite pendingWrite = pendingWrites.get(key);
                    // The entry can disappear between keys() and get when an immediate write
                    // removes it in the meantime.
                    if (pendingWrite == null) {
                        pendingWrites.remove(key);
                        continue;
                    }

                    Long lastWriteTime = lastWriteTimes.get(key);
                    minFrequency = Math.min(minFrequency, pendingWrite.frequency);
                    // Writes that are not yet due stay pending, and their frequency still counts
                    // toward the next delay. The task reposts itself even when this pass sent
                    // everything.
                    if (lastWriteTime == null || System.currentTimeMillis() - lastWriteTime >= pendingWrite.frequency) {
                        pendingWrites.remove(key);
                        lastWriteTimes.put(key, System.currentTimeMillis());
                        session.onAction(pendingWrite.action);
                    }
                }
                //run twice as frequently as the minimal frequency in list
                handler.postDelayed(this, minFrequency / 2);
            } else {
                // Clearing the flag lets the next queued write post the task again.
                scheduled = false;
            }
        }
    };

    /**
     * Holds the newest action for one key and the frequency captured when that key was first
     * queued.
     */
    private static class PendingWrite {
        WriteValueAction action;
        int frequency;
        PendingWrite(WriteValueAction action, int frequency) {
            this.action = action;
            this.frequency = frequency;
        }
    }

}
