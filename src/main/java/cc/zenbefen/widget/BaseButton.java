/*
 * Sets the current theme's typeface when the button is constructed, then passes the attribute set
 * to readAttributes. readAttributes does nothing here and exists for subclasses to override.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zenbefen.android.themes.ThemesManager;

/**
 * Text button in the current theme's font. The constructors call init, which reads the
 * attributes; subclasses build their look in either hook.
 */
public class BaseButton extends AppCompatButton {

    public BaseButton(Context context) {
        super(context);
        // Passes null attributes, so any override of readAttributes must accept null.
        init(context, null);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Runs from the constructors, so an override runs before the subclass's own field initializers
     * have run.
     */
    protected void init(Context context, AttributeSet attrs) {
        setTypeface(ThemesManager.getInstance().getCurrentTypeface(context));
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
    }
}
