/*
 * Binds a SuperGraph widget model to a chart, a legend row, a values row, a title, a message line,
 * a period picker and a fullscreen button. initViews finds the views and creates three helper
 * listeners. setCallback then passes the action listener into those helpers, so it needs initViews
 * to have run first. updateEnabledAndAlignment binds the same SuperGraph object, project id and
 * position into the helpers and refreshes every view. The helpers then change that shared model
 * directly: its period, loading flag, page and stream visibility. clearViews unhooks the listeners
 * and drops every view reference.
 */
package cc.zenbefen.dashboard.controls3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.supergraph.ChartScale;
import cc.zenbefen.dashboard.views.supergraph.LegendBaseLayout;
import cc.zenbefen.dashboard.views.supergraph.LegendsLayout;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphChart;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphHelper;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphPeriodPickerView;
import cc.zenbefen.dashboard.views.supergraph.ValuesLayout;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.WidgetCache;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.protocol.action.widget.graph.GetGroupSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.SuperGraphStyle;
import com.zenbefen.android.util.OSUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

public class SuperGraphControl extends WidgetBase {

    /**
     * Visible range for the LIVE period. It is read only in initViews, so it must be set before
     * the views are created; createFullscreen raises it to 60.
     */
    private int visibleRangeLive = 30;
    /**
     * Default number of x-axis labels, handed to the chart in initViews; createFullscreen raises
     * it to 10.
     */
    private int defaultXLabelsCount = 5;

    private SuperGraphChart chart;
    private ValuesLayout valuesLayout;
    private LegendsLayout legendsLayout;
    private TextView messageView;
    private FontSizeDependentTextView labelView;
    private SuperGraphPeriodPickerView periodPicker;

    /**
     * One instance serves both the legends layout and the values layout, so toggling a stream in
     * either row reaches the same handler.
     */
    private LegendClickHandler legendClickHandler;

    private OffsetImageButton fullscreenButton;
    private FullscreenClickListener fullscreenListener;

    /**
     * Acts as both the period picker listener and the chart refresh listener, and holds the bound
     * graph, project id and position used to build data requests.
     */
    private SuperGraphDataLoader dataLoader;

    public SuperGraphControl() {
        super(LayoutIds.control_super_graph);
    }

    private SuperGraphControl(int layoutId) {
        super(layoutId);
    }

    /**
     * Passed to chart.update and to the data loader so redraws use the fullscreen mode.
     */
    private boolean fullScreen = false;

    /**
     * Builds a variant on the fullscreen layout whose getLabelCount always returns 5 instead of
     * the helper's max point count. The variant also doubles the live range and x-label defaults;
     * these fields are set here, before initViews reads them.
     */
    public static SuperGraphControl createFullscreen() {
        SuperGraphControl superGraphControl = new SuperGraphControl(LayoutIds.control_super_graph_fullscreen) {

            @Override
            protected int getLabelCount(SuperGraph superGraph) {
                return 5;
            }
        };
        superGraphControl.fullScreen = true;
        superGraphControl.visibleRangeLive = 60;
        superGraphControl.defaultXLabelsCount = 10;
        return superGraphControl;
    }

    /**
     * Passes the action listener to all three helpers created in initViews. The cast relies on the
     * chart's selection listener being the ChartSelectionHandler installed there.
     */
    @Override
    public void setCallback(View root, WidgetActionListener callback) {
        super.setCallback(root, callback);

        dataLoader.setActionHandler(callback);
        fullscreenListener.setActionHandler(callback);
        ((ChartSelectionHandler) chart.getOnChartValueSelectedListener()).setActionHandler(callback);
    }

    /**
     * Touch and pull-to-refresh follow the active flag. The chart is reset when it turns active
     * without being ready.
     */
    @Override
    public void applyActiveState(View root, Project project, Widget widget, boolean isActive) {
        super.applyActiveState(root, project, widget, isActive);
        if (isActive && !chart.isReady()) {
            chart.reset();
        }
        chart.setTouchEnabled(isActive);
        chart.setRefreshEnabled(isActive);

        SuperGraph graph = (SuperGraph) widget;

        // When active, with a known position and a graph target id, a group data request for the
        // current period is sent. The handler is read back from ChartSelectionHandler, where
        // setCallback stored it; before setCallback it is null and nothing is sent.
        if (isActive && getPosition() != -1 && graph.getTargetId() != -1) {
            WidgetActionListener actionHandler = ((ChartSelectionHandler) chart.getOnChartValueSelectedListener()).getActionHandler();
            if (actionHandler != null) {
                actionHandler.onServerAction(new GetGroupSuperGraphDataAction(project.getId(),
                        widget.getId(),
                        graph.getTargetId(), graph.getPeriod())
                );
            }
        }
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        super.updateEnabledAndAlignment(root, project, widget);

        final SuperGraph superGraph = (SuperGraph) widget;

        GraphPeriod period = superGraph.getPeriod();
        ArrayList<GraphDataStream> streams = superGraph.getDataStreams();

        // The control's position is passed as targetId. In the loader and the selection handler,
        // -1 makes requests use GetSuperGraphDataAction, and any other value makes them use
        // GetGroupSuperGraphDataAction.
        dataLoader.bind(superGraph, project.getId(), getPosition());

        fullscreenListener.setGraph(superGraph);

        ((ChartSelectionHandler) chart.getOnChartValueSelectedListener()).bind(superGraph, project.getId(), getPosition());

        // Visibility is only written when it actually changes, a pattern repeated for every view
        // below.
        if (superGraph.isAllowFullScreen()) {
            if (fullscreenButton.getVisibility() != View.VISIBLE) {
                fullscreenButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (fullscreenButton.getVisibility() == View.VISIBLE) {
                fullscreenButton.setVisibility(View.GONE);
            }
        }

        final TextAlignment textAlignment = superGraph.getTextAlignment();

        // The title shows only when the model asks for it and the label is non-empty; otherwise it
        // is removed from layout with GONE.
        if (superGraph.isShowTitle() && !TextUtils.isEmpty(superGraph.getLabel())) {
            if (labelView.getVisibility() != View.VISIBLE) {
                labelView.setVisibility(View.VISIBLE);
            }
            labelView.setFontSize(superGraph.getFontSize());
            labelView.setGravity(textAlignment.getGravity());
            labelView.setTextColor(superGraph.getColor());
            labelView.setText(superGraph.getLabel());
        } else {
            if (labelView.getVisibility() != View.GONE) {
                labelView.setVisibility(View.GONE);
            }
        }

        boolean showLegend = superGraph.isShowLegend();
        if (showLegend) {
            if (legendsLayout.getVisibility() != View.VISIBLE) {
                legendsLayout.setVisibility(View.VISIBLE);
            }
            legendsLayout.setLegendsAlignment(textAlignment);
        } else {
            if (legendsLayout.getVisibility() != View.GONE) {
                legendsLayout.setVisibility(View.GONE);
            }
        }

        // Both rows get the same stream list and LIVE flag, so their indices line up with the
        // chart's stream indices.
        boolean isLive = period == GraphPeriod.LIVE;
        legendsLayout.setDataStreams(streams, isLive);
        valuesLayout.setDataStreams(streams, isLive);
        valuesLayout.setLegendsAlignment(textAlignment);
        ((LegendClickHandler) valuesLayout.getOnLegendClickListener()).setGraph(superGraph);

        periodPicker.setPeriods(period, superGraph.getSelectedPeriods());

        // Label count comes from the overridable getLabelCount: the max point count normally, or 5
        // in the fullscreen variant.
        int labelCount = getLabelCount(superGraph);
        chart.update(superGraph, labelCount, fullScreen);

        // The message appears only when both the project and the widget are active and the chart
        // has no data. It then shows the loading text while loading, otherwise the server error,
        // or the not-enough-data prompt if the error is empty. INVISIBLE keeps its layout space
        // when hidden.
        if (project.isActive() && superGraph.isActive()) {
            if (chart.isEmpty()) {
                if (superGraph.isOnLoading()) {
                    messageView.setText(StringIds.inform_loading);
                } else {
                    String errorMessage = superGraph.getErrorMessage();

                    if (TextUtils.isEmpty(errorMessage)) {
                        messageView.setText(StringIds.prompt_no_enough_data);
                    } else {
                        messageView.setText(errorMessage);
                    }
                }
                if (messageView.getVisibility() != View.VISIBLE) {
                    messageView.setVisibility(View.VISIBLE);
                }
            } else {
                if (messageView.getVisibility() != View.INVISIBLE) {
                    messageView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (messageView.getVisibility() != View.INVISIBLE) {
                messageView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Default label count, taken from SuperGraphHelper.getMaxPoints; the fullscreen variant
     * overrides it.
     */
    protected int getLabelCount(SuperGraph superGraph) {
        return SuperGraphHelper.getMaxPoints(superGraph);
    }

    @Override
    protected void applyWidgetTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        WidgetBaseStyle widgetStyle = appTheme.widget;
        SuperGraphStyle style = widgetStyle.superGraph;

        // Without a super graph style the method returns early, so padding, child themes, text
        // styles and the button tint all stay unchanged.
        if (style == null) {
            return;
        }

        // Horizontal padding equals the theme's border stroke width converted from dp to px; top
        // and bottom padding are kept.
        final int paddingH = OSUtil.dpToPx(widgetStyle.getBorderStrokeWidth(), context);
        widgetView.setPaddingRelative(paddingH,
                widgetView.getPaddingTop(),
                paddingH,
                widgetView.getPaddingBottom()
        );

        legendsLayout.setTheme(appTheme);

        valuesLayout.setTheme(appTheme);
        periodPicker.setTheme(appTheme);
        chart.setAppTheme(appTheme);

        //TextStyle
        TextStyle messageTextStyle = appTheme.getTextStyle(style.getMessageTextStyle());
        ThemedTextView.applyStyle(messageView, appTheme, messageTextStyle);
        ThemedTextView.applyStyle(labelView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));

        int buttonIconColor = appTheme.parseColor(style.getButtonIconColor());
        // SRC_ATOP tints the fullscreen icon with the theme's button icon color.
        fullscreenButton.setColorFilter(buttonIconColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The chart is configured with the live range and x-label count first, because those fields
     * are not pushed to it anywhere else.
     */
    @Override
    protected void initViews(Context context, View root, Project project, Widget widget) {
        chart = root.findViewById(ViewIds.graph);
        chart.setVisibleRangeLive(visibleRangeLive);
        chart.setDefaultXLabelsCount(defaultXLabelsCount);

        valuesLayout = root.findViewById(ViewIds.values);
        legendsLayout = root.findViewById(ViewIds.legend);
        messageView = root.findViewById(ViewIds.graph_message);

        legendClickHandler = new LegendClickHandler(chart, valuesLayout, legendsLayout);
        legendsLayout.setOnLegendClickListener(legendClickHandler);
        valuesLayout.setOnLegendClickListener(legendClickHandler);
        // The values row starts fully transparent; ChartSelectionHandler fades it in on showValues
        // and back out on onNothingSelected, crossfading it with the legends and title.
        valuesLayout.setAlpha(0);

        labelView = (FontSizeDependentTextView) root.findViewById(ViewIds.label);

        // The selection handler receives the chart's stream helper as its ChartScale, which it
        // uses to map highlights to stream indices and to format values.
        chart.setOnChartValueSelectedListener(
                new ChartSelectionHandler(
                        chart.getStreamHelper(),
                        valuesLayout,
                        legendsLayout,
                        labelView,
                        messageView)
        );
        chart.setHighlightBarView(valuesLayout);

        periodPicker = root.findViewById(ViewIds.period_picker);

        // The loader is told about fullscreen mode here, because its LIVE redraw passes that flag
        // to chart.update.
        dataLoader = new SuperGraphDataLoader(chart, messageView, legendsLayout, valuesLayout);
        dataLoader.setFullScreen(fullScreen);
        periodPicker.setOnGraphPeriodSelectedListener(dataLoader);
        chart.setOnRefreshListener(dataLoader);

        fullscreenListener = new FullscreenClickListener();
        fullscreenButton = root.findViewById(ViewIds.action_fullscreen);
        fullscreenButton.setOnClickListener(fullscreenListener);
    }

    /**
     * The selection handler's graph is cleared through the chart getter, so this must happen
     * before the listener is set to null. Afterwards every helper drops its graph, both rows are
     * cleared, and all view fields are nulled.
     */
    @Override
    protected void clearViews(View widgetView) {
        ((ChartSelectionHandler) chart.getOnChartValueSelectedListener()).clearGraph();
        chart.setRefreshEnabled(false);
        chart.setOnRefreshListener(null);

        chart.setOnChartValueSelectedListener(null);
        chart.reset();

        dataLoader.clearGraph();

        legendClickHandler.setGraph(null);
        fullscreenListener.setGraph(null);

        legendsLayout.clear();
        valuesLayout.clear();

        chart = null;
        valuesLayout = null;
        legendsLayout = null;
        messageView = null;
        legendClickHandler = null;
        labelView = null;
        periodPicker = null;
        dataLoader = null;

        // The listener is removed while fullscreenButton is still referenced, and only then is the
        // field nulled.
        fullscreenButton.setOnClickListener(null);
        fullscreenListener = null;
        fullscreenButton = null;
    }

    /**
     * Turns a fullscreen click into a WidgetAction carrying the clicked view's id. Nothing is sent
     * unless both a graph and an action handler are set.
     */
    private static final class FullscreenClickListener implements View.OnClickListener {

        private SuperGraph graph;
        private WidgetActionListener actionHandler;

        public void setActionHandler(WidgetActionListener actionHandler) {
            this.actionHandler = actionHandler;
        }

        public void setGraph(SuperGraph graph) {
            this.graph = graph;
        }

        @Override
        public void onClick(View v) {
            if (graph != null && actionHandler != null) {
                actionHandler.onValueChanged(graph.getId(), new WidgetAction(v.getId()));
            }
        }
    }

    /**
     * Reacts to period changes and pull-to-refresh by updating the bound SuperGraph and sending
     * data requests through the action handler. targetId holds the control position bound in
     * updateEnabledAndAlignment.
     */
    private static final class SuperGraphDataLoader implements
            SuperGraphPeriodPickerView.OnGraphPeriodSelectedListener,
            SuperGraphChart.OnChartRefreshListener {

        private WidgetActionListener actionHandler;

        private SuperGraphChart chart;
        private LegendsLayout legendsLayout;
        private ValuesLayout valuesLayout;
        private TextView messageView;

        private SuperGraph graph;
        private int projectId;
        private int targetId;

        private boolean fullScreen = false;

        public SuperGraphDataLoader(SuperGraphChart chart,
                                    TextView messageView,
                                    LegendsLayout legendsLayout,
                                    ValuesLayout valuesLayout) {
            this.legendsLayout = legendsLayout;
            this.valuesLayout = valuesLayout;
            this.chart = chart;
            this.messageView = messageView;
        }

        /**
         * Ignores the call if no graph is bound or the period is unchanged. The period is written
         * to the model and to WidgetCache before the active check, so the choice is kept even for
         * an inactive graph.
         */
        @Override
        public void onPeriodSelected(SuperGraphPeriodPickerView pickerView, GraphPeriod period) {
            if (graph == null) {
                return;
            }

            if (graph.getPeriod() == period) {
                return;
            }

            graph.setPeriod(period);
            // With no graph target id, the period is cached per widget. Otherwise putPeriod is
            // called with true when the position is -1 and false when it is set.
            if (graph.getTargetId() == -1) {
                WidgetCache.getInstance().setSuperGraphPeriod(projectId, graph.getId(), period);
            } else {
                if (targetId == -1) {
                    WidgetCache.getInstance().putPeriod(projectId, graph.getTargetId(), graph.getId(), true, period);
                } else {
                    WidgetCache.getInstance().putPeriod(projectId, graph.getTargetId(), graph.getId(), false, period);
                }
            }

            // counter is the stream index shared by the values row, the legends row and the chart.
            // For example, if stream 1 is not live-supported and unchecked, both rows re-check
            // index 1, and the chart shows it according to the stream's own visible flag.
            int counter = 0;
            for (GraphDataStream dataStream : graph.getDataStreams()) {
                //Enable stream for periods
                if (!dataStream.isLiveSupported() && !valuesLayout.isChecked(counter)) {
                    valuesLayout.setChecked(counter, true);
                    legendsLayout.setChecked(counter, true);

                    chart.setStreamVisible(counter, dataStream.isVisible());
                }
                counter++;
            }

            if (!graph.isActive()) {
                return;
            }

            // LIVE data needs no request: the chart is redrawn locally and the message hidden. Any
            // other period shows the loading text, sets the loading flag and requests data, using
            // the group action when the position is known.
            if (period == GraphPeriod.LIVE) {
                chart.update(graph, SuperGraphHelper.getMaxPoints(graph), fullScreen);
                if (messageView.getVisibility() != View.INVISIBLE) {
                    messageView.setVisibility(View.INVISIBLE);
                }
            } else {
                messageView.setText(StringIds.inform_loading);
                if (messageView.getVisibility() != View.VISIBLE) {
                    messageView.setVisibility(View.VISIBLE);
                }
                graph.setOnLoading(true);

                if (actionHandler != null) {
                    if (targetId != -1) {
                        actionHandler.onServerAction(
                                new GetGroupSuperGraphDataAction(projectId,
                                        graph.getId(),
                                        graph.getTargetId(), period)
                        );
                    } else {
                        //send server request for period
                        GetSuperGraphDataAction actionGetGraphData =
                                GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, graph, period);
                        actionHandler.onServerAction(actionGetGraphData);
                    }
                }
            }
        }

        /**
         * Does nothing for LIVE, or without a handler or graph. Otherwise it re-requests the
         * current period; the single-graph request restarts at page 0. Unlike onPeriodSelected, it
         * neither sets the loading flag nor shows the message.
         */
        @Override
        public void onChartRefresh(SuperGraphChart superGraphChart) {
            if (actionHandler == null || graph == null) {
                return;
            }
            if (graph.getPeriod() != GraphPeriod.LIVE && actionHandler != null) {
                if (targetId == -1) {
                    actionHandler.onServerAction(GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, graph, graph.getPeriod(), 0));
                } else {
                    actionHandler.onServerAction(
                            new GetGroupSuperGraphDataAction(projectId,
                                    graph.getId(),
                                    graph.getTargetId(), graph.getPeriod())
                    );
                }
            }
        }

        public void clearGraph() {
            graph = null;
        }

        public void setActionHandler(WidgetActionListener actionHandler) {
            this.actionHandler = actionHandler;
        }

        void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        /**
         * Called from updateEnabledAndAlignment on every refresh, so it always holds the latest
         * model and position.
         */
        void bind(SuperGraph graph, int projectId, int targetId) {
            this.graph = graph;
            this.projectId = projectId;
            this.targetId = targetId;
        }
    }

    /**
     * Keeps the two legend rows in step. A toggle in one row is mirrored into the other with
     * setCheckedSilently, then the chart stream and the model's visible flag follow it.
     */
    private static final class LegendClickHandler implements LegendBaseLayout.OnLegendClickListener {

        private SuperGraphChart chart;
        private ValuesLayout valuesLayout;
        private LegendsLayout legendsLayout;
        private SuperGraph graph;

        LegendClickHandler(SuperGraphChart chart,
                           ValuesLayout valuesLayout,
                           LegendsLayout legendsLayout) {
            this.chart = chart;
            this.valuesLayout = valuesLayout;
            this.legendsLayout = legendsLayout;
        }

        @Override
        public void onLegendToggled(LegendBaseLayout layout, int i, boolean isChecked) {
            if (layout == valuesLayout) {
                legendsLayout.setCheckedSilently(i, isChecked);
            } else if (layout == legendsLayout) {
                valuesLayout.setCheckedSilently(i, isChecked);
            }

            // A layout that matches neither row still changes the chart's stream visibility.
            chart.setStreamVisible(i, isChecked);
            if (graph != null) {
                // Index i is assumed to match the order of getDataStreams, as the counter in
                // onPeriodSelected does. The redraw reuses the chart's current y-axis label count
                // and fullscreen flag.
                GraphDataStream dataStream = graph.getDataStreams().get(i);
                dataStream.setVisible(isChecked);
                chart.update(graph, chart.getyAxisLabelsCount(), chart.isFullScreen());
            }
        }

        void setGraph(SuperGraph graph) {
            this.graph = graph;
        }
    }

    /**
     * Handles chart callbacks: it swaps the values row with the legends and title while a point is
     * highlighted, writes the highlighted values, and requests further pages when the chart asks
     * for them.
     */
    private static final class ChartSelectionHandler implements SuperGraphChart.ChartSelectionListener {

        private ChartScale chart;
        private ValuesLayout valuesLayout;
        private LegendsLayout legendsLayout;
        private TextView labelView;
        private TextView messageView;

        /**
         * Only one crossfade runs at a time; any running one is cancelled before a new one starts,
         * so the alphas do not fight.
         */
        private AnimatorSet animator;
        private SuperGraph graph;
        private WidgetActionListener actionHandler;
        private int projectId;
        private int targetId;

        ChartSelectionHandler(ChartScale chart,
                              ValuesLayout valuesLayout,
                              LegendsLayout legendsLayout,
                              TextView labelView,
                              TextView messageView) {
            this.chart = chart;
            this.valuesLayout = valuesLayout;
            this.legendsLayout = legendsLayout;
            this.labelView = labelView;
            this.messageView = messageView;
        }

        /**
         * Fades the values row out and the legends and title back in, over the platform's short
         * animation time.
         */
        @Override
        public void onNothingSelected() {
            if (animator != null) {
                animator.cancel();
            }

            animator = new AnimatorSet();
            animator.playTogether(
                    ObjectAnimator.ofFloat(valuesLayout, View.ALPHA, 0),
                    ObjectAnimator.ofFloat(legendsLayout, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(labelView, View.ALPHA, 1)
            );
            animator.setDuration(valuesLayout.getResources().getInteger(android.R.integer.config_shortAnimTime));
            animator.start();
        }

        /**
         * getHighlightIndex maps the highlight to a stream index, and a negative index means no
         * stream matched. The y value is formatted and colored per stream before being shown in
         * that stream's cell.
         */
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            int position = chart.getHighlightIndex(h);

            if (position >= 0) {
                float y = e.getY();
                String value = chart.formatValue(position, y);
                int color = chart.getColor(position, y);

                valuesLayout.setValue(position, value, color);
            }
        }

        /**
         * While scrolling, the matching stream's cell shows "--" in its default color instead of a
         * value.
         */
        @Override
        public void onChartScrolled(int x, int index) {
            int position = chart.findIndex(x, index);
            if (position >= 0) {
                valuesLayout.setValue(position, "--", chart.getDefaultColor(position));
            }
        }

        /**
         * Skips the request while loading, after the last page, or with no graph bound. The page
         * is incremented before the request is built, so from page 2 the request asks for page 3.
         * The group request carries no page number.
         */
        @Override
        public void loadNextPage() {
            if (graph == null || graph.isOnLoading() || graph.isLastPageReached()) {
                return;
            }

            int page = graph.getPeriodPage();
            graph.setPeriodPage(page + 1);
            graph.setOnLoading(true);

            messageView.setText(StringIds.inform_loading);
            if (messageView.getVisibility() != View.VISIBLE) {
                messageView.setVisibility(View.VISIBLE);
            }

            if (actionHandler != null) {
                //send server request for period
                if (targetId == -1) {
                    GetSuperGraphDataAction actionGetGraphData =
                            GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, graph, graph.getPeriod(), graph.getPeriodPage());
                    actionHandler.onServerAction(actionGetGraphData);
                } else { //group
                    actionHandler.onServerAction(
                            new GetGroupSuperGraphDataAction(projectId,
                                    graph.getId(),
                                    graph.getTargetId(), graph.getPeriod())
                    );
                }
            }
        }

        /**
         * Reverse of onNothingSelected: the values row fades in and the legends and title fade
         * out.
         */
        @Override
        public void showValues() {
            if (animator != null) {
                animator.cancel();
            }

            animator = new AnimatorSet();
            animator.playTogether(
                    ObjectAnimator.ofFloat(valuesLayout, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(legendsLayout, View.ALPHA, 0),
                    ObjectAnimator.ofFloat(labelView, View.ALPHA, 0)
            );
            animator.setDuration(valuesLayout.getResources().getInteger(android.R.integer.config_shortAnimTime));
            animator.start();
        }

        /**
         * Clears only the graph; the action handler and ids stay until the next bind or
         * setActionHandler.
         */
        public void clearGraph() {
            graph = null;
        }

        void setActionHandler(WidgetActionListener actionHandler) {
            this.actionHandler = actionHandler;
        }

        /**
         * Read by applyActiveState, which has no other reference to the callback.
         */
        WidgetActionListener getActionHandler() {
            return actionHandler;
        }

        /**
         * Same binding as the data loader's, so both helpers build requests from the same project
         * id and position.
         */
        void bind(SuperGraph graph, int projectId, int targetId) {
            this.graph = graph;
            this.projectId = projectId;
            this.targetId = targetId;
        }
    }
}
