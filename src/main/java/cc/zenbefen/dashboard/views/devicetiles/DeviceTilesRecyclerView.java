/*
 * Shows device tiles in a vertical grid whose column count comes from the tile configuration and,
 * at wide landscape widths, grows with the width. updateSpans turns the configured counts into
 * width-based counts. refreshLayout merges the two into the grid's span count, the spacing
 * decoration's full span and a font-size cache keyed by span count. Each BaseDeviceTile child is
 * handed that cache, whose stored size is the first step at which a six-digit sample fills a
 * column. Theme changes, measure passes and the public setters all end in refreshLayout, and the
 * setters also forward their state to the adapter, which must be a DeviceTilesAdapter.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.util.OSUtil;

import cc.zenbefen.dashboard.DashboardDimens;

public class DeviceTilesRecyclerView extends RecyclerView implements ThemeChangeListener {

    private DeviceTileSpanLookup spanController;
    private TileSpacingDecoration tileDecoration;
    /**
     * Shared with BaseDeviceTile children through the addView overrides; holds one text size per
     * span count, with the current key set by refreshLayout and a default taken from the theme's
     * value text size.
     */
    private final ColumnSpanTracker fontSizeCache = new ColumnSpanTracker();

    private GestureDetectorCompat gestureDetector;
    private LongTouchListener longTouchListener;
    private OnClickListener settingsClickListener;

    private String themeName;
    private boolean onGroups;
    private boolean templatesOn;

    /**
     * Column counts as configured by setTiles or setGroupTemplate; 1 until one of them is called.
     */
    private int tileColumns = 1;
    private int groupColumns = 1;

    /**
     * Width-based counts from updateSpans. They start at -1, the same value updateSpans produces
     * when the width rule does not apply, so the span lookup is only told about a change once a
     * wide landscape width yields a real count.
     */
    private int cachedGroupColumns = -1;
    private int cachedTileColumns = -1;

    /**
     * Width of the last measure pass that caused a recalculation; onMeasure returns early while it
     * is unchanged.
     */
    private int lastWidth = 0;
    private GridLayoutManager layoutManager;

    /**
     * Tile paddings from setTilesPadding; both 0 means onThemeChanged applies plain spacing, and
     * horizontalSpacing also narrows the column width used for text sizing.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int tilesOffset = 0;

    /**
     * Used only for measuring text; onThemeChanged replaces it with a paint built from the tile
     * value text style.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int baseTextSize;
    private int textSizeStep;

    /**
     * Grows the size from baseTextSize in steps of textSizeStep until the six-digit sample is at
     * least maxWidth wide, and returns that first size truncated to int; if the sample already
     * reaches maxWidth at the base size, the base size is returned. With a 12dp base, a 1dp step
     * and the sample first reaching the width at 15dp, the loop runs three times. The passed paint
     * keeps the last size set.
     */
    private int fitTextSize(Paint textPaint, float maxWidth) {
        float size = baseTextSize;
        textPaint.setTextSize(size);

        float textWidth = textPaint.measureText("100000");
        while (textWidth < maxWidth) {
            size += textSizeStep;
            textPaint.setTextSize(size);
            textWidth = textPaint.measureText("100000");
        }

        return (int) size;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // Runs after super in both constructors; the touchListener field is already initialized by
        // then, and gestureDetector, created further down, is only used once touch events arrive.
        Context context = getContext();

        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(true);
        setOnTouchListener(touchListener);

        baseTextSize = OSUtil.dpToPx(12, context);
        textSizeStep = OSUtil.dpToPx(1, context);

        // Starts with two spans until refreshLayout sets the real count; the field must be
        // assigned before setLayoutManager, whose override accepts only this instance.
        layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        spanController = new DeviceTileSpanLookup();
        layoutManager.setSpanSizeLookup(spanController);
        setLayoutManager(layoutManager);

        tileDecoration = new TileSpacingDecoration();
        Resources res = context.getResources();
        // Spacing from resources until a theme supplies tilesOffset; the decoration gets the same
        // span lookup as the layout manager.
        tileDecoration.setSpacingWithInsets(res.getDimensionPixelSize(DashboardDimens.devicetiles_tile_margin),
                res.getDimensionPixelSize(DashboardDimens.devicetiles_padding),
                res.getDimensionPixelSize(DashboardDimens.devicetiles_padding));
        tileDecoration.setSpanSizeLookup(spanController);
        addItemDecoration(tileDecoration);

        // With change animations off, items updated in place are rebound without the default
        // cross-fade.
        ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true keeps the detector tracking the gesture, which it needs in order
                // to report long presses and single taps afterwards.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses are reported only while templates are on, and the listener receives
                // this recycler view.
                if (templatesOn && longTouchListener != null) {
                    longTouchListener.onLongTouch(DeviceTilesRecyclerView.this, e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap with no child under the point, between or beside tiles, counts as a
                // settings click on the parent view; taps on tiles return false and are left to
                // the tiles.
                View v = findChildViewUnder(e.getX(), e.getY());
                boolean consumed = false;
                if (v == null) {
                    if (settingsClickListener != null) {
                        settingsClickListener.onClick((View) getParent());
                        consumed = true;
                    }
                }

                return consumed;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch goes to the gesture detector, but false is returned so RecyclerView
            // still handles the event and scrolling keeps working.
            gestureDetector.onTouchEvent(event);
            return false;
        }
    };

    public DeviceTilesRecyclerView(Context context) {
        super(context);
        init();
    }

    public DeviceTilesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Counts become width-based only when the view is measured, at least as wide as tall and wider
     * than 400dp: widthDp divided by 400 over the configured count, truncated. For 1000dp and 2
     * tile columns that is 1000 / 200 = 5, while a 360dp portrait width gives -1. The span lookup
     * is told only when a value differs from the cached one.
     */
    private void updateSpans() {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // on wide landscape layouts the configured columns are repeated for every 400dp of width
        int tileColumns = -1;
        int groupColumns = -1;
        if (measuredWidth != 0 && measuredHeight != 0 && measuredWidth >= measuredHeight) {
            float screenWidthDp = measuredWidth / getResources().getDisplayMetrics().density;
            if (screenWidthDp > 400) {
                tileColumns = Float.valueOf(screenWidthDp / (400 / (float) this.tileColumns)).intValue();
                groupColumns = Float.valueOf(screenWidthDp / (400 / (float) this.groupColumns)).intValue();
            }
        }

        if (tileColumns != cachedTileColumns) {
            this.cachedTileColumns = tileColumns;
            spanController.setCustomTileColumns(tileColumns);
        }

        if (groupColumns != cachedGroupColumns) {
            this.cachedGroupColumns = groupColumns;
            spanController.setCustomGroupColumns(groupColumns);
        }
    }

    /**
     * Sizes text for a column narrower than a grid cell: the largest cached or configured count is
     * scaled by 3/2 with integer division (2 becomes 3, 3 becomes 4), or set to 2 when it is 1.
     * The measured width, less horizontalSpacing for every gap and both edges, is split by that
     * count, so 1080px with spacing 12 and count 3 gives (1080 - 48) / 3 = 344px. The fitted size
     * is stored under the given key.
     */
    private void updateTextSizes(int spans) {
        int columns = Math.max(Math.max(cachedGroupColumns, cachedTileColumns), Math.max(tileColumns, groupColumns));
        if (columns != 1) {
            columns *= 3;
            columns /= 2;
        } else {
            columns = 2;
        }

        int measuredWidth = getMeasuredWidth();

        int divider = columns;
        int spacing = horizontalSpacing * (divider + 1);
        measuredWidth -= spacing;

        int width = measuredWidth / divider;

        int textSize = fitTextSize(textPaint, width);
        fontSizeCache.setValue(spans, textSize);
    }

    /**
     * Each count is the larger of the width-based and configured values, so -1 from updateSpans
     * falls back to the configuration. onGroups picks which count drives the grid and the
     * decoration's full span, while the font cache key is the larger of both regardless of mode.
     */
    private void refreshLayout() {
        int groupSpans = Math.max(cachedGroupColumns, groupColumns);
        int tileSpans = Math.max(cachedTileColumns, tileColumns);

        if (onGroups) {
            tileDecoration.setFullSpan(groupSpans);
            layoutManager.setSpanCount(groupSpans);
        } else {
            tileDecoration.setFullSpan(tileSpans);
            layoutManager.setSpanCount(tileSpans);
        }

        int spans = Math.max(groupSpans, tileSpans);
        fontSizeCache.setCurrentKey(spans);
        updateTextSizes(spans);

        // Makes the decoration recompute item offsets for the new span count.
        invalidateItemDecorations();
    }

    @Override
    public void addView(View child) {
        // Each add path hands a tile the shared font-size cache, so the tile holds it by the time
        // it is attached.
        if (child instanceof BaseDeviceTile) {
            ((BaseDeviceTile) child).setTilesFontSizeCache(fontSizeCache);
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (child instanceof BaseDeviceTile) {
            ((BaseDeviceTile) child).setTilesFontSizeCache(fontSizeCache);
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (child instanceof BaseDeviceTile) {
            ((BaseDeviceTile) child).setTilesFontSizeCache(fontSizeCache);
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof BaseDeviceTile) {
            ((BaseDeviceTile) child).setTilesFontSizeCache(fontSizeCache);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof BaseDeviceTile) {
            ((BaseDeviceTile) child).setTilesFontSizeCache(fontSizeCache);
        }
        super.addView(child, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof BaseDeviceTile) {
            ((BaseDeviceTile) child).setTilesFontSizeCache(fontSizeCache);
        }
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        if (child instanceof BaseDeviceTile) {
            ((BaseDeviceTile) child).setTilesFontSizeCache(fontSizeCache);
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // A theme whose name matches the current one returns early, so a repeated notification
        // does no work.
        if (appTheme.isSame(this.themeName)) {
            return;
        }

        this.themeName = appTheme.getName();
        Context context = getContext();

        DeviceTilesStyle deviceTilesStyle = appTheme.widget.deviceTiles;

        Adapter adapter = getAdapter();
        if (adapter instanceof DeviceTilesAdapter) {
            ((DeviceTilesAdapter) adapter).setThemeName(themeName);
        }

        tilesOffset = OSUtil.dpToPx(deviceTilesStyle.getTilesOffset(), context);
        // Floor for the offset is min(2, density) truncated to int: 2px at density 3, 1px at
        // density 1.5.
        int minOffset = (int) Math.min(2f, getResources().getDisplayMetrics().density);
        if (tilesOffset < minOffset) {
            tilesOffset = minOffset;
        }
        // Both paddings 0 means no tile padding is in effect, so only the offset is applied.
        if (horizontalSpacing == 0 && verticalSpacing == 0) {
            tileDecoration.setSpacing(tilesOffset);
        } else {
            tileDecoration.setSpacingWithInsets(tilesOffset, horizontalSpacing, verticalSpacing);
        }

        ThemesManager themesManager = ThemesManager.getInstance();

        //update for calculations
        TextStyle textStyle = appTheme.getTextStyle(deviceTilesStyle.getTileTitleTextStyle());
        textPaint.setTextSize(OSUtil.spToPx(textStyle.getSize(), context));
        textPaint.setTypeface(themesManager.getTypeface(context, textStyle.getFont(appTheme)));

        textStyle = appTheme.getTextStyle(deviceTilesStyle.getTileOfflineTextStyle());
        textPaint.setTextSize(OSUtil.spToPx(textStyle.getSize(), context));
        textPaint.setTypeface(themesManager.getTypeface(context, textStyle.getFont(appTheme)));

        textStyle = appTheme.getTextStyle(deviceTilesStyle.getTileValueTextStyle());
        // The measuring paint becomes the one built for the value text style, so fitTextSize
        // measures in that style.
        textPaint = textStyle.createPaint(context, themesManager, appTheme);

        int valueFontSize = OSUtil.dpToPx(textStyle.getSize(), context);
        // The value style's size in pixels becomes the cache default.
        fontSizeCache.setDefaultValue(valueFontSize);

        int width = getMeasuredWidth();
        // Before the first measure there is no width to divide, so the refresh waits for
        // onMeasure.
        if (width > 0) {
            refreshLayout();
        }
    }

    public boolean isOnGroups() {
        return onGroups;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Called by the widget layout with its left and top padding. Only the decoration and a redraw
     * are updated here, so the text size, which also depends on horizontalSpacing, follows at the
     * next refreshLayout.
     */
    protected void setTilesPadding(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        tileDecoration.setSpacingWithInsets(tilesOffset, horizontalSpacing, verticalSpacing);
        invalidate();
    }

    public void setTiles(DeviceTiles deviceTiles) {
        // Spans are recomputed only when a configured count changes; the span lookup then receives
        // the width-based counts, which may be -1, before refreshLayout applies everything.
        if (this.tileColumns != deviceTiles.getTileColumns() || this.groupColumns != deviceTiles.getGroupColumns()) {
            this.tileColumns = deviceTiles.getTileColumns();
            this.groupColumns = deviceTiles.getGroupColumns();
            updateSpans();
        }

        Adapter adapter = getAdapter();
        if (adapter instanceof DeviceTilesAdapter) {
            ((DeviceTilesAdapter) adapter).setData(deviceTiles);
        }

        spanController.configure(deviceTiles, cachedTileColumns, cachedGroupColumns);
        refreshLayout();
    }

    /**
     * Switches to grouped template mode with 2 tile columns and cols group columns, laying out
     * before the adapter gets the template and the span lookup enables its group layout.
     */
    public void setGroupTemplate(GroupTemplate groupTemplate, com.zenbefen.android.model.enums.TextAlignment textAlignment, int cols) {
        this.tileColumns = 2;
        this.groupColumns = cols;
        updateSpans();
        onGroups = true;
        templatesOn = true;
        refreshLayout();

        Adapter adapter = getAdapter();
        if (adapter instanceof DeviceTilesAdapter) {
            ((DeviceTilesAdapter) adapter).setGroupTemplate(groupTemplate, textAlignment, cols);
        }

        spanController.enableGroupLayout(cols);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int measuredWidth = getMeasuredWidth();
        // Repeat passes at the same width, or a zero width, return early; a new width recomputes
        // spans, layout and text sizes.
        if (measuredWidth == 0 || lastWidth == measuredWidth) {
            return;
        }
        lastWidth = measuredWidth;
        updateSpans();
        refreshLayout();
        updateTextSizes(fontSizeCache.getCurrentKey());
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        if (view instanceof BaseDeviceTile) {
            ((BaseDeviceTile) view).setTilesFontSizeCache(null);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        if (view instanceof BaseDeviceTile) {
            ((BaseDeviceTile) view).setTilesFontSizeCache(null);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only a DeviceTilesAdapter is accepted; null fails the instanceof test and throws as
        // well. The span lookup gets the adapter once it is set.
        if (!(adapter instanceof DeviceTilesAdapter)) {
            throw new IllegalArgumentException("Wrong class of adapter");
        } else {
            super.setAdapter(adapter);
        }

        spanController.setData((DeviceTilesAdapter) adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Ignores every manager except the one created in init, so the grid cannot be replaced.
        if (layout != layoutManager) {
            return;
        }

        super.setLayoutManager(layout);
    }

    /**
     * Forwards grouped mode to the adapter and the span lookup before refreshing, since
     * refreshLayout chooses the span count by onGroups.
     */
    public void setOnGroups(boolean onGroups) {
        this.onGroups = onGroups;
        Adapter adapter = getAdapter();
        if (adapter instanceof DeviceTilesAdapter) {
            ((DeviceTilesAdapter) adapter).setGrouped(onGroups);
        }
        spanController.setGroupMode(onGroups);
        refreshLayout();
    }

    public void setOnLongTouchListener(LongTouchListener longTouchListener) {
        this.longTouchListener = longTouchListener;
    }

    /**
     * The raw listener serves taps on empty space, while the adapter gets a wrapper that reports
     * the tiles layout instead of the clicked view; null removes the adapter's listener.
     */
    public void setSettingsClickListener(OnClickListener listener) {
        this.settingsClickListener = listener;
        Adapter adapter = getAdapter();
        if (adapter instanceof DeviceTilesAdapter) {
            if (listener == null) {
                ((DeviceTilesAdapter) adapter).setSettingsListener(null);
            } else {
                ((DeviceTilesAdapter) adapter).setSettingsListener(new SettingsClickWrapper(listener));
            }
        }
    }

    /**
     * Template mode also gates long presses in the gesture detector and sets reverse layout in the
     * span lookup.
     */
    public void setTemplatesOn(boolean templatesOn) {
        this.templatesOn = templatesOn;
        Adapter adapter = getAdapter();
        if (adapter instanceof DeviceTilesAdapter) {
            ((DeviceTilesAdapter) adapter).setOnTemplate(templatesOn);
        }
        spanController.setReverseLayout(templatesOn);
        refreshLayout();
    }

    public interface LongTouchListener {
        /**
         * The view passed is this recycler view, as sent by the gesture detector.
         */
        void onLongTouch(View dtilesLayout, MotionEvent motionEvent);
    }

    // passes the tiles layout (grandparent of the clicked view) to the wrapped listener
    private final static class SettingsClickWrapper implements OnClickListener {
        private final OnClickListener listener;
        SettingsClickWrapper(OnClickListener listener) {
            this.listener = listener;
        }
        @Override
        public void onClick(View v) {
            // Requires the clicked view to sit two levels below another view; a missing parent
            // would throw here.
            View dtilesLayout = (View) v.getParent().getParent();
            listener.onClick(dtilesLayout);
        }
    }

}
