/*
 * Owns one handler per handled widget type and routes project events to them. The constructor
 * walks HANDLED_TYPES, gets each handler through getHandler, and indexes it twice: by the type's
 * ordinal, and under every action ID it reports, so several handlers can share one ID. The project
 * load, project update and widget-list update callbacks each look up the handler for every
 * widget's type and forward to onWidgetLoad or onWidgetChanged. Dispatching server responses is
 * left to callers of getHandlersForAction.
 */
package com.zenbefen.android.communication.handler2;

import android.util.SparseArray;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.widget.DeviceTilesHandler;
import com.zenbefen.android.communication.handler.widget.ImageHandler;
import com.zenbefen.android.communication.handler.widget.SuperGraphHandler;
import com.zenbefen.android.communication.handler.widget.TerminalHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.lang3.ArrayUtils;

public class WidgetHandlerManager implements ProjectHandler {

    /**
     * Only these types get handlers. Their order sets the order of handlers within each action's
     * array.
     */
    private static final WidgetType[] HANDLED_TYPES = {
            WidgetType.DEVICE_TILES,
            WidgetType.ENHANCED_GRAPH,
            WidgetType.TERMINAL,
            WidgetType.IMAGE,
    };

    private final CommunicationService service;

    /**
     * Keyed by WidgetType ordinal; filled in the constructor and lazily by getHandler.
     */
    private SparseArray<WidgetHandler> handlersByType = new SparseArray<>();
    /**
     * Maps an action ID to the handlers that listed it, in registration order.
     */
    private SparseArray<WidgetHandler[]> handlersByAction = new SparseArray<>();

    public WidgetHandlerManager(CommunicationService service) {
        this.service = service;

        for (WidgetType type : HANDLED_TYPES) {
            WidgetHandler handler = getHandler(type);
            if (handler == null) {
                continue;
            }
            handlersByType.put(type.ordinal(), handler);

            final int[] actions = handler.getActionIds();
            if (actions == null) {
                continue;
            }

            // ArrayUtils.add returns a new, longer array that replaces the old entry. For example,
            // 70 first maps to {DeviceTilesHandler}, and a later handler that also lists 70 would
            // make it {DeviceTilesHandler, that handler}.
            for (int action : actions) {
                WidgetHandler[] handlersByActionRaw = handlersByAction.get(action);
                if (handlersByActionRaw == null) {
                    handlersByAction.put(action, new WidgetHandler[]{handler});
                } else {
                    handlersByAction.put(action, ArrayUtils.add(handlersByActionRaw, handler));
                }
            }
        }
    }

    /**
     * Builds a new handler for one of the four listed types; any other type gets null.
     */
    private WidgetHandler createHandler(WidgetType type) {
        switch (type) {
            case TERMINAL:
                return new TerminalHandler();
            case ENHANCED_GRAPH:
                return new SuperGraphHandler();
            case DEVICE_TILES:
                return new DeviceTilesHandler();
            case IMAGE:
                return new ImageHandler();
        }

        return null;
    }

    private boolean isHandled(WidgetType type) {
        return ArrayUtils.contains(HANDLED_TYPES, type);
    }

    @Override
    public void stop() {
    }

    @Override
    public void onProjectLoad(Project project) {
        // Widgets of unhandled types are skipped, as are types whose handler lookup yields null.
        SparseArray<Widget> widgets = project.getWidgets();
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            final Widget widget = widgets.valueAt(i);
            WidgetType widgetType = widget.getType();

            if (isHandled(widgetType)) {
                WidgetHandler handler = getHandler(widgetType);
                if (handler == null) {
                    continue;
                }
                handler.onWidgetLoad(service, project, widget);
            }
        }
    }

    @Override
    public void onProjectUpdate(Project project) {
        // Same walk as onProjectLoad, but forwards to onWidgetChanged.
        SparseArray<Widget> widgets = project.getWidgets();
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            final Widget widget = widgets.valueAt(i);
            WidgetType widgetType = widget.getType();

            if (isHandled(widgetType)) {
                WidgetHandler handler = getHandler(widgetType);
                if (handler == null) {
                    continue;
                }
                handler.onWidgetChanged(service, project, widget);
            }
        }
    }

    @Override
    public void onWidgetsUpdate(Project project, WidgetList widgets) {
        // Treats each updated widget as newly loaded, calling onWidgetLoad rather than
        // onWidgetChanged.
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            final Widget widget = widgets.valueAt(i);
            WidgetType widgetType = widget.getType();

            if (isHandled(widgetType)) {
                WidgetHandler handler = getHandler(widgetType);
                if (handler == null) {
                    continue;
                }
                handler.onWidgetLoad(service, project, widget);
            }
        }
    }

    /**
     * Returns the cached handler for the type, creating and storing one on first use.
     */
    public WidgetHandler getHandler(WidgetType type) {
        WidgetHandler handler = handlersByType.get(type.ordinal());
        if (handler != null) {
            return handler;
        }
        handler = createHandler(type);
        handlersByType.put(type.ordinal(), handler);
        return handler;
    }

    /**
     * Returns null when no handler listed the action ID, so callers must check before iterating.
     */
    public WidgetHandler[] getHandlersForAction(int actionId) {
        return handlersByAction.get(actionId);
    }

}
