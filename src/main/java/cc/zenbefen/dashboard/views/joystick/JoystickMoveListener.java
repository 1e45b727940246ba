/*
 * Callbacks for a joystick press, its release and each handle move, given in axis units.
 */
package cc.zenbefen.dashboard.views.joystick;

public interface JoystickMoveListener {

    void onPress(JoystickView view);

    void onRelease(JoystickView view);

    void onMove(JoystickView view, int x, int y);
}
