/*
 * Holds the configuration and runtime state of a graph widget with several data streams: a list of
 * GraphDataStream entries, each bound to a target and pin, the set of selectable periods with the
 * current one, display options, a goal line and a color. Hardware data reaches the graph only
 * through updateValue, which appends timestamped points to the live buffer of each live-supported
 * stream matching the target, pin and pin type; setValue ignores data. Paging fields such as
 * periodPage, periodStart, historyEnd and missedPageCount are transient and set by callers, and
 * setPeriod resets the page counters, so period changes should go through it or checkAndSetPeriod.
 * copy deep-copies the streams and settings but never this transient state.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.UpdateValueResultWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class SuperGraph extends MultiTargetWidget implements ColorWidget, UpdateValueResultWidget {

    /**
     * Caps each stream's live buffer: when an append pushes it past this size, the oldest
     * LIVE_VALUES_CACHE_CLEAR_AMOUNT points are removed, so 1001 points shrink to 801.
     */
    private static final int LIVE_VALUES_CACHE_SIZE = 1000;
    private static final int LIVE_VALUES_CACHE_CLEAR_AMOUNT = 200;

    public static final int DEFAULT_HEIGHT = 3;

    /**
     * Equals the length of DEFAULT_PERIODS, which lists seven periods.
     */
    public static final int MAX_PERIODS_COUNT = 7;
    public static final GraphPeriod[] DEFAULT_PERIODS = {GraphPeriod.LIVE,
            GraphPeriod.ONE_HOUR,
            GraphPeriod.SIX_HOURS,
            GraphPeriod.DAY,
            GraphPeriod.WEEK,
            GraphPeriod.MONTH,
            GraphPeriod.THREE_MONTHS};

    public static final GraphPeriod DEFAULT_PERIOD = GraphPeriod.LIVE;

    /**
     * Stream order also sets the order of the ids returned by getTargets.
     */
    private final ArrayList<GraphDataStream> dataStreams = new ArrayList<>();
    /**
     * Starts as the shared DEFAULT_PERIODS array, and setSelectedPeriods stores the caller's array
     * as given. isChanged compares it element by element with Arrays.equals, so the same periods
     * in another order count as a change.
     */
    private GraphPeriod[] selectedPeriods = DEFAULT_PERIODS;
    private GraphPeriod period = DEFAULT_PERIOD;

    private TextAlignment textAlignment = TextAlignment.LEFT;
    private FontSize fontSize = FontSize.MEDIUM;

    private Stacking stacking = Stacking.NO_STACKING;

    private boolean showTitle = true;
    private boolean showLegend = true;

    private boolean xAxisValues = false;
    private boolean allowFullScreen = true;
    private boolean overrideYAxis = false;

    private String goalText;
    private GoalLine goalLine = GoalLine.GOAL;

    private Color color = new Color();
    private boolean isDefaultColor;

    /**
     * These transient fields hold loading and paging state that exists only at runtime; they are
     * left out of serialization and are not touched by copy.
     */
    private transient String errorMessage;
    private transient boolean onLoading;

    private transient boolean isLastPageReached = false;

    private transient int periodPage; // currently selected period page
    private transient long liveStartTs = 0;
    private transient long historyStartTs = 0; // start of the whole graph

    private transient long historyEnd = 0; // end of the whole graph
    private transient long periodStart = 0; // start of the period
    private transient long previousPageEnd = 0;
    /**
     * Reset to 0 by setPeriod, together with periodPage and isLastPageReached.
     */
    private transient int missedPageCount = 0;

    /**
     * Becomes true only in setGoalText. Because it is transient it starts false after
     * deserialization, and getGoalLimit then parses goalText on every call until setGoalText runs.
     */
    private transient boolean isGoalParsed = false;
    private transient float goalLimit;

    public SuperGraph() {
        super(WidgetType.ENHANCED_GRAPH);
        enablePinsTransparency();
    }

    /**
     * Scans every point for the smallest or largest y. The start is -Float.MAX_VALUE rather than
     * Float.MIN_VALUE because the latter is the smallest positive float. An empty list returns
     * these start values unchanged.
     */
    private static float getMinMaxY(ArrayList<Value> values, boolean isMin) {
        float result;
        if (isMin) {
            result = Float.MAX_VALUE;
        } else {
            result = -Float.MAX_VALUE;
        }

        for (Value value : values) {
            if (isMin) {
                result = Math.min(result, value.y);
            } else {
                result = Math.max(result, value.y);
            }
        }
        return result;
    }

    /**
     * Applies the period only if selectedPeriods contains it; otherwise falls back to the first
     * selected period. With an empty selection the current period stays as it is. Both branches go
     * through setPeriod, so page state is reset even when the period is unchanged.
     */
    public void checkAndSetPeriod(GraphPeriod period) {
        boolean isSupported = false;
        for (GraphPeriod supportedPeriod : selectedPeriods) {
            if (supportedPeriod == period) {
                isSupported = true;
            }
        }

        if (isSupported) {
            setPeriod(period);
        } else if (selectedPeriods.length > 0) {
            setPeriod(selectedPeriods[0]);
        }
    }

    /**
     * Empties both the history values and the live buffer of each stream, but keeps the streams
     * and their pin bindings.
     */
    @Override
    public void clear() {
        for (GraphDataStream dataStream : dataStreams) {
            dataStream.getValues().clear();
            dataStream.getLiveValues().clear();
        }
    }

    /**
     * Deep-copies the streams through the GraphDataStream copy constructor and clones
     * selectedPeriods, so later edits to either graph do not reach the other. The color is copied
     * into the existing Color object, not shared. Transient loading and paging fields are not
     * copied. A source of another widget type only gets the base copy.
     */
    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof SuperGraph) {
            SuperGraph fromGraph = (SuperGraph) fromWidget;

            dataStreams.clear();
            ArrayList<GraphDataStream> fromDataStreams = fromGraph.getDataStreams();
            dataStreams.ensureCapacity(fromDataStreams.size());
            for (GraphDataStream fromDataStream : fromDataStreams) {
                dataStreams.add(new GraphDataStream(fromDataStream));
            }

            selectedPeriods = ArrayUtils.clone(fromGraph.selectedPeriods);
            period = fromGraph.period;
            textAlignment = fromGraph.textAlignment;
            fontSize = fromGraph.fontSize;
            stacking = fromGraph.stacking;
            showTitle = fromGraph.showTitle;
            showLegend = fromGraph.showLegend;
            xAxisValues = fromGraph.xAxisValues;
            allowFullScreen = fromGraph.isAllowFullScreen();
            overrideYAxis = fromGraph.overrideYAxis;
            goalText = fromGraph.goalText;
            goalLine = fromGraph.goalLine;
            color.set(fromGraph.color);
            isDefaultColor = fromGraph.isDefaultColor;
        }
    }

    /**
     * New streams take the theme's default graph color and the board's default pin range. The flip
     * value is the midpoint of min and max truncated to int: min 0 and max 255 give 127.5, stored
     * as 127.
     */
    public GraphDataStream createDataStream(AppTheme appTheme, int targetId, HardwareModel modelInfo) {
        GraphDataStream dataStream = new GraphDataStream();
        dataStream.setColor(appTheme.getDefaultColor(WidgetType.ENHANCED_GRAPH));
        dataStream.setTargetId(targetId);
        PinDataStream pinDataStream = dataStream.getPinDataStream();
        pinDataStream.setMin(WidgetType.ENHANCED_GRAPH.getDefaultMinValue(modelInfo));
        pinDataStream.setMax(WidgetType.ENHANCED_GRAPH.getDefaultMaxValue(modelInfo));
        dataStream.setFlip((int) ((pinDataStream.getMax() + pinDataStream.getMin()) / 2.0f));
        return dataStream;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    public ArrayList<GraphDataStream> getDataStreams() {
        return dataStreams;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * Until setGoalText has run, each call parses goalText again, passing 0f as the fallback.
     */
    public float getGoalLimit() {
        if (!isGoalParsed) {
            goalLimit = ParseUtils.parseFloatOrDefault(goalText, 0f);
        }

        return goalLimit;
    }

    public GoalLine getGoalLine() {
        return goalLine;
    }

    public String getGoalText() {
        return goalText;
    }

    public long getHistoryEnd() {
        return historyEnd;
    }

    public long getHistoryStartTs() {
        return historyStartTs;
    }

    public long getLiveStartTs() {
        return liveStartTs;
    }

    public int getMissedPageCount() {
        return missedPageCount;
    }

    public GraphPeriod getPeriod() {
        return period;
    }

    public int getPeriodPage() {
        return periodPage;
    }

    public long getPeriodStart() {
        return periodStart;
    }

    /**
     * Collects one Pin for each stream on this target whose pin is set; ArrayUtils.add builds a
     * new array on each match. Returns an empty array when nothing matches, and duplicates are
     * kept if two streams share a pin.
     */
    @Override
    public Pin[] getPins(int targetId) {
        Pin[] result = new Pin[0];
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getTargetId() == targetId) {
                PinDataStream pinDataStream = dataStream.getPinDataStream();
                if (PinDataStream.isNotEmptyPin(pinDataStream)) {
                    result = ArrayUtils.add(result,
                            new Pin(pinDataStream.getPinIndex(), pinDataStream.getPinType()));
                }
            }
        }
        return result;
    }

    public long getPreviousPageEnd() {
        return previousPageEnd;
    }

    public GraphPeriod[] getSelectedPeriods() {
        return selectedPeriods;
    }

    public Stacking getStacking() {
        return stacking;
    }

    /**
     * One entry for each stream, in list order, so a target used by several streams appears
     * several times.
     */
    @Override
    public int[] getTargets() {
        int[] targets = new int[dataStreams.size()];
        int i = 0;
        for (GraphDataStream dataStream : dataStreams) {
            targets[i] = dataStream.getTargetId();
            i++;
        }
        return targets;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    /**
     * Assigns the same target to every stream, whatever target it had before, and resets each
     * stream's range and flip midpoint to the board defaults, as createDataStream does.
     */
    @Override
    public void initTargetModel(int targetId, HardwareModel modelInfo) {
        for (GraphDataStream dataStream : dataStreams) {
            PinDataStream pinDataStream = dataStream.getPinDataStream();
            dataStream.setTargetId(targetId);
            pinDataStream.setMin(WidgetType.ENHANCED_GRAPH.getDefaultMinValue(modelInfo));
            pinDataStream.setMax(WidgetType.ENHANCED_GRAPH.getDefaultMaxValue(modelInfo));
            dataStream.setFlip((int) ((pinDataStream.getMax() + pinDataStream.getMin()) / 2.0f));
        }
    }

    /**
     * Gives the widget and every stream the theme's primary color, replacing any custom stream
     * colors.
     */
    public void initTheme(AppTheme appTheme) {
        int primaryColor = appTheme.getDefaultColor(getType());
        setColor(primaryColor);
        for (GraphDataStream dataStream : dataStreams) {
            dataStream.setColor(primaryColor);
        }
    }

    /**
     * Active as soon as any stream has a pin set; a graph with no streams is inactive.
     */
    @Override
    public boolean isActive() {
        for (GraphDataStream dataStream : dataStreams) {
            if (PinDataStream.isNotEmptyPin(dataStream.getPinDataStream())) {
                return true;
            }
        }

        return false;
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    /**
     * Any stream at all counts as a change, then each display setting is compared with its field
     * default. Only when everything matches does the base class decide.
     */
    @Override
    public boolean isChanged(Project project) {
        if (!getDataStreams().isEmpty()) {
            return true;
        }

        if (getTextAlignment() != TextAlignment.LEFT) {
            return true;
        }

        if (getFontSize() != FontSize.MEDIUM) {
            return true;
        }

        if (getStacking() != Stacking.NO_STACKING) {
            return true;
        }

        if (!isShowTitle() || !isShowLegend()) {
            return true;
        }

        if (!isAllowFullScreen()) {
            return true;
        }

        if (!TextUtils.isEmpty(getGoalText()) || getGoalLine() != GoalLine.GOAL) {
            return true;
        }

        if (xAxisValues || overrideYAxis) {
            return true;
        }

        if (!Arrays.equals(DEFAULT_PERIODS, selectedPeriods)) {
            return true;
        }

        if (period != DEFAULT_PERIOD) {
            return true;
        }

        return super.isChanged(project);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    /**
     * The flag is passed through to each stream's getValues, so which buffer is checked depends on
     * it. Returns true when there are no streams.
     */
    public boolean isEmpty(boolean full) {
        for (GraphDataStream dataStream : dataStreams) {
            ArrayList<Value> values = dataStream.getValues(full);
            if (!values.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isLastPageReached() {
        return isLastPageReached;
    }

    public boolean isOnLoading() {
        return onLoading;
    }

    public boolean isOverrideYAxis() {
        return overrideYAxis;
    }

    public boolean isPeriodSelected(GraphPeriod otherPeriod) {
        for (GraphPeriod selectedPeriod : selectedPeriods) {
            if (selectedPeriod == otherPeriod) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only live-supported streams on the given target, pin and pin type; isFromHistory is
     * ignored.
     */
    @Override
    public boolean isSame(int targetId, PinType type, int pin, boolean isFromHistory) {
        for (GraphDataStream stream : dataStreams) {
            if (stream.getTargetId() == targetId && stream.isLiveSupported()) {
                PinDataStream pinDataStream = stream.getPinDataStream();
                if (pinDataStream.getPinIndex() == pin && pinDataStream.getPinType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isXAxisValues() {
        return xAxisValues;
    }

    /**
     * True when at least one stream reports a shown Y axis together with a set pin.
     */
    public boolean isYAxisValues() {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.isShowYAxisAndPinSetuped()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets pin settings only for streams bound to this target; the others and all buffered
     * values stay.
     */
    @Override
    public void reset(int targetId, HardwareModel modelInfo) {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getTargetId() == targetId) {
                dataStream.getPinDataStream().reset();
            }
        }
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setGoalLine(GoalLine goalLine) {
        this.goalLine = goalLine;
    }

    /**
     * Parses the goal eagerly and marks it parsed, so later getGoalLimit calls return the cached
     * number.
     */
    public void setGoalText(String goalText) {
        this.goalText = goalText;

        goalLimit = ParseUtils.parseFloatOrDefault(goalText, 0f);
        isGoalParsed = true;
    }

    public void setHistoryEnd(long historyEnd) {
        this.historyEnd = historyEnd;
    }

    public void setHistoryStartTs(long historyStartTs) {
        this.historyStartTs = historyStartTs;
    }

    public void setLastPageReached(boolean lastPageReached) {
        isLastPageReached = lastPageReached;
    }

    public void setLiveStartTs(long liveStartTs) {
        this.liveStartTs = liveStartTs;
    }

    public void setMissedPageCount(int missedPageCount) {
        this.missedPageCount = missedPageCount;
    }

    public void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    public void setOverrideYAxis(boolean overrideYAxis) {
        this.overrideYAxis = overrideYAxis;
    }

    /**
     * Changing the period restarts paging: the page index, missed-page count and last-page flag go
     * back to their start values.
     */
    public void setPeriod(GraphPeriod period) {
        this.period = period;
        this.periodPage = 0;

        setMissedPageCount(0);
        setLastPageReached(false);
    }

    public void setPeriodPage(int periodPage) {
        this.periodPage = periodPage;
    }

    public void setPeriodStart(long periodStart) {
        this.periodStart = periodStart;
    }

    public void setPreviousPageEnd(long previousPageEnd) {
        this.previousPageEnd = previousPageEnd;
    }

    /**
     * Properties cannot be set by name on this widget; it always returns false without calling the
     * base method, which is why the missing-super lint warning is suppressed.
     */
    @SuppressLint ("MissingSuperCall")
    @Override
    public boolean setProperty(WidgetProperty property, String newValue) {
        return false;
    }

    public void setSelectedPeriods(GraphPeriod[] selectedPeriods) {
        this.selectedPeriods = selectedPeriods;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setStacking(Stacking stacking) {
        this.stacking = stacking;
    }

    /**
     * Keeps every stream bound to the widget's target when the target changes.
     */
    @Override
    public void setTargetId(int targetId) {
        super.setTargetId(targetId);
        for (GraphDataStream dataStream : dataStreams) {
            dataStream.setTargetId(targetId);
        }
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    /**
     * Incoming data is handled by updateValue instead.
     */
    @Override
    public void setValue(int targetId, PinType type, int pin, String data, boolean isFromHistory) {
        //do nothing
    }

    public void setXAxisValues(boolean xAxisValues) {
        this.xAxisValues = xAxisValues;
    }

    /**
     * Returns whether the current period is LIVE, so a caller redraws only when live data is on
     * screen, whether or not a point was appended. Empty data returns false before any stream is
     * touched.
     */
    @Override
    public boolean updateValue(Project project, int targetId, PinType type, int pin, String data) {
        boolean isUpdated = false;

        String[] values = HardwareMessage.split(data);
        if (values.length == 0) return isUpdated;
        // Only the first field is the value; an optional second field is the timestamp.
        float newValue = ParseUtils.parseFloat(values[0]);

        // One field means the point is stamped with the local clock. A second field that fails to
        // parse also falls back to the local clock.
        long timestamp = 0;
        if (values.length == 1) {
            timestamp = System.currentTimeMillis();
        } else {
            timestamp = ParseUtils.parseLongOrDefault(values[1], System.currentTimeMillis());
        }

        for (GraphDataStream stream : dataStreams) {
            if (stream.isLiveSupported() && stream.getTargetId() == targetId) {
                PinDataStream avgStream = stream.getPinDataStream();
                if (avgStream.getPinIndex() == pin && avgStream.getPinType() == type) {
                    ArrayList<Value> liveValues = stream.getLiveValues();

                    // x is the time elapsed since liveStartTs divided by the live granularity's
                    // scale, so points line up from the start of the live window.
                    float x = (timestamp - liveStartTs) * 1.0f / GraphPeriod.LIVE.granularity.scale;

                    // In MINMAX mode values are clamped to the stream's axis range: with min 0 and
                    // max 100, 150 is stored as 100 and -5 as 0.
                    if (stream.getYAxisScale() == YAxisScale.MINMAX) {
                        if (newValue < stream.getYAxisMin()) {
                            newValue = stream.getYAxisMin();
                        } else if (newValue > stream.getYAxisMax()) {
                            newValue = stream.getYAxisMax();
                        }
                    }

                    Value value = new Value(x, newValue, timestamp);

                    // Value equality uses x only, so a second point at the same x is dropped even
                    // if y differs.
                    if (!liveValues.contains(value)) {
                        // Only points newer than the last buffered one are appended, which keeps
                        // the buffer ordered by timestamp; late or equal timestamps are discarded.
                        if (liveValues.isEmpty() || liveValues.get(liveValues.size() - 1).ts < timestamp) {
                            liveValues.add(value);
                            // The live min and max are recomputed over the whole buffer before
                            // trimming, so they still include the points about to be removed.
                            stream.setMinYLive(getMinMaxY(liveValues, true));
                            stream.setMaxYLive(getMinMaxY(liveValues, false));
                            if (liveValues.size() > LIVE_VALUES_CACHE_SIZE) {
                                liveValues.subList(0, LIVE_VALUES_CACHE_CLEAR_AMOUNT).clear();
                            }

                        }
                    }
                }
            }
        }
        return period == GraphPeriod.LIVE;
    }
}
