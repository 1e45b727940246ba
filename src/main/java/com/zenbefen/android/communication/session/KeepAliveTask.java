package com.zenbefen.android.communication.session;

/**
 * Checks every 10 s while the session runs. It sends a ping at most every 30 s, counted from
 * construction, and requests a reconnect while a ping is still unanswered.
 */
public class KeepAliveTask implements Runnable {

    private AuthenticatedSession session;
    private long lastPingTime;

    public KeepAliveTask(AuthenticatedSession session) {
        this.session = session;
        this.lastPingTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        while (session.running) {
            if (session.isPingOverdue()) {
                long currentTimeMillis = System.currentTimeMillis();
                if ((currentTimeMillis - lastPingTime) > 30000L) {
                    session.sendPing();
                    lastPingTime = currentTimeMillis;
                }
            } else {
                // we need to reconnect if ping is not responding
                session.requestReconnect();
            }

            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
            }

            // the session might get stopped by the moment thread  wakes up
        }

        // Dropping the reference lets the finished task stop holding the session.
        session = null;
    }

}
