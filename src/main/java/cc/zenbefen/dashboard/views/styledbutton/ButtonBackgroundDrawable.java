/*
 * Paints a button background that is either a circle or a rectangle with sharp, rounded, custom or
 * pill corners, filled or outlined according to style and selection. onBoundsChange insets rect by
 * half the stroke and derives the pill and custom radii from it. draw and getOutline pick the same
 * shape from shape and edge. Most setters store their value and invalidate, so the next draw uses
 * it.
 */
package cc.zenbefen.dashboard.views.styledbutton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;

/**
 * Styled Button background
 */
public class ButtonBackgroundDrawable extends Drawable {

    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * FILL_AND_STROKE with the same stroke width makes a filled shape cover the area an outline
     * would reach.
     */
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private boolean isSelected;

    private StyledButton.ButtonStyle style = StyledButton.ButtonStyle.OUTLINE;
    private StyledButton.Edge edge = StyledButton.Edge.SHARP;

    private int normalColor;
    private int selectedColor;

    private int stroke;
    private int cornersRadius;
    /**
     * Pixel radius for the CUSTOM edge, derived from customCornersRadiusPercent of the width.
     */
    private int customCornersRadius = 0;
    private int customCornersRadiusPercent = 0;

    private Shape shape = Shape.RECTANGLE;

    /**
     * Half the inset height, used as the corner radius of the PILL edge.
     */
    private float radius;

    public ButtonBackgroundDrawable() {
        paintStroke.setStyle(Paint.Style.STROKE);
        paintFill.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint;

        // SOLID always fills; OUTLINE, and any other style, fills only when selected.
        switch (style) {
            case SOLID: {
                paint = paintFill;
                break;
            }
            case OUTLINE:
            default: {
                paint = isSelected ? paintFill : paintStroke;
                break;
            }
        }

        // The color is set on every draw because the same paints serve both states.
        if (isSelected) {
            paint.setColor(selectedColor);
        } else {
            paint.setColor(normalColor);
        }

        if (shape != Shape.RECTANGLE && shape != Shape.SQUARE) {
            // Example: a 100×60 rect gives a circle of radius 30 at its centre.
            float radius = Math.min(rect.width(), rect.height()) / 2;
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        } else {
            switch (edge) {
                case SHARP: {
                    canvas.drawRect(rect, paint);
                    break;
                }
                case ROUNDED: {
                    canvas.drawRoundRect(rect, cornersRadius, cornersRadius, paint);
                    break;
                }
                case CUSTOM: {
                    canvas.drawRoundRect(rect, customCornersRadius, customCornersRadius, paint);
                    break;
                }
                case PILL: {
                    canvas.drawRoundRect(rect, radius, radius, paint);
                    break;
                }
            }
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        paintFill.setAlpha(alpha);
        paintStroke.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paintFill.setColorFilter(colorFilter);
        paintStroke.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // The oval follows the inset rect truncated to whole pixels, while the rectangular cases
        // use the full bounds.
        if (shape != Shape.RECTANGLE && shape != Shape.SQUARE) {
            outline.setOval((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        } else {
            switch (edge) {
                case SHARP: {
                    outline.setRect(getBounds());
                    break;
                }
                case ROUNDED: {
                    outline.setRoundRect(getBounds(), cornersRadius);
                    break;
                }
                case CUSTOM: {
                    outline.setRoundRect(getBounds(), customCornersRadius);
                    break;
                }
                case PILL: {
                    outline.setRoundRect(getBounds(), radius);
                    break;
                }
            }
        }
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        // A stroke is centred on its path, so insetting by half of it keeps the line inside the
        // bounds; a stroke of 4 moves each side in by 2 px.
        rect.left = bounds.left + stroke / 2f;
        rect.top = bounds.top + stroke / 2f;
        rect.right = bounds.right - stroke / 2f;
        rect.bottom = bounds.bottom - stroke / 2f;
        radius = rect.height() / 2f;
        if (edge == StyledButton.Edge.CUSTOM) {
            // Example: a 200 px wide rect at 10 percent gives a 20 px radius.
            customCornersRadius = (int) (rect.width() * customCornersRadiusPercent / 100f);
        }
    }

    public void setColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;

        invalidateSelf();
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
        invalidateSelf();
    }

    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
        invalidateSelf();
    }

    public void setCustomCornersRadiusPercent(int customCornersRadiusPercent) {
        this.customCornersRadiusPercent = customCornersRadiusPercent;
        // Set the edge to CUSTOM first; otherwise the percent is only stored and turned into
        // pixels at the next bounds change.
        if (edge == StyledButton.Edge.CUSTOM) {
            this.customCornersRadius = getBounds().width() * customCornersRadiusPercent / 100;
            invalidateSelf();
        }
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        invalidateSelf();
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;

        // rect keeps its old inset until the next bounds change, since only onBoundsChange applies
        // stroke to it.
        paintStroke.setStrokeWidth(stroke);
        paintFill.setStrokeWidth(stroke);
        invalidateSelf();
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        invalidateSelf();
    }

    public void setStyle(StyledButton.ButtonStyle style) {
        this.style = style;
        invalidateSelf();
    }

}
