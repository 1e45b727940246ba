/*
 * Session that accepts only hardware read and write value actions and holds them in a priority
 * queue ordered by ActionComparator. sendAction drops throttled writes while still claiming them.
 * For reads it keeps only the newest queued one per FastActionKey, tracked in pendingReads.
 * stopQueue clears the running flags, empties the queue and the read map, cancels the handler
 * callbacks and shuts the executor down, first giving any pending task one last run.
 */
package com.zenbefen.android.communication.queue;

import com.zenbefen.android.communication.session.FastActionKey;
import com.zenbefen.android.communication.session.SessionBase;
import com.zenbefen.android.communication.session.SessionCallbacks;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.protocol.Action;

import app.logging.LogHelper;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class BluetoothTransport extends SessionBase {

    static {
        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /**
     * Latest read per key, so that a newer read can replace an older one still waiting in
     * actionQueue.
     */
    private final ConcurrentHashMap<FastActionKey, ReadValueAction> pendingReads;

    private ExecutorService executor;
    /**
     * Given one last run on the executor during shutdown, then cleared.
     */
    private TaskWrapper pendingTask;

    private Runnable keepAliveTask;
    private Runnable handshakeTimeout;
    private Runnable readTimeout;
    private Runnable writeTimeout;

    public BluetoothTransport(int connectionId, SessionCallbacks callbacks) {
        super(connectionId, callbacks);

        LogHelper.getProvider().getLogger(BluetoothTransport.class);

        // PriorityBlockingQueue is unbounded; 2 is only the starting capacity.
        this.actionQueue = new PriorityBlockingQueue<>(2, new ActionComparator());
        this.pendingReads = new ConcurrentHashMap<>();
    }

    /**
     * Unlike sendAction, this queues any action without filtering or throttling; offer on an
     * unbounded queue does not fail.
     */
    @Override
    protected void onAction(ServerAction request) {
        actionQueue.offer(request);
    }

    @Override
    public void disconnect() {
        stopQueue();
    }

    @Override
    public boolean isActive() {
        // Reads this class's own volatile flag, not the one in SessionBase.
        return this.running;
    }

    /**
     * Only write and read value actions with id 20 are claimed. A write held by the throttler is dropped, yet it is
     * still reported as handled by returning true.
     */
    @Override
    public boolean sendAction(ServerAction action) {
        short actionId = action.getActionId();
        if (actionId == Action.HARDWARE) {
            if (action instanceof WriteValueAction) {
                WriteValueAction writeAction = (WriteValueAction) action;
                // If the project or widget is not found, or the widget is not a
                // WriteFrequencyWidget, the write is queued without throttling.
                Project project = UserProfile.INSTANCE.getProjectById(writeAction.getProjectId());
                if (project != null) {
                    Widget widget = project.getWidget(writeAction.getWidgetId());
                    if (widget instanceof WriteFrequencyWidget) {
                        if (throttler.isThrottled(writeAction, (WriteFrequencyWidget) widget)) {
                            return true;
                        }
                    }
                }

                actionQueue.add(action);
            } else if (action instanceof ReadValueAction) {
                ReadValueAction readAction = (ReadValueAction) action;
                FastActionKey key = new FastActionKey(readAction);

                // remove() relies on equals, so the older read is dropped only if that same object
                // is still queued.
                ReadValueAction prevReadValueAction = pendingReads.get(key);
                if (prevReadValueAction != null) {
                    actionQueue.remove(prevReadValueAction);
                }
                pendingReads.put(key, readAction);

                actionQueue.add(action);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isQueuedAction(ServerAction action) {
        short actionId = action.getActionId();
        return actionId == Action.PING
                || actionId == Action.ACTIVATE_PROJECT
                || actionId == Action.DEACTIVATE_PROJECT
                || actionId == Action.ZENBEFEN_INTERNAL
                || (actionId == Action.HARDWARE && (
                action instanceof WriteValueAction
                        || action instanceof ReadValueAction));
    }

    /**
     * Typed as Object so it can hold both ServerAction and ServerResponse, which ActionComparator
     * orders.
     */
    final PriorityBlockingQueue<Object> actionQueue;

    /**
     * Volatile so that other threads see stopQueue's write at once.
     */
    private volatile boolean running;

    /**
     * Blocks for at most about one second: up to 500 ms for an orderly stop, then up to 500 ms
     * more after shutdownNow. On interrupt it forces the stop and restores the interrupt flag so
     * callers can still see it.
     */
    private void shutdownExecutor(ExecutorService executorService) {
        if (executorService == null) {
            return;
        }

        if (pendingTask != null) {
            if (!executorService.isTerminated()) {
                try {
                    // Can be rejected if the executor is already shut down; the rejection is
                    // ignored.
                    executorService.execute(pendingTask.getTask());
                } catch (RejectedExecutionException e) {
                    //do nothing
                }
            }
            pendingTask = null;
        }

        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow();
                executorService.awaitTermination(500, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    protected void stopQueue() {
        // Both flags are cleared first so that anything checking them stops before the queue is
        // emptied.
        super.running = false;
        this.running = false;

        onStop();

        if (this.handshakeTimeout != null) {
            handler.removeCallbacks(this.handshakeTimeout);
        }
        if (this.readTimeout != null) {
            handler.removeCallbacks(this.readTimeout);
        }
        if (this.writeTimeout != null) {
            handler.removeCallbacks(this.writeTimeout);
        }
        if (this.keepAliveTask != null) {
            handler.removeCallbacks(keepAliveTask);
        }

        shutdownExecutor(executor);
    }

    private void onStop() {
        actionQueue.clear();
        pendingReads.clear();
    }

    /**
     * The queue's head is the least element. Reads compare greater and go last; other actions go
     * by ascending id, so a write with id 5 comes before one with id 9. An action against a
     * response gives -1, so actions come before responses.
     */
    class ActionComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof ServerAction && o2 instanceof ServerAction) {
                if (o1 instanceof ReadValueAction) {
                    return 1;
                }
                if (o2 instanceof ReadValueAction) {
                    return -1;
                }

                int id1 = ((ServerAction) o1).getId();
                int id2 = ((ServerAction) o2).getId();
                if (id1 < id2) {
                    return -1;
                } else if (id1 == id2) {
                    return 0;
                } else {
                    return 1;
                }
            }
            if (o1 instanceof ServerResponse) {
                return 1;
            }
            return -1;
        }
    }

}
