/*
 * Shows a project's widgets as views on a grid of 8 columns and up to 90 rows, one tab at a time,
 * and passes touches, edit mode, themes and pause or resume calls to a holder per widget view.
 * loadProject filters and stores the widget list, then onTabChanged or loadTabWidgets clears a
 * grid and rebuilds it through addWidgetView, which takes holders and views from a pool. Each
 * built view gets a fresh id that keys both widgetInfos and widgetHolders, so lookups go from a
 * child view's id to its widget. A tab switch fills the hidden background container, slides it in,
 * then swaps it with mainTab.
 */
package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.zenbefen.dashboard.views.devicetiles.DeviceTilesRecyclerView;
import cc.zenbefen.dashboard.views.devicetiles.DeviceTilesWidgetLayout;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.dashboard.controls2.JoystickWidget;
import cc.zenbefen.dashboard.controls4.TabsWidget;

import com.zenbefen.android.WidgetCache;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.util.OrientationListener.Orientation;

import app.logging.LogHelper;
import cc.zenbefen.widget.themed.TabItems;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps two DashboardContainer instances: mainTab is the one on screen and most getters read it,
 * while backgroundTab is created lazily and receives the next tab's views. Their references swap
 * when a slide ends, so code holding a container across a switch may find it has become the hidden
 * one.
 */
public final class DashboardLayout extends AbstractDashboardLayout {

    //---------------------------------------
    // fields
    //---------------------------------------

    final Handler mainHandler = new Handler();
    /**
     * Created and initialised in initLayout. Its dragged widget id is checked while views load so
     * the dragged widget's view stays invisible, and while it drags, loadTabWidgets sets the row
     * count to the 90 maximum.
     */
    DragController dragController;
    View tabsView;
    //view container
    DashboardContainer mainTab;
    /**
     * Resize handle helper; its handle view is added in initLayout and hidden after any tab
     * selection and after each edit mode change.
     */
    WidgetResizer layoutHelper;
    //---------------------------------------
    // private fields
    //---------------------------------------
    private DashboardGestureHandler gestureHandler;
    //---------------------------------------
    private WidgetViewPool widgetViewPool = new WidgetViewPool();

    //---------------------------------------------
    // params
    //---------------------------------------------
    private TabsTouchListener tabsTouchListener;
    /**
     * Updated only by keyboardReceiver. While true in portrait and outside multi-window, touches
     * are intercepted outside edit mode and onTouchEvent hides the soft keyboard instead of
     * passing the touch on.
     */
    private boolean keyboardVisible = false;
    /**
     * Only stored and read back through isDragEnabled; nothing in this class checks it before a
     * drag.
     */
    private boolean dragEnabled = true;
    private DashboardListener dashboardListener;
    private Project project;
    /**
     * Registered with LocalBroadcastManager in onAttachedToWindow and unregistered in
     * onDetachedFromWindow; a broadcast without the extra counts as the keyboard being hidden.
     */
    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            keyboardVisible = intent.getBooleanExtra("is_showing", false);
        }
    };

    /**
     * One listener per widget type. registerWidgetListener replaces any earlier listener for that
     * type and wraps it onto the visible grid's views, while addWidgetView wraps it onto each new
     * view of that type.
     */
    private final HashMap<WidgetType, WidgetUpdateListener> widgetClickListeners =
            new HashMap<>();
    /**
     * Maps a widget view's generated id to the id and type of the widget it shows. Many loops read
     * an entry for every child of a grid without a null check, so each view added to a grid must
     * get an entry and each removed view must lose it.
     */
    private final SparseArray<ViewWidgetInfo> widgetInfos = new SparseArray<>();

    /**
     * Holder for each tracked view id, kept in step with widgetInfos by the add, remove and clear
     * paths.
     */
    private final SparseArray<WidgetBase> widgetHolders = new SparseArray<>();
    /**
     * True from the start of a slide until finishTabSwitch; while set, switchToTab ignores further
     * requests, so at most one switch runs.
     */
    private boolean tabSwitching = false;
    /**
     * The one running animator. startTabAnimation cancels it before starting another, and a
     * cancelled slide still reaches finishTabSwitch through its listener.
     */
    private LayoutAnimator tabAnimator;

    /**
     * When focusedType is set, loaded views of other types, except tabs and device tiles, get this
     * alpha; at 1 they stay fully opaque.
     */
    private float dimAlpha = 1f;
    private WidgetType focusedType = null;

    /**
     * When true, loadTabWidgets skips widgets whose rows lie outside the current scroll window,
     * and onLayout reloads the current tab when the grid is empty or a scroll offset was just
     * restored.
     */
    private boolean layoutPending = false;

    //---------------------------------------------
    // constructors
    //---------------------------------------------
    public DashboardLayout(Context context) {
        super(context);
    }

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads supportedCheck from the XML attributes, defaulting to true; the TypedArray is
        // recycled in finally so it is released even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DashboardLayout, 0, 0);
        boolean supportedCheck;
        try {
            supportedCheck = a.getBoolean(R.styleable.DashboardLayout_supportedCheck, true);
        } finally {
            a.recycle();
        }

        // Only an explicit false changes the adapter creator; true or an absent attribute leaves
        // it as configured.
        if (!supportedCheck) {
            getAdapterCreator().disableSupportCheck();
        }
    }

    /**
     * Holds the current tab index and per-tab grid data: its current-tab grid goes to the grid
     * background, and placeWidget returns a free place index or a negative value when none fits.
     */
    WidgetGridMap tabsManager;

    /**
     * Padding read once in initLayout and moved onto each container; the left value is reused for
     * the right and the top value for the bottom.
     */
    private int paddingLeft;
    private int paddingTop;

    /**
     * Tabs view elevation in pixels from the theme's tabs shadow style, 0 when the theme defines
     * none; the tabs outline is also shifted down by this amount.
     */
    private int elevation = 0;

    /**
     * Background container
     */
    DashboardContainer backgroundTab;

    /**
     * Widgets of the loaded project after hiddenTypes filtering, cleared on each load and on
     * detach. Lookups by id and type search this list, so a widget absent here has no view
     * refreshed even if the project still holds it.
     */
    private ArrayList<Widget> widgets = new ArrayList<>();

    /**
     * While true, each container's scroll offset is written to the project per tab and restored
     * from it in onLayout and loadTabWidgets; disableScrollSaving turns it off.
     */
    private boolean syncScroll = true;
    /**
     * While true, every selected tab index is stored in WidgetCache under the project id.
     */
    private boolean saveTabSelection = true;

    private final DashboardContainer.TabScrollListener tabScrollListener =
            new DashboardContainer.TabScrollListener() {
                @Override
                public void onTabScrolled(int tabIndex, int y) {
                    // A negative tab index is skipped, which covers a background container whose
                    // activeTabIndex is still -1 after loadProject.
                    if (syncScroll && project != null && tabIndex >= 0) {
                        project.setScrollY(tabIndex, y);
                    }
                }
            };

    /**
     * Bound to the tabs widget view. Selecting the tab already shown matters only in edit mode,
     * where the tabs widget is reported to the TABS click listener; any other index starts an
     * animated switch.
     */
    private final TabSelectionListener tabChangeListener = new TabSelectionListener() {
        @Override
        public void onTabSelected(int index) {
            if (tabsManager.getCurrentTab() == index) {
                if (isOnEditMode()) {
                    WidgetUpdateListener clickListener = widgetClickListeners.get(WidgetType.TABS);
                    if (project != null && clickListener != null) {
                        Widget tabs = Widget.findFirst(widgets, WidgetType.TABS);
                        if (tabs != null) {
                            clickListener.onWidgetUpdated(tabs);
                        }
                    }
                }
            } else {
                switchToTab(index);
            }
            // Both paths end by hiding the resize handle and cancelling a drag, so a tab tap never
            // leaves a drag or handle from the previous tab.
            layoutHelper.hideHandle();
            dragController.cancelDrag();
        }
    };

    /**
     * Widget types left out when a project loads; null keeps all. It is read only in loadProject,
     * so it must be set before setProject to take effect.
     */
    private WidgetType[] hiddenTypes = null;

    public void setHidden(WidgetType[] hiddenTypes) {
        this.hiddenTypes = hiddenTypes;
    }

    /**
     * Builds the parts other methods use without checks: mainTab, tabsManager, the gesture
     * handler, layoutHelper and dragController all exist after it.
     */
    @Override
    protected void initLayout(Context context, AttributeSet attrs) {
        super.initLayout(context, attrs);

        gestureHandler = new DashboardGestureHandler(this);
        tabsManager = new WidgetGridMap();

        //deduct padding from which tile scroll is calculated
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        // The layout itself ends with zero padding so the inset is applied once, inside mainTab,
        // rather than both around and inside it.
        setPadding(0, 0, 0, 0);

        // Children and their shadows may draw past this layout's bounds and padding.
        this.setClipChildren(false);
        this.setClipToPadding(false);

        mainTab = new DashboardContainer(context);
        mainTab.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

        // mainTab fills the layout and is added first, so later containers and the tabs view are
        // drawn above it.
        addView(mainTab, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        layoutHelper = new WidgetResizer(this);
        layoutHelper.addHandleView();

        dragController = new DragController(this);
        dragController.init();
    }

    //---------------------------------------------
    // custom api
    //---------------------------------------------

    void updateWidgetLayout(View targetView, Widget widget) {
        // Moves an existing view to the widget's current cell and span; the cast requires the view
        // to sit in an AutoSizeGridLayout.
        AutoSizeGridLayout.GridLayoutParams lp =
                (AutoSizeGridLayout.GridLayoutParams) targetView.getLayoutParams();
        lp.setRow(widget.getY());
        lp.setRowSpan(widget.getHeight());
        lp.setColumn(widget.getX());
        lp.setColumnSpan(widget.getWidth());

        getWidgetsLayout().updateViewLayout(targetView, lp);
        // The holder then reapplies enabled state and alignment for the new position and size.
        getOrCreateWidgetHolder(targetView, widget).updateEnabledAndAlignment(targetView, project, widget);

        //since layout might be updated without triggering onDraw
        targetView.invalidate();
    }

    /**
     * Applies to the visible container only.
     */
    void setRows(int value, boolean animate) {
        setTabRows(mainTab, value, animate);
    }

    /**
     * Sets the grid and background row counts. With animate false the grid is laid out and redrawn
     * at once; with animate true that is left to whoever animates it.
     */
    void setTabRows(DashboardContainer container, int value, boolean animate) {
        container.widgetsLayout.setRows(value);
        if (!animate) {
            container.widgetsLayout.requestLayout();
            container.widgetsLayout.invalidate();
        }
        container.gridBackground.setRows(value);
        // When the new count is below what the tab needs, the background draws one row more: value
        // 5 with calcVisibleRows 7 draws 6 rows.
        if (value < calcVisibleRows(container.activeTabIndex)) {
            container.gridBackground.setDrawRows(value + 1);
        }
    }

    /**
     * Returns the larger of the grid's visible row count and the lowest widget bottom among
     * widgets of that tab and those with tab id -1, capped at 90. Visible 6 and a widget at y 4
     * with height 3 give 7.
     */
    int calcVisibleRows(int tabIndex) {
        List<Widget> widgets = getWidgets();
        //should be at least defined min
        int rows = getWidgetsLayout().getVisibleRowsCount();
        for (Widget widget : widgets) {
            if (widget.getTabId() == tabIndex || widget.getTabId() == -1) {
                rows = Math.max(widget.getY() + widget.getHeight(), rows);
            }
        }
        //cut to max
        return Math.min(rows, 90);
    }

    /**
     * True only with a project loaded and a tabs widget among the loaded widgets.
     */
    @Override
    public boolean isLayoutTransformable() {
        if (project == null) {
            return false;
        }

        return Widget.contains(widgets, WidgetType.TABS);
    }

    /**
     * Does nothing outside edit mode or when animate is false; otherwise it only tells the
     * listener the dashboard changed.
     */
    void dismissEditIfNeeded(boolean animate) {
        if (!isOnEditMode()) return;

        if (animate) {
            if (dashboardListener != null) {
                dashboardListener.onDashboardChanged();
            }
        }
    }

    /**
     * Adds to mainTab's grid; place is a cell index as described at addWidgetView.
     */
    View addWidgetViewToLayout(Widget widget, int place) {
        return addWidgetView(getWidgetsLayout(), widget, place);
    }

    /**
     * Builds and adds one view at cell index place, taking row and column from place rather than
     * from the widget's x and y. A holder comes from the pool or the adapter creator, and the
     * holder builds the view from the widget, given any pooled view of the same type.
     */
    View addWidgetView(AutoSizeGridLayout destLayout, Widget widget, int place) {

        int cellSpanH = widget.getWidth();
        int cellSpanV = widget.getHeight();

        // the grid has 8 columns
        int cellY = place / 8;
        // Place 19 gives row 2 and column 3; addWidgetViewToTab computes place as y * 8 + x.
        int cellX = place % 8;

        WidgetType widgetType = widget.getType();

        WidgetBase holder = createWidgetHolder(widgetType);
        View recycledView = widgetViewPool.obtainView(widgetType);
        View widgetView = holder.obtainView(getContext(), project, widget, recycledView);
        //add touch listener
        if (widgetView instanceof DeviceTilesWidgetLayout) {
            // Only the last device tiles view added is kept here. A long touch inside it starts a
            // drag and then redispatches the same event through this layout.
            longTouchView = (DeviceTilesWidgetLayout) widgetView;
            longTouchView.setOnLongTouchListener(new DeviceTilesRecyclerView.LongTouchListener() {
                @Override
                public void onLongTouch(View view, MotionEvent event) {
                    dragController.startDrag(view, event);
                    dispatchTouchEvent(event);
                }
            });
        }

        // Actions go to the current action sender proxy; setActionSenderProxy later rebinds views
        // of the visible grid.
        holder.setCallback(widgetView, getActionSenderProxy());

        if (widgetType == WidgetType.TABS) {
            ((TabsWidget) holder).bindCallback(widgetView, tabChangeListener);
        }
        // A new view is active only outside edit mode, matching what setWidgetViewsEnabled
        // applies.
        holder.applyActiveState(widgetView, project, widget, !isOnEditMode());
        // The id must be set before both maps are filled, since they are keyed by it and listeners
        // look the view up by it.
        int newId = generateUniqueViewId();
        widgetView.setId(newId);

        widgetInfos.put(newId, new ViewWidgetInfo(widget));

        widgetHolders.put(newId, holder);

        // Only types with a registered non-null listener get a click wrapper;
        // registerWidgetListener covers views built before registration.
        if (widgetClickListeners.containsKey(widgetType)) {
            WidgetUpdateListener clickListener = widgetClickListeners.get(widgetType);
            if (clickListener != null) {
                holder.setClickListener(widgetView, widget, new WidgetClickListener(clickListener));
            }
        }

        // The cast requires the destination grid to produce AutoSizeGridLayout params.
        AutoSizeGridLayout.GridLayoutParams lp = (AutoSizeGridLayout.GridLayoutParams) destLayout.generateDefaultLayoutParams();
        lp.setRow(cellY);
        lp.setRowSpan(cellSpanV);
        lp.setColumn(cellX);
        lp.setColumnSpan(cellSpanH);

        destLayout.addView(widgetView, lp);
        return widgetView;
    }

    /**
     * Loads the given tab into mainTab without a slide: records it as current, stores it in the
     * tabs widget as a string, rebuilds the views and saves the selection. Without a project it
     * does nothing.
     */
    @Override
    public void onTabChanged(int selectedTab, boolean animate) {
        if (project == null) {
            return;
        }

        tabsManager.setCurrentTab(selectedTab);
        Tabs tabsWidget = getTabs();
        if (tabsWidget != null) {
            tabsWidget.setValue(String.valueOf(selectedTab));
            if (tabsView != null) {
                getOrCreateWidgetHolder(tabsView, tabsWidget).updateEnabledAndAlignment(tabsView, project, tabsWidget);
            }
        }

        loadTabWidgets(mainTab, selectedTab, animate);
        // Scroll interception is on only outside edit mode.
        mainTab.scrollView.setInterceptEnabled(!isOnEditMode());

        AutoSizeGridLayout dashboardWidgets = mainTab.widgetsLayout;
        // With animate true no relayout is requested here; only a redraw is queued.
        if (!animate) {
            dashboardWidgets.requestLayout();
        }
        dashboardWidgets.invalidate();

        if (saveTabSelection) {
            WidgetCache.getInstance().setTab(project.getId(), selectedTab);
        }

        // The listener hears of the selection only for non-animated changes; slides report it in
        // finishTabSwitch instead.
        if (!animate) {
            if (dashboardListener != null) {
                dashboardListener.onTabSelected(selectedTab);
            }
        }
    }

    /**
     * Loads widgets for the given tab into the container.
     */
    private void loadTabWidgets(DashboardContainer container, int tabIndex, boolean animate) {
        // Rebuilds a container's grid for one tab. With a separate tabs view, only grid views are
        // cleared and the tabs view stays; without one, clearLayoutAndTabs also runs, which
        // changes nothing further since no tabs view exists.
        if (project == null) {
            return;
        }

        if (hasTabsView()) {
            clearWidgetViews(container.widgetsLayout);
        } else {
            clearLayoutAndTabs(container.widgetsLayout);
        }

        // Set before views are added, since onLayout and the scroll listener use it to pick the
        // project scroll value.
        container.activeTabIndex = tabIndex;

        // Read first so the saved offset can be restored below and, with layoutPending, used to
        // skip widgets outside the window.
        int scrollY = project.getScrollY(tabIndex);

        Tabs tabsWidget = getTabs();
        if (tabsWidget != null) {
            // A tabs widget on row 0 gets the separate tabs view the first time it is seen.
            if (tabsWidget.getY() == 0 && tabsView == null) {
                addTabsView(tabsWidget);
            }
            if (hasTabsView()) {
                getOrCreateWidgetHolder(tabsView, tabsWidget).updateEnabledAndAlignment(tabsView, project, tabsWidget);
            }
        }

        getGridBackground().setFields(tabsManager.getCurrentTabGrid());

        // Iterates a copy because addWidgetViewToTab may remove out-of-range widgets from the
        // list.
        for (Widget widget : new ArrayList<>(widgets)) {
            // Compares pixel tops and bottoms from the visible grid's row positions with the
            // window from scrollY to scrollY plus this layout's height; a widget is skipped only
            // if it starts below that window or ends above it.
            if (layoutPending) {
                //not visible - just skip for now
                int scrollViewMaxY = scrollY + getMeasuredHeight();
                AutoSizeGridLayout currentLayout = getWidgetsLayout();
                int y = currentLayout.getRowY(widget.getY());
                int y2 = currentLayout.getRowY(widget.getY() + widget.getHeight());

                if (y > scrollViewMaxY || y2 < scrollY) {
                    continue;
                }
            }

            View widgetView = null;
            // Tab id -1 marks a widget shown on every tab; with a tabs view present such widgets
            // are skipped.
            if (widget.getTabId() == -1) {
                if (hasTabsView()) {
                    continue;
                }
                widgetView = addWidgetViewToTab(container, widget);
            } else if (widget.getTabId() == tabIndex) {
                widgetView = addWidgetViewToTab(container, widget);
            }
            if (widgetView != null) {
                // The dragged widget's view stays in the grid but invisible while the drag
                // continues.
                if (widget.getId() == dragController.getDraggedWidgetId()) {
                    widgetView.setVisibility(INVISIBLE);
                }

                WidgetType type = widget.getType();
                // Focus dimming leaves tabs and device tiles at full alpha.
                if (focusedType != null) {
                    if (type != focusedType && type != WidgetType.TABS
                            && type != WidgetType.DEVICE_TILES) {
                        widgetView.setAlpha(dimAlpha);
                    }
                }
            }
        }

        //after loading, update the tab row count
        setTabRows(container, dragController.isDragging() ? 90
                : calcVisibleRows(tabIndex), animate);

        // A saved offset of 0 leaves the current scroll as it is.
        if (scrollY > 0 && syncScroll) {
            getScrollView().setScrollY(scrollY);
        }
    }

    /**
     * Returns the view shown for a widget, or null. A tabs widget at place 0 maps to the separate
     * tabs view instead of a grid cell, creating it if needed.
     */
    private View addWidgetViewToTab(DashboardContainer container, Widget widget) {
        if (project == null) {
            return null;
        }
        // Row 89, column 7 gives 719, the last valid place.
        int place = widget.getY() * 8 + widget.getX();

        if (widget.getType() == WidgetType.TABS && place == 0) {
            if (tabsView == null) {
                addTabsView((Tabs) widget);
            }
            return tabsView;
        }

        // 90 rows of 8 cells
        int rows = 720;
        // Places 0 to 719 fit 90 rows of 8 cells; anything else, including a negative place,
        // removes the widget from the project and from widgets and returns null.
        if (place >= 0 && place < rows) {
            AutoSizeGridLayout layout = container.widgetsLayout;
            View widgetView = addWidgetView(layout, widget, place);
            // The grid only grows here: y 5 and height 3 on a 6-row grid set 8 rows.
            if (widget.getY() + widget.getHeight() >= layout.getRows()) {
                setTabRows(container, widget.getY() + widget.getHeight(), false);
            }
            requestLayout();
            return widgetView;
        } else {
            int widgetId = widget.getId();
            Widget removeWidget = project.getWidget(widgetId);
            if (removeWidget != null) {
                project.removeWidget(removeWidget);
                widgets.remove(removeWidget);
            }
        }

        return null;
    }

    /**
     * Resolves the style's cell and highlight drawables by name in this package; if either name
     * has no drawable, the grid keeps its previous cells.
     */
    private void applyThemeToTab(DashboardContainer container, AppTheme toTheme, ProjectStyle projectStyle) {
        String cellResId = projectStyle.getCellResId();
        String highlightResId = projectStyle.getHighlightCellResId();

        Resources resources = getResources();
        int cellResIdInt = resources.getIdentifier(cellResId, "drawable", getContext().getPackageName());
        int highlightResIdInt = resources.getIdentifier(highlightResId, "drawable", getContext().getPackageName());

        GridDrawable gridDrawable = container.gridBackground;
        if (cellResIdInt != 0 && highlightResIdInt != 0) {
            gridDrawable.setCells(resources, cellResIdInt, highlightResIdInt);
        }

        // In edit mode the grid is opaque in the edit colour; otherwise it takes the active or
        // widget colour but is fully transparent.
        if (isOnEditMode()) {
            gridDrawable.setColor(getEditBackgroundColor());
            gridDrawable.setAlpha(255);
        } else {
            gridDrawable.setColor(isWidgetBackgroundOn() ? getActiveBackgroundColor() : getWidgetBackgroundColor());
            gridDrawable.setAlpha(0);
        }

        //views
        Context context = getContext();
        AutoSizeGridLayout layout = container.widgetsLayout;
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);
            ViewWidgetInfo info = widgetInfos.get(view.getId());
            Widget widget = findWidget(info.widgetId);
            if (widget != null) {
                getOrCreateWidgetHolder(view, widget).updateTheme(context, view, widget, project);
            }
        }

        // Each tracked view's holder has been updated before the grid itself takes the theme.
        layout.applyTheme(toTheme);
    }

    /**
     * Starts an animated switch: saves the selection, fills the background container with the new
     * tab and slides it in; finishTabSwitch swaps containers when the animation ends or is
     * cancelled. Ignored while another switch runs or without a project.
     */
    private void switchToTab(final int newTab) {
        if (tabSwitching || project == null) {
            return;
        }

        final Tabs tabsWidget = getTabs();
        if (tabsWidget != null) {
            tabsWidget.setValue(String.valueOf(newTab));
        }

        if (saveTabSelection) {
            WidgetCache.getInstance().setTab(project.getId(), newTab);
        }

        // Creates the background container on first use.
        getAndInitBackgroundTab();
        DashboardContainer container = backgroundTab;

        // A container already holding that tab is refreshed in place instead of rebuilt, keeping
        // its views and scroll.
        if (container.activeTabIndex != newTab) {
            loadTabWidgets(container, newTab, false);

            //need to force tabs widgets relayout
            container.widgetsLayout.requestLayout();
            container.widgetsLayout.invalidate();

            clearFocus();
        } else {
            if (tabsWidget != null) {
                refreshWidgetInTab(container, tabsWidget.getId());
            }
            for (Widget widget : widgets) {
                if (widget.getTabId() != newTab) {
                    continue;
                }
                View widgetView = findWidgetViewInTab(backgroundTab, widget.getId());
                if (widgetView == null) {
                    continue;
                }
                getOrCreateWidgetHolder(widgetView, widget).updateEnabledAndAlignment(widgetView, project, widget);
                WidgetType type = widget.getType();

                if (widget.getId() == dragController.getDraggedWidgetId()) {
                    widgetView.setVisibility(INVISIBLE);
                }

                if (focusedType != null) {
                    if (type != focusedType && type != WidgetType.TABS
                            && type != WidgetType.DEVICE_TILES) {
                        widgetView.setAlpha(dimAlpha);
                    }
                }
            }
        }

        // Keeps the tabs view above both containers during the slide.
        if (tabsView != null) {
            tabsView.bringToFront();
        }

        tabSwitching = true;
        startTabAnimation(LayoutAnimator.createSlideTabsAnimator(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (tabSwitching) {
                    finishTabSwitch();
                }
            }
        }));
    }

    /**
     * Swaps the containers so the new tab becomes mainTab, hides the old one with interception off
     * and syncs tabsManager to the new container's tab before telling the listener.
     */
    private void finishTabSwitch() {
        tabSwitching = false;
        DashboardContainer tmpContainer = mainTab;
        mainTab = backgroundTab;
        backgroundTab = tmpContainer;
        mainTab.scrollView.setInterceptEnabled(!isOnEditMode());
        tabsManager.setCurrentTab(mainTab.activeTabIndex);
        backgroundTab.setVisibility(INVISIBLE);
        backgroundTab.scrollView.setInterceptEnabled(false);
        if (dashboardListener != null) {
            dashboardListener.onTabSelected(tabsManager.getCurrentTab());
        }
    }

    /**
     * Updates the first view of the widget in the container, only if the widget belongs to that
     * container's tab or to all tabs; a redraw is forced only when the project is inactive.
     */
    private void refreshWidgetInTab(DashboardContainer container, int widgetId) {
        if (project == null) {
            return;
        }

        Widget widget = findWidget(widgetId);
        if (widget != null
                && (widget.getTabId() == container.activeTabIndex || widget.getTabId() == -1)) {
            ViewGroup layout = container.widgetsLayout;
            int n = layout.getChildCount();
            for (int i = 0; i < n; i++) {
                View child = layout.getChildAt(i);
                ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
                if (widget.getId() == childInfo.widgetId) {
                    updateWidgetView(child, widget, false);
                    return;
                }
            }
        }
    }

    /**
     * Reports a moved widget and restores the tabs view elevation from the theme.
     */
    void onWidgetChanged(Widget widget) {
        if (dashboardListener != null) {
            dashboardListener.onWidgetMoved(widget);
        }

        if (tabsView != null) {
            ViewCompat.setElevation(tabsView, elevation);
        }
    }

    /**
     * Removes all widget views of the layout and recycles them.
     */
    private void clearWidgetViews(AutoSizeGridLayout layout) {
        // Each child is unbound, recycled into the pool with its holder and dropped from both
        // maps; the children are detached only by removeAllViews at the end, so indices stay valid
        // during the loop.
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            int childId = child.getId();
            ViewWidgetInfo childInfo = widgetInfos.get(childId);
            Widget widget = findWidget(childInfo.widgetId);
            // When the widget has left the list, the type and holder recorded at creation are
            // used, and no new holder is built.
            WidgetType type = widget == null ? childInfo.widgetType : widget.getType();
            WidgetBase holder = widget == null
                    ? getExistingWidgetHolder(child) : getOrCreateWidgetHolder(child, widget);
            holder.setCallback(child, null);

            if (widget != null) {
                holder.setClickListener(child, widget, null);
            }

            // The tabs callback is unbound so a pooled tabs view no longer reports tab selections.
            if (type == WidgetType.TABS) {
                ((TabsWidget) holder).bindCallback(child, null);
            }

            holder.recycle(child);
            //unbind user widget views
            child.setOnClickListener(null);
            widgetViewPool.recycle(type, child, holder);
            widgetHolders.remove(childId);
            widgetInfos.remove(childId);

            // Forgets the device tiles view once it is recycled.
            if (child == longTouchView) {
                child.setOnLongClickListener(null);
                longTouchView = null;
            }
        }
        layout.removeAllViews();
    }

    /**
     * Reapplies enabled state and alignment; a redraw and relayout are forced when refresh is true
     * or the project is inactive.
     */
    private void updateWidgetView(View view, Widget widget, boolean refresh) {
        if (project == null) {
            return;
        }
        WidgetBase holder = getOrCreateWidgetHolder(view, widget);
        holder.updateEnabledAndAlignment(view, project, widget);
        if (refresh || !project.isActive()) {
            view.invalidate();
            view.forceLayout();
        }
    }

    /**
     * Recycles views of both containers and the tabs view, then empties both maps of any entries
     * left.
     */
    private void clearDashboard() {
        clearWidgetViews(mainTab.widgetsLayout);
        if (backgroundTab != null) {
            clearWidgetViews(backgroundTab.widgetsLayout);
        }
        if (hasTabsView()) {
            removeTabsView();
        }
        widgetInfos.clear();
        widgetHolders.clear();
    }

    private void clearLayoutAndTabs(AutoSizeGridLayout layout) {
        clearWidgetViews(layout);
        if (hasTabsView()) {
            removeTabsView();
        }
    }

    /**
     * Draws the view at its current layout into a new ARGB_8888 bitmap of the given size; the view
     * is neither measured nor laid out here.
     */
    private static Bitmap drawViewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Takes a recycled holder of the given type from the pool. If none is available,
     * creates a new one.
     *
     * @param type the type
     * @return available holder
     */
    private WidgetBase createWidgetHolder(WidgetType type) {
        WidgetBase holder = widgetViewPool.obtainHolder(type);
        if (holder == null) {
            holder = getAdapterCreator().createWidget(getContext(), type);
        }
        return holder;
    }

    /**
     * Renders a template view at the widget's size in grid steps, e.g. width 2 with a 100 px step
     * gives 200 px. Returns null when the bitmap cannot be allocated, after requesting garbage
     * collection.
     */
    Bitmap createWidgetBitmap(View templateWidgetView, Widget widget) {
        AutoSizeGridLayout layout = getWidgetsLayout();
        int widgetWidth = widget.getWidth() * layout.getWidthStep();
        int widgetHeight = widget.getHeight() * layout.getHeightStep();

        WidgetBase holder = getOrCreateWidgetHolder(templateWidgetView, widget);
        holder.updateEnabledAndAlignment(templateWidgetView, project, widget);
        templateWidgetView.invalidate();

        try {
            return drawViewToBitmap(templateWidgetView, widgetWidth, widgetHeight);
        } catch (OutOfMemoryError error) {
            //try to cleanup resources
            System.gc();
        }

        return null;
    }

    //---------------------------------------------
    // util
    //---------------------------------------------
    private int generateUniqueViewId() {
        // Asks the platform for a new id and recurses while that id is already a key in
        // widgetInfos, so no two tracked views share an id.
        int possibleId = View.generateViewId();
        return widgetInfos.get(possibleId) != null ? generateUniqueViewId() : possibleId;
    }

    /**
     * Returns widget view at point. Searches by rect.
     *
     * @param x x coord
     * @param y y coord
     * @return found view or null
     */
    private View findWidgetViewAt(float x, float y) {
        ViewGroup layout = getWidgetsLayout();
        int n = layout.getChildCount();

        // During a drag the dragged view is skipped so the view under it is found. Coordinates are
        // in the grid's content space and edges are exclusive.
        View exclude = !dragController.isDragging() ? null
                : findWidgetViewById(dragController.getDraggedWidgetId());

        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            if (child == exclude) {
                continue;
            }
            float childY = child.getY();
            float childX = child.getX();
            if (x > childX && x < childX + child.getWidth()) {
                if (y > childY && y < childY + child.getHeight()) {
                    return child;
                }
            }

        }

        return null;
    }

    /**
     * Builds the background container once, copying mainTab's padding, first-row and scroll bar
     * settings and the current theme, and adds it invisible. Later calls return the existing one,
     * which finishTabSwitch swaps rather than replaces.
     */
    private DashboardContainer getAndInitBackgroundTab() {
        if (backgroundTab != null) {
            return backgroundTab;
        }

        backgroundTab = new DashboardContainer(getContext());
        backgroundTab.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        backgroundTab.setVisibility(INVISIBLE);
        backgroundTab.setOnTabScrollChangedListener(tabScrollListener);
        if (mainTab.widgetsLayout.isFirstRowFull()) {
            backgroundTab.widgetsLayout.setFirstRowFull();
        }
        backgroundTab.scrollView.setVerticalScrollBarEnabled(backgroundTab.widgetsLayout.isVerticalScrollBarEnabled());
        // Multi-window and landscape state is copied only when the resource marks the screen as
        // resizable.
        if (getResources().getBoolean(R.bool.screen_resizable)) {
            backgroundTab.widgetsLayout.setInMultiWindowOrLandscape(isInMultiWindowOrLandscape());
            backgroundTab.scrollView.setHeightLocked(isInMultiWindowOrLandscape());
        }

        // Without a theme name the manager's current theme is used; otherwise the named one or its
        // default.
        String themeName = getThemeName();
        AppTheme appTheme;
        if (themeName == null) {
            appTheme = ThemesManager.getInstance().getCurrentTheme();
        } else {
            appTheme = ThemesManager.getInstance().getThemeOrDefault(themeName);
        }
        applyThemeToTab(backgroundTab, appTheme, appTheme.projectStyle);

        addView(backgroundTab, 1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        return backgroundTab;
    }

    /**
     * Creates the tabs widget view outside the grid, tracks it in both maps like a grid view and
     * adds it over the containers at full width and its own height.
     */
    private void addTabsView(Tabs tabsWidget) {
        Context context = getContext();

        WidgetBase holder = createWidgetHolder(tabsWidget.getType());
        View tabsViewLocal = holder.createView(context, project, tabsWidget);
        holder.setCallback(tabsViewLocal, getActionSenderProxy());
        int newId = generateUniqueViewId();
        tabsViewLocal.setId(newId);
        widgetInfos.put(newId, new ViewWidgetInfo(tabsWidget));
        widgetHolders.put(newId, holder);

        ((TabsWidget) holder).bindCallback(tabsViewLocal, tabChangeListener);

        // One touch listener is shared by every tabs view built.
        if (tabsTouchListener == null) {
            tabsTouchListener = new TabsTouchListener(getContext());
        }
        tabsViewLocal.setOnTouchListener(tabsTouchListener);

        tabsView = tabsViewLocal;
        tabsView.setElevation(elevation);
        tabsView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline's top is moved down by the elevation, so the area casting a shadow
                // is that many pixels shorter at the top.
                outline.setRect(view.getLeft(), view.getTop() + elevation,
                        view.getRight(), view.getBottom());
            }
        });

        addView(tabsView, 2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Row 0 of both grid backgrounds is hidden under the tabs view; this also creates the
        // background container if it does not exist yet.
        mainTab.gridBackground.hideRow(0);
        getAndInitBackgroundTab().gridBackground.hideRow(0);
    }

    /**
     * Reports a confirmed single tap on the tabs view to the TABS listener. onTouch returns false,
     * so the view's own touch handling still runs.
     */
    private class TabsTouchListener implements OnTouchListener {
        private GestureDetectorCompat gestureDetector;

        private TabsTouchListener(Context context) {
            gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    WidgetUpdateListener clickListener = widgetClickListeners.get(WidgetType.TABS);
                    if (clickListener != null) {
                        Tabs tabs = getTabs();
                        if (tabs != null) {
                            clickListener.onWidgetUpdated(tabs);
                        }
                    }
                    return true;
                }
            });
            // With long press off, a held touch is not turned into a long press by the detector.
            gestureDetector.setIsLongpressEnabled(false);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Unbinds and pools the tabs view and drops its map entries. Row 0 of the grids is shown again
     * even when there was no tabs view.
     */
    private void removeTabsView() {
        if (tabsView != null) {
            WidgetBase holder = getOrCreateWidgetHolder(tabsView, getTabs());
            holder.setCallback(tabsView, null);
            ((TabsWidget) holder).bindCallback(tabsView, null);
            holder.recycle(tabsView);
            tabsView.setOnClickListener(null);
            tabsView.setOnTouchListener(null);
            // Removes the view without requesting a layout pass.
            removeViewInLayout(tabsView);

            widgetViewPool.recycle(WidgetType.TABS, tabsView, holder);
            int widgetId = tabsView.getId();

            widgetHolders.remove(widgetId);
            widgetInfos.remove(widgetId);
            tabsView = null;
        }

        if (backgroundTab != null) {
            backgroundTab.gridBackground.showRow(0);
        }
        mainTab.gridBackground.showRow(0);
    }

    /**
     * Finds the first view of the widget in the container, detaches it, unbinds its listeners and
     * recycles it with its holder.
     */
    private void removeWidgetFromTab(DashboardContainer container, Widget widget) {
        int widgetId = widget.getId();
        ViewGroup layout = container.widgetsLayout;
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            int childId = child.getId();
            ViewWidgetInfo info = widgetInfos.get(childId);
            if (widgetId == info.widgetId) {
                layout.removeView(child);
                WidgetType type = widget.getType();
                WidgetBase holder = getOrCreateWidgetHolder(child, widget);
                holder.setCallback(child, null);
                if (type == WidgetType.TABS) {
                    ((TabsWidget) holder).bindCallback(child, null);
                    child.setOnTouchListener(null);
                }

                if (widgetClickListeners.containsKey(type)) {
                    WidgetUpdateListener listener = widgetClickListeners.get(type);
                    if (listener != null) {
                        holder.setClickListener(child, widget, null);
                    }
                }

                holder.recycle(child);

                child.setOnClickListener(null);
                child.setOnLongClickListener(null);
                widgetViewPool.recycle(type, child, holder);
                widgetInfos.remove(childId);
                widgetHolders.remove(childId);
                break;
            }
        }
    }

    /**
     * Calls onHide on the holder of each view whose widget is still loaded; resumeTabWidgets
     * mirrors it with onShow.
     */
    private void pauseTabWidgets(DashboardContainer container) {
        ViewGroup layout = container.widgetsLayout;
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
            Widget widget = Widget.find(widgets, childInfo.widgetId);
            if (widget != null) {
                WidgetBase holder = getOrCreateWidgetHolder(child, widget);
                holder.onHide();
            }
        }
    }

    private void resumeTabWidgets(DashboardContainer container) {
        ViewGroup layout = container.widgetsLayout;
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
            Widget widget = Widget.find(widgets, childInfo.widgetId);
            if (widget != null) {
                WidgetBase holder = getOrCreateWidgetHolder(child, widget);
                holder.onShow();
            }
        }
    }

    /**
     * Moves the tabs widget out of the grid into a separate view above it.
     */
    void attachTabsViewIfNeeded() {
        // Only a tabs widget on row 0 is lifted out; an existing tabs view means it already was.
        Tabs tabsWidget = getTabs();
        if (tabsWidget != null && tabsWidget.getY() == 0 && tabsView == null) {
            addTabsView(tabsWidget);
            removeWidgetFromTab(mainTab, tabsWidget);
            // addTabsView has created backgroundTab by this point, so it is not null here.
            removeWidgetFromTab(backgroundTab, tabsWidget);
        }
    }

    /**
     * Loads a device tiles group template after positioning every holder and the adapter creator
     * on the device tiles widget id. A missing template unloads the project.
     */
    public void setGroupProject(Project project, DeviceTiles deviceTiles, Group group) {
        GroupTemplate template = deviceTiles.getGroupTemplateById(group.getTemplateId());
        if (template == null) {
            setProject(null);
            return;
        }
        int deviceId = deviceTiles.getId();
        for (int i = widgetHolders.size() - 1; i >= 0; i--) {
            widgetHolders.valueAt(i).setPosition(deviceId);
        }
        getAdapterCreator().setPosition(deviceId);
        setGroupTemplate(project, template);
    }

    /**
     * Resets holder and adapter positions instead of setting one, then loads the tile template; a
     * missing template unloads the project.
     */
    public void setTileProject(Project project, DeviceTiles deviceTiles, Tile tile) {
        TileTemplate template = deviceTiles.getTemplateById(tile.getTemplateId());
        if (template == null) {
            setProject(null);
            return;
        }
        for (int i = widgetHolders.size() - 1; i >= 0; i--) {
            widgetHolders.valueAt(i).resetPosition();
        }
        getAdapterCreator().resetPosition();
        setTileTemplate(project, template);
    }

    /**
     * A null project unloads; holder positions are left as they are.
     */
    public void setGroupTemplate(Project project, GroupTemplate groupTemplate) {
        if (project == null) {
            setProject(null);
            return;
        }

        loadProject(project, groupTemplate.getWidgets());
    }

    public void setTileTemplate(Project project, TileTemplate tileTemplate) {
        if (project == null) {
            setProject(null);
            return;
        }
        for (int i = widgetHolders.size() - 1; i >= 0; i--) {
            widgetHolders.valueAt(i).resetPosition();
        }
        getAdapterCreator().resetPosition();
        loadProject(project, tileTemplate.getWidgets());
    }

    private DeviceTilesWidgetLayout longTouchView = null;

    /**
     * Shared by tab slides and edit mode changes, so starting either cancels the other.
     */
    void startTabAnimation(LayoutAnimator layoutAnimator) {
        if (tabAnimator != null) {
            tabAnimator.cancel();
        }
        tabAnimator = layoutAnimator;
        tabAnimator.start();
    }

    /**
     * Stores the listener, replacing any for that type, and wraps it onto matching views already
     * in mainTab's grid.
     */
    public void registerWidgetListener(WidgetType type, WidgetUpdateListener listener) {
        widgetClickListeners.put(type, listener);

        ViewGroup layout = getWidgetsLayout();
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
            Widget widget = findWidget(childInfo.widgetId);
            if (widget != null && widget.getType() == type) {
                WidgetBase holder = getOrCreateWidgetHolder(child, widget);
                holder.setClickListener(child, widget, new WidgetClickListener(listener));
            }
        }
    }

    /**
     * Reads joysticks from the project rather than the filtered list, and passes the orientation
     * only to holders that are JoystickWidget; a loaded project is required.
     */
    public void updateJoysticks(Orientation orientation) {
        for (Widget joystick : project.getWidgetsByType(WidgetType.TWO_AXIS_JOYSTICK)) {
            View joystickView = findWidgetView(joystick);
            if (joystickView != null) {
                WidgetBase holder = getOrCreateWidgetHolder(joystickView, joystick);
                if (holder instanceof JoystickWidget) {
                    ((JoystickWidget) holder).setOrientation(orientation);
                }
            }
        }
    }

    /**
     * Returns the holder tracked for the view id. If none is tracked, it builds one for the
     * widget's type and binds it to the given view without adding it to widgetHolders.
     */
    public WidgetBase getOrCreateWidgetHolder(View view, Widget widget) {
        int viewId = view.getId();
        WidgetBase holder = widgetHolders.get(viewId);
        if (holder == null) {
            holder = createWidgetHolder(widget.getType());
            holder.obtainView(getContext(), project, widget, view);
        }
        return holder;
    }

    public WidgetBase getExistingWidgetHolder(View view) {
        int viewId = view.getId();
        return widgetHolders.get(viewId);
    }

    /**
     * Returns 0 before mainTab exists.
     */
    public float getTextSizeMax() {
        if (mainTab == null) {
            return 0;
        }

        return mainTab.widgetsLayout.getTextSize("primary");
    }

    /**
     * Adds a copy of a template widget to the current tab. Returns null when the type is
     * single-supported, there is no listener, the listener prepares nothing, or tabsManager finds
     * no free place.
     */
    Widget addTemplateWidget(Widget templateWidget) {
        WidgetType widgetType = templateWidget.getType();
        if (widgetType.isSingleSupported()) {
            return null;
        }

        if (dashboardListener == null) {
            return null;
        }
        Widget widget = dashboardListener.prepareWidget(templateWidget);
        if (widget == null) {
            return null;
        }

        widget.setTabId(getTabId());

        int place = tabsManager.placeWidget(widget);
        if (place < 0) {
            return null;
        }

        // Place 10 gives y 1 and x 2.
        widget.setY(place / 8);
        widget.setX(place % 8);

        if (dashboardListener != null) {
            dashboardListener.onWidgetSelected(widget);
        }

        // Added to the list before the view is built, so lookups by widget id find it at once.
        widgets.add(widget);
        View view = addWidgetViewToLayout(widget, place);
        view.setVisibility(VISIBLE);
        return widget;
    }

    /**
     * Flings the dashboard scroll, unless it is already at the edge in the fling direction
     * or the content fits the visible rows.
     *
     * @param velocityY The initial velocity in the Y direction.
     */
    public void flingScroll(int velocityY) {
        // Equal row and visible counts mean there is nothing to scroll.
        AutoSizeGridLayout widgetsLayout = getWidgetsLayout();
        if (widgetsLayout.getRows() == widgetsLayout.getVisibleRowsCount()) return;

        DashboardScrollView scrollView = getScrollView();

        if (velocityY > 0) {
            // The bottom edge is scrollY equal to grid height minus scroll view height: 1200 and
            // 800 give 400.
            if (scrollView.getScrollY() == (widgetsLayout.getMeasuredHeight() -
                    scrollView.getMeasuredHeight())) {
                return;
            }
        } else if (velocityY < 0) {
            if (scrollView.getScrollY() == 0) {
                return;
            }
        }

        scrollView.fling(velocityY);
    }

    /**
     * Converts the event's y to grid content space by adding mainTab's scroll offset; x is used as
     * it is.
     */
    View findWidgetViewAtEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY() + getScrollView().getScrollY();
        return findWidgetViewAt(x, y);
    }

    //---------------------------------------------
    // getters
    //---------------------------------------------

    View findWidgetViewById(int id) {
        // Searches mainTab's grid only, matching by widget id rather than view id.
        ViewGroup layout = getWidgetsLayout();
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
            if (id == childInfo.widgetId) {
                return child;
            }
        }
        return null;
    }

    View findWidgetViewInTab(DashboardContainer container, int id) {
        ViewGroup layout = container.widgetsLayout;
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
            if (id == childInfo.widgetId) {
                return child;
            }
        }
        return null;
    }

    boolean hasTabsView() {
        return tabsView != null;
    }

    /**
     * Returns mainTab's grid background only.
     */
    public GridDrawable getGridBackground() {
        return mainTab.gridBackground;
    }

    AppTheme getAppTheme() {
        return ThemesManager.getInstance().getThemeOrDefault(getThemeName());
    }

    /**
     * Returns null for a view id not tracked.
     */
    Widget getWidgetByViewId(int viewId) {
        ViewWidgetInfo info = widgetInfos.get(viewId);
        if (info == null) {
            return null;
        }
        return findWidget(info.widgetId);
    }

    /**
     * The first tabs widget in the list, or null without a project.
     */
    Tabs getTabs() {
        if (project == null) {
            return null;
        }
        return (Tabs) Widget.findFirst(getWidgets(), WidgetType.TABS);
    }

    DashboardListener getDashboardListener() {
        return dashboardListener;
    }

    DashboardScrollView getScrollView() {
        return mainTab.scrollView;
    }

    public Project getProject() {
        return project;
    }

    List<Widget> getWidgets() {
        return widgets;
    }

    @Override
    public Widget getWidget(WidgetType type) {
        return Widget.findFirst(widgets, type);
    }

    public Widget findWidget(int id) {
        return Widget.find(widgets, id);
    }

    public View findWidgetView(Widget widget) {
        return findWidgetViewById(widget.getId());
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public int getTabsCount() {
        return tabsManager.getTabCount();
    }

    int getBestRowsCount() {
        return calcVisibleRows(tabsManager.getCurrentTab());
    }

    public AutoSizeGridLayout getWidgetsLayout() {
        return mainTab.widgetsLayout;
    }

    /**
     * Pixel height for the current tab's needed rows plus paddings: step 100, 7 rows, paddings 10
     * and 10 and extra 5 give 700 + 20 + 10 = 730.
     */
    int getWidgetsLayoutHeight() {
        AutoSizeGridLayout widgetsLayout = getWidgetsLayout();
        return widgetsLayout.getHeightStep() * getBestRowsCount()
                + widgetsLayout.getLayoutPaddingTop() + widgetsLayout.getLayoutPaddingBottom()
                + widgetsLayout.getExtraPaddingVertical() * 2;
    }

    /**
     * Returns -1 for a view id not tracked.
     */
    int getWidgetIdByViewId(int viewId) {
        ViewWidgetInfo widgetInfo = widgetInfos.get(viewId);
        return widgetInfo != null ? widgetInfo.widgetId : -1;
    }

    /**
     * @return index of the currently selected tab
     */
    @Override
    public int getTabId() {
        return tabsManager.getCurrentTab();
    }

    //---------------------------------------------
    // lifecycle
    //---------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        // Scroll listeners and the keyboard receiver are attached here and removed in
        // onDetachedFromWindow, so the two calls pair up.
        super.onAttachedToWindow();

        mainTab.setOnTabScrollChangedListener(tabScrollListener);
        if (backgroundTab != null) {
            backgroundTab.setOnTabScrollChangedListener(tabScrollListener);
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                keyboardReceiver, new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Tears down pending handler work, the receiver, views of both containers, pooled views,
        // drag and resize state, the running animator and the loaded project. After attaching
        // again, setProject must run before widgets show.
        super.onDetachedFromWindow();
        mainHandler.removeCallbacksAndMessages(null);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardReceiver);
        mainTab.setOnTabScrollChangedListener(null);
        if (backgroundTab != null) {
            backgroundTab.setOnTabScrollChangedListener(null);
        }
        clearDashboard();

        widgetViewPool.clear();
        widgetHolders.clear();

        dragController.release();
        layoutHelper.reset();
        if (tabAnimator != null) {
            tabAnimator.cancel();
        }

        widgets.clear();
        project = null;
    }

    /**
     * Each grid gets the flag passed in, while height locking follows isInMultiWindowOrLandscape.
     */
    @Override
    protected void onMultiWindowChanged(boolean inMultiWindowMode) {
        mainTab.widgetsLayout.setInMultiWindowOrLandscape(inMultiWindowMode);
        mainTab.scrollView.setHeightLocked(isInMultiWindowOrLandscape());
        if (backgroundTab != null) {
            backgroundTab.widgetsLayout.setInMultiWindowOrLandscape(inMultiWindowMode);
            backgroundTab.scrollView.setHeightLocked(isInMultiWindowOrLandscape());
        }
    }

    /**
     * Maps a touch x to a tab button when the tabs widget sits in the grid. Button bounds are
     * shifted by the strip's horizontal scroll: a button at 200 to 300 with scroll 150 matches x
     * from 50 to 250.
     */
    void handleTabClick(MotionEvent event, View v) {
        if (!(v instanceof TabItems)) {
            return;
        }

        Tabs tabsWidget = (Tabs) Widget.findFirst(widgets, WidgetType.TABS);
        if (tabsWidget != null && !hasTabsView()) {
            TabItems tabItemsView = (TabItems) v;
            ViewGroup realContainer = (ViewGroup) tabItemsView.getChildAt(0);
            int n = realContainer.getChildCount();
            int selectedTab = tabsManager.getCurrentTab();
            int xOffset = tabItemsView.getScrollX();
            for (int i = 0; i < n; i++) {
                View child = realContainer.getChildAt(i);
                int x = (int) event.getX();
                //should lay in tab rect
                if (x >= child.getLeft() - xOffset && x <= child.getRight() - xOffset) {
                    selectedTab = i;
                    break;
                }
            }
            // A hit on the current tab, or no hit at all, performs a click on the strip; any other
            // tab starts a switch.
            if (selectedTab == tabsManager.getCurrentTab()) {
                tabItemsView.performClick();
            } else {
                switchToTab(selectedTab);
            }
        }
    }

    /**
     * Nothing is intercepted without a project. Otherwise the gesture is taken from children when
     * an intercept listener is set, when the gesture handler asks in enabled edit mode, or outside
     * edit mode in portrait with the keyboard showing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (project == null) {
            return false;
        }

        if (getInterceptTouchListener() != null) {
            return true;
        }

        if (isOnEditMode()) {
            if (isEnabled()) {
                return gestureHandler.shouldInterceptTouch(event);
            }
        } else {
            // in portrait mode with the keyboard visible the touch event is consumed
            if (!isInMultiWindowOrLandscape() && keyboardVisible) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces a widget found in the list by equals with the given object, moving it to the end,
     * then refreshes its view in both containers; an unknown widget is ignored.
     */
    @Override
    public void setWidget(Widget widget) {
        LogHelper.getProvider().getLogger("Dashboard").debug("refresh - {}", widget);

        if (widgets.remove(widget)) {
            widgets.add(widget);
            onWidgetUpdated(widget.getId());
        }
    }

    void onWidgetClicked(Widget widget) {
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetDeleted(widget);
        }

        if (tabsView != null) {
            ViewCompat.setElevation(tabsView, 0);
        }
    }

    /**
     * After each layout pass, scrolls both containers back to the project's saved offsets for
     * their tabs.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (project != null) {
            boolean layoutChanged = false;
            if (syncScroll) {
                int y = project.getScrollY(mainTab.activeTabIndex);
                if (mainTab.scrollView.getScrollY() != y) {
                    mainTab.scrollView.scrollTo(0, y);
                    layoutChanged = true;
                }

                if (backgroundTab != null) {
                    y = project.getScrollY(backgroundTab.activeTabIndex);
                    if (backgroundTab.scrollView.getScrollY() != y) {
                        backgroundTab.scrollView.scrollTo(0, y);
                        layoutChanged = true;
                    }
                }
            }

            // With layoutPending, the current tab is reloaded while the grid is still empty or
            // after a scroll was restored, so the visible-range filtering uses the new size and
            // offset.
            if (layoutPending && (getWidgetsLayout().getChildCount() == 0 || layoutChanged)) {
                onTabChanged(tabsManager.getCurrentTab(), true);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows touches while the background container is visible, which is during a slide.
        if (backgroundTab != null && backgroundTab.getVisibility() == VISIBLE) {
            return true;
        }

        if (getInterceptTouchListener() != null) {
            return getInterceptTouchListener().onTouch(this, event);
        }

        // The first touch with the keyboard showing in portrait only hides it.
        if (!isInMultiWindowOrLandscape() && keyboardVisible) {
            hideKeyboard();
            return true;
        }

        return gestureHandler.onTouchEvent(event);
    }

    /**
     * Passed to both containers' scroll views, so the flag holds whichever one is on screen.
     */
    void setDisallowInterceptTouch(boolean disallowIntercept) {
        mainTab.scrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (backgroundTab != null) {
            backgroundTab.scrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean isEmpty() {
        return widgets.isEmpty();
    }

    //---------------------------------------------
    // Dashboard callbacks
    //---------------------------------------------

    protected void hideKeyboard() {
        // Hides the soft keyboard only while the input method accepts text, using the focused
        // view's window token or this layout's when nothing has focus.
        InputMethodManager imm = ((InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null && imm.isAcceptingText()) {
            View focusedView = findFocus();
            if (focusedView == null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Handles a tap after cancelling any drag: empty grid space tells the listener the dashboard
     * changed in edit mode only, the tabs widget goes to handleTabClick, and any other widget is
     * reported to the listener.
     */
    void handleTouch(MotionEvent event) {
        if (dragController.isDragging()) dragController.cancelDrag();

        View view = findWidgetViewAtEvent(event);
        if (view == null) {
            if (!isOnEditMode()) return;
            if (dashboardListener != null) dashboardListener.onDashboardChanged();
        } else {
            Widget widget = getWidgetByViewId(view.getId());
            if (widget != null) {
                if (widget.getType() == WidgetType.TABS) {
                    handleTabClick(event, view);
                } else if (dashboardListener != null) {
                    dashboardListener.onWidgetUpdated(widget);
                }
            }
        }
    }

    /**
     * Empties the view pool so later views are built fresh.
     */
    @Override
    public void onInit() {
        widgetViewPool.clear();
    }

    //---------------------------------------------
    // tab
    //---------------------------------------------

    @Override
    public void onPause() {
        // Skipped in edit mode; onResume checks the same condition.
        if (isOnEditMode()) {
            return;
        }

        pauseTabWidgets(mainTab);
        if (backgroundTab != null) {
            pauseTabWidgets(backgroundTab);
        }
    }

    @Override
    public void onResume() {
        if (isOnEditMode()) {
            return;
        }

        resumeTabWidgets(mainTab);
        if (backgroundTab != null) {
            resumeTabWidgets(backgroundTab);
        }
    }

    /**
     * With no types, every view in mainTab's grid is refreshed with a forced redraw. Otherwise
     * each loaded widget of a listed type has its first view refreshed; a type listed twice is
     * refreshed twice.
     */
    @Override
    public void refreshWidgets(WidgetType... widgetTypes) {
        if (project == null) {
            return;
        }
        if (widgetTypes.length == 0) {
            ViewGroup layout = getWidgetsLayout();
            int n = layout.getChildCount();
            for (int i = 0; i < n; i++) {
                View child = layout.getChildAt(i);
                ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
                Widget widget = findWidget(childInfo.widgetId);
                if (widget != null) {
                    updateWidgetView(child, widget, true);
                }
            }
        } else {
            ViewGroup layout = getWidgetsLayout();
            for (WidgetType widgetType : widgetTypes) {
                for (Widget widget : widgets) {
                    if (widget.getType() == widgetType) {
                        int n = layout.getChildCount();
                        for (int i = 0; i < n; i++) {
                            View child = layout.getChildAt(i);
                            ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
                            if (childInfo.widgetId == widget.getId()) {
                                updateWidgetView(child, widget, true);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls mainTab vertically only; x is ignored.
     */
    @Override
    public void scrollTo(int x, int y) {
        getScrollView().scrollTo(0, y);
    }

    /**
     * Does nothing when the content fits. A step past the top is clamped: scrollY 10 and y -30
     * scroll by -10.
     */
    @Override
    public void scrollBy(int x, int y) {
        AutoSizeGridLayout widgetsLayout = getWidgetsLayout();
        if (widgetsLayout.getRows() == widgetsLayout.getVisibleRowsCount()) return;

        DashboardScrollView scrollView = getScrollView();

        if (scrollView.getScrollY() + y < 0) {
            scrollView.scrollBy(x, -scrollView.getScrollY());
        } else {
            scrollView.scrollBy(x, y);
        }
    }

    /**
     * Refreshes the widget in both containers, since either may show it.
     */
    @Override
    public void onWidgetUpdated(int widgetId) {
        refreshWidgetInTab(mainTab, widgetId);
        if (backgroundTab != null) {
            refreshWidgetInTab(backgroundTab, widgetId);
        }
    }

    /**
     * Replaces everything shown: clears both containers and the tabs view, copies the widget list
     * minus hiddenTypes and hands it to tabsManager.
     */
    public void loadProject(Project project, WidgetList widgetList) {
        clearDashboard();
        this.project = project;
        widgets.clear();
        if (widgetList != null) {
            if (hiddenTypes == null) {
                widgets.addAll(widgetList.toList());
            } else {
                int size = widgetList.size();
                for (int i = 0; i < size; i++) {
                    Widget widget = widgetList.valueAt(i);
                    if (!ArrayUtils.contains(hiddenTypes, widget.getType())) {
                        widgets.add(widget);
                    }
                }
            }
        }
        tabsManager.setProject(project, widgets);
        mainTab.activeTabIndex = 0;
        if (project != null) {
            // An inactive project opens in edit mode.
            setOnEditMode(!project.isActive());
            setWidgetBackgroundOn(project.isWidgetBackgroundOn());
            int tabIndex = 0;
            Tabs tabsWidget = (Tabs) Widget.findFirst(widgets, WidgetType.TABS);
            if (tabsWidget != null) {
                // The tab to show is the tabs widget's selected index, or 0 without one.
                tabIndex = tabsWidget.getSelectedIndex();
                DashboardContainer container = getAndInitBackgroundTab();
                // -1 matches no tab, so the next switch rebuilds the background container instead
                // of reusing stale views.
                container.activeTabIndex = -1;
            }
            // With no height yet only the index is stored; onLayout loads the tab once the grid is
            // laid out and still empty.
            if (layoutPending) {
                if (getMeasuredHeight() > 0) {
                    onTabChanged(tabIndex, true);
                } else {
                    tabsManager.setCurrentTab(tabIndex);
                }
            } else {
                onTabChanged(tabIndex, true);
            }
        } else {
            // A null project leaves an empty grid with no field data.
            getGridBackground().setFields(null);
            if (backgroundTab != null) {
                backgroundTab.activeTabIndex = -1;
            }
        }
    }

    /**
     * Resets holder and adapter positions, then loads the project's own widget list, or unloads on
     * null.
     */
    @Override
    public void setProject(Project project) {
        getAdapterCreator().resetPosition();

        for (int i = widgetHolders.size() - 1; i >= 0; i--) {
            widgetHolders.valueAt(i).resetPosition();
        }

        Project projectToLoad;
        if (project != null) {
            projectToLoad = project;
        } else {
            projectToLoad = null;
        }
        loadProject(projectToLoad, projectToLoad != null ? projectToLoad.getWidgets() : null);
    }

    /**
     * Switches between edit and live mode. The grids become opaque in the edit colour or
     * transparent, and views are active only in live mode.
     */
    @Override
    public void setEditMode(boolean isOnEditMode, boolean animate) {
        getScrollView().setInterceptEnabled(!isOnEditMode);

        GridDrawable gridBackground = mainTab.gridBackground;
        boolean gridEnabled = project != null && project.isWidgetBackgroundOn();
        int gridColor = gridEnabled ? getActiveBackgroundColor() : getWidgetBackgroundColor();

        DashboardContainer backTab = backgroundTab;
        if (backTab != null) {
            GridDrawable backgroundGrid = backTab.gridBackground;
            int gridColor2 = isOnEditMode ? getEditBackgroundColor() : gridColor;
            backgroundGrid.setColor(gridColor2);
            backgroundGrid.setAlpha(isOnEditMode ? 255 : 0);
        }

        setOnEditMode(isOnEditMode);

        // Without a project only the grid colour changes.
        if (project == null) {
            int gridColor2 = isOnEditMode ? getEditBackgroundColor() : gridColor;
            gridBackground.setColor(gridColor2);
            gridBackground.setAlpha(isOnEditMode ? 255 : 0);
            return;
        }

        //handle children clicks for tabs and others
        setWidgetViewsEnabled(!isOnEditMode);

        // With animate, mainTab's grid is left to the edit mode animator and only the background
        // container's views are re-themed here; without it every view, the tabs view and mainTab's
        // grid are updated directly.
        if (animate) {
            LayoutAnimator editModeAnimator = LayoutAnimator.createEditModeAnimator(this, isOnEditMode, project.isWidgetBackgroundOn());
            startTabAnimation(editModeAnimator);

            if (backgroundTab != null) {
                Context context = getContext();
                ViewGroup layout = backTab.widgetsLayout;
                int n = layout.getChildCount();
                for (int i = 0; i < n; i++) {
                    View child = layout.getChildAt(i);
                    ViewWidgetInfo childInfo = widgetInfos.get(child.getId());

                    Widget widget = findWidget(childInfo.widgetId);
                    if (widget != null) {
                        getOrCreateWidgetHolder(child, widget).refreshTheme(context, child, project);
                    }
                }
            }
        } else {
            Context context = getContext();

            Tabs tabsWidget = getTabs();
            if (tabsWidget != null && hasTabsView()) {
                getOrCreateWidgetHolder(tabsView, tabsWidget).refreshTheme(context, tabsView, project);
            }

            ViewGroup layout = mainTab.widgetsLayout;
            int n = layout.getChildCount();
            for (int i = 0; i < n; i++) {
                View child = layout.getChildAt(i);
                ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
                Widget widget = findWidget(childInfo.widgetId);
                if (widget != null) {
                    getOrCreateWidgetHolder(child, widget).refreshTheme(context, child, project);
                }
            }

            backTab = backgroundTab;
            if (backTab != null) {
                layout = backTab.widgetsLayout;
                n = layout.getChildCount();
                for (int i = 0; i < n; i++) {
                    View child = layout.getChildAt(i);
                    ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
                    Widget widget = findWidget(childInfo.widgetId);
                    if (widget != null) {
                        getOrCreateWidgetHolder(child, widget).refreshTheme(context, child, project);
                    }
                }
            }

            gridBackground.setColor(isOnEditMode ? getEditBackgroundColor() : gridColor);
            gridBackground.setAlpha(isOnEditMode ? 255 : 0);
        }

        layoutHelper.hideHandle();
    }

    /**
     * Applies to both containers; each view is also refreshed with a forced redraw.
     */
    public void setWidgetViewsEnabled(boolean enabled) {
        ViewGroup layout = mainTab.widgetsLayout;
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            setWidgetViewEnabled(child, enabled);
        }

        DashboardContainer backTab = backgroundTab;
        if (backTab != null) {
            layout = backTab.widgetsLayout;
            n = layout.getChildCount();
            for (int i = 0; i < n; i++) {
                View child = layout.getChildAt(i);
                setWidgetViewEnabled(child, enabled);
            }
        }
    }

    private void setWidgetViewEnabled(View child, boolean enabled) {
        ViewWidgetInfo childInfo = widgetInfos.get(child.getId());
        Widget widget = Widget.find(widgets, childInfo.widgetId);
        if (widget != null) {
            getOrCreateWidgetHolder(child, widget).applyActiveState(child, project, widget, enabled);
            updateWidgetView(child, widget, true);
        }
    }

    /**
     * Reads the tabs shadow elevation before the tabs view is updated with it, then themes the
     * drag and resize helpers, both containers and the tabs view.
     */
    @Override
    public void onThemeChanged(AppTheme newTheme) {
        super.onThemeChanged(newTheme);
        ShadowStyle shadowStyle = newTheme.getShadowStyle(newTheme.widget.tabs.shadow);
        elevation = shadowStyle == null ? 0 : shadowStyle.getElevation(getContext());

        dragController.applyTheme(newTheme);
        layoutHelper.applyTheme(newTheme);
        ProjectStyle projectStyle = newTheme.projectStyle;
        applyThemeToTab(mainTab, newTheme, projectStyle);

        DashboardContainer backTab = backgroundTab;
        if (backTab != null) {
            applyThemeToTab(backTab, newTheme, projectStyle);
        }

        Tabs tabsWidget = getTabs();
        if (tabsView != null && tabsWidget != null) {
            getOrCreateWidgetHolder(tabsView, tabsWidget).updateTheme(getContext(), tabsView, tabsWidget, project);
            ViewCompat.setElevation(tabsView, elevation);
        }

        invalidate();
    }

    /**
     * Rebinds action callbacks on views already in mainTab's grid; views built later take the
     * proxy in addWidgetView.
     */
    @Override
    public void setActionSenderProxy(WidgetActionListener actionSenderProxy) {
        super.setActionSenderProxy(actionSenderProxy);
        ViewGroup layout = getWidgetsLayout();
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layout.getChildAt(i);
            Widget widget = findWidget(widgetInfos.get(child.getId()).widgetId);
            if (widget != null) {
                getOrCreateWidgetHolder(child, widget).setCallback(child, actionSenderProxy);
            }
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        mainTab.scrollView.setVerticalScrollBarEnabled(enabled);
        DashboardContainer backTab = backgroundTab;
        if (backTab != null) {
            backTab.scrollView.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void disableTabSaving() {
        this.saveTabSelection = false;
    }

    public void disableScrollSaving() {
        this.syncScroll = false;
    }

    public void setDashboardListener(DashboardListener dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    public void setForcedSize(boolean forcedForGroup) {
        mainTab.scrollView.setKeepChildHeight(forcedForGroup);
        DashboardContainer backTab = backgroundTab;
        if (backTab != null) {
            backTab.scrollView.setKeepChildHeight(forcedForGroup);
        }
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDuplicateEnabled(boolean enabled) {
        dragController.setDuplicateEnabled(enabled);
    }

    /**
     * Resolves the clicked view's widget at click time by view id, so a recycled view reports its
     * current widget; untracked views and widgets no longer loaded are ignored.
     */
    private class WidgetClickListener implements OnClickListener {
        private WidgetUpdateListener listener;

        WidgetClickListener(WidgetUpdateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            ViewWidgetInfo widgetInfo = widgetInfos.get(viewId);
            if (widgetInfo == null) {
                return;
            }

            Widget widget = findWidget(widgetInfo.widgetId);
            if (widget != null && listener != null) {
                listener.onWidgetUpdated(widget);
            }
        }
    }

    /**
     * Records which widget a view was built for. The type lets clearWidgetViews pool the view by
     * the right type after its widget has left the list.
     */
    private static class ViewWidgetInfo {
        final int widgetId;
        final WidgetType widgetType;

        ViewWidgetInfo(Widget widget) {
            this.widgetType = widget.getType();
            this.widgetId = widget.getId();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ViewWidgetInfo that = (ViewWidgetInfo) o;

            if (widgetId != that.widgetId) return false;
            return widgetType == that.widgetType;

        }

        /**
         * Uses the same two fields as equals, so equal infos hash equally.
         */
        @Override
        public int hashCode() {
            int result = widgetId;
            result = 31 * result + widgetType.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "ViewWidgetInfo{" +
                    "widgetId=" + widgetId +
                    ", widgetType=" + widgetType +
                    '}';
        }
    }
}
