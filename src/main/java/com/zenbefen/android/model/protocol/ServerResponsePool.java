/*
 * Keeps two lock-free queues of spare response objects, one for plain ServerResponse and one for
 * ErrorServerResponse, so replies can be reused instead of allocated. Each obtain polls its queue
 * and builds a new object when the queue is empty; otherwise it overwrites every field of the
 * polled one. release offers an object back to the matching queue.
 */
package com.zenbefen.android.model.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class ServerResponsePool {

    /**
     * ConcurrentLinkedQueue lets several threads obtain and release without locking; the queues
     * are unbounded, and offering one instance twice would let two obtain calls return the same
     * object.
     */
    private static final AbstractQueue<ServerResponse> responses = new ConcurrentLinkedQueue<>();
    private static final AbstractQueue<ErrorServerResponse> errors = new ConcurrentLinkedQueue<>();

    private ServerResponsePool() {
        // Throwing here blocks even reflective creation, since the class is only a holder for
        // static methods.
        throw new RuntimeException("should not be instantiated");
    }

    static ErrorServerResponse obtain(int messageId, short code, String errorMessage) {
        ErrorServerResponse response = errors.poll();
        if (response == null) {
            response = new ErrorServerResponse(messageId, code, errorMessage);
        } else {
            response.setMessageId(messageId);
            response.setCode(code);
            // Resetting actionId to 0 keeps a value from the previous use out of a reply that has
            // no action id.
            response.setActionId((short) 0);
            response.setErrorMessage(errorMessage);
        }
        return response;
    }

    static ErrorServerResponse obtain(int messageId, short code, short actionId, String errorMessage) {
        ErrorServerResponse response = errors.poll();
        if (response == null) {
            response = new ErrorServerResponse(messageId, code, actionId, errorMessage);
        } else {
            response.setMessageId(messageId);
            response.setCode(code);
            response.setActionId(actionId);
            response.setErrorMessage(errorMessage);
        }
        return response;
    }

    static ServerResponse obtain(int messageId, short code) {
        ServerResponse response = responses.poll();
        if (response == null) {
            response = new ServerResponse(messageId, code);
        } else {
            response.setMessageId(messageId);
            response.setCode(code);
            response.setActionId((short) 0);
        }
        return response;
    }

    static ServerResponse obtain(int messageId, short code, short actionId) {
        ServerResponse response = responses.poll();
        if (response == null) {
            response = new ServerResponse(messageId, code, actionId);
        } else {
            response.setMessageId(messageId);
            response.setCode(code);
            response.setActionId(actionId);
        }
        return response;
    }

    static void release(ErrorServerResponse response) {
        errors.offer(response);
    }

    static void release(ServerResponse response) {
        responses.offer(response);
    }
}
