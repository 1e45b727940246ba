/*
 * Themed single-line edit text whose pixel text size is textSizeMax scaled by the factor of the
 * chosen FontSize. The maximum arrives through setTextSizeMax from the auto-sizing grid, and the
 * font name through applyTextTheme. Those two calls and setFontSize all funnel into
 * updateTextSize. On API levels above JELLY_BEAN_MR2, a size change made during a layout pass is
 * posted to a Handler through one reused runnable instead of being set at once, and that pending
 * post is dropped on detach.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;

import cc.zenbefen.dashboard.AutoSizeGridLayout;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;

/**
 * Basic themed EditText that is dependant on {@link FontSize}.
 */
public class FontSizeDependentEditText extends ThemedEditText implements AutoSizeGridLayout.AutoSizeText {

    /**
     * Null is also accepted and is then scaled like MEDIUM.
     */
    private FontSize fontSize = FontSize.MEDIUM;

    /**
     * Stays 0 until setTextSizeMax supplies a value, so any earlier update sets a size of 0 px.
     */
    private float textSizeMax = 0;

    /**
     * One instance serves every post; setValue overwrites its value, so a queued run applies the
     * latest size.
     */
    private EditTextSizeRunnable updater = new EditTextSizeRunnable();
    private Handler handler;

    private String fontName;

    public FontSizeDependentEditText(Context context) {
        super(context);
    }

    public FontSizeDependentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTextTheme(AppTheme appTheme, InputField inputField) {
        super.applyTextTheme(appTheme, inputField);

        // The input field names a text style that the theme resolves; its font name is what
        // getThemeFont reports.
        TextStyle textStyle = appTheme.getTextStyle(inputField.getTextStyle());
        fontName = textStyle.getFontName();

        updateTextSize();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    protected float getTextSizeMax() {
        return textSizeMax;
    }

    @Override
    public String getThemeFont() {
        return fontName;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        setMaxLines(1);
        // Bound to the constructing thread's Looper; updateTextSize and onDetachedFromWindow rely
        // on it being set here.
        handler = new Handler();

        super.init(context, attrs);
    }

    /**
     * Example: a maximum of 40 px and a factor f give 40 × f px; a null size uses the MEDIUM
     * factor.
     */
    protected float getFontScaledTextSize() {
        return fontSize == null ?
                textSizeMax * FontSize.MEDIUM.getFactor() :
                textSizeMax * fontSize.getFactor();
    }

    void updateTextSize() {
        float size = getFontScaledTextSize();

        // isInLayout is consulted only above JELLY_BEAN_MR2; at or below that level the size is
        // applied directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //post action only when view is in layout
            if (isInLayout()) {
                // Setting the size requests a new layout, so during a layout pass it is deferred
                // to run after the current pass.
                updater.setValue(size);
                handler.post(updater);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a queued size update so it does not run after the view leaves the window.
        handler.removeCallbacks(updater);
    }

    public void setFontSize(FontSize fontSize) {
        // There is no equality check here, so every call recomputes and reapplies the size.
        this.fontSize = fontSize;
        updateTextSize();
    }

    @Override
    public void setTextSizeMax(float maxSize) {
        // Float.compare skips identical values, including a repeated NaN, which avoids a redundant
        // resize.
        if (Float.compare(textSizeMax, maxSize) == 0) {
            return;
        }

        textSizeMax = maxSize;
        updateTextSize();
    }

    private final class EditTextSizeRunnable implements Runnable {

        private float value;

        public EditTextSizeRunnable() {
        }

        public void setValue(float value) {
            this.value = value;
        }

        @Override
        public void run() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        }
    }

}
