/*
 * getInstanceId returns a task already complete with the token held at the call. The SDK may fetch
 * the token over the network.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for the instance-id SDK, which this machine can't fetch: one instance per process,
 * with an id and a push token made at random on first use. The messaging stand-in replaces the
 * token when a new one is delivered (FirebaseMessagingService.ACTION_NEW_TOKEN).
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString();
    private String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        final String current = token;
        return Tasks.forResult((InstanceIdResult) () -> current);
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }
}
