/*
 * Holds one device group: its id, the template it was built from, the member device ids, a name,
 * and two arrays of pin data streams for view and control tiles. The counting constructor fills
 * both arrays with new streams set to average aggregation. copy pulls in another group's state and
 * reuses the existing stream objects when the array lengths match. Equality and hashing use only
 * id, template id and device ids, so name, streams and offline ids never affect them.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class Group {

    private int id;
    private int templateId;
    /**
     * Defaults to an empty array, so a default-constructed group reports no devices instead of
     * null.
     */
    private int[] deviceIds = new int[0];

    private String name;

    /**
     * Both stream arrays start as the shared empty constant. copy reads their lengths on both
     * groups, so neither may be null.
     */
    private PinDataStream[] controlDataStreams = PinDataStream.EMPTY_PIN_DATA_STREAMS;
    private PinDataStream[] viewDataStreams = PinDataStream.EMPTY_PIN_DATA_STREAMS;

    /**
     * Marked transient, so serialization that honours the modifier leaves it out. copy still
     * clones it.
     */
    private transient int[] offlineDeviceIds = new int[0];

    public Group() {
    }

    /**
     * Each stream gets AVG aggregation. For example, Group(2, 1) gives two view streams and one
     * control stream, all averaging. A negative count makes the array creation throw.
     */
    public Group(int viewDataStreamsCount, int controlDataStreamsCount) {
        this.viewDataStreams = new PinDataStream[viewDataStreamsCount];
        for (int i = 0; i < viewDataStreamsCount; i++) {
            viewDataStreams[i] = new PinDataStream();
            viewDataStreams[i].setAggregationFunction(AggregationFunction.AVG);
        }

        this.controlDataStreams = new PinDataStream[controlDataStreamsCount];
        for (int i = 0; i < controlDataStreamsCount; i++) {
            controlDataStreams[i] = new PinDataStream();
            controlDataStreams[i].setAggregationFunction(AggregationFunction.AVG);
        }
    }

    /**
     * This starts from the default empty arrays, so copy takes the new-array branch unless the
     * source's arrays are also empty.
     */
    public Group(Group group) {
        copy(group);
    }

    /**
     * Ids, name and template id are copied by value. Both id arrays are cloned, so later edits to
     * one group's arrays do not reach the other.
     */
    public void copy(Group group) {
        this.id = group.id;

        this.name = group.name;

        this.templateId = group.templateId;

        this.deviceIds = ArrayUtils.clone(group.deviceIds);
        this.offlineDeviceIds = ArrayUtils.clone(group.offlineDeviceIds);

        //Copy view data streams
        int viewDataStreamsCount = group.viewDataStreams.length;
        //Reusing View pins array if it has the same length
        int viewTilesCount;
        // When the lengths differ, new streams are built with the copy constructor. When they
        // match, the existing stream objects are overwritten in place, so anyone holding them sees
        // the new values. For example, with 2 view streams here and 3 in the source, a new array
        // of 3 is built.
        if (this.viewDataStreams.length != viewDataStreamsCount) {
            //Creating new array
            viewTilesCount = viewDataStreamsCount;
            PinDataStream[] dataStreams = new PinDataStream[viewTilesCount];
            for (int i = 0; i < viewTilesCount; i++) {
                dataStreams[i] = new PinDataStream(group.viewDataStreams[i]);
            }

            this.viewDataStreams = dataStreams;
        } else {
            //Copying without creating array
            for (int i = 0; i < viewDataStreamsCount; i++) {
                this.viewDataStreams[i].copy(group.viewDataStreams[i]);
            }
        }

        //Copy control data streams
        viewTilesCount = group.controlDataStreams.length;
        //Reusing Control pins array if it has the same length
        if (this.controlDataStreams.length != viewTilesCount) {
            // viewTilesCount is reused here to hold the control stream count, and the same
            // rebuild-or-reuse rule applies.
            PinDataStream[] dataStreams = new PinDataStream[viewTilesCount];
            for (int i = 0; i < viewTilesCount; i++) {
                dataStreams[i] = new PinDataStream(group.controlDataStreams[i]);
            }

            this.controlDataStreams = dataStreams;
        } else {
            // The in-place branches, here and for view streams, call copy on each existing
            // element, so every slot must already hold a stream.
            for (int i = 0; i < viewTilesCount; i++) {
                this.controlDataStreams[i].copy(group.controlDataStreams[i]);
            }
        }
    }

    /**
     * Device ids are compared in order, so the same devices listed in a different order make the
     * groups unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || Group.class != obj.getClass()) return false;

        Group group = (Group) obj;

        return id == group.id
                && templateId == group.templateId
                && Arrays.equals(deviceIds, group.deviceIds);
    }

    /**
     * These getters return the internal arrays themselves, so edits through them change this
     * group.
     */
    public PinDataStream[] getControlDataStreams() {
        return controlDataStreams;
    }

    public int[] getDeviceIds() {
        return deviceIds;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int[] getOfflineDeviceIds() {
        return offlineDeviceIds;
    }

    public int getTemplateId() {
        return templateId;
    }

    public PinDataStream[] getViewDataStreams() {
        return viewDataStreams;
    }

    @Override
    public int hashCode() {
        // This mixes the same three fields that equals compares. For example, id 1, template 2 and
        // no devices gives 31*(31*1+2)+Arrays.hashCode of an empty array (1) = 1023+1 = 1024.
        return 31 * (31 * id + templateId) + Arrays.hashCode(deviceIds);
    }

    /**
     * Stores the caller's array without copying it, so later changes to that array change this
     * group.
     */
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfflineDeviceIds(int[] offlineDeviceIds) {
        this.offlineDeviceIds = offlineDeviceIds;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Streams and offline ids are left out of the text.
     */
    @Override
    public String toString() {
        return "Group{"
                + "id=" + id
                + ", templateId=" + templateId
                + ", deviceIds=" + Arrays.toString(deviceIds)
                + ", name='" + name + '\''
                + '}';
    }
}
