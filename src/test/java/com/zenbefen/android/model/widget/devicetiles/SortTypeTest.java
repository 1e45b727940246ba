/*
 * Puts three devices into the shared UserProfile.INSTANCE and builds a DEVICE_TILES widget through
 * the widget Gson. SortType.sortTiles then reorders its tiles, and the device ids are read back
 * after each sort. Device 9 has a tile but no device in the profile.
 */
package com.zenbefen.android.model.widget.devicetiles;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.util.GsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles' order: by device name or creation time, either way, with unknown devices last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SortTypeTest {

    /**
     * Every tile gets templateId 1; only the device ids vary, in the order given.
     */
    private static DeviceTiles tiles(int... deviceIds) {
        StringBuilder json = new StringBuilder("{\"id\":1,\"type\":\"DEVICE_TILES\",\"tiles\":[");
        for (int i = 0; i < deviceIds.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"deviceId\":").append(deviceIds[i]).append(",\"templateId\":1}");
        }
        return (DeviceTiles) GsonFactory.getWidgetGson().fromJson(json.append("]}").toString(),
                com.zenbefen.android.model.widget.Widget.class);
    }

    private static List<Integer> order(DeviceTiles deviceTiles, SortType sortType) {
        // The sort changes what getTiles returns on this same widget, so each call in the test
        // starts from the previous call's order.
        SortType.sortTiles(deviceTiles, sortType);
        List<Integer> ids = new ArrayList<>();
        for (Tile tile : deviceTiles.getTiles()) {
            ids.add(tile.getDeviceId());
        }
        return ids;
    }

    @Test
    public void sortsByNameOrCreationWithUnknownDevicesLast() {
        // The profile is a shared singleton, so it is cleared first to keep devices from other
        // tests out of the sort.
        UserProfile.INSTANCE.clear();
        UserProfile.INSTANCE.addDevices(GsonFactory.createGson().fromJson(JsonParser.parseString(
                "[{\"id\":1,\"name\":\"beta\",\"createdAt\":300},{\"id\":2,\"name\":\"Alpha\",\"createdAt\":100},"
                        + "{\"id\":3,\"name\":\"gamma\",\"createdAt\":200}]"),
                com.zenbefen.android.model.Device[].class));
        DeviceTiles deviceTiles = tiles(9, 1, 2, 3);

        assertEquals(List.of(2, 1, 3, 9), order(deviceTiles, SortType.ALPHABETICAL_ASC));
        assertEquals(List.of(3, 1, 2, 9), order(deviceTiles, SortType.ALPHABETICAL_DESC));
        // Devices 2, 3 and 1 were created at 100, 200 and 300, so ascending gives 2, 3, 1. Device
        // 9 stays last in both directions rather than flipping to the front.
        assertEquals(List.of(2, 3, 1, 9), order(deviceTiles, SortType.DEVICE_CREATED_ASC));
        assertEquals(List.of(1, 3, 2, 9), order(deviceTiles, SortType.DEVICE_CREATED_DESC));
    }
}
