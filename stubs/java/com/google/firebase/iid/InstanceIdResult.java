/*
 * Only the token is here; the SDK's result also has getId.
 */
package com.google.firebase.iid;

/**
 * Stand-in for the instance-id SDK's result, which this machine can't fetch: the push token.
 */
public interface InstanceIdResult {

    String getToken();
}
