/*
 * Allows an action only when its count is below the fixed limit and its id is non-negative.
 */
package com.zenbefen.android.communication.session;

public final class ActionLimiter {

    private final int limit;

    public ActionLimiter(int limit) {
        this.limit = limit;
    }

    public boolean isWithinLimit(short actionId, int actionCount) {
        return (actionCount < limit) && (actionId >= 0);
    }

}
