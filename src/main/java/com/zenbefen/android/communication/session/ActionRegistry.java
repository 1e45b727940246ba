/*
 * Tracks actions that are awaiting a reply, indexed by action type and then action id, plus a
 * reverse index from action id to type. addAction fills both indexes and containsAction checks the
 * first. Both remove methods delete from the maps and release whatever they removed, and clearAll
 * releases everything. ForwardHardwareAction instances are never recorded.
 */
package com.zenbefen.android.communication.session;

import android.util.SparseArray;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.ForwardHardwareAction;

import java.util.concurrent.ConcurrentHashMap;

public final class ActionRegistry {

    private final ConcurrentHashMap<Short, ConcurrentHashMap<Integer, ServerAction>> actionsByType
            = new ConcurrentHashMap<>();

    /**
     * The reverse index lets removeAction work when the caller knows only the id.
     */
    private final SparseArray<Short> typeByActionId = new SparseArray<>();

    public void clearAll() {
        for (ConcurrentHashMap<Integer, ServerAction> actions : actionsByType.values()) {
            for (ServerAction action : actions.values()) {
                // Every tracked action is released before the maps are emptied.
                action.release();
            }
            actions.clear();
        }
        actionsByType.clear();

        typeByActionId.clear();
    }

    public boolean containsAction(ServerAction action) {
        // The lookup goes by type first, so an action with the same id but a different type counts
        // as absent.
        ConcurrentHashMap<Integer, ServerAction> actions = actionsByType.get(action.getActionId());
        if (actions == null) {
            return false;
        }
        return actions.containsKey(action.getId());
    }

    ServerAction removeAction(int actionId) {
        Short actionType = typeByActionId.get(actionId);
        // The reverse entry is dropped before any null checks, so the id cannot be found through
        // this index again.
        typeByActionId.remove(actionId);

        if (actionType == null) {
            return null;
        }

        ConcurrentHashMap<Integer, ServerAction> actions = actionsByType.get(actionType);
        if (actions == null) {
            return null;
        }

        // The reverse index holds one type per id, so if two types share an id, the later add wins
        // and this method reaches only that later action.
        ServerAction action = actions.remove(actionId);
        if (action != null) {
            action.release();
        }
        return action;
    }

    /**
     * This is for callers that already know the type; when no map exists for that type, it returns
     * before touching the reverse index.
     */
    ServerAction removeActionOfType(short actionType, int actionId) {
        ConcurrentHashMap<Integer, ServerAction> actions = actionsByType.get(actionType);
        if (actions == null) {
            return null;
        }

        typeByActionId.remove(actionId);

        ServerAction action = actions.remove(actionId);
        if (action != null) {
            action.release();
        }
        return action;
    }

    public void addAction(ServerAction action) {
        // Forwarded hardware actions are never tracked, so containsAction is false for them and
        // removals return null.
        if (action instanceof ForwardHardwareAction) {
            return;
        }

        short actionType = action.getActionId();

        ConcurrentHashMap<Integer, ServerAction> actions = actionsByType.get(actionType);
        if (actions == null) {
            actions = new ConcurrentHashMap<>();
            actionsByType.put(actionType, actions);
        }

        int actionId = action.getId();
        actions.put(actionId, action);

        // If the reverse index throws IndexOutOfBoundsException, the action stays in the type map
        // but removeAction(int) cannot find it.
        try {
            typeByActionId.put(actionId, actionType);
        } catch (IndexOutOfBoundsException e) {
        }
    }

}
