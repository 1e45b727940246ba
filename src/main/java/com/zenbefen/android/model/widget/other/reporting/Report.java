/*
 * Model of a scheduled report: which devices and pins it covers through its sources, its schedule
 * type, recipients, aggregation, time zone, output layout, date format and run times. refresh
 * overwrites the fields with those of another Report, but only when the ids match. containsDevice
 * scans the device id arrays of the sources. The generating flag is transient, so it only tracks
 * in-memory state.
 */
package com.zenbefen.android.model.widget.other.reporting;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Report model class
 */
public class Report {

    public static final int MAX_RECIPIENTS = 5;
    private int id;
    private boolean isActive;
    private String name;
    private ArrayList<ReportSource> reportSources = new ArrayList<>();
    private ReportType reportType;
    private String recipients;
    private ReportingGranularity granularityType = ReportingGranularity.MINUTE;
    private String tzName;
    private ReportOutput reportOutput = ReportOutput.CSV_FILE_PER_DEVICE_PER_PIN;
    /**
     * Both times start at 0 and have no setters in this class, so they change only through refresh
     * or deserialization.
     */
    private long nextReportAt = 0;
    private long lastReportAt = 0;
    private ReportResult lastRunResult;
    private Format format = Format.ISO_SIMPLE;
    private transient boolean generating = false;

    /**
     * This constructor also marks the report active. The no-argument one leaves isActive false and
     * id 0.
     */
    public Report(int id) {
        this.id = id;
        this.isActive = true;
    }

    public Report() {
    }

    public boolean containsDevice(int deviceId) {
        for (ReportSource reportSource : reportSources) {
            // ArrayUtils.contains returns false for a null array, so a source without device ids
            // is skipped. The first matching source ends the scan.
            if (ArrayUtils.contains(reportSource.getDeviceIds(), deviceId)) {
                return true;
            }
        }
        return false;
    }

    public Format getFormat() {
        return format;
    }

    public ReportingGranularity getGranularityType() {
        return granularityType;
    }

    public int getId() {
        return id;
    }

    public long getLastReportAt() {
        return lastReportAt;
    }

    public ReportResult getLastRunResult() {
        return lastRunResult;
    }

    public String getName() {
        return name;
    }

    public long getNextReportAt() {
        return nextReportAt;
    }

    public String getRecipients() {
        return recipients;
    }

    public ReportOutput getReportOutput() {
        return reportOutput;
    }

    public ArrayList<ReportSource> getReportSources() {
        return reportSources;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public String getTzName() {
        return tzName;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isGenerating() {
        return generating;
    }

    /**
     * Replaces all fields by copying them from the {@link Report} with the same id.
     *
     * @param report source report object
     */
    public void refresh(Report report) {
        // A report with a different id is ignored silently, so callers can pass any update and
        // only a matching one is applied.
        if (id != report.id) {
            return;
        }
        this.name = report.name;
        // The source list is shared, not copied, so later edits to either report's sources show in
        // both. ReportSource.copy gives separate, deep-copied sources.
        this.reportSources = report.reportSources;
        this.reportType = report.reportType;
        this.recipients = report.recipients;
        this.granularityType = report.granularityType;
        this.isActive = report.isActive;
        this.tzName = report.tzName;
        this.reportOutput = report.reportOutput;
        this.nextReportAt = report.nextReportAt;
        this.lastReportAt = report.lastReportAt;
        this.lastRunResult = report.lastRunResult;
        this.format = report.format;
        // generating is copied too, so refreshing from a report that is being generated marks this
        // one as generating as well.
        this.generating = report.generating;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setGenerating(boolean generating) {
        this.generating = generating;
    }

    public void setGranularityType(ReportingGranularity granularityType) {
        this.granularityType = granularityType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setReportOutput(ReportOutput reportOutput) {
        this.reportOutput = reportOutput;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }
}
