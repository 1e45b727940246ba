/*
 * Base for the places a report reads from. It pairs a source type with a list of data streams,
 * each a pin index with a pin type, a label and a selection flag. Subclasses supply the device
 * ids, and the static copy dispatches on the concrete class to their copy constructors. The Parcel
 * constructor reads fields in the order writeToParcel writes them: the type ordinal, with -1 for
 * null, then the typed stream list.
 */
package com.zenbefen.android.model.widget.other.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Report source model that contains report data stream list.
 */
public abstract class ReportSource implements Parcelable {

    private Type type;
    /**
     * The Parcel constructor replaces this list with the one read from the parcel, while the copy
     * constructor fills this one in place.
     */
    private ArrayList<ReportDataStream> reportDataStreams = new ArrayList<>();

    protected ReportSource(Type type) {
        this.type = type;
    }

    protected ReportSource(Parcel in) {
        int tmpSourceType = in.readInt();
        this.type = tmpSourceType == -1 ? null : Type.values()[tmpSourceType];
        this.reportDataStreams = in.createTypedArrayList(ReportDataStream.CREATOR);
    }

    /**
     * Copy constructor
     *
     * @param src source report source
     */
    public ReportSource(ReportSource src) {
        this.type = src.type;
        // Streams are copied one by one, so editing a copied source's streams leaves the
        // original's streams untouched.
        this.reportDataStreams.addAll(ReportDataStream.copy(src.getDataStreams()));
    }

    /**
     * Deep copy of report source list items.
     *
     * @param src source report source list
     * @return copied report source list
     */
    public static ArrayList<ReportSource> copy(List<ReportSource> src) {
        ArrayList<ReportSource> copyList = new ArrayList<>(src.size());

        for (ReportSource reportSource : src) {
            // TileTemplateReportSource is tested first. A source of any other class is left out,
            // so the result can be shorter than src.
            if (reportSource instanceof TileTemplateReportSource) {
                copyList.add(new TileTemplateReportSource(((TileTemplateReportSource) reportSource)));
            } else if (reportSource instanceof DeviceReportSource) {
                copyList.add(new DeviceReportSource((DeviceReportSource) reportSource));
            }
        }

        return copyList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Matches on both index and type with ==, so a null pinType matches only streams whose type is
     * null. Returns the first match, or null if there is none.
     */
    public ReportDataStream find(int pinIndex, PinType pinType) {
        for (ReportDataStream dataStream : reportDataStreams) {
            if (dataStream.pinIndex == pinIndex && dataStream.pinType == pinType) {
                return dataStream;
            }
        }
        return null;
    }

    public ArrayList<ReportDataStream> getDataStreams() {
        return reportDataStreams;
    }

    public abstract int[] getDeviceIds();

    /**
     * Counts only streams with isSelected set; an empty list gives 0.
     */
    public int getSelectedDataStreamsCount() {
        int result = 0;
        for (ReportDataStream dataStream : reportDataStreams) {
            if (dataStream.isSelected) {
                result++;
            }
        }
        return result;
    }

    public Type getType() {
        return type;
    }

    public abstract void setDeviceIds(int[] deviceIds);

    @Override
    public void writeToParcel(Parcel dest,  int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeTypedList(this.reportDataStreams);
    }

    public enum Type {

        TILE_TEMPLATE, DEVICE;

        /**
         * Any string other than the DEVICE name, including null, maps to TILE_TEMPLATE.
         */
        public static Type find(String sourceType) {
            if (DEVICE.toString().equals(sourceType)) {
                return DEVICE;
            }
            return TILE_TEMPLATE;
        }

        /**
         * As in find, TILE_TEMPLATE is the fallback for every value except DEVICE.
         */
        public Class<? extends ReportSource> getReportSourceClass() {
            switch (this) {
                case DEVICE:
                    return DeviceReportSource.class;
                default:
                    return TileTemplateReportSource.class;
            }
        }

    }

}
