/*
 * Configuration and runtime data for one data stream of a graph with several streams. The
 * serialized fields describe how the stream is drawn (type, color, y-axis range and scale,
 * smoothing, delta, fraction digits) and where its data comes from (target id, pin, aggregation
 * function, formula). Transient fields hold the history and live point lists, their y bounds and a
 * visibility flag. copy and the copy constructor duplicate only the serialized settings. isChanged
 * compares every setting with its default, looking up the target device's hardware model for the
 * default pin range. setFlip and verifyFlip keep flip inside the pin's range.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GraphDataStream {

    /**
     * Both lists are final and returned by reference from the getters, so callers fill and clear
     * them in place; they are never serialized or copied.
     */
    private final transient ArrayList<Value> values = new ArrayList<>();
    private final transient ArrayList<Value> liveValues = new ArrayList<>();

    private GraphType graphType = GraphType.LINE;
    private String title; // title

    private Color color = new Color();
    private int targetId = 0;

    @SerializedName(value = "functionType")
    private AggregationFunction function;
    @SerializedName(value = "pin")
    private PinDataStream pinDataStream = new PinDataStream();
    private String mathFormula; // math formula
    private boolean cubicSmoothingEnabled; // smoothing

    private float yAxisMin = 0; // yaxis range
    private float yAxisMax = 100; // yaxis range
    /**
     * isChanged treats flip as a default only when it equals the midpoint of the pin's min and
     * max. verifyFlip moves it back to that midpoint when it falls outside the range.
     */
    private int flip = 127;

    private boolean connectMissingPointsEnabled = true;
    private String
            high,
            low,
            suffix;
    private boolean isPercentMaxMin = true;

    private boolean showYAxis = true;
    private YAxisScale yAxisScale = YAxisScale.AUTO;
    private float delta = 0F;
    private boolean userDeltaModifyAllowed;
    private int maximumFractionDigits = 1;

    // internal
    private transient float maxY, minY, maxYLive, minYLive;
    private transient boolean visible = true;

    public GraphDataStream() {
    }

    public GraphDataStream(GraphDataStream graphDataStream) {
        copy(graphDataStream);
    }

    private boolean hasLiveValues() {
        // A line needs at least two points, but a single point is enough for a bar. For one live
        // value this returns true only when graphType is BAR.
        return liveValues.size() > 1 || (liveValues.size() == 1 && graphType == GraphType.BAR);
    }

    private boolean hasValues() {
        return values.size() > 1 || (values.size() == 1 && graphType == GraphType.BAR);
    }

    public void copy(GraphDataStream stream) {
        // Copies the serialized settings only. The value lists, y bounds and visibility of this
        // instance stay as they were, and the color is written into this stream's own Color
        // object.
        title = stream.title;
        graphType = stream.graphType;
        color.set(stream.color);
        targetId = stream.targetId;
        function = stream.function;
        pinDataStream = new PinDataStream(stream.pinDataStream);
        mathFormula = stream.mathFormula;
        yAxisMin = stream.yAxisMin;
        yAxisMax = stream.yAxisMax;
        flip = stream.flip;
        low = stream.low;
        high = stream.high;
        suffix = stream.suffix;
        cubicSmoothingEnabled = stream.cubicSmoothingEnabled;
        connectMissingPointsEnabled = stream.connectMissingPointsEnabled;
        isPercentMaxMin = stream.isPercentMaxMin;
        function = stream.function;
        showYAxis = stream.showYAxis;
        yAxisScale = stream.yAxisScale;
        delta = stream.delta;
        userDeltaModifyAllowed = stream.userDeltaModifyAllowed;
        maximumFractionDigits = stream.maximumFractionDigits;
    }

    public int getColor() {
        return color.getInt();
    }

    public float getDelta() {
        return delta;
    }

    public int getFlip() {
        return flip;
    }

    public AggregationFunction getFunction() {
        return function;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public String getHigh() {
        return high;
    }

    public ArrayList<Value> getLiveValues() {
        return liveValues;
    }

    public String getLow() {
        return low;
    }

    public String getMathFormula() {
        return mathFormula;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMaxYLive() {
        return maxYLive;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public float getMinY() {
        return minY;
    }

    public float getMinYLive() {
        return minYLive;
    }

    public PinDataStream getPinDataStream() {
        return pinDataStream;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    public ArrayList<Value> getValues(boolean live) {
        return live ? liveValues : values;
    }

    public float getYAxisMax() {
        return yAxisMax;
    }

    public float getYAxisMin() {
        return yAxisMin;
    }

    public YAxisScale getYAxisScale() {
        return yAxisScale;
    }

    public boolean hasValues(boolean live) {
        return live ? hasLiveValues() : hasValues();
    }

    public boolean isChanged(Project project) {
        // The checks go from the cheapest field comparisons to the device lookup, and the first
        // difference from a default returns true.
        if (!TextUtils.isEmpty(getTitle())) {
            return true;
        }
        if (getGraphType() != GraphType.LINE) {
            return true;
        }
        if (getYAxisMin() != 0 || getYAxisMax() != 100 || maximumFractionDigits != 1) {
            return true;
        }
        if (!isConnectMissingPointsEnabled() || isCubicSmoothingEnabled()) {
            return true;
        }
        if (getTargetId() != 0) {
            return true;
        }
        if (getYAxisScale() != YAxisScale.AUTO) {
            return true;
        }
        if (Float.compare(this.delta, 0F) != 0) {
            return true;
        }

        PinDataStream pinDataStream = getPinDataStream();
        // A configured pin is a change in itself, so the range defaults below are only checked
        // when the pin is still empty.
        if (PinDataStream.isNotEmptyPin(pinDataStream)) {
            return true;
        }

        float min = pinDataStream.getMin();
        float max = pinDataStream.getMax();
        HardwareModel model = null;
        // The device comes from the global user profile by target id. With no such device the
        // model stays null and that null is passed on for the default range.
        Device device = UserProfile.INSTANCE.getDevice(targetId);
        if (device != null) {
            model = HardwareModelsManager.getInstance().find(device.getBoardType());
        }

        // The pin's min and max must equal the graph type's defaults, and flip must sit exactly at
        // their midpoint. For example, min 0 and max 200 give a midpoint of 100, so only flip 100
        // counts as unchanged.
        if (Float.compare(min, WidgetType.ENHANCED_GRAPH.getDefaultMinValue(model)) != 0
                || Float.compare(max, WidgetType.ENHANCED_GRAPH.getDefaultMaxValue(model)) != 0
                || Float.compare(getFlip(), (min + max) / 2) != 0) {
            return true;
        }

        if (!TextUtils.isEmpty(getSuffix()) || !TextUtils.isEmpty(getMathFormula())) {
            return true;
        }
        if (!TextUtils.isEmpty(getHigh()) || !TextUtils.isEmpty(getLow())) {
            return true;
        }
        return false;
    }

    public boolean isConnectMissingPointsEnabled() {
        return connectMissingPointsEnabled;
    }

    public boolean isCubicSmoothingEnabled() {
        return cubicSmoothingEnabled;
    }

    public boolean isLiveSupported() {
        return true;
    }

    public boolean isPercentMaxMin() {
        return isPercentMaxMin;
    }

    public boolean isShowYAxis() {
        return showYAxis;
    }

    public boolean isShowYAxisAndPinSetuped() {
        // True only when the y axis is shown and a pin has been chosen, so an axis is never
        // reported for a stream with no pin.
        return showYAxis && PinDataStream.isNotEmptyPin(pinDataStream);
    }

    public boolean isUserDeltaModifyAllowed() {
        return userDeltaModifyAllowed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColor(int color) {
        this.color.set(color);
    }

    public void setConnectMissingPointsEnabled(boolean connectMissingPointsEnabled) {
        this.connectMissingPointsEnabled = connectMissingPointsEnabled;
    }

    public void setCubicSmoothingEnabled(boolean cubicSmoothingEnabled) {
        this.cubicSmoothingEnabled = cubicSmoothingEnabled;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }

    public void setFlip(int flip) {
        // Checking right after the assignment means an out-of-range flip is at once replaced by
        // the midpoint of the pin range.
        this.flip = flip;
        verifyFlip();
    }

    public void setFunction(AggregationFunction function) {
        this.function = function;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setMathFormula(String mathFormula) {
        this.mathFormula = mathFormula;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public void setMaxYLive(float maxYLive) {
        this.maxYLive = maxYLive;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public void setMinYLive(float minYLive) {
        this.minYLive = minYLive;
    }

    public void setShowYAxis(boolean showYAxis) {
        this.showYAxis = showYAxis;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserDeltaModifyAllowed(boolean userDeltaModifyAllowed) {
        this.userDeltaModifyAllowed = userDeltaModifyAllowed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setYAxisMax(float yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public void setYAxisMin(float yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public void setYAxisScale(YAxisScale yAxisScale) {
        this.yAxisScale = yAxisScale;
    }

    public void verifyFlip() {
        float min = pinDataStream.getMin();
        float max = pinDataStream.getMax();

        // An inverted range (min above max) is valid in (max, min]. With min 100 and max 0, a flip
        // of 0 or 150 becomes (int)(100 + 0) / 2 = 50.
        if (Float.compare(min, max) > 0) {
            if (Float.compare(flip, max) <= 0) {
                // The cast applies to the sum, so halving is integer division: min 5 and max 0
                // give 5 / 2 = 2.
                flip = (int) (min + max) / 2;
            } else if (Float.compare(flip, min) > 0) {
                flip = (int) (min + max) / 2;
            }
        } else {
            // A normal range is valid in [min, max), so with min 0 and max 100 a flip of 100
            // becomes 50 and a flip of -1 also becomes 50.
            if (Float.compare(flip, min) < 0) {
                flip = (int) (min + max) / 2;
            } else if (Float.compare(flip, max) >= 0) {
                flip = (int) (min + max) / 2;
            }
        }
    }
}
