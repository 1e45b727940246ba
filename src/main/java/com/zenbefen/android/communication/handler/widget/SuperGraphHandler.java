/*
 * Turns binary history and live graph data from the server into per-stream point lists on a
 * SuperGraph widget, and keeps the graph's scroll range in step with that data. onWidgetLoad
 * resets the graph and requests data. onServerResponse routes each GetSuperGraphDataResponse to
 * applyHistory for the graph's current period or to applyLive for the LIVE period. Both parsers
 * read the same layout: a leading int, then for each stream in order an int count followed by that
 * many 16-byte value and timestamp pairs. Both merge points through sortAndNormalize, and
 * applyHistory then calls updateRange, which sets the history start, history end, period start,
 * previous page end and missed page count from the earliest and latest timestamps.
 */
package com.zenbefen.android.communication.handler.widget;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler2.WidgetHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetGroupSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoField;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class SuperGraphHandler implements WidgetHandler {

    /**
     * Size of the per-stream count prefix; the parse loops read another count only while at least
     * this many bytes remain.
     */
    private static final int COUNT_BYTES = 4; //int
    /**
     * Size of one point in the payload; a count larger than the remaining bytes divided by this is
     * rejected, since reading it would run past the buffer.
     */
    private static final int VALUE_BYTES = 16; //double value + long ts

    /**
     * Sorts by Value's natural ordering, sets each x to (ts - minTs) / granularityTs, and keeps a
     * point only if its x is strictly greater than the last kept x. With minTs 0 and granularity
     * 1000, timestamps 1000, 1500, 1500 give x 1.0, 1.5, 1.5, and the second 1.5 is removed; any x
     * at or below -10000 is removed too. Afterwards x, and therefore ts, rise strictly through the
     * list.
     */
    private static void sortAndNormalize(ArrayList<Value> values, long minTs, long granularityTs) {
        Collections.sort(values);

        //drop values that land on or before the previous point
        float lastX = -10000;
        Iterator<Value> it = values.iterator();
        while (it.hasNext()) {
            Value value = it.next();
            float x = 1.0f * (value.ts - minTs) / granularityTs;
            value.x = x;
            // Float.compare returns -1 only when lastX is below x, so a point with an equal x or
            // an out-of-order x is dropped.
            if (Float.compare(lastX, x) != -1) {
                it.remove();
            } else {
                lastX = x;
            }
        }
    }

    /**
     * Returns the smallest y when lowerValue is true and the largest otherwise. On an empty list
     * it returns the seed, Float.MAX_VALUE or -Float.MAX_VALUE, so both callers check for an empty
     * list first and store 0 instead.
     */
    private static float findExtremeY(ArrayList<Value> values, boolean lowerValue) {
        float value = lowerValue ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (Value currentValue : values) {
            if (lowerValue) {
                value = Math.min(value, currentValue.y);
            } else {
                value = Math.max(value, currentValue.y);
            }
        }
        return value;
    }

    /**
     * Merges one page of history into the streams' value lists and hands LIVE data to applyLive.
     * Points get x relative to minTs, the start of the window that covers pages 0 through
     * periodPage. With count 10, scale 1000 and periodPage 1, that window begins 20000 before now.
     */
    private void applyHistory(SuperGraph graph, ArrayList<GraphDataStream> dataStreams, GraphPeriod period, int periodPage, byte[] data) {
        if (period == GraphPeriod.LIVE) {
            applyLive(graph, dataStreams, data);
        } else {
            long granularityScale = period.granularity.scale;

            // Whole seconds since the epoch times 1000: the current time in milliseconds with the
            // sub-second part cut off.
            long nowLimitTs = Instant.now().atZone(ZoneId.of("UTC")).getLong(ChronoField.INSTANT_SECONDS) * 1000L; //UTC now
            long minTs = nowLimitTs - period.count * granularityScale * (periodPage + 1); //limit

            ByteBuffer buffer = ByteBuffer.wrap(data);

            int count; //values count
            if (buffer.remaining() >= COUNT_BYTES) {
                buffer.getInt(); //skip the leading int, values are matched to the client's streams by index
            }
            int streamIndex = 0;
            while (buffer.remaining() >= COUNT_BYTES) {
                // A stream beyond the client's list still has its bytes read into a throwaway
                // list, so the next count stays aligned; its points are then dropped by the size
                // check below.
                ArrayList<Value> values = streamIndex < dataStreams.size()
                        ? dataStreams.get(streamIndex).getValues() : new ArrayList<Value>();

                //recalculate x positioning
                for (Value value : values) {
                    // Existing points are rebased on this call's minTs, because a deeper page
                    // moves minTs back and would otherwise leave them measured from an older
                    // origin.
                    value.x = 1.0f * (value.ts - minTs) / granularityScale;
                }

                count = buffer.getInt();
                // A negative count, or one needing more bytes than remain, ends parsing; streams
                // already merged keep their data and updateRange still runs.
                if (count < 0 || count > buffer.remaining() / VALUE_BYTES) {
                    break;
                }
                if (count != 0) {
                    ArrayList<Value> newValues = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        float value = (float) buffer.getDouble();
                        long ts = buffer.getLong();

                        float x = 1.0f * (ts - minTs) / granularityScale;
                        newValues.add(new Value(x, value, ts));
                    }

                    if (streamIndex < dataStreams.size()) {
                        // New points go in front before sorting. Collections.sort is stable, so
                        // points that compare equal stay new-before-old when sortAndNormalize
                        // drops repeats.
                        values.addAll(0, newValues);
                        sortAndNormalize(values, minTs, granularityScale);
                    }
                }

                streamIndex++;
            }

            // Runs only after every stream is merged, because it reads the first and last
            // timestamp of each list.
            updateRange(graph, periodPage, minTs, granularityScale, nowLimitTs);
        }
    }

    /**
     * Merges live-mode points into each stream's live list, taking only points at or before the
     * graph's live start. The earliest accepted timestamp becomes the x origin for every stream.
     * With live start 10000, scale 1000 and points at 8000 and 12000, the point at 12000 is
     * skipped and the point at 8000 lands at x 0.
     */
    private void applyLive(SuperGraph graph, ArrayList<GraphDataStream> dataStreams, byte[] data) {
        long granularityScale = GraphPeriod.LIVE.granularity.scale;

        long liveStartTs = graph.getLiveStartTs();
        long historyStartTs = liveStartTs; //real history start

        ByteBuffer buffer = ByteBuffer.wrap(data);

        int count; //values count
        if (buffer.remaining() >= COUNT_BYTES) {
            buffer.getInt(); //skip the leading int, values are matched to the client's streams by index
        }
        int streamIndex = 0;
        while (buffer.remaining() >= COUNT_BYTES) {
            count = buffer.getInt();
            if (count < 0 || count > buffer.remaining() / VALUE_BYTES) {
                break;
            }
            if (count != 0) {
                ArrayList<Value> newValues = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    float value = (float) buffer.getDouble();
                    long ts = buffer.getLong();
                    if (ts > liveStartTs) {
                        continue;
                    }
                    historyStartTs = Math.min(ts, historyStartTs);
                    // This x is provisional; the loop over all streams below recomputes it from
                    // the final historyStartTs.
                    float x = 1.0f * (ts - liveStartTs) / granularityScale;
                    newValues.add(new Value(x, value, ts));
                }

                // Points are kept only for streams the client has that also report live support;
                // for any other stream they are parsed and discarded.
                if ((streamIndex < dataStreams.size()) && dataStreams.get(streamIndex).isLiveSupported() && !newValues.isEmpty()) {
                    ArrayList<Value> values = dataStreams.get(streamIndex).getLiveValues();
                    values.addAll(0, newValues);
                }
            }

            streamIndex++;
        }

        // Every stream is rebased and re-normalized, including streams that got no new points,
        // because historyStartTs may have moved earlier.
        for (GraphDataStream dataStream : dataStreams) {
            ArrayList<Value> values = dataStream.getLiveValues();

            //recalculate x positioning
            for (Value value : values) {
                value.x = 1.0f * (value.ts - historyStartTs) / granularityScale;
            }

            sortAndNormalize(values, historyStartTs, granularityScale);
            if (values.isEmpty()) {
                dataStream.setMinYLive(0);
                dataStream.setMaxYLive(0);
            } else {
                dataStream.setMinYLive(findExtremeY(values, true));
                dataStream.setMaxYLive(findExtremeY(values, false));
            }
        }

        // Moves the stored live start back to the earliest accepted point, so the next call
        // measures from it.
        if (liveStartTs != historyStartTs) {
            graph.setLiveStartTs(historyStartTs);
        }
    }

    /**
     * Sets each stream's y range from its history values and, when any stream has data, positions
     * the graph's scroll window. The first and last value of each list serve as its earliest and
     * latest, which holds because sortAndNormalize left the lists in strictly rising order. If
     * every list is empty, the graph's range fields stay unchanged.
     */
    private static void updateRange(SuperGraph graph, int periodPage, long minTs, long granularityScale, long nowLimitTs) {
        ArrayList<GraphDataStream> dataStreams = graph.getDataStreams();

        long extremeMin = Long.MAX_VALUE;
        long extremeMax = Long.MIN_VALUE;
        for (GraphDataStream dataStream : dataStreams) {
            ArrayList<Value> values = dataStream.getValues();
            if (values.isEmpty()) {
                dataStream.setMinY(0);
                dataStream.setMaxY(0);
            } else {
                extremeMin = Math.min(values.get(0).ts, extremeMin);
                extremeMax = Math.max(values.get(values.size() - 1).ts, extremeMax);

                dataStream.setMinY(findExtremeY(values, true));
                dataStream.setMaxY(findExtremeY(values, false));
            }
        }

        if (extremeMin != Long.MAX_VALUE) {
            GraphPeriod currentPeriod = graph.getPeriod();

            if (extremeMin < minTs) { //data starts before the requested page
                for (GraphDataStream dataStream : dataStreams) {
                    ArrayList<Value> values = dataStream.getValues();

                    //recalculate x positioning
                    for (Value value : values) {
                        value.x = 1.0f * (value.ts - extremeMin) / granularityScale;
                    }

                    sortAndNormalize(values, extremeMin, granularityScale);
                }

                graph.setHistoryStartTs(extremeMin);
                // Counts granularity steps from the earliest point to now: with now 100000,
                // extremeMin 40000 and scale 1000, this is 60.
                long widgetLimitScrollEnd = (nowLimitTs - extremeMin) / currentPeriod.granularity.scale;
                graph.setHistoryEnd(widgetLimitScrollEnd);

                // This branch needs the newest value to fall inside the requested window and no
                // pages already counted as missed.
                if (extremeMax >= minTs && graph.getMissedPageCount() <= 0) { //newest value reaches the requested page
                    // In the example above, with minTs 80000, periodStart is (80000 - 40000) /
                    // 1000 = 40, the requested page's offset from the history start.
                    long periodStart = (int) ((minTs - extremeMin) * 1.0f / granularityScale);
                    graph.setPeriodStart(periodStart);
                    graph.setPreviousPageEnd(periodStart);
                    graph.setMissedPageCount(0);
                } else {
                    if (periodPage > 0) {
                        int missedPageCount = graph.getMissedPageCount() + 1;
                        graph.setMissedPageCount(missedPageCount);
                        // Each further missed page steps the window back one more count from the
                        // history end: with history end 60, count 10 and one missed page,
                        // periodStart is 50.
                        long periodStart = widgetLimitScrollEnd - missedPageCount * currentPeriod.count;
                        graph.setPeriodStart(periodStart);
                        graph.setPreviousPageEnd(periodStart);
                    } else {
                        graph.setPeriodStart(widgetLimitScrollEnd - currentPeriod.count);
                        // Whole windows between the newest value and now, plus one. With now
                        // 100000, extremeMax 65000, count 10 and scale 1000, this is 35000 / 10000
                        // = 3, plus 1 = 4, so previousPageEnd becomes 60 - 40 = 20.
                        int missedPeriodCount = (int) ((nowLimitTs - extremeMax) / (currentPeriod.count * currentPeriod.granularity.scale) + 1);
                        graph.setPreviousPageEnd(widgetLimitScrollEnd - currentPeriod.count * missedPeriodCount);
                        graph.setMissedPageCount(missedPeriodCount);
                    }
                }
            } else if (extremeMin > minTs) { //data starts after the requested page
                // On a deeper page the origin moves forward to the first real point. On page 0, x
                // stays measured from minTs as applyHistory set it, and minTs becomes the history
                // start.
                if (periodPage > 0) {
                    for (GraphDataStream dataStream : dataStreams) {
                        ArrayList<Value> values = dataStream.getValues();

                        //recalculate x positioning
                        for (Value value : values) {
                            value.x = 1.0f * (value.ts - extremeMin) / granularityScale;
                        }

                        sortAndNormalize(values, extremeMin, granularityScale);
                    }

                    graph.setHistoryStartTs(extremeMin);
                } else {
                    graph.setHistoryStartTs(minTs);
                }

                graph.setPeriodStart(0);
                graph.setPreviousPageEnd(0);
                // Reads the history start just set in either branch above, so the two steps must
                // stay in this order.
                graph.setHistoryEnd((nowLimitTs - graph.getHistoryStartTs()) / currentPeriod.granularity.scale);
                graph.setMissedPageCount(0);
            } else { //data starts exactly at the requested page
                graph.setPeriodStart(0);
                graph.setPreviousPageEnd(0);
                graph.setHistoryStartTs(minTs); //real history start
                // Here the history spans exactly the requested pages: periodPage + 1 windows of
                // count steps each.
                graph.setHistoryEnd((periodPage + 1) * currentPeriod.count);
                graph.setMissedPageCount(0);
            }
        }
    }

    @Override
    public void onWidgetLoad(CommunicationService service, Project project, Widget widget) {
        // An inactive widget is left as it is, and no request is sent.
        if (widget.isActive()) {
            SuperGraph superGraph = (SuperGraph) widget;
            superGraph.clear();
            // applyLive uses this time as its cut-off and ignores any live point newer than it.
            superGraph.setLiveStartTs(System.currentTimeMillis());
            superGraph.setOnLoading(true);
            superGraph.setPeriodPage(0);

            GraphPeriod period = superGraph.getPeriod();

            int projectId = project.getId();
            // A widget that counts as a child but has no parent found gets a single group request
            // instead of the per-widget requests below.
            if (project.isChildWidget(superGraph) && project.getParentOf(superGraph) == null) { //child
                service.sendActionWithDelay(new GetGroupSuperGraphDataAction(projectId, superGraph.getId(), superGraph.getTargetId(), period));
            } else {
                // A LIVE period sends no history request; the live request below covers it only
                // while LIVE is still selected.
                if (period != GraphPeriod.LIVE) {
                    service.sendActionWithDelay(GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, superGraph, period));
                }
                if (superGraph.isPeriodSelected(GraphPeriod.LIVE)) { //check if live was not deselected
                    service.sendActionWithDelay(GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, superGraph, GraphPeriod.LIVE));
                }
            }
        }
    }

    @Override
    public void onWidgetChanged(CommunicationService service, Project project, Widget widget) {
        SuperGraph superGraph = (SuperGraph) widget;
        superGraph.setOnLoading(false);
    }

    @Override
    public void onServerResponse(CommunicationService service, ServerResponse response, ServerAction action) {
        if (response instanceof GetSuperGraphDataResponse) {
            GetSuperGraphDataResponse getSuperGraphDataResponse = (GetSuperGraphDataResponse) response;

            Project project = UserProfile.INSTANCE.getProjectById(getSuperGraphDataResponse.getProjectId());
            if (project == null) {
                return;
            }

            // Only a GetSuperGraphDataAction carries the widget id; for any other action type, the
            // lookup uses -1.
            int widgetId = -1;
            if (action instanceof GetSuperGraphDataAction) {
                widgetId = ((GetSuperGraphDataAction) action).getWidgetId();
            }

            Widget widget = project.getWidget(widgetId);
            // Also returns when no widget is found, since instanceof is false for null.
            if (!(widget instanceof SuperGraph)) {
                return;
            }

            SuperGraph superGraph = (SuperGraph) widget;
            GraphPeriod period = superGraph.getPeriod();

            GraphPeriod responsePeriod = getSuperGraphDataResponse.getGraphPeriod();
            int periodPage = getSuperGraphDataResponse.getPage();
            boolean noData = getSuperGraphDataResponse.isNoData();

            if (noData) {
                superGraph.setErrorMessage(getSuperGraphDataResponse.getMessage());
            }

            // Live data is applied only while the graph shows LIVE, and the live lists are emptied
            // first so each response replaces them.
            if (period == GraphPeriod.LIVE && responsePeriod == GraphPeriod.LIVE) {
                superGraph.setOnLoading(false);

                ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
                for (GraphDataStream dataStream : dataStreams) {
                    dataStream.getLiveValues().clear();
                }

                if (!noData) {
                    byte[] data = getSuperGraphDataResponse.getData();
                    if (data != null) {
                        applyLive(superGraph, dataStreams, data);
                    }
                }
            } else if (period == responsePeriod) {
                ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();

                int currentPeriodPage = superGraph.getPeriodPage();
                // An empty reply for a deeper page means the scroll went past the oldest data. The
                // page counter steps back one, and the range is recomputed from the requested
                // page's window without parsing anything.
                if (currentPeriodPage > 0 && noData) {
                    superGraph.setPeriodPage(currentPeriodPage - 1);
                    superGraph.setLastPageReached(true);

                    long granularityScale = period.granularity.scale;
                    long nowLimitTs = Instant.now().atZone(ZoneId.of("UTC")).getLong(ChronoField.INSTANT_SECONDS) * 1000L; //UTC now
                    long minTs = nowLimitTs - period.count * granularityScale * (currentPeriodPage + 1); //limit

                    updateRange(superGraph, currentPeriodPage, minTs, granularityScale, nowLimitTs);
                } else {
                    // A page 0 reply replaces the history, while applyHistory adds deeper pages to
                    // it.
                    if (periodPage == 0) {
                        for (GraphDataStream dataStream : dataStreams) {
                            dataStream.getValues().clear();
                        }
                    }

                    if (!noData) {
                        byte[] data = getSuperGraphDataResponse.getData();
                        if (data != null) {
                            // Computes minTs from the page stored on the graph, not from the page
                            // returned in the response.
                            applyHistory(superGraph, dataStreams, period, currentPeriodPage, data);
                        }
                    }

                    superGraph.setOnLoading(false);
                }
            }
        }
    }

    @Override
    public int[] getActionIds() {
        // Registers this handler for a single action id.
        return new int[]{60};
    }
}
