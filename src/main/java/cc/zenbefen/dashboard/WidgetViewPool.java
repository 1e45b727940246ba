/*
 * Keeps detached widget views and their WidgetBase holders in separate per-type lists so they can
 * be reused. obtainView and obtainHolder take the oldest entry for a type, or return null when the
 * list is empty or the type is not poolable. recycle puts a view and a holder back, with each list
 * capped by maxPoolSize. Lists are created lazily on first access, and clear drops every list.
 */
package cc.zenbefen.dashboard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.enums.WidgetType;

import cc.zenbefen.dashboard.widget.WidgetBase;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Enumeration;
import java.util.LinkedList;

class WidgetViewPool {

    private final ConcurrentHashMap<WidgetType, LinkedList<View>> viewPool;
    private final ConcurrentHashMap<WidgetType, LinkedList<WidgetBase>> holderPool;

    WidgetViewPool() {
        this.viewPool = new ConcurrentHashMap<>();
        this.holderPool = new ConcurrentHashMap<>();
    }

    public void clear() {
        // Removes each key from the map and then empties the list it held.
        Enumeration<WidgetType> keys = viewPool.keys();
        while (keys.hasMoreElements()) {
            WidgetType type = keys.nextElement();
            LinkedList<View> list = viewPool.remove(type);
            list.clear();
        }

        Enumeration<WidgetType> holders = holderPool.keys();
        while (holders.hasMoreElements()) {
            WidgetType type = holders.nextElement();
            LinkedList<WidgetBase> holderList = holderPool.remove(type);
            holderList.clear();
        }
    }

    @Nullable
    View obtainView(@NonNull WidgetType type) {
        if (isPoolable(type)) {
            LinkedList<View> viewsList = viewList(type);
            return viewsList.isEmpty() ? null : viewsList.removeFirst();
        }
        return null;
    }

    @Nullable
    WidgetBase obtainHolder(@NonNull WidgetType type) {
        if (isPoolable(type)) {
            LinkedList<WidgetBase> holderList = holderList(type);
            return holderList.isEmpty() ? null : holderList.removeFirst();
        }
        return null;
    }

    /**
     * View and holder are capped separately, so one can be kept while the other is dropped; once a
     * list is at its cap, the extra object is simply not stored.
     */
    void recycle(@NonNull WidgetType type, @NonNull View view, @NonNull WidgetBase holder) {
        if (isPoolable(type)) {
            {
                LinkedList<View> viewsList = viewList(type);
                if (viewsList.size() < maxPoolSize(type)) {
                    // Recycled views are made visible so a reused view does not come back hidden.
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    viewsList.add(view);
                }
            }
            LinkedList<WidgetBase> holderList = holderList(type);
            if (holderList.size() < maxPoolSize(type)) {
                holderList.add(holder);
            }
        }
    }

    @NonNull
    private LinkedList<WidgetBase> holderList(@NonNull WidgetType type) {
        // Created lazily; an obtain call also creates an empty list the first time a type is asked
        // for.
        LinkedList<WidgetBase> list = holderPool.get(type);
        if (list == null) {
            list = new LinkedList<>();
            holderPool.put(type, list);
        }
        return list;
    }

    @NonNull
    private LinkedList<View> viewList(@NonNull WidgetType type) {
        LinkedList<View> list = viewPool.get(type);
        if (list == null) {
            list = new LinkedList<>();
            viewPool.put(type, list);
        }
        return list;
    }

    /**
     * Returns 1 for single-supported types, 10 for the INTERFACE, CONTROLLERS and DISPLAYS groups,
     * and 5 for other groups.
     */
    private static int maxPoolSize(@NonNull WidgetType type) {
        if (type.isSingleSupported()) {
            return 1;
        }
        switch (type.getWidgetGroup()) {
            case INTERFACE:
            case CONTROLLERS:
            case DISPLAYS:
                return 10;
            default:
                break;
        }
        return 5;
    }

    private static boolean isPoolable(@NonNull WidgetType type) {
        // MAP, VIDEO, DEVICE_TILES, IMAGE and IMAGE_BUTTON are never pooled: obtain returns null
        // for them and recycle ignores them.
        switch (type) {
            //not poolable widgets
            case MAP:
            case VIDEO:
            case DEVICE_TILES:
            case IMAGE:
            case IMAGE_BUTTON:
                return false;
            default:
                return true;
        }
    }
}
