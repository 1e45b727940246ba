/*
 * Keeps two static concurrent free lists, one per response type, so status responses are reused
 * instead of allocated. Each obtain overload polls its own queue and either builds a new object or
 * resets every field of a pooled one.
 */
package com.zenbefen.android.model.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Free lists for status responses, as ServerResponsePool keeps them for server responses.
 */
final class ResponsePool {

    private static final AbstractQueue<Response> responses = new ConcurrentLinkedQueue<>();
    private static final AbstractQueue<ResponseWithProjectId> projectResponses = new ConcurrentLinkedQueue<>();

    private ResponsePool() {
    }

    static Response obtainResponse(int messageId, short responseCode) {
        Response response = responses.poll();
        if (response == null) {
            return new Response(messageId, responseCode);
        }
        response.setMessageId(messageId);
        response.setResponseCode(responseCode);
        return response;
    }

    /**
     * Must also reset projectId, or a reused object would keep the previous project's id.
     */
    static ResponseWithProjectId obtainResponse(int messageId, short responseCode, int projectId) {
        ResponseWithProjectId response = projectResponses.poll();
        if (response == null) {
            return new ResponseWithProjectId(messageId, responseCode, projectId);
        }
        response.setMessageId(messageId);
        response.setResponseCode(responseCode);
        response.setProjectId(projectId);
        return response;
    }

    /**
     * Callers must not keep using the response after this call, since obtainResponse may hand it
     * out again.
     */
    static void release(Response response) {
        responses.offer(response);
    }

    static void release(ResponseWithProjectId response) {
        projectResponses.offer(response);
    }
}
