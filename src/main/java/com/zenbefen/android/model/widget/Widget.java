/*
 * Base model shared by every widget type: it holds the type, label, tab, x/y position, size, label
 * alignment and disabled flag. It also gives subclasses hooks for incoming pin values (setValue,
 * isSame), text-driven property updates (setProperty), resets (clear) and change detection
 * (isChanged). Subclass copy methods call super first, so the type check here runs before any
 * subclass field is touched. createFullCopy builds a fresh widget of the same type and goes
 * through fullCopy, which by default is copy. Static helpers scan lists and arrays of widgets by
 * id and type.
 */
package com.zenbefen.android.model.widget;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public abstract class Widget {

    public static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_MAX = 255;

    public static final int FRACTION_DISABLED = 0;
    public static final int FRACTION_AUTO = -1;
    public static final int FRACTION_MAX = 5;

    /**
     * id defaults to 0. equals and hashCode use only id and type, so two widgets of the same class
     * and type that both still have id 0 compare equal.
     */
    private int id = 0;
    private WidgetType type;
    private String label;

    private int tabId = 0;

    private int x;
    private int y;

    private int width;
    private int height;

    private TextAlignment labelAlignment = TextAlignment.LEFT;
    private boolean isDisabled = false;

    /**
     * Marked transient, so Gson output and Java serialization both leave it out. It becomes true
     * only through enablePinsTransparency, so a freshly deserialized widget starts at false.
     */
    private transient boolean isPinTransparent = false;

    protected Widget() {
    }

    /**
     * Width and height come from the type's default size. The no-arg constructor leaves type null
     * and both dimensions 0 until something sets them.
     */
    public Widget(WidgetType type) {
        this.type = type;

        Size size = type.getSize();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    protected void enablePinsTransparency() {
        this.isPinTransparent = true;
    }

    public boolean isPinTransparent() {
        return isPinTransparent;
    }

    public abstract void setValue(int deviceId, PinType type, int pinIndex, String value, boolean skipLogs);

    public abstract boolean isSame(int deviceId, PinType type, int pinIndex, boolean isVirtualPinged);

    public void clear() {
    }

    /**
     * A ColorWidget is marked as no longer using its default color. A ParentWidget has its
     * children's targets cleared. The widget's own target, if any, is left untouched.
     */
    public void prepareForExport() {
        if (this instanceof ColorWidget) {
            ((ColorWidget) this).setDefaultColor(false);
        }

        // Detach child widgets from their devices
        if (this instanceof ParentWidget) {
            // Only children are detached. A TargetWidget or MultiTargetWidget child gets -1, the
            // no-target value; any other child is left as it is.
            for (Widget child : ((ParentWidget) this).getAllWidgets()) {
                if (child instanceof TargetWidget) {
                    ((TargetWidget) child).setTargetId(-1);
                } else if (child instanceof MultiTargetWidget) {
                    ((MultiTargetWidget) child).setTargetId(-1);
                }
            }
        }
    }

    public void copy(Widget widget) {
        // The source must be the same type or IllegalArgumentException is thrown. id,
        // labelAlignment and isDisabled are not carried over.
        if (widget.type == this.type) {
            this.width = widget.width;
            this.height = widget.height;

            this.x = widget.x;
            this.y = widget.y;

            this.label = widget.label;
            this.tabId = widget.tabId;
        } else {
            throw new IllegalArgumentException("Wrong type");
        }
    }

    public void fullCopy(Widget widget) {
        copy(widget);
    }

    public Widget createFullCopy() {
        // copy does not transfer id, so the new widget keeps whatever id createWidget gave it
        // rather than this widget's id.
        Widget widget = type.createWidget();
        widget.fullCopy(this);
        return widget;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public Size getSize() {
        return new Size(width, height);
    }

    /**
     * Area in grid cells: for example, width 2 and height 1 give 2.
     */
    public final int getSquare() {
        return width * height;
    }

    public WidgetType getType() {
        return type;
    }

    protected void setType(WidgetType type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public TextAlignment getLabelAlignment() {
        // Falls back to LEFT when the field is null, for example after setLabelAlignment(null).
        return labelAlignment == null ? TextAlignment.LEFT : labelAlignment;
    }

    public void setLabelAlignment(TextAlignment labelAlignment) {
        this.labelAlignment = labelAlignment;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Returns true when the property was applied here and false when this widget does not handle
     * it, so subclasses try their own cases first and then defer here.
     */
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.LABEL) {
            this.label = value;
            return true;
        } else if (property == WidgetProperty.COLOR) {
            if (this instanceof ColorWidget) {
                ColorWidget colorWidget = (ColorWidget) this;
                int color = colorWidget.getColor();
                // If value does not parse, the current color is kept, but the widget is still
                // marked non-default and the method still returns true.
                try {
                    int parsedColor = Color.parseColor(value);
                    color = parsedColor;
                } catch (IllegalArgumentException ignored) {
                }

                // Forces full opacity: "#80FF0000" has alpha 0x80, which is raised to 0xFF, giving
                // opaque red.
                if (Color.alpha(color) < 255) {
                    color = ColorUtils.setAlphaComponent(color, 255);
                }

                colorWidget.setColor(color);
                colorWidget.setDefaultColor(false);

                return true;
            }
            return false;
        } else if (property == WidgetProperty.DISABLED && type.isDisablePropertySupported()) {
            isDisabled = false;
            // Only the exact strings "1" and "true" disable the widget. Any other value, including
            // "TRUE" or null, leaves it enabled.
            if ("1".equals(value) || "true".equals(value)) {
                isDisabled = true;
            }
            return true;
        }
        return false;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isEnabled() {
        return !isDisabled;
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    public boolean isActive() {
        return false;
    }

    /**
     * Base rule: the widget counts as changed when its label is non-empty. Subclasses check their
     * own non-default settings before deferring here.
     */
    public boolean isChanged(Project project) {
        return !TextUtils.isEmpty(label);
    }

    @Override
    public String toString() {
        return "Widget{" +
                "tabId=" + tabId +
                ", label='" + label + '\'' +
                ", type=" + type +
                ", id=" + id +
                ", x=" + x +
                ", y=" + y +
                ", height=" + height +
                ", width=" + width +
                '}';
    }

    /**
     * Equality needs the exact same runtime class, id and type. Label, position and size are
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        Widget widget = (Widget) obj;

        if (id != widget.id)
            return false;
        return type == widget.type;

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    /**
     * True as soon as any widget's type is among types. An empty list or an empty types array
     * gives false.
     */
    public static boolean contains(List<Widget> collection, WidgetType... types) {
        for (Widget widget : collection) {
            if (ArrayUtils.contains(types, widget.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first widget with a matching id, or null if none matches.
     */
    public static Widget find(List<Widget> collection, int id) {
        for (Widget widget : collection) {
            if (widget.getId() == id) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Both type and id must match, and the first such widget is returned, or null if none matches.
     */
    public static Widget find(Widget[] collection, WidgetType type, int id) {
        for (Widget widget : collection) {
            if (widget.getType() == type && widget.getId() == id) {
                return widget;
            }
        }
        return null;
    }

    public static Widget findFirst(List<Widget> collection, WidgetType type) {
        for (Widget widget : collection) {
            if (widget.getType() == type) {
                return widget;
            }
        }
        return null;
    }

}
