/*
 * Names four device tile orders and applies one through sortTiles. sortTiles picks a key, either
 * the device name or its creation time, reverses it for the descending types, and sorts the tile
 * list in place by each tile's device from UserProfile.INSTANCE.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;

import java.util.Collections;
import java.util.Comparator;

public enum SortType {
    ALPHABETICAL_ASC,
    ALPHABETICAL_DESC,
    DEVICE_CREATED_ASC,
    DEVICE_CREATED_DESC;

    /**
     * This is one shared array, whereas values() copies on each call, so callers must not write to
     * it.
     */
    public static final SortType[] SUPPORTED = values();

    /**
     * Sorts the widget's tiles in place by their devices' names or creation times. Tiles whose
     * device is unknown go last.
     */
    public static void sortTiles(DeviceTiles deviceTiles, SortType sortType) {
        Comparator<Device> order;
        if (sortType == ALPHABETICAL_ASC || sortType == ALPHABETICAL_DESC) {
            order = Comparator.comparing(Device::getNameOrDefaultOne, String.CASE_INSENSITIVE_ORDER);
        } else {
            order = Comparator.comparingLong(Device::getCreatedAt);
        }
        if (sortType == ALPHABETICAL_DESC || sortType == DEVICE_CREATED_DESC) {
            order = order.reversed();
        }
        // The null rule is applied after reversal, so tiles with no device stay last in the
        // descending orders too.
        Comparator<Device> devices = Comparator.nullsLast(order);
        Collections.sort(deviceTiles.getTiles(), (a, b) -> devices.compare(
                UserProfile.INSTANCE.getDevice(a.getDeviceId()), UserProfile.INSTANCE.getDevice(b.getDeviceId())));
    }
}
