package com.zenbefen.android.communication.queue;

/**
 * Runnable that also exposes an inner task for BluetoothTransport's shutdown.
 */
abstract class TaskWrapper implements Runnable {

    abstract Runnable getTask();

}
