package com.zenbefen.android.model;

import android.util.SparseArray;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.ParentWidget;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.interfaces.Tabs;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Model class for list of Widget instances.
 */
public class WidgetList extends SparseArray<Widget> {

    /**
     * Shared zero-length result, returned while a forced target excludes the requested one.
     */
    private static final Widget[] EMPTY = new Widget[0];

    /**
     * Maps a key from generateSearchCacheKey to the ids of matching direct, non-parent children.
     * Transient, so serializers skip it.
     */
    private final transient SparseArray<int[]> widgetIdxSearchCache;
    /**
     * Cleared together with widgetIdxSearchCache.
     */
    private final transient SparseArray<int[]> widgetTargetSearchCache;

    /**
     * Keys of the ParentWidget entries of this list. put and remove keep it in step, and each key
     * appears once.
     */
    private transient int[] parentWidgetIndexes;

    /**
     * -1 means no target is forced.
     */
    private transient int forcedTargetId;

    /**
     * build search cache save pin, target and type
     */
    private static int generateSearchCacheKey(int targetId, PinType type, int pin, boolean directPush) {
        // Packs the query into one int. For example, target 2, type ordinal 1, pin 5 and
        // directPush true give 20000 + 1000 + 3000 + 5 = 24005.
        int key = targetId * 10000;
        key += type.ordinal() * 1000;
        key += directPush ? 3000 : 0;
        key += pin;
        return key;
    }

    public WidgetList() {
        this.widgetIdxSearchCache = new SparseArray<>();
        this.widgetTargetSearchCache = new SparseArray<>();

        this.parentWidgetIndexes = new int[0];

        this.forcedTargetId = -1;
    }

    /**
     * Adds widget to list using its hash id.
     *
     * @param widget id which used as key.
     */
    public void add(Widget widget) {
        // Keyed by widget id, so adding a widget whose id is already present replaces the stored
        // one.
        put(widget.getId(), widget);
    }

    @Override
    public void clear() {
        super.clear();

        // The caches hold widget ids of the old contents, so they must go with them.
        clearSearchCache();
    }

    /**
     * Clears all the widget. But does not remove them from list.
     */
    public void clearAll() {
        // Re-enables and resets every widget on this level only; entries stay and the caches are
        // dropped.
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            widget.setDisabled(false);
            widget.clear();
        }

        clearSearchCache();
    }

    /**
     * Removes forced target widget id for all dashboard.
     */
    public void clearForcedTargetId() {
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget instanceof TargetIDWidget) {
                ((TargetIDWidget) widget).setTargetId(-1);
            }
        }
        // -1 lifts the target filter in findWidgetsByPinAndTargetId.
        this.forcedTargetId = -1;
    }

    /**
     * put and remove leave the caches alone, so cached id lists are only rebuilt after this is
     * called.
     */
    void clearSearchCache() {
        this.widgetIdxSearchCache.clear();
        this.widgetTargetSearchCache.clear();
    }

    /**
     * Check if dashboard contains one of given widget types
     *
     * @param types - provided type
     * @return boolean value if contains
     */
    public boolean containWidgetsByTypes(WidgetType... types) {
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            // An empty types array matches nothing, so the result is false.
            if (ArrayUtils.contains(types, widget.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if list contains widget by widget hash id.
     *
     * @param widget to check.
     */
    public boolean contains(Widget widget) {
        // Goes by id only, so a different instance with the same id also counts.
        return indexOfKey(widget.getId()) >= 0;
    }

    public boolean containsWidgetType(WidgetType type) {
        boolean has = false;
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Copies all the widgets from another widget list.
     *
     * @param widgetList provides widgets for copying.
     */
    public void copy(WidgetList widgetList) {
        // super.clear() skips the override, so parentWidgetIndexes stays as it was; the search
        // caches are cleared here. The widgets are added as the same instances, not copies.
        super.clear();
        clearSearchCache();
        final int size = widgetList.size();
        for (int i = 0; i < size; i++) {
            add(widgetList.valueAt(i));
        }
    }

    /**
     * Returns the first hit in key order. A child of this level is checked before descending into
     * it when it is a parent. Widgets that are neither TargetWidget nor MultiTargetWidget match
     * regardless of targetId.
     */
    public Widget findWidgetByPinAndTargetId(int targetId, PinType pinType, int pinIndex) {
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.isSame(targetId, pinType, pinIndex, false)) {
                if (widget instanceof TargetWidget) {
                    if (((TargetWidget) widget).getTargetId() == targetId) {
                        return widget;
                    }
                } else if (widget instanceof MultiTargetWidget) {
                    if (((MultiTargetWidget) widget).hasTarget(targetId)) {
                        return widget;
                    }
                } else {
                    return widget;
                }
            }
            if (widget instanceof ParentWidget) {
                ParentWidget parentWidget = (ParentWidget) widget;
                WidgetList widgets = parentWidget.getWidgets();
                if (widgets != null) {
                    Widget result = widgets.findWidgetByPinAndTargetId(targetId, pinType, pinIndex);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return null;
    }

    public Widget[] findWidgetsByPinAndTargetId(int targetId, PinType pinType, int pinIndex, boolean directPush) {
        // While a target is forced, queries for any other target return EMPTY.
        if (forcedTargetId != -1 && forcedTargetId != targetId) {
            return EMPTY;
        }

        Widget[] widgets = new Widget[0];

        final int cacheKey = generateSearchCacheKey(targetId, pinType, pinIndex, directPush);
        boolean foundInCache = false;

        // On a hit, the cached ids are turned back into widgets. Ids whose widget has since been
        // removed are skipped.
        int[] indexes = widgetIdxSearchCache.get(cacheKey);
        if (indexes != null) {
            if (indexes.length > 0) {
                for (int index : indexes) {
                    Widget widget = this.get(index);
                    if (widget != null) {
                        widgets = ArrayUtils.add(widgets, widget);
                    }
                }
            }
            // An empty cached array still counts as a hit, so a known miss is not rescanned.
            foundInCache = true;
        }

        if (!foundInCache) {
            indexes = new int[0];
            final int size = this.size();
            for (int i = 0; i < size; i++) {
                Widget widget = valueAt(i);
                // Parents are left out of the cache and searched live below.
                if (widget instanceof ParentWidget) {
                    continue;
                }
                if (widget.isSame(targetId, pinType, pinIndex, directPush)) {
                    widgets = ArrayUtils.add(widgets, widget);
                    // Ids are stored rather than positions, because positions shift when entries
                    // are inserted or removed.
                    indexes = ArrayUtils.add(indexes, widget.getId());
                }
            }

            this.widgetIdxSearchCache.put(cacheKey, indexes);
        }

        // Runs on cache hits and misses alike. Direct matches come first, then matches from each
        // parent in registration order. A DeviceTiles widget can match itself as well as its
        // children.
        if (parentWidgetIndexes.length > 0) {
            for (int i = 0, length = parentWidgetIndexes.length; i < length; i++) {
                // instanceof is false for null, so a missing id is skipped.
                Widget widget = this.get(parentWidgetIndexes[i]);

                if (widget instanceof DeviceTiles && widget.isSame(targetId, pinType, pinIndex, directPush)) {
                    widgets = ArrayUtils.add(widgets, widget);
                }

                if (widget instanceof ParentWidget) {
                    ParentWidget parentWidget = (ParentWidget) widget;
                    WidgetList widgetList = parentWidget.getWidgets();
                    if (widgetList != null) {
                        // Nested lists apply their own cache and forced target.
                        Widget[] result = widgetList.findWidgetsByPinAndTargetId(targetId, pinType, pinIndex, directPush);
                        widgets = ArrayUtils.addAll(widgets, result);
                    }
                }
            }
        }

        return widgets;
    }

    /**
     * Forces target id for all target dashboard.
     */
    public void forceTargetId(int targetId) {
        // Only widgets on this level are retargeted; nested lists keep their own forcedTargetId.
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget instanceof TargetIDWidget) {
                ((TargetIDWidget) widget).setTargetId(targetId);
            }
        }
        this.forcedTargetId = targetId;
    }

    @Override
    public Widget get(int key) {
        return super.get(key);
    }

    /**
     * Collects all the device-connected widgets of the list.
     *
     * @return array of widgets found, null if there are none.
     */
    public Widget[] getDeviceConnectedWidgets() {
        Widget[] widgets = null;
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget instanceof DeviceConnectedWidget) {
                if (widgets == null) {
                    widgets = new Widget[0];
                }
                widgets = ArrayUtils.add(widgets, widget);
            }
        }

        return widgets;
    }

    /**
     * Returns the live array, not a copy.
     */
    int[] getParentWidgetIndexes() {
        return parentWidgetIndexes;
    }

    /**
     * Searches for a first element by widget type.
     *
     * @param type ti search for.
     * @return element itself, null if not found
     */
    public Widget getWidgetByType(WidgetType type) {
        // Searches this level only and returns the lowest-keyed match.
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Searches for all widgets in widget group.
     *
     * @param group provides group type.
     * @return array of widgets belongs to that group.
     */
    public Widget[] getWidgetsByGroup(WidgetGroup group) {
        // Does not descend into parent widgets.
        Widget[] widgets = new Widget[0];
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType().getWidgetGroup() == group) {
                widgets = ArrayUtils.add(widgets, widget);
            }
        }

        return widgets;
    }

    /**
     * Retrieves all the widgets for given target id.
     * Searches in parent widgets such as tabs.
     *
     * @return array of widgets that belongs to that target id.
     */
    Widget[] getWidgetsByTargetId(int targetId) {
        Widget[] widgets = new Widget[0];
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                if (targetWidget.getTargetId() == targetId) {
                    widgets = ArrayUtils.add(widgets, targetWidget);
                }
            } else if (widget instanceof MultiTargetWidget) {
                MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                if (multiTargetWidget.hasTarget(targetId)) {
                    widgets = ArrayUtils.add(widgets, multiTargetWidget);
                }
            }
            // Checked separately from the target branches, so a parent that is itself a target
            // widget is added along with its matching children.
            if (widget instanceof ParentWidget) {
                ParentWidget parentWidget = (ParentWidget) widget;
                WidgetList widgetList = parentWidget.getWidgets();
                if (widgetList != null) {
                    Widget[] result = widgetList.getWidgetsByTargetId(targetId);
                    widgets = ArrayUtils.addAll(widgets, result);
                }
            }
        }
        return widgets;
    }

    /**
     * Searches for widgets by widget type.
     * Searches in parent widgets such as tabs.
     *
     * @param type provides widget type from {@link WidgetType}.
     * @return array of widgets found for that type.
     */
    public Widget[] getWidgetsByType(WidgetType type) {
        Widget[] widgets = new Widget[0];

        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                widgets = ArrayUtils.add(widgets, widget);
            }
            if (widget instanceof ParentWidget) {
                ParentWidget parentWidget = (ParentWidget) widget;
                WidgetList widgetList = parentWidget.getWidgets();
                if (widgetList != null) {
                    Widget[] result = widgetList.getWidgetsByType(type);
                    if (result.length > 0) {
                        widgets = ArrayUtils.addAll(widgets, result);
                    }
                }
            }
        }

        return widgets;
    }

    /**
     * Checks if we have at least one widget assigned to given target.
     *
     * @param targetId provided target id.
     * @return true if found, otherwise returns false.
     */
    public boolean hasWidgetsByTargetId(int targetId) {
        // Unlike getWidgetsByTargetId, this does not descend into parent widgets.
        boolean result = false;
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                if (targetWidget.getTargetId() == targetId) {
                    result = true;
                    break;
                }
            } else if (widget instanceof MultiTargetWidget) {
                MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                if (multiTargetWidget.hasTarget(targetId)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Check if dashboard has widgets not on default tab
     *
     * @return boolean value if dashboard contains widgets not on default tab
     */
    public boolean hasWidgetsOnNotDefaultTab() {
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            // Tab id 0 is the default tab.
            if (this.valueAt(i).getTabId() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if dashboard has widgets for provided tab id
     *
     * @param tabId - provided tab id
     * @return boolean value if dashboard contains widgets at provided tab id
     */
    public boolean hasWidgetsOnTab(int tabId) {
        final int size = this.size();
        for (int i = 0; i < size; i++) {
            if (this.valueAt(i).getTabId() == tabId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if widget list is empty or not.
     *
     * @return whether ist is empty.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public void put(int key, Widget value) {
        // Only ParentWidget values are registered, and never twice.
        super.put(key, value);
        if (value instanceof ParentWidget) {
            if (!ArrayUtils.contains(parentWidgetIndexes, key)) {
                this.parentWidgetIndexes = ArrayUtils.add(parentWidgetIndexes, key);
            }
        }
    }

    @Override
    public void remove(int key) {
        super.remove(key);
        // Keeps parentWidgetIndexes in step, so lookups never hit a removed parent's key.
        if (ArrayUtils.contains(parentWidgetIndexes, key)) {
            this.parentWidgetIndexes = ArrayUtils.removeElement(parentWidgetIndexes, key);
        }
    }

    /**
     * Removes given widget from list. Uses key as whole numeric hash id of widget.
     * Removing tabs also removes all widgets placed on non-default tabs.
     *
     * @param widget provides widget to remove.
     */
    public void remove(Widget widget) {
        this.remove(widget.getId());

        // Removing tabs also removes every widget on this level whose tab id is above 0. Removal
        // shifts later entries left, so i and size step back together.
        if (widget instanceof Tabs) {
            int i = 0;
            int size = this.size();
            while (i < size) {
                if (this.valueAt(i).getTabId() > 0) {
                    this.remove(keyAt(i));
                    i--;
                    size--;
                }
                i++;
            }
        }
    }

    /**
     * Removes widgets on given tab.
     *
     * @param tabId - provided tab id
     */
    public void removeWidgetsOnTab(int tabId) {
        int i = 0;
        int size = this.size();
        while (i < size) {
            // Removal shifts later entries left, so i and size step back together.
            if (this.valueAt(i).getTabId() == tabId) {
                this.removeAt(i);
                i--;
                size--;
            }
            i++;
        }
    }

    /**
     * Replaces any widget by matching its whole hash id.
     *
     * @param widget provides with id to use.
     */
    public void replace(Widget widget) {
        final int id = widget.getId();
        // Unknown ids are ignored, so this never adds a widget.
        if (this.get(id) != null) {
            this.put(id, widget);
        }
    }

    /**
     * Converts internal {@link SparseArray} list into {@link List}
     */
    public List<Widget> toList() {
        // Snapshot in key order; later changes to this list do not show in it.
        LinkedList<Widget> list = new LinkedList<>();
        final int size = size();
        for (int i = 0; i < size; i++) {
            list.add(valueAt(i));
        }
        return list;
    }
}
