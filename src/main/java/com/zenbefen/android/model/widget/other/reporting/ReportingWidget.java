/*
 * Holds the settings of a reporting widget: its report sources, the reports built on them, and the
 * button look (font size, edge, style, fill and text colors). Reports get ids from
 * generateNewReportId, which draws random ids until none of the current reports has the same id;
 * getReport and removeReport then look reports up by that id. Device handling walks each report's
 * own sources, not the widget's sources list, and trims device ids from their arrays. The widget
 * has no pin, so pin-based calls return false or do nothing, and prepareForExport drops all
 * reports while keeping the sources.
 */
package com.zenbefen.android.model.widget.other.reporting;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.RandomIds;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ReportingWidget extends NoPinWidget implements DeviceConnectedWidget, ColorWidget {

    public static final String RECIPIENT_SEPARATOR = ",";

    //serializable

    @SerializedName("reportSources")
    private ArrayList<ReportSource> sources = new ArrayList<>();

    // Emptied by prepareForExport and left untouched by copy, so exported or copied widgets carry
    // their sources and look but not these reports.
    private ArrayList<Report> reports = new ArrayList<>();

    private FontSize fontSize = FontSize.MEDIUM;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;
    private Color color = new Color();
    private Color textColor = new Color();
    // Starts true, is set by setDefaultColor, and initTheme resets it to true; copy takes it from
    // the source widget.
    private boolean isDefaultColor = true;

    // When true it alone makes isChanged report a change.
    private boolean allowEndUserToDeleteDataOn;

    public ReportingWidget() {
        super(WidgetType.REPORT);
    }

    // Draws a random id and scans the current reports for a match; on a hit it calls itself for a
    // fresh draw, so the returned id differs from every report in the list at call time. Example:
    // with reports holding ids 5 and 12, a draw of 12 leads to another call, and a following draw
    // of 40 is returned.
    private int generateNewReportId() {
        int reportId = generateRandomInt();

        boolean if_duplicate_generate_new = false;
        for (Report report : reports) {
            if (report.getId() == reportId) {
                if_duplicate_generate_new = true;
                break;
            }
        }

        if (if_duplicate_generate_new) {
            reportId = generateNewReportId();
        }

        return reportId;
    }

    // Yields 0 to 99999 inclusive.
    private static int generateRandomInt() {
        return RandomIds.nextRandomId();
    }

    @Override
    public void copy(Widget fromWidget) {
        // Base widget state is copied first; the reporting fields follow only when the source is
        // also a ReportingWidget, and other widget types leave them as they were.
        super.copy(fromWidget);

        if (fromWidget instanceof ReportingWidget) {
            ReportingWidget fromQuickSettingsWidget = (ReportingWidget) fromWidget;
            // Clearing keeps the same list instance and stops old sources from mixing with the
            // copied ones.
            sources.clear();
            sources.addAll(ReportSource.copy(fromQuickSettingsWidget.sources));

            allowEndUserToDeleteDataOn = fromQuickSettingsWidget.allowEndUserToDeleteDataOn;

            fontSize = fromQuickSettingsWidget.fontSize;
            edge = fromQuickSettingsWidget.edge;
            buttonStyle = fromQuickSettingsWidget.buttonStyle;
            // Writes into this widget's own Color objects instead of taking the other widget's
            // references.
            color.set(fromQuickSettingsWidget.color);
            textColor.set(fromQuickSettingsWidget.textColor);
            isDefaultColor = fromQuickSettingsWidget.isDefaultColor;
        }
    }

    // Returns a new report whose id is unique among current reports but does not add it; until the
    // caller adds it to getReports(), a second call can hand out the same id.
    public Report createReport() {
        return new Report(generateNewReportId());
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    // Returns the first source typed DEVICE, or null when the list has none.
    public ReportSource getDeviceReportSource() {
        for (ReportSource source : sources) {
            if (source.getType() == ReportSource.Type.DEVICE) {
                return source;
            }
        }
        return null;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    // Linear search by id; null when no report matches.
    public Report getReport(int reportId) {
        for (Report report : reports) {
            if (report.getId() == reportId) {
                return report;
            }
        }
        return null;
    }

    // The cast relies on TILE_TEMPLATE-typed sources being TileTemplateReportSource instances; the
    // first one with a matching template id wins and null means none.
    public ReportSource getReportSourceByTemplateId(int templateId) {
        for (ReportSource source : sources) {
            if (source.getType() == ReportSource.Type.TILE_TEMPLATE) {
                TileTemplateReportSource tileReportSource = (TileTemplateReportSource) source;
                if (tileReportSource.getTemplateId() == templateId) {
                    return source;
                }
            }
        }
        return null;
    }

    // Returns the live list, so callers adding or removing reports change this widget directly.
    public ArrayList<Report> getReports() {
        return reports;
    }

    // Returns the live list, so edits by callers change this widget directly.
    public ArrayList<ReportSource> getSources() {
        return sources;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    // Resets the fill to the theme's report default and marks it default, then picks a contrasting
    // text color: dark text on a light theme, light text on a dark one.
    public void initTheme(AppTheme theme) {
        color.set(theme.getDefaultColor(WidgetType.REPORT));
        isDefaultColor = true;
        textColor.set(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
    }

    public boolean isAllowEndUserToDeleteDataOn() {
        return allowEndUserToDeleteDataOn;
    }

    @Override
    public boolean isChanged(Project project) {
        // True when any of these settings differs from its field default or any source or report
        // exists; the fill and text colors are not compared here.
        boolean isChanged = allowEndUserToDeleteDataOn
                || fontSize != FontSize.MEDIUM || edge != StyledButton.Edge.ROUNDED
                || buttonStyle != StyledButton.ButtonStyle.SOLID
                || sources.size() > 0 || reports.size() > 0;
        return isChanged || super.isChanged(project);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    // Asks each report whether it holds the device; the widget's own sources list is not checked.
    @Override
    public boolean isDeviceConnected(int deviceId) {
        for (Report report : reports) {
            if (report.containsDevice(deviceId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDeviceRemovalAllowed() {
        return false;
    }

    @Override
    public boolean isSame(int pin, PinType type, int pinIndex, boolean isPinPrefix) {
        return false;
    }

    // Removes the id from the device array of each source of every report, skipping null arrays
    // and replacing an array only when it holds the id. Example: ids {3, 7, 9} with device 7
    // become {3, 9}.
    @Override
    public void onDeviceRemoved(int deviceId) {
        for (Report report : reports) {
            for (ReportSource source : report.getReportSources()) {
                int[] deviceIds = source.getDeviceIds();
                if (deviceIds != null) {
                    if (ArrayUtils.contains(deviceIds, deviceId)) {
                        source.setDeviceIds(ArrayUtils.removeElement(deviceIds, deviceId));
                    }
                }
            }
        }
    }

    // Base preparation runs first, then all reports are dropped; sources, colors and settings
    // stay.
    @Override
    public void prepareForExport() {
        super.prepareForExport();
        reports.clear();
    }

    @Override
    public boolean refresh(List<Device> devices) {
        return false;
    }

    // For each report source with ids, looks each id up in devices and removes those Device.find
    // does not find, writing the shrinking array back after each removal. The loop runs over the
    // original array while result shrinks, so no id is skipped. Example: ids {1, 2, 3} with only
    // device 2 in the list end as {2}.
    @Override
    public void removeNotExistingDevices(List<Device> devices) {
        for (Report report : reports) {
            for (ReportSource source : report.getReportSources()) {
                int[] deviceIds = source.getDeviceIds();
                if (deviceIds != null) {
                    // removing not existing devices
                    int[] result = deviceIds;
                    for (int deviceId : deviceIds) {
                        Device device = Device.find(devices, deviceId);
                        if (device == null) {
                            result = ArrayUtils.removeElement(result, deviceId);
                            source.setDeviceIds(result);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setValue(int pin, PinType type, int pinIndex, String value, boolean isOnSaveTime) {
        // do nothing
    }

    // Uses the iterator so removal during the loop does not throw; every report with the id is
    // removed, and an unknown id leaves the list unchanged.
    public void removeReport(int reportId) {
        Iterator<Report> iterator = reports.iterator();
        while (iterator.hasNext()) {
            Report report = iterator.next();
            if (report.getId() == reportId) {
                iterator.remove();
            }
        }
    }

    public void setAllowEndUserToDeleteDataOn(boolean allowEndUserToDeleteDataOn) {
        this.allowEndUserToDeleteDataOn = allowEndUserToDeleteDataOn;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        isDefaultColor = defaultColor;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }
}
