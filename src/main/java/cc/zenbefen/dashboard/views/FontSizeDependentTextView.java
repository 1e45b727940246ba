/*
 * Themed single-line text view sized from textSizeMax, which the auto-sizing grid sets, and from a
 * FontSize choice. For AUTO it hands sizing to TextViewCompat's uniform auto-size between a small
 * minimum and textSizeMax. For every other value it turns auto-size off and applies textSizeMax
 * times the size factor, posting through a Handler while a layout pass runs. setTextSizeMax,
 * setFontSize and applyThemedStyle all end in updateTextSize, which does nothing while the maximum
 * is still 0.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.widget.TextViewCompat;

import cc.zenbefen.dashboard.AutoSizeGridLayout;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;

/**
 * This text view use font style from {@link TextStyle} and font size.
 */
public class FontSizeDependentTextView extends ThemedTextView implements AutoSizeGridLayout.AutoSizeText {

    private FontSize fontSize = FontSize.MEDIUM;
    private float textSizeMax = 0;

    private Handler handler;
    /**
     * Created on the first posted update and reused afterwards; null means nothing was ever
     * posted.
     */
    private TextViewSizeRunnable updater;
    private String fontName;

    public FontSizeDependentTextView(Context context) {
        super(context);
        init();
    }

    public FontSizeDependentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMaxLines(1);

        // Bound to the constructing thread's Looper and used to post size changes made during
        // layout.
        handler = new Handler();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public String getThemeFont() {
        return fontName;
    }

    @Override
    public void applyThemedStyle(AppTheme appTheme, TextStyle textStyle) {
        super.applyThemedStyle(appTheme, textStyle);

        // The font name is exposed through getThemeFont, and the size is then recomputed for the
        // new style.
        fontName = textStyle.getFontName();

        updateTextSize();
    }

    protected void updateTextSize() {
        // With no known size, neither auto-size nor a fixed size is configured; the next
        // setTextSizeMax call does it.
        if (textSizeMax == 0) {
            return;
        }

        // AUTO fits the text uniformly between 12 dp (less for a smaller max) and textSizeMax in
        // 1 dp steps. Example: at
        // density 2.0 this is 24 px up to the max, in 2 px steps.
        if (fontSize == FontSize.AUTO) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    this,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            // Example at density 2.0 with textSizeMax 18 px: min(24, 17) gives 17, so auto-size
            // runs from 17 to 18 px. With textSizeMax 1 px: min(24, 0) is 0, which is raised to 1,
            // and the max becomes 2.
            int minTextSize = Math.max(1,
                    Math.min(OSUtil.dpToPx(12, getContext()), (int) textSizeMax - 1));

            // The max must exceed the minimum, or TextViewCompat rejects the configuration with
            // an exception, so the minimum is lowered for small cells.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this,
                    minTextSize,
                    Math.max((int) textSizeMax, minTextSize + 1),
                    OSUtil.dpToPx(1, getContext()),
                    TypedValue.COMPLEX_UNIT_PX);
        } else {
            // Auto-size is switched off first, since a uniform configuration left over from AUTO
            // would keep overriding the fixed size set below.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    this,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);

            // Example: textSizeMax 40 px and a factor f give 40 × f px; a null size uses the
            // MEDIUM factor.
            float scaledSize = fontSize == null ?
                    textSizeMax * FontSize.MEDIUM.getFactor() :
                    textSizeMax * fontSize.getFactor();

            //post action only when view is in layout
            if (isInLayout()) {
                if (updater == null) {
                    updater = new TextViewSizeRunnable();
                }
                // Setting the size during layout requests another layout, so it is posted to run
                // after the current pass. The value is overwritten, so a still-queued run applies
                // the latest size.
                updater.setValue(scaledSize);
                handler.post(updater);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The updater exists only once a size was posted; removing it keeps a queued update from
        // running after detach.
        if (updater != null) {
            handler.removeCallbacks(updater);
        }
    }

    public void setFontSize(FontSize fontSize) {
        // Equal values return early, so re-selecting the same size causes no recompute.
        if (this.fontSize == fontSize) {
            return;
        }

        this.fontSize = fontSize;
        updateTextSize();
    }

    @Override
    public void setTextSizeMax(float maxSize) {
        // Float.compare treats identical values, including NaN, as equal and skips the update.
        if (Float.compare(textSizeMax, maxSize) == 0) {
            return;
        }

        textSizeMax = maxSize;
        updateTextSize();
    }

    private final class TextViewSizeRunnable implements Runnable {

        private float value;

        public TextViewSizeRunnable() {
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
