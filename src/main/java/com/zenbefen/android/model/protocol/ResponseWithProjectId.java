/*
 * Adds a project id to Response and is pooled the same way. The obtain overloads that take a
 * project id hand back this type from ResponsePool, and release returns the object there.
 */
package com.zenbefen.android.model.protocol;

public class ResponseWithProjectId extends Response {

    private int projectId;

    ResponseWithProjectId(int messageId, short responseCode, int projectId) {
        super(messageId, responseCode);
        this.projectId = projectId;
    }

    /**
     * Uses the same short narrowing as Response.obtain, so a code above 32767 wraps to a negative
     * value.
     */
    public static ResponseWithProjectId obtain(int messageId, int responseCode, int projectId) {
        return ResponsePool.obtainResponse(messageId, (short) responseCode, projectId);
    }

    public static ResponseWithProjectId obtain(int messageId, short responseCode, int projectId) {
        return ResponsePool.obtainResponse(messageId, responseCode, projectId);
    }

    public int getProjectId() {
        return projectId;
    }

    @Override
    public void release() {
        ResponsePool.release(this);
    }

    void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
