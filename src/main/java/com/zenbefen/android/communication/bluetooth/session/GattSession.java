/*
 * Provides the BLE transport for the session: writes go to a GattConnection, and a
 * GattEventHandler collects notification bytes. The handler passes the first 5 bytes as the
 * header, plus the whole buffer, to parseAndSend, and keeps whatever it returns for the next
 * notification. Connection state changes drive the session: one state starts it, and others report
 * a state, reset the buffers or stop the transport. Write completions pace the flow-controlled
 * write thread.
 */
package com.zenbefen.android.communication.bluetooth.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zenbefen.android.communication.session.SessionCallbacks;
import com.zenbefen.android.communication.ble.profile.TimingConfig;
import com.zenbefen.android.communication.ble.gatt.GattCallback;
import com.zenbefen.android.communication.ble.gatt.GattConnection;

import java.util.concurrent.ConcurrentHashMap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Session manager that uses BLE for communication
 *
 */
public class GattSession extends BaseBluetoothSession {

    private GattConnection gattManager;
    private final GattEventHandler callbacks2 = new GattEventHandler();
    private Set<GattCallback> gattListeners = Collections.newSetFromMap(new ConcurrentHashMap<GattCallback, Boolean>());

    public GattSession(int sessionId, SessionCallbacks callbacks) {
        super(sessionId, callbacks);
        gattManager = new GattConnection();
    }

    @Override
    protected void writeBytes(byte[] data) {
        if (gattManager != null) {
            gattManager.write(data);
        }
    }

    public void removeListener(GattCallback callback) {
        gattListeners.remove(callback);
    }

    @Override
    protected WriteThread createWriteThread() {
        // Chunk delay and chunk size come from the connection profile; without a profile they
        // default to 40 ms and 20 bytes.
        TimingConfig timingConfig = this.gattManager.getProfile();
        return new FlowControlledWriteThread(this,
                timingConfig == null ? 40 : timingConfig.getChunkDelay(),
                timingConfig == null ? 20 : timingConfig.getChunkSize());
    }

    @Override
    protected void stopTransport(boolean disconnected) {
        // Drops all queued work and marks the session inactive. true also unregisters the event
        // handler and closes the connection; false only disconnects it.
        clearQueues();

        connected = false;
        if (disconnected) {
            removeListener(callbacks2);
            this.gattManager.close();
        } else {
            this.gattManager.disconnect();
        }
    }

    private final class GattEventHandler implements GattCallback {
        /**
         * A reusable 5-byte view of the current frame header, together with all received bytes
         * that parseAndSend has not yet consumed.
         */
        private ByteBuffer header;
        private byte[] pending;

        private GattEventHandler() {
            this.header = ByteBuffer.allocate(5);
            this.pending = new byte[0];
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
            GattSession.this.log.debug("onDataChanged: characteristic={}", characteristic.getValue());
            // Each notification parses at most one frame; bytes of any further frames stay in
            // pending until the next notification.
            this.pending = ArrayUtils.addAll(this.pending, characteristic.getValue());
            if (this.pending.length >= 5) {
                ((Buffer) this.header).clear();
                // Casting to Buffer calls the base clear and flip, which stay compatible with
                // runtimes where ByteBuffer does not override them.
                this.header.put(this.pending, 0, 5);
                ((Buffer) this.header).flip();
                this.pending = GattSession.this.parseAndSend(this.header, this.pending);
                GattSession.this.log.debug("onDataChanged: parseAndSend result={}", this.pending);
            }
        }

        @Override
        @SuppressLint({"SwitchIntDef"})
        public void onStateChanged(int state) {
            GattSession.this.log.debug("onBluetoothServiceStateChanged: state={}", state);
            switch (state) {
                case 2:
                    GattSession.this.notifyState((short) 3001);
                    return;
                // States 3 and 4 discard any partial frame. State 4 also stops the transport,
                // closing it fully only if the session is already inactive.
                case 3:
                    this.header = ByteBuffer.allocate(5);
                    this.pending = new byte[0];
                    return;
                case 4:
                    this.header = ByteBuffer.allocate(5);
                    this.pending = new byte[0];
                    GattSession.this.stopTransport(!connected);
                    return;
                case 6:
                    // State 6 starts the session: the write thread, the login task and the timeout
                    // task.
                    GattSession.this.start();
                    return;
                case 7:
                    GattSession.this.notifyState((short) 3005);
                    // State 7 reports 3005 and closes the connection.
                    GattSession.this.stopTransport(true);
                    return;
                default:
                    return;
            }
        }

        /**
         * Assumes start has already created the write thread, which in this class is always a
         * FlowControlledWriteThread.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            ((FlowControlledWriteThread) GattSession.this.writeThread).markWriteReady();
        }
    }

}
