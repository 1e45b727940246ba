/*
 * Keeps a dropdown menu's labels, hint, font size, text alignment and icon color, and decides
 * whether they differ from their defaults. copy duplicates all of them from another Menu, and
 * initTheme resets the widget and icon colors from the theme. setProperty lets a hardware message
 * replace the labels with a split string. isChanged checks in a fixed order: hint, font size,
 * alignment, label count and content, then the base class.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ArrayUtils;

public class Menu extends ColorOnePinWidget {

    public static final int MIN_COUNT = 2;
    public static final String DEFAULT_HINT = "Choose...";

    /**
     * Gson reads this field from either "alignment" or "textAlignment" but writes it only as
     * "alignment".
     */
    @SerializedName(
            alternate = "textAlignment",
            value = "alignment"
    )
    private TextAlignment textAlignment = TextAlignment.LEFT;
    private FontSize fontSize = FontSize.MEDIUM;
    /**
     * copy and setIconColor pass values into this one Color instance through set instead of
     * reassigning the field.
     */
    private Color iconColor = new Color();
    /**
     * Two empty labels are the default that isChanged expects. Any other count, or a null array,
     * counts as changed.
     */
    private String[] labels = new String[]{"", ""};
    private String hint;

    public Menu() {
        super(WidgetType.MENU);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Menu) {
            final Menu menu = (Menu) widget;
            this.labels = ArrayUtils.clone(menu.labels);
            this.hint = menu.hint;
            this.fontSize = menu.fontSize;
            this.iconColor.set(menu.iconColor);
            this.textAlignment = menu.textAlignment;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getHint() {
        return hint;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public String[] getLabels() {
        return labels;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    @Override
    public void initTheme(AppTheme theme) {
        // A light theme gives the widget its dark color, and a dark theme gives it its light
        // color.
        setColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
        iconColor.set(theme.getDefaultColor(WidgetType.MENU));
    }

    @Override
    public boolean isChanged(Project project) {
        if (!TextUtils.isEmpty(hint)) return true;
        if (fontSize != FontSize.MEDIUM) return true;
        if (textAlignment != TextAlignment.LEFT) return true;

        final String[] labels = getLabels();
        // Example: {"", ""} falls through to the base check, {"A", ""} returns true at the first
        // label, and three labels return true through the else branch.
        if (labels != null && labels.length == MIN_COUNT) {
            if (!TextUtils.isEmpty(labels[0])) return true;
            if (!TextUtils.isEmpty(labels[1])) return true;
        } else {
            return true;
        }

        return super.isChanged(project);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.LABELS) {
            // Replaces the labels with no count check. A message with one item therefore makes
            // isChanged report a change through the else branch.
            this.labels = HardwareMessage.split(value);
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }
}
