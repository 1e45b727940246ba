/*
 * Represents one device shown in a tile widget: its device id, the tile template it uses, its pin
 * data streams, a disabled flag and a runtime online flag. copy duplicates another tile with new
 * stream objects. Equality and hashing rely only on device and template ids.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.model.PinDataStream;

import java.util.Arrays;

public class Tile {

    private int deviceId;
    private int templateId;

    /**
     * Starts as the shared empty array. copy reads the source tile's array length, so a null array
     * there would fail.
     */
    private PinDataStream[] dataStreams = PinDataStream.EMPTY_PIN_DATA_STREAMS;

    /**
     * Stored as a disabled flag and reported inverted by isEnabled. Within this class it changes
     * only through copy.
     */
    private boolean isDisabled = false;
    /**
     * Transient, so serialization that honours the modifier skips it. It carries online state only
     * at runtime.
     */
    private transient boolean online;

    public Tile() {
    }

    public Tile(int deviceId, int templateId) {
        this.deviceId = deviceId;
        this.templateId = templateId;
    }

    /**
     * Unlike Group.copy, this always allocates a new array and new streams, so no stream objects
     * are shared with the source.
     */
    public void copy(Tile tile) {
        this.deviceId = tile.deviceId;
        this.templateId = tile.templateId;

        this.online = tile.online;
        this.isDisabled = tile.isDisabled;

        int streamNum = tile.dataStreams.length;
        this.dataStreams = new PinDataStream[streamNum];
        for (int i = 0; i < streamNum; i++) {
            this.dataStreams[i] = new PinDataStream(tile.dataStreams[i]);
        }
    }

    /**
     * Two tiles are equal when they have the same device and the same template, whatever their
     * streams or flags.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || Tile.class != obj.getClass()) return false;

        Tile tile = (Tile) obj;

        if (deviceId != tile.deviceId) {
            return false;
        }
        return templateId == tile.templateId;
    }

    public PinDataStream[] getDataStreams() {
        return dataStreams;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Returns first DataStream.
     *
     * @return datastream or null
     */
    public PinDataStream getFirstDataStream() {
        // The null check matters because setDataStreams can store null.
        if (dataStreams != null && dataStreams.length > 0) {
            return dataStreams[0];
        }
        return null;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. For example, device 5 and template 2 give 5*31+2 =
        // 157.
        return deviceId * 31 + templateId;
    }

    public boolean isEnabled() {
        return !isDisabled;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Stores the given array as is, with no copy and no null check.
     */
    public void setDataStreams(PinDataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "Tile{"
                + "deviceId=" + deviceId
                + ", templateId=" + templateId
                + ", online=" + online
                + ", isDisabled=" + isDisabled
                + ", dataStreams=" + Arrays.toString(dataStreams)
                + '}';
    }
}
