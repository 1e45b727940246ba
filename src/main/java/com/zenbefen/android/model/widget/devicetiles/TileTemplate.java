/*
 * Holds settings common to every device tile kind: an integer id and a derived "TMPL" string id,
 * product and device bindings, a fixed-size data-stream array, widgets, interaction and display
 * flags, with tile color left to subclasses. Getters substitute defaults for null fields, so
 * deserialized or partly set templates still answer. equals and hashCode rest on id alone, so id
 * should not change while the template sits in a hash-based collection.
 */
package com.zenbefen.android.model.widget.devicetiles;

import android.text.TextUtils;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.organization.DataStream;
import com.google.gson.annotations.Expose;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;
import java.util.Locale;

/**
 * Base template for device tiles.
 */
public abstract class TileTemplate {

    public static final int MIN_SYMBOLS_IN_ID = 5;
    /**
     * Pads id to five digits: 42 gives "TMPL00042", while 123456 gives "TMPL123456".
     */
    private static final String TEMPLATE_ID_FORMAT = "TMPL%05d";
    /**
     * Shared zero-length array; ArrayUtils.add and removeElement return new arrays, so it is never
     * written into.
     */
    private static final int[] EMPTY_DEVICE_IDS = new int[0];

    private int id;
    private String templateId;

    private int productId;
    private String name;
    private TileMode mode;
    private int[] deviceIds = EMPTY_DEVICE_IDS;
    private String boardType = "Generic Board";
    private DataStream[] dataStreams = DataStream.EMPTY;

    private String iconName;

    @Expose
    private WidgetList widgets = new WidgetList();

    private Interaction interaction;

    private boolean showDeviceName = true;

    protected TileTemplate(TileMode mode) {
        this(mode, 1);
    }

    /**
     * Constructors without an id leave templateId null for getTemplateId to build lazily. A count
     * of zero gives an empty data-stream array, and a negative count throws
     * NegativeArraySizeException.
     */
    protected TileTemplate(TileMode mode, int dataStreamsCount) {
        this.mode = mode;

        this.dataStreams = new DataStream[dataStreamsCount];
        for (int i = 0; i < dataStreamsCount; i++) {
            this.dataStreams[i] = new DataStream();
        }
    }

    protected TileTemplate(int id, TileMode mode) {
        this(id, mode, 1);
    }

    protected TileTemplate(int id, TileMode mode, int dataStreamsCount) {
        this.id = id;
        this.templateId = String.format(Locale.ENGLISH, TEMPLATE_ID_FORMAT, id);
        this.mode = mode;

        this.dataStreams = new DataStream[dataStreamsCount];
        for (int i = 0; i < dataStreamsCount; i++) {
            this.dataStreams[i] = new DataStream();
        }
    }

    /**
     * deviceIds and widgets are not taken from copy, so the result starts with no device ids and a
     * fresh WidgetList. Data streams go through DataStream's copy constructor, while interaction
     * is shared by reference.
     */
    protected TileTemplate(TileTemplate copy) {
        this.id = copy.id;
        this.templateId = copy.templateId;
        this.productId = copy.productId;
        this.name = copy.name;
        this.mode = copy.mode;

        this.boardType = copy.boardType;

        int size = copy.dataStreams.length;
        this.dataStreams = new DataStream[size];
        for (int i = 0; i < size; i++) {
            this.dataStreams[i] = new DataStream(copy.dataStreams[i]);
        }

        this.interaction = copy.interaction;
        this.iconName = copy.iconName;
        this.showDeviceName = copy.showDeviceName;
    }

    /**
     * Recomputes from getId on every call and ignores any value stored by setTemplateId.
     */
    public static String getTemplateId(TileTemplate tileTemplate) {
        return String.format(Locale.ENGLISH, TEMPLATE_ID_FORMAT, tileTemplate.getId());
    }

    public void addDeviceId(int deviceId) {
        // Appends even a duplicate; a null deviceIds yields a one-element array.
        this.deviceIds = ArrayUtils.add(deviceIds, deviceId);
    }

    void clearDeviceIds() {
        this.deviceIds = EMPTY_DEVICE_IDS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass instead of instanceof keeps templates of different subclasses unequal even when
        // they have the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TileTemplate tileTemplate = (TileTemplate) o;

        return id == tileTemplate.id;

    }

    public String getBoardType() {
        // Returns the field default when null was stored by setBoardType or deserialization.
        return boardType == null ? "Generic Board" : boardType;
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    public int[] getDeviceIds() {
        // Replaces a null left by setDeviceIds(int[]) or deserialization, so isChanged and other
        // callers can read length without a null check.
        if (deviceIds == null) {
            deviceIds = EMPTY_DEVICE_IDS;
        }
        return deviceIds;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public Interaction getInteraction() {
        return interaction == null ? Interaction.PAGE : interaction;
    }

    public TileMode getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }

    public String getTemplateId() {
        // Built once for templates created without an id; a later setId does not refresh it.
        if (templateId == null) {
            this.templateId = String.format(Locale.ENGLISH, TEMPLATE_ID_FORMAT, id);
        }
        return templateId;
    }

    public abstract int getTileColor();

    public WidgetList getWidgets() {
        return widgets;
    }

    public boolean hasWidgetsOnNotDefaultTab() {
        return widgets.hasWidgetsOnNotDefaultTab();
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * True at the first sign of content: a non-empty name, a non-empty data stream, any widget or
     * any device id. Board type, icon, interaction and colors are not checked.
     */
    public boolean isChanged() {
        if (!TextUtils.isEmpty(name)) {
            return true;
        }

        if (dataStreams != null) {
            for (DataStream ds : dataStreams) {
                if (ds != null && ds.isNotEmpty()) {
                    return true;
                }
            }
        }
        if (widgets.size() != 0) {
            return true;
        }

        if (getDeviceIds().length > 0) {
            return true;
        }

        return false;
    }

    public boolean isShowDeviceName() {
        return showDeviceName;
    }

    public void removeDeviceId(int deviceId) {
        // Removes only the first occurrence; an absent value leaves the contents unchanged.
        this.deviceIds = ArrayUtils.removeElement(deviceIds, deviceId);
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setDefaultTemplateId() {
        this.templateId = String.format(Locale.ENGLISH, TEMPLATE_ID_FORMAT, id);
    }

    /**
     * Unboxes every entry, so a null list or a null element throws NullPointerException.
     */
    public void setDeviceIds(List<Integer> deviceIds) {
        int len = deviceIds.size();
        this.deviceIds = new int[len];
        for (int i = 0; i < len; i++) {
            this.deviceIds[i] = deviceIds.get(i);
        }
    }

    public void setDeviceIds(int[] deviceIds) {
        // Keeps the caller's array itself, so later writes to that array show through
        // getDeviceIds.
        this.deviceIds = deviceIds;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInteraction(Interaction interaction) {
        this.interaction = interaction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setShowDeviceName(boolean showDeviceName) {
        this.showDeviceName = showDeviceName;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public abstract void setTileColor(int color);

}
