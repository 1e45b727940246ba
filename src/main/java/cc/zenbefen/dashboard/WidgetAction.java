/*
 * Holds one widget action's integer id, fixed at construction, plus a static shadow switch shared
 * by every instance.
 */
package cc.zenbefen.dashboard;

public class WidgetAction {

    private static boolean shadowEnabled = true;

    private final int actionId;

    public WidgetAction(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public static void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }
}
