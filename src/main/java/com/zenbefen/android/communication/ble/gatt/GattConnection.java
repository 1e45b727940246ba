/*
 * Wraps one BluetoothGatt link to a serial-style BLE module and forwards its events to a
 * GattCallback. When the link connects, it reports state 3 and starts service discovery. Discovery
 * picks the first service that TimingConfig recognises, keeps its tx characteristic for write(),
 * and turns on notifications for its rx characteristic. It then reports 6 on a match or 7
 * otherwise, and the first 6 also asks for a high-priority connection. The public methods act only
 * while gatt is non-null, and close() sets it back to null.
 */
package com.zenbefen.android.communication.ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import com.zenbefen.android.communication.ble.profile.TimingConfig;

import java.util.List;
import java.util.UUID;

import app.logging.LogHelper;

import org.slf4j.Logger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GattConnection {

    private static final Logger log = LogHelper.getProvider().getLogger(GattConnection.class);
    /**
     * Standard Client Characteristic Configuration descriptor (0x2902); writing
     * ENABLE_NOTIFICATION_VALUE to it on the rx characteristic makes the peripheral start sending
     * notifications.
     */
    private static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * While null, disconnect, reconnect, close and write all do nothing; close() returns it to
     * null.
     */
    private BluetoothGatt gatt;
    private GattCallback listener;
    /**
     * Reassigned for each service checked during discovery; the loop breaks on the first match, so
     * after a match it holds that profile.
     */
    private TimingConfig profile;

    /**
     * Target of write(); it is given the no-response write type once a profile matches.
     */
    private BluetoothGattCharacteristic txCharacteristic;
    /**
     * Only set for profiles that declare a secondary UUID.
     */
    private BluetoothGattCharacteristic secondaryCharacteristic;

    /**
     * Makes sure the priority request happens once; nothing in this class clears it.
     */
    private boolean highPriorityRequested;

    private void requestHighPriority() {
        if (gatt != null) {
            log.debug("requestHighPriorityConnection");
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
    }

    /**
     * Synchronized so that the check and set of highPriorityRequested cannot interleave across
     * callback threads. Codes used here are 3 (connected), 4 (disconnected), 6 and 7 (no
     * recognised service).
     */
    private synchronized void setState(int state) {
        log.debug("setState: state={}", state);
        // 6 is reported once a matching profile was found
        if (state == 6) {
            if (!highPriorityRequested) {
                requestHighPriority();
                highPriorityRequested = true;
            }
        }

        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Only drops the link; the BluetoothGatt object is kept so reconnect() can reuse it.
     */
    public void disconnect() {
        if (gatt != null) {
            log.debug("disconnect");
            gatt.disconnect();
        }
    }

    public TimingConfig getProfile() {
        return profile;
    }

    public void reconnect() {
        if (gatt != null) {
            log.debug("reconnect");
            gatt.connect();
        }
    }

    /**
     * Disconnects before releasing the object. A NullPointerException from close() is logged
     * rather than thrown, so gatt is still cleared afterwards.
     */
    public void close() {
        disconnect();
        if (gatt != null) {
            log.debug("close");
            try {
                gatt.close();
            } catch (NullPointerException npe) {
                LogHelper.logError("BLE", "gatt.close", npe);
            }
        }
        this.gatt = null;
    }

    /**
     * Returns false before discovery has chosen a tx characteristic or after close(); otherwise it
     * returns the stack's answer on whether the write could be started.
     */
    public boolean write(byte[] data) {
        if (gatt != null && txCharacteristic != null) {
            txCharacteristic.setValue(data);
            return gatt.writeCharacteristic(txCharacteristic);
        }
        return false;
    }

    public GattConnection() {
        // The callback is created here but not kept
        new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
                log.debug("onConnectionStateChange: status={} newState={}", status, newState);
                switch (newState) {
                    // Service discovery is asynchronous; its outcome arrives in
                    // onServicesDiscovered, which then reports 6 or 7.
                    case BluetoothProfile.STATE_CONNECTED:
                        setState(3);
                        bluetoothGatt.discoverServices();
                        break;
                    // Connecting and disconnecting states fall through with no report.
                    case BluetoothProfile.STATE_DISCONNECTED:
                        setState(4);
                        break;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                log.debug("onServicesDiscovered: status={}", status);
                // A failed discovery reports neither 6 nor 7, so the listener hears nothing beyond
                // state 3.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    boolean validRightProfileFound = false;
                    List<BluetoothGattService> services = gatt.getServices();
                    for (BluetoothGattService service : services) {
                        profile = TimingConfig.findProfile(service);
                        if (profile == null) {
                            continue;
                        }

                        // For profiles such as HM10 or MICRODUINO, rx and tx share one UUID, so
                        // the same characteristic both receives and sends.
                        txCharacteristic = service.getCharacteristic(profile.getTxUuid());
                        BluetoothGattCharacteristic rxCharacteristic
                                = service.getCharacteristic(profile.getRxUuid());
                        // Both steps are needed: setCharacteristicNotification only routes
                        // notifications locally, and the descriptor write tells the peripheral to
                        // send them.
                        if (rxCharacteristic != null) {
                            gatt.setCharacteristicNotification(rxCharacteristic, true);
                            BluetoothGattDescriptor descriptor = rxCharacteristic.getDescriptor(clientConfigUuid);
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                            }
                        }
                        // Among the TimingConfig values, only DFROBOT_BLELink supplies a secondary
                        // UUID.
                        if (profile.getSecondaryUuid() != null) {
                            secondaryCharacteristic = service.getCharacteristic(profile.getSecondaryUuid());
                            secondaryCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        }

                        txCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        validRightProfileFound = true;
                        break;
                    }

                    // Reporting 6 is also what triggers the one-time high-priority request in
                    // setState.
                    if (validRightProfileFound) {
                        setState(6);
                    } else {
                        setState(7);
                    }
                }
            }

            // The status argument is not passed on; the listener receives only the characteristic.
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (listener != null) {
                    listener.onCharacteristicWrite(characteristic);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (listener != null) {
                    listener.onCharacteristicRead(characteristic);
                }
            }

            // Notifications from the rx characteristic enabled during discovery arrive here.
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                if (listener != null) {
                    listener.onCharacteristicChanged(characteristic);
                }
            }
        };
    }
}
