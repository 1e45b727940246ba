/*
 * Image view that turns changes of its pressed state into calls to two hooks, which do nothing
 * here and are overridden by subclasses.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that tells subclasses when it becomes pressed and when it is released.
 */
public class PressableButton extends AppCompatImageView {

    /**
     * Inset, in pixels, that subclasses keep around their image.
     */
    protected int offset;

    public PressableButton(Context context) {
        super(context);
    }

    public PressableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before super.setPressed updates the state, so a call that repeats the current
        // state fires no hook.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        // Only a real change fires a hook: true after false calls onPressed, false after true
        // calls onReleased.
        if (changed) {
            if (pressed) {
                onPressed();
            } else {
                onReleased();
            }
        }
    }

    protected void onPressed() {
    }

    protected void onReleased() {
    }
}
