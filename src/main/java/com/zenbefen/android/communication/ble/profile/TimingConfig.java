/*
 * Table of known BLE serial modules, each holding a service UUID, an rx UUID to receive
 * notifications from, a tx UUID to write to, a protocol kind, an optional secondary UUID, and
 * chunk size and delay values. findProfile maps a discovered GATT service to the first BLE_RAW
 * entry whose service UUID matches, and GattConnection uses the returned entry to pick its
 * characteristics.
 */
package com.zenbefen.android.communication.ble.profile;

import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import java.util.UUID;

public enum TimingConfig {
    /**
     * Uses the default chunk size of 20 and delay of 40 from the five-argument constructor, like
     * every entry that passes no numbers.
     */
    NORDIC_UART(
            "Arduino 101, nRF8001 BLE module, RedBearLab Blend Micro, ...",
            "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
            "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
            "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
            BleProtocol.BLE_RAW),
    REDBEAR_UART(
            "nRF51822, RedBearLab BLE Nano, RedBearLab BLE Mini, ...",
            "713d0000-503e-4c75-ba94-3148f18d941e",
            "713d0002-503e-4c75-ba94-3148f18d941e",
            "713d0003-503e-4c75-ba94-3148f18d941e",
            BleProtocol.BLE_RAW),
    SIMBLEE(
            "Sparkfun Simblee, Lilypad Simblee, ...",
            "0000fe84-0000-1000-8000-00805f9b34fb",
            "2d30c082-f39f-4ce6-923f-3484ea480596",
            "2d30c083-f39f-4ce6-923f-3484ea480596",
            BleProtocol.BLE_RAW),
    /**
     * Uses smaller chunks (16) and is the only entry with a secondary characteristic.
     */
    DFROBOT_BLELink(
            "BLE-Link, Bluno, ...",
            "0000dfb0-0000-1000-8000-00805f9b34fb",
            "0000dfb1-0000-1000-8000-00805f9b34fb",
            "0000dfb1-0000-1000-8000-00805f9b34fb",
            BleProtocol.BLE_RAW,
            "0000dfb2-0000-1000-8000-00805f9b34fb",
            16, 40),
    MICRODUINO(
            "Microduino, mCookie",
            "0000fff0-0000-1000-8000-00805f9b34fb",
            "0000fff6-0000-1000-8000-00805f9b34fb",
            "0000fff6-0000-1000-8000-00805f9b34fb",
            BleProtocol.BLE_RAW),
    HM10(
            "HM-10",
            "0000ffe0-0000-1000-8000-00805f9b34fb",
            "0000ffe1-0000-1000-8000-00805f9b34fb",
            "0000ffe1-0000-1000-8000-00805f9b34fb",
            BleProtocol.BLE_RAW),
    RFDUINO(
            "RFDuino BLE",
            "00002220-0000-1000-8000-00805f9b34fb",
            "00002221-0000-1000-8000-00805f9b34fb",
            "00002222-0000-1000-8000-00805f9b34fb",
            BleProtocol.BLE_RAW),
    /**
     * Its protocol is not BLE_RAW, so findProfile never returns it; delay 60 instead of 40.
     */
    LIGHTBLUE_BEAN(
            "LightBlue Bean, Bean+",
            "a495ff10-c5b1-4b44-b512-1370f02d74de",
            "a495ff11-c5b1-4b44-b512-1370f02d74de",
            "a495ff11-c5b1-4b44-b512-1370f02d74de",
            BleProtocol.BLE_LIGHTBLUEBIN,
            20, 60),
    /**
     * All UUIDs are null; findProfile skips it by protocol before it reads getUartUuid(), so the
     * null is never dereferenced.
     */
    HC05(
            "HC-05, HC-06, ...",
            null, null, null,
            BleProtocol.BLUETOOTH_SERIAL);

    private final BleProtocol protocol;
    private final String devices;
    private final int chunkSize;
    private final int chunkDelay;

    /**
     * Null when the matching constructor string was null; assigned only in the constructor.
     */
    private UUID uartUuid;
    private UUID rxUuid;
    private UUID txUuid;
    private UUID secondaryUuid;

    /**
     * Defaults: chunkSize 20, chunkDelay 40, no secondary UUID.
     */
    TimingConfig(String devices, String uartUuid, String rxUuid, String txUuid, BleProtocol protocol) {
        this(devices, uartUuid, rxUuid, txUuid, protocol, 20, 40);
    }

    /**
     * Same as the full constructor with no secondary UUID.
     */
    TimingConfig(String devices, String uartUuid, String rxUuid, String txUuid, BleProtocol protocol, int chunkSize, int chunkDelay) {
        this(devices, uartUuid, rxUuid, txUuid, protocol, null, chunkSize, chunkDelay);
    }

    /**
     * UUID.fromString throws on a malformed string, and enum constants are built during class
     * initialisation, so a bad literal would make the whole enum fail to load.
     */
    TimingConfig(String devices, String uartUuid, String rxUuid, String txUuid, BleProtocol protocol, String secondaryUuid, int chunkSize, int chunkDelay) {
        this.devices = devices;
        if (uartUuid != null) {
            this.uartUuid = UUID.fromString(uartUuid);
        }
        if (rxUuid != null) {
            this.rxUuid = UUID.fromString(rxUuid);
        }
        if (txUuid != null) {
            this.txUuid = UUID.fromString(txUuid);
        }
        if (secondaryUuid != null) {
            this.secondaryUuid = UUID.fromString(secondaryUuid);
        }
        this.protocol = protocol;
        this.chunkSize = chunkSize;
        this.chunkDelay = chunkDelay;
    }

    /**
     * Compares string forms; UUID.toString yields lowercase, matching the lowercase literals. It
     * checks entries in declaration order and returns the first hit, for example
     * 0000ffe0-0000-1000-8000-00805f9b34fb gives HM10. It returns null when the service has no
     * UUID or nothing matches.
     */
    public static TimingConfig findProfile(BluetoothGattService service) {
        UUID serviceUuid = service.getUuid();
        if (serviceUuid == null) {
            return null;
        }
        String serviceUid = serviceUuid.toString();
        for (TimingConfig profile : TimingConfig.values()) {
            // The protocol test runs first, so the short-circuit keeps entries with a null service
            // UUID out of the comparison.
            if (profile.getProtocol() == BleProtocol.BLE_RAW && TextUtils.equals(serviceUid, profile.getUartUuid().toString())) {
                return profile;
            }
        }
        return null;
    }

    public UUID getSecondaryUuid() {
        return secondaryUuid;
    }

    public UUID getRxUuid() {
        return rxUuid;
    }

    public UUID getTxUuid() {
        return txUuid;
    }

    public BleProtocol getProtocol() {
        return protocol;
    }

    public UUID getUartUuid() {
        return uartUuid;
    }

    public int getChunkDelay() {
        return chunkDelay;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    /**
     * Leaves out the secondary UUID and the chunk values.
     */
    @Override
    public String toString() {
        return "BluetoothService{" +
                "devices='" + devices + '\'' +
                ", uart='" + uartUuid + '\'' +
                ", rx='" + rxUuid + '\'' +
                ", tx='" + txUuid + '\'' +
                ", type=" + protocol +
                '}';
    }
}
