/*
 * A report source of type TILE_TEMPLATE tied to one template id and an optional array of device
 * ids, sent as a Parcelable. writeToParcel adds the template id and then the id array after the
 * base fields, and the Parcel constructor must read them in that order. Equality and hashCode use
 * only the exact class and template id, so two sources for the same template compare equal
 * whatever their device ids.
 */
package com.zenbefen.android.model.widget.other.reporting.sources;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportSource;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings("unused")
public class TileTemplateReportSource extends ReportSource {

    public static final Parcelable.Creator<TileTemplateReportSource> CREATOR = new Parcelable.Creator<TileTemplateReportSource>() {
        @Override
        public TileTemplateReportSource createFromParcel(Parcel in) {
            return new TileTemplateReportSource(in);
        }

        @Override
        public TileTemplateReportSource[] newArray(int size) {
            return new TileTemplateReportSource[size];
        }
    };

    private int templateId;

    private int[] deviceIds;

    public TileTemplateReportSource() {
        super(Type.TILE_TEMPLATE);
    }

    public TileTemplateReportSource(int templateId) {
        super(Type.TILE_TEMPLATE);
        this.templateId = templateId;
    }

    private TileTemplateReportSource(Parcel in) {
        super(in);
        templateId = in.readInt();
        deviceIds = in.createIntArray();
    }

    public TileTemplateReportSource(TileTemplateReportSource source) {
        super(source);
        templateId = source.templateId;
        deviceIds = ArrayUtils.clone(source.deviceIds);
    }

    /**
     * Skips sources of other classes and compares pageId with each template id; returns the first
     * match, or null when there is none.
     */
    public static TileTemplateReportSource find(List<ReportSource> original, int pageId) {
        for (ReportSource source : original) {
            if (!(source instanceof TileTemplateReportSource)) {
                continue;
            }

            TileTemplateReportSource tileTemplateSource = (TileTemplateReportSource) source;
            if (pageId == tileTemplateSource.getTemplateId()) {
                return tileTemplateSource;
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes exactly rather than with instanceof keeps a subclass instance from
        // equaling a base instance.
        if (o == null || TileTemplateReportSource.class != o.getClass()) return false;

        TileTemplateReportSource source = (TileTemplateReportSource) o;

        return templateId == source.templateId;
    }

    @Override
    public int[] getDeviceIds() {
        return deviceIds;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal sources share a hash.
        return templateId;
    }

    @Override
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(templateId);
        parcel.writeIntArray(deviceIds);
    }
}
