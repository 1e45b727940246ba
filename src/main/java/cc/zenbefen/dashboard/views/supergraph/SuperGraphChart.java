/*
 * Custom view that plots a SuperGraph. update passes the streams to ChartScale, converts each
 * stream's values into scaled line or bar entries, and records the overall x span. onDraw then
 * maps that span onto the view's width and maps 0..1 y onto its height. The entries list, the
 * visible flags and ChartScale all share the stream index. Touches go to select, which reports to
 * the selection listener, for each stream, either the nearest entry or a scroll position. On
 * release, a rightward drag of more than a third of the width calls the refresh listener. No
 * series are drawn until update runs, and reset empties the chart again.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the streams of a super graph as lines or bars over the x span of their values, each on
 * its own y scale. A touch picks the nearest point of every visible stream; a pull to the right
 * past the oldest point asks for a refresh.
 */
public class SuperGraphChart extends View {

    public interface ChartSelectionListener {

        void onNothingSelected();

        void onValueSelected(Entry e, Highlight h);

        void onChartScrolled(int x, int index);

        void loadNextPage();

        void showValues();
    }

    public interface OnChartRefreshListener {

        void onChartRefresh(SuperGraphChart superGraphChart);
    }

    /**
     * Holds the y ranges for each stream; onDraw also reads stream colours from it by index.
     */
    private final ChartScale streamHelper = new ChartScale();
    /**
     * entries and visible are indexed like the streams passed to update, and reset clears both
     * together.
     */
    private final List<List<Entry>> entries = new ArrayList<>();
    private final List<Boolean> visible = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private ChartSelectionListener selectionListener;
    private OnChartRefreshListener refreshListener;
    private View highlightBarView;
    /**
     * Width of the x window kept in view in live mode, in the same units as entry x.
     */
    private int visibleRangeLive;
    private int defaultXLabelsCount;
    private int yAxisLabelsCount;
    private boolean fullScreen;
    private boolean touchEnabled;
    private boolean refreshEnabled;
    private boolean ready;
    /**
     * The x span across all entries. Both values stay at their extreme starting values when no
     * stream has entries, so maxX is then below minX.
     */
    private float minX;
    private float maxX;
    /**
     * The x where the current touch began; it is compared with the release point to detect a pull.
     */
    private float downX;

    public SuperGraphChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        gridPaint.setColor(Color.GRAY);
    }

    public ChartScale getStreamHelper() {
        return streamHelper;
    }

    public ChartSelectionListener getOnChartValueSelectedListener() {
        return selectionListener;
    }

    public void setOnChartValueSelectedListener(ChartSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setOnRefreshListener(OnChartRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setHighlightBarView(View view) {
        this.highlightBarView = view;
    }

    public void setVisibleRangeLive(int visibleRangeLive) {
        this.visibleRangeLive = visibleRangeLive;
    }

    public void setDefaultXLabelsCount(int count) {
        this.defaultXLabelsCount = count;
    }

    public int getyAxisLabelsCount() {
        return yAxisLabelsCount;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setAppTheme(AppTheme theme) {
        invalidate();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEmpty() {
        // True when there are no streams, or when every stream has zero entries.
        for (List<Entry> list : entries) {
            if (!list.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public int getEntryCount(int stream) {
        return entries.get(stream).size();
    }

    public void reset() {
        entries.clear();
        visible.clear();
        ready = false;
        invalidate();
    }

    public void setStreamVisible(int index, boolean isVisible) {
        // Indexes past the list, for example before update has run, are ignored.
        if (index < visible.size()) {
            visible.set(index, isVisible);
            invalidate();
        }
    }

    public void update(SuperGraph graph, int labelsCount, boolean fullScreen) {
        this.yAxisLabelsCount = labelsCount;
        this.fullScreen = fullScreen;
        // A live period selects the live value lists, both in ChartScale and in the loop below.
        boolean live = graph.getPeriod() == com.zenbefen.android.model.enums.GraphPeriod.LIVE;
        List<GraphDataStream> streams = graph.getDataStreams();
        // The streams go into ChartScale before the entries are built, because the conversion
        // below is given streamHelper.
        streamHelper.setStreams(streams, live);
        entries.clear();
        visible.clear();
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        for (int i = 0; i < streams.size(); i++) {
            GraphDataStream stream = streams.get(i);
            List<Value> values = stream.getValues(live);
            // Bar streams become BarEntry objects, which onDraw draws as bars; all other streams
            // become plain entries joined into a path.
            List<? extends Entry> list = stream.getGraphType() == GraphType.BAR
                    ? SuperGraphHelper.toBarEntries(i, values, streamHelper)
                    : SuperGraphHelper.toEntries(i, values, streamHelper);
            // Copied into a plain ArrayList so the stored element type is Entry, whichever
            // conversion ran.
            entries.add(new ArrayList<>(list));
            visible.add(stream.isVisible());
            for (Entry entry : list) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
            }
        }
        // In live mode, only the last visibleRangeLive of x stays in view. With maxX 1000 and a
        // range of 300, minX rises to at least 700, and earlier entries map to negative pixels,
        // off the left edge. The check skips this step when no entries were found.
        if (live && maxX > -Float.MAX_VALUE) {
            minX = Math.max(minX, maxX - visibleRangeLive);
        }
        ready = true;
        invalidate();
    }

    private float toPixelX(float x) {
        float span = maxX - minX;
        // A span of zero or less, as with a single point, puts points at mid-width instead of
        // dividing by zero. Example: with minX 0, maxX 100 and a width of 500, x 20 maps to 100
        // px.
        return span <= 0 ? getWidth() / 2f : (x - minX) / span * getWidth();
    }

    private float toPixelY(float y) {
        // Scaled y 0 is the bottom edge and 1 is the top; y outside 0..1 falls off the view.
        return getHeight() - y * getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false lets the touch go to the views underneath.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                if (selectionListener != null) {
                    selectionListener.showValues();
                }
                select(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                select(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull to the right of more than a third of the width asks for a refresh, for
                // example more than 200 px on a 600 px view. Cancel is handled the same way as up.
                if (refreshEnabled && refreshListener != null && event.getX() - downX > getWidth() / 3f) {
                    refreshListener.onChartRefresh(this);
                }
                // Every gesture ends by clearing the selection, whether or not a refresh was asked
                // for.
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(float pixelX) {
        // maxX below minX means update found no entries, so there is no x to map to.
        if (selectionListener == null || maxX < minX) {
            return;
        }
        // The inverse of toPixelX: pixel 100 on a 500 px view with span 0..100 gives x 20.
        // Math.max stops a division by zero while the width is still 0 before layout.
        float x = minX + pixelX / Math.max(1, getWidth()) * (maxX - minX);
        for (int i = 0; i < entries.size(); i++) {
            Entry nearest = null;
            for (Entry entry : entries.get(i)) {
                // A linear scan for the closest x. Because the comparison is strictly less-than,
                // the earlier entry wins a tie.
                if (nearest == null || Math.abs(entry.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = entry;
                }
            }
            // Hidden streams and streams without entries get the scroll callback, with x truncated
            // to an int, instead of a highlight.
            if (nearest != null && visible.get(i)) {
                // The Highlight carries the stream index as its data set index, which
                // ChartScale.getHighlightIndex reads back.
                selectionListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), i));
            } else {
                selectionListener.onChartScrolled((int) x, i);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At least two horizontal lines, spread evenly from the top edge to the bottom. With a
        // count of 5 they sit at 0, 25, 50, 75 and 100 percent of the height.
        int labels = Math.max(2, defaultXLabelsCount);
        for (int i = 0; i < labels; i++) {
            float y = getHeight() * i / (float) (labels - 1);
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        for (int i = 0; i < entries.size(); i++) {
            // Hidden streams draw neither bars nor lines.
            if (!visible.get(i)) {
                continue;
            }
            int color = streamHelper.getDefaultColor(i);
            List<Entry> list = entries.get(i);
            Path path = new Path();
            boolean first = true;
            for (Entry entry : list) {
                float px = toPixelX(entry.getX());
                float py = toPixelY(entry.getY());
                if (entry instanceof BarEntry) {
                    barPaint.setColor(color);
                    // Each bar is 8 px wide, centred on the point, and runs from the value down to
                    // the bottom edge.
                    canvas.drawRect(px - 4, py, px + 4, getHeight(), barPaint);
                } else if (first) {
                    path.moveTo(px, py);
                    first = false;
                } else {
                    path.lineTo(px, py);
                }
            }
            // The path is drawn for every visible stream; for a bar stream it holds no points.
            linePaint.setColor(color);
            canvas.drawPath(path, linePaint);
        }
    }
}
