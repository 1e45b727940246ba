/*
 * Base image view that draws a named device icon, tinted with one color, and keeps its padding in
 * proportion to its size. When the size changes, onSizeChanged recomputes the padding from the
 * shorter side and the smallPadding setting read from XML. The icon and color setters skip
 * repeated values. A shape change is passed to the subclass through onShapeChanged and then asks
 * the parent to lay out again.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;

public abstract class AbstractShapeImageView extends AppCompatImageView {

    private String icon;
    private int iconColor;
    /**
     * Defaults to the smaller padding of one eighth. The styled attribute can switch it to one
     * quarter of the shorter side.
     */
    private boolean smallPadding = true;

    private Shape shape = null;

    public AbstractShapeImageView(Context context) {
        super(context);
    }

    public AbstractShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            // Both default style arguments are 0, so only attributes written on the view itself or
            // in its explicit style are read. The TypedArray is recycled in finally, even if
            // reading fails.
            TypedArray a = theme.obtainStyledAttributes(attrs, StyleableRes.AbstractShapeImageView,
                                                        0, 0);
            try {
                smallPadding = a.getBoolean(StyleableRes.AbstractShapeImageView_smallPadding, true);
            } finally {
                a.recycle();
            }

        }
    }

    private void updatePadding(int width, int height) {
        // Uses the shorter side, so the padding fits a non-square view. For example, at 200x160 it
        // uses 160, giving 20 px with small padding or 40 px without.
        width = Math.min(width, height);
        int padding;
        if (smallPadding) {
            padding = width / 8;
        } else {
            padding = width / 4;
        }
        setPadding(padding, padding, padding, padding);
    }

    protected abstract void onShapeChanged(Shape shape);

    public void setIconWithColor(String iconName, int color) {
        setIcon(iconName);
        setIconColor(color);
    }

    public Shape getShape() {
        return shape;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePadding(w, h);
    }

    public void setIcon(String iconName) {
        // TextUtils.equals treats two nulls as equal. Clearing an icon that is already cleared
        // does nothing.
        if (TextUtils.equals(icon, iconName)) {
            return;
        }

        this.icon = iconName;
        if (iconName == null) {
            setImageDrawable(null);
        } else {
            Drawable drawable = DeviceIcons.getDrawable(getContext(), DeviceIcons.IconRef.parse(iconName));
            setImageDrawable(drawable);
        }
    }

    public void setIconColor(int color) {
        // iconColor starts at 0, so calling setIconColor(0) before any other color returns early
        // and applies no color filter.
        if (iconColor == color) {
            return;
        }

        iconColor = color;
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setShape(Shape shape) {
        if (this.shape == shape) {
            return;
        }
        this.shape = shape;
        onShapeChanged(shape);

        // The view must have a parent that is a View, because the parent is cast and used
        // directly. The layout request is skipped while the parent is already in a layout pass.
        View parentView = ((View) getParent());
        if (!parentView.isInLayout()) {
            parentView.requestLayout();
        }
    }

}
