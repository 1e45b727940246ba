/*
 * Draws a widget's background image inside a centered ImageView and can tint it with a translucent
 * rounded overlay. bindWidget fills the image. It uses a bitmap rendered from the widget view or,
 * when none is produced, the themed vector background sized to the widget's grid cells. applyTheme
 * supplies the corner radius, elevation and both overlay colors, so it should run before
 * highlighting is used. setHighlightMode invalidates the view. dispatchDraw then builds the
 * overlay bitmap lazily and keeps it until the mode changes, a new widget is bound or the images
 * are cleared.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.util.OSUtil;

import app.logging.LogHelper;

/**
 * The class is responsible for rendering the background of widget.
 */
class WidgetBackgroundView extends RelativeLayout {

    private ImageView imageView;
    /**
     * Snapshot returned by createWidgetBitmap and shown by the image view; clearImages recycles
     * it.
     */
    private Bitmap backgroundBitmap;

    private int elevation;

    /**
     * Overlay drawn on top of the children; null means it has to be rebuilt on the next draw, or
     * that no highlight is active.
     */
    private Bitmap cachedBitmap;

    /**
     * 0 turns the overlay off; 2 picks duplicateColor, and any other value picks deleteColor.
     */
    private int highlightMode;
    private int deleteColor;
    private int duplicateColor;

    /**
     * Pixel radius from the theme; it stays 0, giving square corners, until applyTheme runs.
     */
    private float cornerRadius = 0f;

    public WidgetBackgroundView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        imageView = new ImageView(context);
        // CENTER keeps the image at its own size, centered, without scaling.
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        // Lets the image view's elevation shadow draw past this layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the overlay at the view's current size, so it needs a laid-out view: createBitmap
     * rejects a zero width or height.
     */
    protected void createRoundedBitmap() {
        int height = getHeight();
        int width = getWidth();

        cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cachedBitmap);

        //---round corners---
        RectF rect = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // highlight mode 2 uses the duplicate color, any other mode the delete color
        paint.setColor(highlightMode == 2 ? duplicateColor : deleteColor);
        // setAlpha replaces the color's own alpha with 100 of 255, about 39% opacity.
        paint.setAlpha(100);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    public void bindWidget(DashboardLayout dashboardLayout, View widgetView, Widget widget) {
        WidgetBase widgetBase = dashboardLayout.getOrCreateWidgetHolder(widgetView, widget);

        // The holder sees the view as detached while it is rendered to a bitmap, and as attached
        // again right after.
        widgetBase.onViewDetached(widgetView);
        backgroundBitmap = dashboardLayout.createWidgetBitmap(widgetView, widget);
        widgetBase.onViewAttached(widgetView);

        if (backgroundBitmap == null) {
            // mutate gives this view its own drawable state, so the style applied next does not
            // leak to other users of the same resource; the cast requires the resource to be a
            // layer list.
            LayerDrawable d = (LayerDrawable) ContextCompat.getDrawable(dashboardLayout.getContext(), DrawableIds.vector_widget_bg).mutate();
            AppTheme theme = dashboardLayout.getAppTheme();
            WidgetBase.applyBackgroundStyle(d, dashboardLayout.getContext(), theme, theme.widget);
            // Bounds are grid step times cell count, e.g. a step of 40 px and a widget 2 cells
            // wide give a width of 80 px.
            d.setBounds(0, 0, dashboardLayout.getWidgetsLayout().getWidthStep() * widget.getWidth(), dashboardLayout.getWidgetsLayout().getHeightStep() * widget.getHeight());

            imageView.setImageDrawable(d);
        } else {
            imageView.setImageBitmap(backgroundBitmap);
        }

        // A newly bound widget starts unhighlighted, with no stale overlay left from the previous
        // one.
        highlightMode = 0;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    /**
     * Returns the rounded GradientDrawable set by applyTheme, or null before applyTheme has run.
     */
    public Drawable getImageBackground() {
        return imageView.getBackground();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children so it covers the image.
        super.dispatchDraw(canvas);

        if (cachedBitmap == null) {
            if (highlightMode != 0) {
                // On OutOfMemoryError the cache stays null, so the next draw tries again.
                try {
                    createRoundedBitmap();
                } catch (OutOfMemoryError e) {
                    LogHelper.logError("RoundedMapLayout", "createWindowFrame", e);
                    cachedBitmap = null;
                    System.gc();
                }
            }
        }

        if (cachedBitmap != null)
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
    }

    public void clearImages() {
        // Removing the bitmap from the image view first keeps it from being drawn after it is
        // recycled.
        imageView.setImageBitmap(null);
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    public void applyTheme(AppTheme appTheme) {
        Context context = getContext();

        ProjectStyle projectStyle = appTheme.projectStyle;
        appTheme.parseColor(projectStyle.getWidgetDragShadowColor(), projectStyle.getWidgetDragShadowAlpha());
        // Pixel value of the drag shadow radius; the image gets twice this as elevation, e.g. 4 dp
        // at density 2 gives 8 px and an elevation of 16.
        elevation = OSUtil.dpToPx(projectStyle.getWidgetDragShadowRadius(), context);
        deleteColor = appTheme.parseColor(projectStyle.getHeaderDeleteWidgetBackgroundColor());
        duplicateColor = appTheme.parseColor(projectStyle.getHeaderDuplicateWidgetBackgroundColor());

        WidgetBaseStyle widgetBaseStyle = appTheme.widget;
        cornerRadius = OSUtil.dpToPxFloat(widgetBaseStyle.getCornerRadius(), context);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(appTheme.parseColor(widgetBaseStyle.getBackgroundColor()));
        backgroundDrawable.setCornerRadius(cornerRadius);

        imageView.setBackground(backgroundDrawable);

        // Taking the outline from the rounded background makes the shadow follow its corners.
        imageView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        imageView.setElevation(elevation * 2);
    }

    public void setHighlightMode(int highlightMode) {
        // Setting the same mode again keeps the cached overlay instead of rebuilding it.
        if (this.highlightMode == highlightMode) return;

        this.highlightMode = highlightMode;
        // The old overlay carries the previous color, so it is dropped and rebuilt on the next
        // draw.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        invalidate();
    }

    /**
     * Passing 0 for both specs means MeasureSpec.UNSPECIFIED with size 0, so the layout sizes
     * itself to its content whatever the parent asks.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //ignore specs
        super.onMeasure(0, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view frees both bitmaps; once it is visible again the image stays empty until
        // bindWidget runs.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            clearImages();
        }
    }


}
