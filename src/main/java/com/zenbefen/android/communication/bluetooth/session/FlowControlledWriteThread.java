/*
 * Write thread for GattSession whose readiness flag starts false and is set before each write and
 * on each completed characteristic write; WriteThread waits out its write interval only while the
 * flag is set.
 */
package com.zenbefen.android.communication.bluetooth.session;

final class FlowControlledWriteThread extends WriteThread {
    private volatile boolean writeReady = false;

    FlowControlledWriteThread(GattSession session, int writeIntervalMs, int maxChunkSize) {
        super(session, writeIntervalMs, maxChunkSize);
    }

    @Override
    protected boolean canWrite() {
        return this.writeReady;
    }

    @Override
    protected void onBeforeWrite() {
        this.writeReady = true;
    }

    void markWriteReady() {
        this.writeReady = true;
    }

}
