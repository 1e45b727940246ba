/*
 * Base for report schedules. It holds only a Type, which is written to and read from a Parcel as
 * its ordinal, with -1 for null. The nested Type enum maps each schedule kind to its concrete
 * subclass, to a new instance of that subclass and to a display label. ONE_TIME is the fallback
 * for unknown names and for the default branches.
 */
package com.zenbefen.android.model.widget.other.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.types.DailyReportType;
import com.zenbefen.android.model.widget.other.reporting.types.MonthlyReportType;
import com.zenbefen.android.model.widget.other.reporting.types.OneTimeReportType;
import com.zenbefen.android.model.widget.other.reporting.types.WeeklyReportType;

/**
 * Report type model class
 */
public abstract class ReportType implements Parcelable {

    private Type type;

    public ReportType(Type type) {
        this.type = type;
    }

    protected ReportType(Parcel in) {
        int tmpType = in.readInt();
        // Decoding by ordinal means that reordering or inserting Type constants changes how
        // existing parcels are read back.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Type getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest,  int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    public enum Type {

        ONE_TIME, DAILY, WEEKLY, MONTHLY;

        /**
         * Compares with toString, which for these constants is the constant name. Null or an
         * unknown name gives ONE_TIME.
         */
        public static Type find(String name) {
            for (Type type : values()) {
                if (type.toString().equals(name)) {
                    return type;
                }
            }
            return ONE_TIME;
        }

        /**
         * Each call returns a new instance. The three switches must list the same cases so that
         * create, getReportClass and getLabel agree for every constant.
         */
        public ReportType create() {
            switch (this) {
                case MONTHLY:
                    return new MonthlyReportType();
                case WEEKLY:
                    return new WeeklyReportType();
                case DAILY:
                    return new DailyReportType();
                default:
                    return new OneTimeReportType();
            }
        }

        public Class<? extends ReportType> getReportClass() {
            switch (this) {
                case MONTHLY:
                    return MonthlyReportType.class;
                case WEEKLY:
                    return WeeklyReportType.class;
                case DAILY:
                    return DailyReportType.class;
                default:
                    return OneTimeReportType.class;
            }
        }

        public String getLabel() {
            switch (this) {
                case MONTHLY:
                    return "Monthly";
                case WEEKLY:
                    return "Weekly";
                case DAILY:
                    return "Daily";
                default:
                    return "One-Time";
            }
        }
    }

}
