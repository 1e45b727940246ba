/*
 * Holds one product's descriptive fields and counters plus a data-stream array that setDataStreams
 * attaches and getDataStream searches by id. Only the constructors and that setter assign state;
 * the other fields have getters only.
 */
package com.zenbefen.android.model.organization;

import com.zenbefen.android.model.enums.ConnectionType;

public class Product {

    /**
     * Matches the int default, so a Product made with the no-argument constructor reports this id.
     */
    public static final int NO_ID = 0;
    public static final Product[] EMPTY_ARRAY = new Product[0];

    public static final String PRODUCT_NOT_FOUND = "Unavailable Product (%d)";

    private int id;
    private String name;
    private String description;

    private int deviceCount;

    private int parentId;
    private String boardType;

    private int version;
    private long createdAt;
    private long lastModifiedTs;

    private ConnectionType connectionType;

    private String logoUrl;

    /**
     * Transient, so default Java serialization skips it; the shared empty default lets lookups run
     * before setDataStreams without failing.
     */
    private transient DataStream[] dataStreams = DataStream.EMPTY;

    public Product() {
    }

    public Product(int id) {
        this.id = id;
    }

    public String getBoardType() {
        return boardType;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Scans in order and returns the first stream whose id equals pin, or null when none does.
     */
    public DataStream getDataStream(int pin) {
        for (DataStream dataStream : dataStreams) {
            if (dataStream.getId() == pin) {
                return dataStream;
            }
        }
        return null;
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public int getId() {
        return id;
    }

    public long getLastModifiedTs() {
        return lastModifiedTs;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Stored as given, without a copy; passing null makes later getDataStream calls throw.
     */
    public void setDataStreams(DataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

}
