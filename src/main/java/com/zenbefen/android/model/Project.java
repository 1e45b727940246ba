/*
 * Holds one dashboard project: its settings (name, theme, color, flags, timestamps, column count)
 * and a WidgetList of top-level widgets, some of which are ParentWidgets that hold their own
 * children. Most lookups scan only the top-level list by index through size() and valueAt(). Some,
 * such as getWidget, getAllWidgets, getParentOf, removeWidget and getNextWidgetId, also look into
 * the children of ParentWidgets. addWidget, updateWidget and removeWidget stamp updatedAt with the
 * current time. Equality and hashing use the id alone, sorting uses creation time, and a transient
 * per-tab scroll cache keeps UI state beside the model.
 */
package com.zenbefen.android.model;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.UpdateGroupWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.UpdateTileWidgetAction;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ParentWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.util.RandomIds;
import com.zenbefen.android.themes.AppTheme;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class Project implements Comparable<Project> {

    public static final String DEFAULT_NAME = "New Project";

    /**
     * Scroll offsets keyed by tab id. Marked transient so the offsets are not serialized with the
     * project.
     */
    private final transient SparseIntArray scrollCache = new SparseIntArray();

    private int id;
    /**
     * A value of -1 stands for no parent and is the default.
     */
    private int parentId = -1;
    private String name;
    private String theme = "Zenbefen";
    private boolean isActive = false;
    private boolean keepScreenOn = false;
    private long createdAt;
    private long updatedAt;
    private boolean isPreview;
    private boolean isNotificationsOff = false;
    private boolean isShared = false;
    private boolean widgetBackgroundOn = false;
    private Color color = new Color();
    private boolean isDefaultColor = true;
    /**
     * Starts at -1 until a caller sets a real column count.
     */
    private int columns = -1;

    /**
     * Top-level widgets only; children live inside their ParentWidget and are reached through it.
     */
    private WidgetList widgets = new WidgetList();

    public Project() {
    }

    /**
     * Linear scan in iteration order that returns the first project with a matching id, or null
     * when none matches or the collection is empty.
     */
    public static Project find(Collection<Project> list, int id) {
        for (Project project : list) {
            if (project.getId() == id) {
                return project;
            }
        }

        return null;
    }

    /**
     * Returns the position in iteration order of the first project with this id, or -1 if none has
     * it. For example, ids [7, 3, 9] and id 9 give 2.
     */
    public static int indexOf(Collection<Project> list, int id) {
        int i = 0;
        for (Project project : list) {
            if (project.getId() == id) {
                return i;
            }
            i++;
        }

        return -1;
    }

    /**
     * Two projects are equal when their ids match, whatever their names or settings; hashCode
     * returns the id to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Project.class != o.getClass()) return false;

        Project that = (Project) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Dashboard{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", theme='" + theme + '\'' +
                '}';
    }

    /**
     * Orders oldest first by createdAt alone. For example, 100 vs 200 gives -1, and equal times
     * give 0 even when the ids differ.
     */
    @Override
    public int compareTo(Project project) {
        long selfTime = createdAt;
        long projTime = project.createdAt;
        return (selfTime < projTime) ? -1 : ((selfTime == projTime) ? 0 : 1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    /**
     * Both null and "" fall back to DEFAULT_NAME.
     */
    public String getNameOrDefaultOne() {
        return TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Recolors every widget, children included through getAllWidgets, whose color is still the
     * default, then stores the theme name. Widgets with a user-chosen color keep it.
     */
    public void setTheme(AppTheme theme) {
        //apply the theme's default colors to widgets that use a default color
        for (Widget widget : getAllWidgets()) {
            if (widget instanceof ColorWidget) {
                ColorWidget colorWidget = (ColorWidget) widget;
                if (colorWidget.isDefaultColor()) {
                    colorWidget.setColor(theme.getDefaultColor(widget.getType()));
                }
            }
        }

        setTheme(theme.getName());
    }

    /**
     * Stores only the name. Unlike the AppTheme overload, it leaves widget colors as they are.
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Clears the widget search cache only when the flag actually changes, so repeated calls with
     * the same value keep the cache.
     */
    public void setActive(boolean active) {
        if (isActive != active) {
            widgets.clearSearchCache();
        }
        isActive = active;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    public void addWidget(Widget widget) {
        widgets.add(widget);
        setUpdatedAt(System.currentTimeMillis());
    }

    /**
     * Replaces the matching widget inside the list, then stamps updatedAt.
     */
    public void updateWidget(Widget widget) {
        widgets.replace(widget);
        setUpdatedAt(System.currentTimeMillis());
    }

    /**
     * Tries the top-level list first. If the widget is not there, it looks in the direct child
     * list of each top-level ParentWidget and keeps looping, so it removes the widget from every
     * parent whose list holds it. updatedAt is stamped even when nothing was removed.
     */
    public void removeWidget(Widget widget) {
        if (widgets.contains(widget)) {
            widgets.remove(widget);
        } else {
            int widgetsSize = widgets.size();
            for (int i = 0; i < widgetsSize; i++) {
                Widget c = widgets.valueAt(i);
                if (c instanceof ParentWidget) {
                    WidgetList childWidgets = ((ParentWidget) c).getWidgets();
                    if (childWidgets != null && childWidgets.contains(widget)) {
                        childWidgets.remove(widget);
                    }
                }
            }
        }
        setUpdatedAt(System.currentTimeMillis());
    }

    /**
     * Finds the first top-level ParentWidget containing the widget and returns its children.
     * DeviceTiles asks for the list that holds this particular widget instead of one shared list.
     * Returns null for top-level widgets or widgets not found.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public WidgetList getAllChildrenFromParentOf(Widget widget) {
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Widget c = widgets.valueAt(i);
            if (c instanceof ParentWidget) {
                ParentWidget parent = (ParentWidget) c;
                if (parent.contains(widget)) {
                    if (c instanceof DeviceTiles) {
                        return ((DeviceTiles) c).getWidgets(widget);
                    }
                    return parent.getWidgets();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first top-level ParentWidget that contains the widget, or null when the widget
     * is top-level or absent.
     */
    public Widget getParentOf(Widget widget) {
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Widget c = widgets.valueAt(i);
            if (c instanceof ParentWidget) {
                ParentWidget parent = (ParentWidget) c;
                if (parent.contains(widget)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * True whenever the widget is absent from the top-level list, which also covers widgets that
     * belong to no part of this project.
     */
    public boolean isChildWidget(Widget widget) {
        return !widgets.contains(widget);
    }

    public boolean containsOrientationWidgets() {
        return containsWidgetType(WidgetType.TWO_AXIS_JOYSTICK);
    }

    /**
     * Checks top-level widgets only, for any GPS streaming, GPS trigger or map widget.
     */
    public boolean containsLocationWidgets() {
        int widgetsSize = widgets.size();
        for (int i = 0; i < widgetsSize; i++) {
            Widget widget = widgets.valueAt(i);
            WidgetType type = widget.getType();
            if (type == WidgetType.GPS_STREAMING || type == WidgetType.GPS_TRIGGER || type == WidgetType.MAP) {
                return true;
            }
        }
        return false;
    }

    public boolean containsWidgetType(WidgetType widgetType) {
        return widgets.containsWidgetType(widgetType);
    }

    /**
     * Tab 0 is taken as the default tab, so any top-level widget with a tab id above 0 makes this
     * true.
     */
    public boolean hasWidgetsOnNotDefaultTab() {
        int widgetsSize = widgets.size();
        for (int i = 0; i < widgetsSize; i++) {
            Widget c = widgets.valueAt(i);
            if (c.getTabId() > 0) {
                return true;
            }
        }
        return false;
    }

    public Widget[] getWidgetsByTargetId(int targetId) {
        return widgets.getWidgetsByTargetId(targetId);
    }

    public boolean hasWidgetsByTargetId(int targetId) {
        return widgets.hasWidgetsByTargetId(targetId);
    }

    public Widget findWidgetByPinAndTargetId(int pin, PinType pinType, int targetId) {
        // A null pin type or a negative pin or target id returns null at once, without searching.
        if (pinType != null && pin >= 0 && targetId >= 0) {
            return widgets.findWidgetByPinAndTargetId(pin, pinType, targetId);
        } else {
            return null;
        }
    }

    public Widget[] findWidgetsByPinAndTargetId(int pin, PinType pinType, int targetId) {
        return findWidgetsByPinAndTargetId(pin, pinType, targetId, false);
    }

    public Widget[] findWidgetsByPinAndTargetId(int pin, PinType pinType, int targetId, boolean isById) {
        return widgets.findWidgetsByPinAndTargetId(pin, pinType, targetId, isById);
    }

    public Widget[] getWidgetsByType(WidgetType widgetType) {
        return widgets.getWidgetsByType(widgetType);
    }

    /**
     * Grows a new array through ArrayUtils.add for each match, so the result is never null, only
     * empty when nothing matches. Checks top-level widgets only.
     */
    public Widget[] getWidgetsByGroup(WidgetGroup widgetGroup) {
        Widget[] widgetsByGroup = new Widget[0];
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget.getType().getWidgetGroup() == widgetGroup) {
                widgetsByGroup = ArrayUtils.add(widgetsByGroup, widget);
            }
        }
        return widgetsByGroup;
    }

    /**
     * Returns the first top-level widget of this type in list order, or null.
     */
    public Widget getWidgetByType(WidgetType widgetType) {
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget.getType() == widgetType) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Returns the total count of widgets that do not support device removal by Id.
     */
    public int countWidgetsByTargetIdThatDoNotAllowRemoval(int targetId) {
        // Each widget goes through a chain of checks. A TargetWidget counts when its target id
        // matches, a MultiTargetWidget counts when it has the target, and a DeviceConnectedWidget
        // counts only when connected to the target and not allowing removal. Any other widget is
        // skipped. The first matching branch wins, so if a widget were both a TargetWidget and a
        // DeviceConnectedWidget, its removal flag would not be checked.
        int count = 0;
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Object widget = widgets.valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                if (targetWidget.getTargetId() != targetId) {
                    continue;
                }
            } else if (widget instanceof MultiTargetWidget) {
                MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                if (!multiTargetWidget.hasTarget(targetId)) {
                    continue;
                }
            } else if (widget instanceof DeviceConnectedWidget) {
                DeviceConnectedWidget deviceConnectedWidget = (DeviceConnectedWidget) widget;
                if (!deviceConnectedWidget.isDeviceConnected(targetId) || deviceConnectedWidget.isDeviceRemovalAllowed()) {
                    continue;
                }
            } else {
                continue;
            }

            count++;
        }

        return count;
    }

    public Widget[] getDeviceConnectedWidgets() {
        return widgets.getDeviceConnectedWidgets();
    }

    /**
     * Null when no DEVICE_TILES widget exists or the widget found is not a DeviceTiles instance.
     */
    public DeviceTiles getDeviceTiles() {
        Widget widget = getWidgetByType(WidgetType.DEVICE_TILES);
        return widget instanceof DeviceTiles ? (DeviceTiles) widget : null;
    }

    /**
     * For a TargetWidget on this device, a one-pin widget needs its pin set and a multi-pin widget
     * needs at least one pin set. Any other target widget counts as pinned outright. A
     * MultiTargetWidget counts as soon as it lists the device. Only top-level widgets are checked.
     */
    public boolean hasPinnedWidgetsByDeviceId(int deviceId) {
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                if (targetWidget.getTargetId() == deviceId) {
                    if (targetWidget instanceof OnePinWidget) {
                        if (((OnePinWidget) targetWidget).isPinNotEmpty()) {
                            return true;
                        }
                    } else if (targetWidget instanceof MultiPinWidget) {
                        if (((MultiPinWidget) targetWidget).isAtLeastOnePinNotEmpty()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            } else if (widget instanceof MultiTargetWidget) {
                MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                if (multiTargetWidget.hasTarget(deviceId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Top-level widgets come first, in list order, followed by the descendants of each
     * ParentWidget in turn. Parents that return a null list add nothing.
     */
    public List<Widget> getAllWidgets() {
        List<Widget> allWidgets = widgets.toList();

        int widgetsSize = widgets.size();

        for (int i = 0; i < widgetsSize; i++) {
            Widget c = widgets.valueAt(i);
            if (c instanceof ParentWidget) {
                ParentWidget parentWidget = (ParentWidget) c;
                List<Widget> widgetList = parentWidget.getAllWidgets();
                if (widgetList != null) {
                    allWidgets.addAll(widgetList);
                }
            }
        }

        return allWidgets;
    }

    public int getColor() {
        return color.getInt();
    }

    /**
     * Updates the existing Color object in place rather than replacing it.
     */
    public void setColor(int color) {
        this.color.set(color);
    }

    public boolean isWidgetBackgroundOn() {
        return widgetBackgroundOn;
    }

    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        this.widgetBackgroundOn = widgetBackgroundOn;
    }

    public boolean isNotificationsOff() {
        return isNotificationsOff;
    }

    public void setNotificationsOff(boolean notificationsOff) {
        isNotificationsOff = notificationsOff;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public void setDefaultColor(boolean defaultColor) {
        isDefaultColor = defaultColor;
    }

    /**
     * Generates a random widget id not used by any widget of this project.
     */
    public int getNextWidgetId() {
        // On a collision, it draws again through a recursive call, so each retry adds a stack
        // frame until a free id turns up. It checks top-level ids first, then the children of each
        // widget listed by getParentWidgetIndexes.
        int id = RandomIds.nextRandomNumber();
        Widget w1 = widgets.get(id);
        if (w1 != null) {
            return getNextWidgetId();
        }

        for (int wId : widgets.getParentWidgetIndexes()) {
            Widget widget = widgets.get(wId);
            if (widget instanceof ParentWidget) {
                ParentWidget parent = (ParentWidget) widget;
                w1 = parent.getWidget(id);
                if (w1 != null) {
                    return getNextWidgetId();
                }
            }
        }

        return id;
    }

    /**
     * Generates a random widget id not used by any widget of this project nor contained in excludedIds.
     */
    public int getNextWidgetId(int[] excludedIds) {
        int id = RandomIds.nextRandomNumber();
        // An empty exclusion array skips the contains check. Otherwise the retry rules match the
        // no-argument overload.
        if (excludedIds.length > 0 && ArrayUtils.contains(excludedIds, id)) {
            return getNextWidgetId(excludedIds);
        }

        Widget w1 = widgets.get(id);
        if (w1 != null) {
            return getNextWidgetId(excludedIds);
        }

        for (int wId : widgets.getParentWidgetIndexes()) {
            Widget widget = widgets.get(wId);
            if (widget instanceof ParentWidget) {
                ParentWidget parent = (ParentWidget) widget;
                w1 = parent.getWidget(id);
                if (w1 != null) {
                    return getNextWidgetId(excludedIds);
                }
            }
        }

        return id;
    }

    public void setScrollY(int tabId, int scrollY) {
        scrollCache.put(tabId, scrollY);
    }

    /**
     * Tabs that were never scrolled read as 0.
     */
    public int getScrollY(int tabId) {
        return scrollCache.get(tabId, 0);
    }

    public SparseIntArray getScrollCache() {
        return scrollCache;
    }

    /**
     * Chooses the action by where the widget lives. A top-level widget gets a plain update. A
     * child of a tile template gets a tile update carrying that template's id. A child of a group
     * template gets a group update carrying the DeviceTiles widget id. Anything else falls back to
     * a plain update.
     */
    public ServerAction getUpdateWidgetAction(Widget updatedWidget) {
        if (widgets.contains(updatedWidget)) {
            return new UpdateWidgetAction(id, updatedWidget);
        }

        DeviceTiles deviceTiles = getDeviceTiles();
        if (deviceTiles != null) {
            for (TileTemplate tileTemplate : deviceTiles.getTemplates()) {
                if (tileTemplate.getWidgets().contains(updatedWidget)) {
                    return new UpdateTileWidgetAction(id, tileTemplate.getId(), updatedWidget);
                }
            }
            for (GroupTemplate groupTemplate : deviceTiles.getGroupTemplates()) {
                if (groupTemplate.getWidgets().contains(updatedWidget)) {
                    return new UpdateGroupWidgetAction(id, deviceTiles.getId(), updatedWidget);
                }
            }
        }

        return new UpdateWidgetAction(id, updatedWidget);
    }

    /**
     * For each top-level widget in order, it matches on its own id first, then asks a ParentWidget
     * to search its children, and returns the first hit. Returns null when no widget has the id.
     */
    public Widget getWidget(int widgetId) {
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Widget c = widgets.valueAt(i);
            if (c.getId() == widgetId) {
                return c;
            } else if (c instanceof ParentWidget) {
                c = ((ParentWidget) c).getWidget(widgetId);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }
}
