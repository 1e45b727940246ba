/*
 * A single public flag that tells whether unseen device log events exist.
 */
package com.zenbefen.android.model.additional;

/**
 * Whether the devices have log events the user has not seen yet.
 */
public class MobileLastSeenDTO {

    public boolean hasNewEvents;
}
