/*
 * Base for group templates, holding the id, layout mode, widget list, name and description, icon,
 * board type, colors and font size. Building the actual Group is left to subclasses. Colors are
 * kept as Color objects but exposed as ints, read through the getters and overwritten in place by
 * the setters.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.google.gson.annotations.Expose;

public abstract class GroupTemplate {

    private int id;
    /**
     * Set only by the constructors and with no setter, so a template keeps its mode for life.
     */
    private GroupMode mode;

    /**
     * This is the only field marked Expose, which matters to a Gson instance configured to handle
     * exposed fields only.
     */
    @Expose
    private WidgetList widgets = new WidgetList();

    private String name;
    private String description;

    private String icon;
    /**
     * Holds a generic board name until setBoardType replaces it.
     */
    private String boardType = "Generic Board";

    /**
     * The Color instances are never replaced, only mutated through set. The int getters therefore
     * return a snapshot of the current value.
     */
    private Color tileColor = new Color();
    private Color textColor = new Color();

    private FontSize fontSize = FontSize.MEDIUM;

    protected GroupTemplate(int id, GroupMode mode) {
        this.id = id;
        this.mode = mode;
    }

    /**
     * Leaves id at zero for callers that assign it later through setId.
     */
    protected GroupTemplate(GroupMode mode) {
        this.mode = mode;
    }

    /**
     * Subclasses build a Group carrying the given id.
     */
    public abstract Group createGroup(int id);

    public String getBoardType() {
        return boardType;
    }

    public String getDescription() {
        return description;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public GroupMode getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public int getTileColor() {
        return tileColor.getInt();
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    public void setTileColor(int color) {
        this.tileColor.set(color);
    }
}
