/*
 * Groups several ServerResponse objects under one action id and recycles containers through a
 * static pool. obtain takes a container from the pool or builds a new one, add appends children,
 * and release frees every child and puts the empty container back in the queue.
 */
package com.zenbefen.android.model.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Combining multiple responses in one object.
 *
 */
public class CombinedResponse
        extends ServerResponse {

    private static final AbstractQueue<CombinedResponse> queue = new ConcurrentLinkedQueue<>();

    private ServerResponse[] responses;

    private CombinedResponse(short actionId) {
        super(-1, (short) 200, actionId);
        this.responses = new ServerResponse[0];
    }

    /**
     * A pooled instance gets only its action id replaced; its other fields keep whatever
     * super.release left in them.
     */
    public static CombinedResponse obtain(short actionId) {
        CombinedResponse obtained = queue.poll();
        if (obtained == null) {
            obtained = new CombinedResponse(actionId);
        } else {
            obtained.setActionId(actionId);
        }
        return obtained;
    }

    /**
     * Each call copies the array into a new one that is one slot longer.
     */
    public void add(ServerResponse response) {
        this.responses = ArrayUtils.add(responses, response);
    }

    @SuppressWarnings("unused")
    public ServerResponse[] getResponses() {
        return responses;
    }

    @Override
    public void release() {
        super.release();
        for (ServerResponse response : responses) {
            response.release();
        }

        responses = new ServerResponse[0];
        queue.offer(this);
    }

}
