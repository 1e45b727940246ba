/*
 * Describes a tab bar widget: an array of Tab labels, plus text, active-text and underline colors.
 * The selected index is parsed from the widget's value. Its own tab id is set to NOT_TABS_ID.
 * isChanged reports a change when the labels are not exactly two empty ones. It also reports one
 * when the widget list for this widget's parent has widgets on a non-default tab; if that lookup
 * gives null, the project's widget list is checked instead.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ParseUtils;

public class Tabs extends ColorOnePinWidget {

    public static final int NOT_TABS_ID = -1;

    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 10;

    /**
     * Starts as two Tab objects with null labels, which isChanged treats as the unchanged default.
     */
    private Tab[] tabs;

    private Color activeTxtColor = new Color();
    private Color underlineColor = new Color();
    private Color textColor = new Color();

    public Tabs() {
        super(WidgetType.TABS);
        this.setTabId(NOT_TABS_ID);

        this.tabs = new Tab[MIN_COUNT];
        for (int i = 0; i < MIN_COUNT; i++) {
            tabs[i] = new Tab();
        }
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Tabs) {
            final Tabs tabs = (Tabs) widget;
            this.activeTxtColor.set(tabs.activeTxtColor);
            this.underlineColor.set(tabs.underlineColor);
            this.textColor.set(tabs.textColor);

            // Each Tab is rebuilt from its label so the two widgets never share Tab objects.
            this.tabs = new Tab[tabs.tabs.length];
            int i = 0;
            for (Tab tab : tabs.tabs) {
                this.tabs[i] = new Tab(tab.label);
                i++;
            }
        }
    }

    public int getActiveTextColor() {
        return activeTxtColor.getInt();
    }

    public int getSelectedIndex() {
        // The widget value holds the index as text, and 0 is passed as the parse fallback.
        return ParseUtils.parseIntOrDefault(getValue(), 0);
    }

    public Tab[] getTabs() {
        return tabs;
    }

    public int getTabsCount() {
        // Fewer than MIN_COUNT tabs, or a null array, is reported as one tab. Example: 0 tabs → 1,
        // 1 → 1, 3 → 3.
        return tabs != null && tabs.length >= MIN_COUNT ? tabs.length : 1;
    }

    public String[] getTabsLabels() {
        int i = 0;
        String[] labels = new String[tabs.length];
        for (Tab tab : tabs) {
            labels[i] = tab.label;
            i++;
        }
        return labels;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public int getUnderlineColor() {
        return underlineColor.getInt();
    }

    @Override
    public void initTheme(AppTheme theme) {
        // The background follows the theme header, while all three text colors share one default:
        // dark on a light theme, light on a dark theme.
        setColor(theme.parseColor(theme.header.getBackgroundColor()));

        int defaultColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
        textColor.set(defaultColor);
        activeTxtColor.set(defaultColor);
        underlineColor.set(defaultColor);
    }

    @Override
    public boolean isChanged(Project project) {
        final String[] labels = getTabsLabels();
        // Only two labels that are both null or empty count as unchanged. Any other length returns
        // true at once.
        if (labels != null && labels.length == MIN_COUNT) {
            if (!TextUtils.isEmpty(labels[0])) return true;
            if (!TextUtils.isEmpty(labels[1])) return true;
        } else {
            return true;
        }

        WidgetList children = project.getAllChildrenFromParentOf(this);
        if (children == null) {
            children = project.getWidgets();
        }

        // Widgets placed on a non-default tab count as a change to this Tabs widget too.
        if (children.hasWidgetsOnNotDefaultTab()) return true;

        return super.isChanged(project);
    }

    public void setActiveTextColor(int activeTxtColor) {
        this.activeTxtColor.set(activeTxtColor);
    }

    public void setTabs(Tab[] tabs) {
        this.tabs = tabs;
    }

    public void setTabs(String[] labels) {
        // Makes one Tab per label, so the tab count follows the array length with no MIN_COUNT or
        // MAX_COUNT check.
        tabs = new Tab[labels.length];
        for (int i = 0; i < labels.length; i++) {
            tabs[i] = new Tab();
            tabs[i].label = labels[i];
        }
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor.set(underlineColor);
    }

    /**
     * Holds one tab label. The field is package-private, so Tabs reads and writes it directly.
     */
    public static class Tab {

        String label;

        public Tab() {
        }

        Tab(String label) {
            this.label = label;
        }
    }
}
