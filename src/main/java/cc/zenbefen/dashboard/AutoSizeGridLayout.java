/*
 * A grid container that places each child in cells of a columns-by-rows grid and computes, per
 * theme font, the largest text size that fits a cell's content height, then pushes those sizes to
 * descendant AutoSizeText views. applyTheme builds one Paint per widget font. onMeasure derives
 * the cell size from the spec (or from width alone), refits the text sizes when the spec size
 * changes, and stores each child's size in its GridLayoutParams, which measureChildWithMargins
 * then turns into exact specs. onLayout recomputes cells from the real bounds and saves heightStep
 * and cellWidth, which updateViewLayout and applyTheme reuse. Padding lives in this class's own
 * fields, and a static cache shares fitted sizes across instances.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;

import org.apache.commons.lang3.ArrayUtils;

public final class AutoSizeGridLayout extends ViewGroup {

    /**
     * Shared by all instances and keyed by font name, content height and width, so the fitting
     * loops in fitTextSize run only once per combination.
     */
    static final WidgetValueCache sizeCache = new WidgetValueCache();

    /**
     * Four parallel arrays with one index per theme font: widgetFonts holds the font-type key,
     * fontNames the resolved name, paints the measuring Paint and textSizes the last fitted size.
     */
    private String[] widgetFonts;
    private String[] fontNames;
    private Paint[] paints;
    private float[] textSizes;

    /**
     * Font spacing of the widget name label, subtracted along with titleBottomMargin and
     * widgetPadding in getAvailableHeight.
     */
    private int titleHeight;
    private int titleBottomMargin;
    private int widgetPadding;
    private int minTextSize;

    private int columns;
    private int rows;
    private int visibleRowsCount;
    /**
     * Cell height from the last onLayout; while it is 0, applyTheme skips refitting text sizes.
     */
    private int heightStep;
    private boolean firstRowFull;
    private int extraPaddingVertical;
    private int contentHeight;
    private int cellWidth;
    /**
     * Spec sizes seen by the previous onMeasure, used to detect when the text sizes must be
     * refitted.
     */
    private int lastWidth;
    private int lastHeight;

    private int totalHorizontalPadding;
    private int totalVerticalPadding;
    private int layoutPaddingLeft;
    private int layoutPaddingRight;
    private int layoutPaddingTop;
    private int layoutPaddingBottom;

    private boolean inMultiWindowOrLandscape;

    /**
     * Stores a size for index and returns true only if it differs from the stored one; a height at
     * or below minTextSize leaves the old size. On a cache miss it steps the size down by 1 from
     * height until font spacing fits, stopping at 10, then creeps up by 0.1 until spacing reaches
     * height, and backs off one step. If spacing were 1.17 × size and height 60: 52 gives 60.8, so
     * the first loop stops at 51; 51.3 reaches 60, so 51.2 is stored.
     */
    private boolean fitTextSize(Paint paint, int index, int height, int width) {
        if (height <= minTextSize) {
            return false;
        }

        // A positive value is a cache hit and returns without touching the paint; zero or less
        // counts as a miss.
        float value = sizeCache.getValue(fontNames[index], height, width);
        if (Float.compare(value, 0) > 0) {
            if (Float.compare(value, textSizes[index]) != 0) {
                textSizes[index] = value;
                return true;
            }
            return false;
        }

        float maxTextSize = height;

        float textSize = maxTextSize;
        paint.setTextSize(textSize);
        while (paint.getFontSpacing() > maxTextSize) {
            textSize -= 1;
            paint.setTextSize(textSize);
            if (textSize <= 10) {
                break;
            }
        }

        while (paint.getFontSpacing() < maxTextSize) {
            textSize += 0.1;
            paint.setTextSize(textSize);
        }

        // The clamp to minTextSize runs before the tall-screen scaling, so the stored size on such
        // screens can end up below minTextSize; the cache also holds the scaled value.
        textSize = Math.max(textSize - 0.1f, minTextSize);
        if (OSUtil.isTallScreen(getContext())) {
            textSize *= 0.8f;
        }

        if (Float.compare(textSize, textSizes[index]) != 0) {
            textSizes[index] = textSize;
            sizeCache.putValue(fontNames[index], height, width, textSize);
            return true;
        }

        return false;
    }

    /**
     * Turns off state saving for the child and gives it the current text sizes, content height and
     * padding before it joins the grid, so a child added after measuring matches its siblings.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        child.setSaveEnabled(false);
        if (child instanceof ViewGroup) {
            setTextSizeMaxChanged((ViewGroup) child);
        }
        if (child instanceof ContentHeightAware && contentHeight > 0) {
            ((ContentHeightAware) child).setContentHeight(contentHeight);
        }

        if (child instanceof GridChild) {
            ((GridChild) child).setLayoutPadding(layoutPaddingLeft, layoutPaddingTop, layoutPaddingRight, layoutPaddingBottom);
        }
        super.addView(child, index, params);
    }

    /**
     * Subtracts both widget paddings, the title and its margin from a cell height; for example 200
     * - 16 - 30 - 6 = 148.
     */
    protected int getAvailableHeight(int maxHeight) {
        return maxHeight - widgetPadding - titleHeight - titleBottomMargin;
    }

    /**
     * Records contentHeight for later applyTextSizes calls; the index advances even past a null
     * paint so it stays aligned with the parallel arrays.
     */
    private boolean updateTextSizes(int contentHeight, int width) {
        this.contentHeight = contentHeight;

        boolean changed = false;
        int i = 0;
        for (Paint paint : paints) {
            if (paint != null) {
                changed |= fitTextSize(paint, i, contentHeight, width);
            }
            i++;
        }

        return changed;
    }

    private void updateChildTextSizes() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) child;
                setTextSizeMaxChanged(vg);
            }
        }
    }

    /**
     * At each level it stops at the first AutoSizeText it finds, so only one such view per group
     * receives a size. Nested ViewGroups met before it are searched one level deeper, since the
     * recursive call passes false. A font missing from widgetFonts leaves the view's size
     * unchanged.
     */
    private void applyTextSizes(ViewGroup viewGroup, boolean recursion) {
        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof AutoSizeText) {
                AutoSizeText autoSizeText = (AutoSizeText) child;

                String themeFont = autoSizeText.getThemeFont();
                int position = ArrayUtils.indexOf(widgetFonts, themeFont);
                if (position >= 0) {
                    autoSizeText.setTextSizeMax(textSizes[position]);
                }
                break;
            } else if (recursion && child instanceof ViewGroup) {
                applyTextSizes((ViewGroup) child, false);
            }
        }

        // This runs for the nested groups too, so a ContentHeightAware group one level down also
        // receives the content height.
        if (viewGroup instanceof ContentHeightAware) {
            ((ContentHeightAware) viewGroup).setContentHeight(contentHeight);
        }
    }

    private void setTextSizeMaxChanged(ViewGroup viewGroup) {
        applyTextSizes(viewGroup, true);
    }

    /**
     * Rebuilds all four arrays from the theme, which resets textSizes to zero so the next fit
     * reports a change for each font. Sizes are refitted at once only after a layout has set
     * heightStep; otherwise the next onMeasure does it.
     */
    public void applyTheme(AppTheme themeSettings) {
        Context ctx = getContext();
        ThemesManager themesManager = ThemesManager.getInstance();

        Paint nameTextPaint = themeSettings.getTextStyle(themeSettings.widget.getNameLabelTextStyle())
                .createPaint(ctx, themesManager, themeSettings);
        titleHeight = (int) nameTextPaint.getFontSpacing();

        // Cloned so that later changes to the theme's array do not shift the indexes of the
        // parallel arrays.
        widgetFonts = ArrayUtils.clone(themeSettings.getWidgetFonts());
        int length = widgetFonts.length;
        paints = new Paint[length];
        fontNames = new String[length];
        textSizes = new float[length];

        int i = 0;
        for (String fontType : widgetFonts) {
            String fontName = themeSettings.getFont(fontType);
            Typeface typeface = themesManager.getTypeface(ctx, fontName);
            if (paints[i] == null) {
                paints[i] = new Paint();
            }
            paints[i].setTypeface(typeface);
            fontNames[i] = fontName;
            i++;
        }
        if (heightStep > 0 && updateTextSizes(getAvailableHeight(heightStep), getMeasuredWidth())) {
            updateChildTextSizes();
        }
    }

    /**
     * Starts as a 1×1 grid with no layout history; widgetPadding is doubled to cover both sides of
     * the widget, and the theme is applied last because it needs the other fields set.
     */
    private void init(Context ctx) {
        paints = new Paint[0];
        widgetFonts = new String[0];
        fontNames = new String[0];
        textSizes = new float[0];

        columns = 1;
        rows = 1;
        visibleRowsCount = 1;
        heightStep = 0;
        extraPaddingVertical = 0;
        contentHeight = 0;
        lastWidth = 0;
        lastHeight = 0;

        firstRowFull = false;

        Resources res = ctx.getResources();
        this.titleBottomMargin = res.getDimensionPixelSize(DashboardDimens.widget_title_bottom_margin);
        this.widgetPadding = res.getDimensionPixelOffset(DashboardDimens.widget_padding) * 2;
        this.minTextSize = OSUtil.dpToPx(12, getContext());

        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    public AutoSizeGridLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Sizes the child from the measuredWidth and measuredHeight that onMeasure stored in its
     * params rather than from width and height; getChildMeasureSpec turns a non-negative size into
     * an exact spec.
     */
    @Override
    protected void measureChildWithMargins(View child,
                                           int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();

        child.measure(ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, widthUsed, lp.measuredWidth),
                ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, heightUsed, lp.measuredHeight));
    }

    /**
     * Cell size comes from the actual bounds, and the pixels lost to integer division are split
     * evenly on both sides: width 1003 with 4 columns gives cells of 250 and shifts the grid right
     * by 1.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int widthNoPadding = width - totalHorizontalPadding;

        int height = b - t;
        int heightNoPadding = height - totalVerticalPadding;

        int cellWidth = widthNoPadding / columns;
        this.cellWidth = cellWidth;
        int cellHeight = heightNoPadding / rows;
        this.heightStep = cellHeight;

        int shiftLeft = layoutPaddingLeft + ((widthNoPadding - cellWidth * columns) / 2);
        int shiftTop = layoutPaddingTop + ((heightNoPadding - cellHeight * rows) / 2);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child == null) {
                continue;
            }

            if (!(child.getLayoutParams() instanceof GridLayoutParams)) {
                continue;
            }

            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            // Height is recomputed from the layout's cell height, which can differ from the value
            // onMeasure stored.
            lp.measuredHeight = lp.rowSpan * heightStep;

            int top = shiftTop + heightStep * lp.row;
            int bottom = top + lp.measuredHeight;
            int left = shiftLeft + cellWidth * lp.column;

            if (child instanceof GridChild) {
                // A row-0 child under firstRowFull is pinned to y=0 so it covers the top padding;
                // if it spans every row and all rows are visible it is also stretched to the full
                // height.
                if (firstRowFull && lp.row == 0) {
                    if (lp.row + lp.rowSpan != getVisibleRowsCount() || getRows() != getVisibleRowsCount()) {
                        top = 0;
                    } else {
                        top = 0;
                        bottom = height;
                    }
                }

                // Children that do not use the cell width start at x=0 and span the whole width.
                if (!((GridChild) child).usesCellWidth()) {
                    lp.measuredWidth = width;
                    child.layout(0, top, lp.measuredWidth, bottom);
                } else {
                    child.layout(left, top, left + lp.measuredWidth, bottom);
                }
            } else {
                child.layout(left, top, left + lp.measuredWidth, bottom);
            }
        }
    }

    /**
     * In multi-window or landscape mode, or when the height is 0, the cell height is 1.35 × cell
     * width: width 1080 with 4 columns and no padding gives 270 by 364. Otherwise an exact height
     * is split over all rows and any other mode over the visible rows only.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int cellWidth = (widthSize - totalHorizontalPadding) / columns;
        int cellHeight;
        if (inMultiWindowOrLandscape || heightSize == 0) { //we could not get exact height. lets just work with width
            cellHeight = (int) (cellWidth * 1.35f);
        } else {
            int heightNoPadding = heightSize - totalVerticalPadding;
            if (hSpecMode == MeasureSpec.EXACTLY) {
                cellHeight = heightNoPadding / rows;
            } else {
                cellHeight = heightNoPadding / visibleRowsCount;
            }
        }

        // Text sizes are refitted only when the spec size differs from the previous pass, and
        // children are refreshed only when that refit changed at least one size.
        boolean changed = cellWidth > 0 && cellHeight > 0 && (this.lastWidth != widthSize || this.lastHeight != heightSize);
        if (lastWidth != widthSize || lastHeight != heightSize) {
            lastWidth = widthSize;
            lastHeight = heightSize;
            changed = updateTextSizes(getAvailableHeight(cellHeight), widthSize);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child == null) {
                continue;
            }

            if (!(child.getLayoutParams() instanceof GridLayoutParams)) {
                continue;
            }

            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();

            if (changed && child instanceof ViewGroup) {
                setTextSizeMaxChanged((ViewGroup) child);
            }

            // A GridChild that does not use the cell width gets the full spec width; any other
            // child gets its column span times the cell width.
            if (!(child instanceof GridChild) || ((GridChild) child).usesCellWidth()) {
                lp.measuredWidth = lp.columnSpan * cellWidth;
            } else {
                lp.measuredWidth = widthSize;
            }

            lp.measuredHeight = lp.rowSpan * cellHeight;

            // Mirrors onLayout: a row-0 child grows by the top padding to reach y=0, or takes the
            // whole spec height when it spans every visible row and no rows are hidden.
            if (firstRowFull && lp.row == 0) {
                if (lp.row + lp.rowSpan != getVisibleRowsCount() || getRows() != getVisibleRowsCount()) {
                    lp.measuredHeight += layoutPaddingTop;
                } else {
                    lp.measuredHeight = heightSize;
                }
            }

            measureChildWithMargins(child, widthMeasureSpec, totalHorizontalPadding,
                    heightMeasureSpec, totalVerticalPadding);
        }

        // When rows exceed the visible rows, or in multi-window or landscape mode, the reported
        // height is the whole grid plus padding: 6 rows of 300 with padding 20 and 20 gives 1840;
        // otherwise the spec height is kept.
        if (inMultiWindowOrLandscape) {
            heightSize = rows * cellHeight + layoutPaddingTop + layoutPaddingBottom;
        } else if (rows > visibleRowsCount) {
            heightSize = rows * cellHeight + layoutPaddingTop + layoutPaddingBottom;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public static interface AutoSizeText {
        String getThemeFont();

        void setTextSizeMax(float textSizeMax);
    }

    public interface GridChild {
        boolean usesCellWidth();

        void setLayoutPadding(int left, int top, int right, int bottom);
    }

    public interface ContentHeightAware {
        void setContentHeight(int contentHeight);
    }

    /**
     * Zero and negatives are rejected because columns is a divisor; no relayout is requested here.
     */
    public void setColumns(int column) {
        if (column <= 0) {
            throw new IllegalArgumentException("columns should be >= 0");
        }
        this.columns = column;
    }

    /**
     * Requests a layout only on an actual change, since the flag switches how onMeasure derives
     * cell height.
     */
    public void setInMultiWindowOrLandscape(boolean inMultiWindowOrLandscape) {
        if (this.inMultiWindowOrLandscape == inMultiWindowOrLandscape) {
            return;
        }
        this.inMultiWindowOrLandscape = inMultiWindowOrLandscape;
        requestLayout();
    }

    /**
     * Padding is kept only in this class's fields, without calling super, and feeds all grid
     * arithmetic; GridChild views receive it only when they are added.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        this.layoutPaddingLeft = left;
        this.layoutPaddingRight = right;
        this.layoutPaddingTop = top;
        this.layoutPaddingBottom = bottom;

        this.totalHorizontalPadding = left + right;
        this.totalVerticalPadding = top + bottom;
    }

    /**
     * Start and end are taken as left and right whatever the layout direction.
     */
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        this.layoutPaddingLeft = start;
        this.layoutPaddingRight = end;
        this.layoutPaddingTop = top;
        this.layoutPaddingBottom = bottom;

        this.totalHorizontalPadding = start + end;
        this.totalVerticalPadding = top + bottom;
    }

    /**
     * Rejects zero and negatives because rows is a divisor in onMeasure, onLayout and getRowY.
     */
    public void setRows(int rows) {
        if (rows <= 0) {
            throw new IllegalArgumentException("rows should be >= 0");
        }
        this.rows = rows;
    }

    /**
     * Rejects zero and negatives because the visible row count can be a divisor in onMeasure.
     */
    public void setVisibleRowsCount(int visibleRowsCount) {
        if (visibleRowsCount <= 0) {
            throw new IllegalArgumentException("visibleRowsCount should be >= 0");
        }
        this.visibleRowsCount = visibleRowsCount;
    }

    /**
     * Repositions one child at once from the heightStep and cellWidth of the last layout, without
     * a new measure pass. The vertical leftover is halved into extraPaddingVertical: height 1000,
     * padding 40 and 3 steps of 300 give 30.
     */
    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        super.updateViewLayout(view, params);

        int height = getHeight();
        int padding = totalVerticalPadding;
        extraPaddingVertical = (height - padding - heightStep * rows) / 2;

        int width = getWidth();
        int widthNoPadding = width - totalHorizontalPadding;
        int cellWidth = this.cellWidth;

        int shiftLeft = layoutPaddingLeft + ((widthNoPadding - cellWidth * columns) / 2);
        int shiftTop = layoutPaddingTop + extraPaddingVertical;

        if (params instanceof GridLayoutParams) {
            GridLayoutParams lp = (GridLayoutParams) params;
            int top = shiftTop + heightStep * lp.row;
            int bottom = top + heightStep * lp.rowSpan;
            int left = shiftLeft + cellWidth * lp.column;
            if (view instanceof GridChild) {
                if (firstRowFull && lp.row == 0) {
                    if (lp.row + lp.rowSpan != getVisibleRowsCount() || getRows() != getVisibleRowsCount()) {
                        top = 0;
                    } else {
                        bottom = height;
                        top = 0;
                    }
                }
                if (!((GridChild) view).usesCellWidth()) {
                    lp.measuredWidth = getMeasuredWidth();
                    view.layout(0, top, lp.measuredWidth, bottom);
                } else {
                    view.layout(left, top, left + lp.measuredWidth, bottom);
                }
            } else {
                // Here a plain child's width comes from its column span, while onLayout uses the
                // measuredWidth stored by onMeasure.
                view.layout(left, top, left + lp.columnSpan * cellWidth, bottom);
            }
        }
    }

    /**
     * Grid position and spans of a child, plus the sizes written by onMeasure and onLayout and
     * read by measureChildWithMargins. Spans start at 0, so a child has zero size until setRowSpan
     * and setColumnSpan are called.
     */
    public static class GridLayoutParams extends MarginLayoutParams {
        private int row;
        private int rowSpan;
        private int columnSpan;
        private int column;
        private int measuredWidth;
        private int measuredHeight;

        public GridLayoutParams(int width, int height) {
            super(width, height);
        }

        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public GridLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public void setRow(int row) {
            this.row = row;
        }

        void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }
    }

    public int getColumns() {
        return columns;
    }

    public int getExtraPaddingVertical() {
        return extraPaddingVertical;
    }

    public int getFullPaddingTop() {
        return layoutPaddingTop + extraPaddingVertical;
    }

    public int getHeightStep() {
        return heightStep;
    }

    public int getLayoutPaddingBottom() {
        return layoutPaddingBottom;
    }

    public int getLayoutPaddingTop() {
        return layoutPaddingTop;
    }

    public int getRows() {
        return rows;
    }

    public int getVisibleRowsCount() {
        return visibleRowsCount;
    }

    /**
     * Returns the total horizontal padding, the width not available to cells.
     */
    public int getWidthConstraints() {
        return totalHorizontalPadding;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new GridLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Throws instead of returning false, so adding a child with foreign params fails at once.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        if (p instanceof GridLayoutParams) {
            return true;
        } else {
            throw new IllegalArgumentException("Invalid LayoutParams supplied to " + this);
        }
    }

    /**
     * An unknown font type gets 12dp, the same value as minTextSize; a known one returns 0 until
     * its first fit.
     */
    public float getTextSize(String fontType) {
        int position = ArrayUtils.indexOf(widgetFonts, fontType);
        if (position < 0) {
            return OSUtil.dpToPx(12, getContext());
        }
        return textSizes[position];
    }

    public int getWidthStep() {
        return cellWidth;
    }

    /**
     * Uses the same formula as onLayout but with the current height, so it matches only after a
     * layout; row 0 is at 0 when the first row is full.
     */
    public int getRowY(int row) {
        if (firstRowFull && row == 0) {
            return 0;
        }
        int heightNoPadding = getHeight() - totalVerticalPadding;
        int cellHeight = heightNoPadding / rows;
        int shiftTop = layoutPaddingTop + ((heightNoPadding - cellHeight * rows) / 2);
        return shiftTop + cellHeight * row;
    }

    /**
     * Uses the same formula as onLayout, based on the current width.
     */
    public int getColumnX(int column) {
        int widthNoPadding = getWidth() - totalHorizontalPadding;
        int cellWidth = widthNoPadding / columns;
        int shiftLeft = layoutPaddingLeft + ((widthNoPadding - cellWidth * columns) / 2);

        return shiftLeft + cellWidth * column;
    }

    /**
     * Only sets the flag, with no way to clear it, and requests no layout.
     */
    public void setFirstRowFull() {
        this.firstRowFull = true;
    }

    public boolean isFirstRowFull() {
        return firstRowFull;
    }
}
