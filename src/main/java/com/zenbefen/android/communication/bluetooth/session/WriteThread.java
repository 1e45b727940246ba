/*
 * Drains the session's action queue on its own thread. Each dequeued action gets a new message id
 * and is registered with the session. Each action or response is then encoded by a 5-byte-header
 * command helper and passed to writeBytes, split into chunks when it is longer than the chunk
 * size. Writes are spaced by the write interval, and subclasses adjust that spacing through
 * canWrite and onBeforeWrite.
 */
package com.zenbefen.android.communication.bluetooth.session;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.CommandHelper;
import com.zenbefen.android.model.protocol.ServerResponse;

import app.logging.LogHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

class WriteThread implements Runnable {

    private final Logger log = LogHelper.getProvider().getLogger(WriteThread.class);

    private boolean running;
    private AtomicInteger nextActionId;
    private BaseBluetoothSession session;
    /**
     * Tracks progress through pendingBytes while a long payload is sent in chunks, one chunk per
     * loop pass.
     */
    private int writeOffset;
    private byte[] pendingBytes;
    private long lastWriteTime;
    private final int writeIntervalMs;
    private final int maxChunkSize;
    private final CommandHelper commandHelper;

    WriteThread(BaseBluetoothSession session, int writeIntervalMs, int maxChunkSize) {
        this.nextActionId = new AtomicInteger(1);
        this.writeOffset = 0;
        this.lastWriteTime = 0L;
        this.writeIntervalMs = writeIntervalMs;
        this.maxChunkSize = maxChunkSize;
        this.session = session;
        running = true;
        commandHelper = CommandHelper.get5BytesWithoutTargetHeaderHelper();
    }

    protected boolean canWrite() {
        return true;
    }

    protected void onBeforeWrite() {
    }

    void stop() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            // Spins with yield rather than sleeping until the interval since the last write has
            // passed; this wait applies only while canWrite is true.
            if (System.currentTimeMillis() - lastWriteTime < writeIntervalMs && canWrite()) {
                Thread.yield();
                continue;
            }

            //write the pending bytes first
            if (pendingBytes == null) {
                Object action;
                try {
                    // Blocks until an item is queued. An interrupt from shutdownNow just loops
                    // back, so the running flag decides whether to exit.
                    action = session.actionQueue.take();
                } catch (InterruptedException e) {
                    continue;
                }

                // An item that is neither an action nor a response leaves data null, so nothing is
                // written for it.
                byte[] data = null;
                if (action instanceof ServerAction) {
                    ServerAction serverAction = (ServerAction) action;
                    // Ids start at 1, wrap back to 1 after 65535 to fit the 16-bit header field,
                    // and are assigned at dequeue time, then registered so parseAndSend can match
                    // the reply by message id.
                    nextActionId.compareAndSet(65536, 1);
                    serverAction.setId(nextActionId.getAndIncrement());
                    session.registerAction(serverAction);
                    data = commandHelper.getBytes(serverAction);
                } else if (action instanceof ServerResponse) {
                    ServerResponse serverResponse = (ServerResponse) action;
                    data = commandHelper.getBytes(serverResponse);
                }

                log.debug("to write: {} data={}", action, data);

                pendingBytes = data;
            }

            if (pendingBytes != null) {
                onBeforeWrite();
                // Example with a 20-byte chunk size: a 45-byte payload goes out as 20, 20 and 5
                // bytes over three passes, each after the interval. The offset then resets and the
                // next item is taken.
                if (pendingBytes.length > maxChunkSize) {
                    int chunkSize = Math.min(pendingBytes.length - writeOffset, maxChunkSize);
                    byte[] chunk = new byte[chunkSize];
                    System.arraycopy(pendingBytes, writeOffset, chunk, 0, chunkSize);

                    writeOffset += chunkSize;
                    if (writeOffset >= pendingBytes.length) {
                        pendingBytes = null;
                        writeOffset = 0;
                    }

                    log.debug("write: {}", chunk);
                    session.writeBytes(chunk);
                } else {
                    log.debug("write: {}", pendingBytes);
                    session.writeBytes(pendingBytes);
                    pendingBytes = null;
                }

                lastWriteTime = System.currentTimeMillis();
            }
        }
    }

}
