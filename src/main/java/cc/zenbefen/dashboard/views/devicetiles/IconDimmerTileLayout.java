/*
 * Draws a dimmer tile whose level is shown inside an icon view, looked up in onFinishInflate, so
 * that method must run before any other method here touches the icon. Touches count only inside
 * the icon's rectangle, and for a circle shape only inside the circle inscribed in it. A level
 * reaches the icon either through applyLevel, which turns a raw value into a percent of levelMax,
 * or through onLevelChanged and setProgress, which multiply a percent by 100 before handing it to
 * the icon. bindTemplate shows a preview built from a fixed sample value, while bindTile colors
 * the shape and passes the tile's first data stream to bindDimmer.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cc.zenbefen.dashboard.ViewIds;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.util.ColorUtils;

/**
 * The type Icon dimmer tile layout.
 */
public class IconDimmerTileLayout extends AbstractDimmerTileLayout {

    /**
     * Null until onFinishInflate assigns it from the inflated children.
     */
    private DimmerShapeImageView iconView;

    /**
     * Instantiates a new Icon dimmer tile layout.
     *
     * @param context the context
     */
    public IconDimmerTileLayout(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Icon dimmer tile layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public IconDimmerTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hitTest(MotionEvent event) {
        // The icon's left, top, right and bottom are in this layout's coordinates, so the event is
        // expected in the same frame; the strict comparisons reject touches exactly on an edge.
        float y = event.getY();
        int top = iconView.getTop();
        int bottom = iconView.getBottom();
        if (top < y && y < bottom) {
            float x = event.getX();
            int left = iconView.getLeft();
            int right = iconView.getRight();
            if (left < x && x < right) {
                if (iconView.getShape() == Shape.CIRCLE) {
                    // The center is taken as (left + radius, top + radius), which treats the icon
                    // as square. With left 10, top 20 and width 40, the radius is 20 and the
                    // center is (30, 40); a touch at (45, 55) is 21.2 away, so it is rejected even
                    // though it lies inside the rectangle.
                    int radius = iconView.getWidth() / 2;
                    float distance = (float) Math.sqrt(
                            Math.pow(x - (left + radius), 2) + Math.pow(y - (top + radius), 2));
                    return distance < radius;
                }

                return true;
            }
        }

        return false;
    }

    @Override
    protected void onLevelChanged(int level) {
        super.onLevelChanged(level);
        // The icon view takes the level scaled by 100, so a level of 42 is passed as 4200.
        iconView.setProgressLevel(level * 100);
    }

    @Override
    protected void applyLevel(float level, float levelMax, boolean animate) {
        // A zero maximum is handled on its own to avoid dividing by it; the level is reset to 0
        // and the tile is deselected.
        if (Float.compare(levelMax, 0) == 0) {
            iconView.setProgressLevel(0);
            if (animate) {
                animateToLevel(0);
            } else {
                setLevelCurrent(0);
            }
            setSelected(false);
        } else {
            // Truncates toward zero: a level of 3.14 with a maximum of 10 gives 31. A level above
            // the maximum gives more than 100, since nothing clamps it.
            final int progressLevel = (int) (100 * level / levelMax);
            if (animate) {
                animateToLevel(progressLevel);
            } else {
                // Only the non-animated path writes the icon level directly; the animated path
                // leaves that to animateToLevel.
                iconView.setProgressLevel(progressLevel * 100);
                setLevelCurrent(progressLevel);
            }

            // The tile counts as selected only at exactly 100 percent.
            setSelected(progressLevel == 100);
        }
    }

    /**
     * Apply icon.
     *
     * @param template the template
     * @param iconName the icon name
     */
    public void applyIcon(IconDimmerTileTemplate template, String iconName) {
        iconView.setIconWithColor(iconName, template.getIconColor());
        iconView.setShape(template.getIconBgShape());
    }

    /**
     * Bind tile.
     *
     * @param tile        the tile
     * @param template    the template
     * @param withApplied the with applied
     */
    public void bindTile(Tile tile, IconDimmerTileTemplate template, boolean withApplied) {
        // A disabled tile keeps its current look and ignores new data.
        if (isDisabledState()) {
            return;
        }

        // The background stroke reuses the foreground color, while the foreground stroke is
        // derived from that color through ColorUtils.
        iconView.setShapeBackgroundColor(template.getLevelBgColor());
        iconView.setShapeBackgroundStroke(getContext(), template.getLevelFgColor());

        iconView.setShapeForegroundColor(template.getLevelFgColor());
        iconView.setShapeForegroundStroke(getContext(),
                ColorUtils.getStrokeColor(template.getLevelFgColor()));

        PinDataStream pinDataStream = tile.getFirstDataStream();
        // The dimmer is bound only when a stream exists and the range is non-empty; when min
        // equals max the icon falls back to zero progress and the tile is deselected.
        if (pinDataStream != null && template.getDimmerMax() != template.getDimmerMin()) {
            bindDimmer(template, pinDataStream, withApplied);
        } else {
            iconView.setProgressLevel(0);
            setSelected(false);
        }
    }

    /**
     * Bind template.
     *
     * @param template the template
     */
    public void bindTemplate(IconDimmerTileTemplate template) {
        if (isDisabledState()) {
            return;
        }

        iconView.setIconWithColor(template.getIcon(), template.getIconColor());

        iconView.setShapeBackgroundColor(template.getLevelBgColor());
        iconView.setShapeBackgroundStroke(getContext(), template.getLevelFgColor());

        iconView.setShapeForegroundColor(template.getLevelFgColor());
        iconView.setShapeForegroundStroke(getContext(),
                ColorUtils.getStrokeColor(template.getLevelFgColor()));

        // Preview level: pi over a maximum of 10 gives 100 * 3.14159 / 10 = 31 percent, applied
        // without animation.
        applyLevel((float) Math.PI, 10f, false);
    }

    /**
     * Gets icon view.
     *
     * @return the icon view
     */
    public DimmerShapeImageView getIconView() {
        return iconView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.iconView = (DimmerShapeImageView) findViewById(ViewIds.icon);
    }

    /**
     * Sets icon.
     *
     * @param template the template
     */
    public void setIcon(IconDimmerTileTemplate template) {
        // Does the same as applyIcon, but takes the icon name from the template.
        iconView.setIconWithColor(template.getIcon(), template.getIconColor());
        iconView.setShape(template.getIconBgShape());
    }

    /**
     * Sets progress.
     *
     * @param level the level
     */
    public void setProgress(int level) {
        // Same scaling as onLevelChanged, without the superclass bookkeeping.
        iconView.setProgressLevel(level * 100);
    }

}
