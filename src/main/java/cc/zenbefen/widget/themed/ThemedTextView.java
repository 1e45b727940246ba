/*
 * Emoji-capable text view that applies theme text styles: font, size with optional scaling, caps,
 * colour, link colour and line spacing. init sets the current typeface and line-break options and
 * reads the textScale attribute that applyThemedStyle uses. The static applyStyle helpers route
 * ThemedTextView instances that also implement ThemeChangeListener to applyThemedStyle, and send
 * other text views to ThemeStyler. setText is overridden to bind the last word of multi-line text
 * to the word before it with a non-breaking space.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.emoji.widget.EmojiAppCompatTextView;

import app.logging.LogHelper;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;

public class ThemedTextView extends EmojiAppCompatTextView {

    /**
     * 0 means sizes are used as given; any other value makes applyThemedStyle scale both the text
     * size and the line height.
     */
    private int textScale;

    public ThemedTextView(Context context) {
        super(context);
        textScale = 0;
        init(context, null);
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textScale = 0;
        init(context, attrs);
    }

    /**
     * Applies the textStyle to the textView
     *
     * @param textView  the textView
     * @param theme     current {@link AppTheme}
     * @param textStyle the {@link TextStyle} to apply
     */
    public static void applyStyle(TextView textView, AppTheme theme, TextStyle textStyle) {
        applyStyleOptionally(textView, theme, textStyle, false);
    }

    /**
     * Applies the textStyle to the textView
     *
     * @param textView  the textView
     * @param theme     current {@link AppTheme}
     * @param textStyle the {@link TextStyle} to apply
     */
    public static void applyStyleOptionally(TextView textView, AppTheme theme, TextStyle textStyle, boolean preserveAlignment) {
        // A null style or view is ignored.
        if (textStyle == null || textView == null) {
            return;
        }

        // ThemedTextView does not itself implement ThemeChangeListener, so only subclasses that do
        // take the first branch, and preserveAlignment is not passed there.
        if (textView instanceof ThemedTextView && textView instanceof ThemeChangeListener) {
            ((ThemedTextView) textView).applyThemedStyle(theme, textStyle);
        } else {
            ThemeStyler.applyTextStyle(textView, theme, textStyle, preserveAlignment);
        }
    }

    /**
     * Applies current theme textStyle to the textView
     *
     * @param textView  the textView
     * @param textStyle the {@link TextStyle} to apply
     */
    public static void applyStyleWithCurrentTheme(TextView textView, TextStyle textStyle) {
        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.getCurrentTheme();

        applyStyle(textView, appTheme, textStyle);
    }

    public int getTextScaleOptions() {
        return textScale;
    }

    public void applyThemedStyle(AppTheme appTheme, TextStyle textStyle) {
        boolean scaleText = textScale != 0;

        Context context = getContext();
        String font = textStyle.getFont(appTheme);

        ThemesManager themesManager = ThemesManager.getInstance();
        Typeface typeface = themesManager.getTypeface(context, font);

        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        int textSize = textStyle.getSize();
        if (scaleText) {
            textSize = TextStyle.getScaledSize(context, textSize);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setAllCaps(textStyle.isUppercase());

        // Besides turning on all caps, the text itself is rewritten in upper case with the default
        // locale; this goes through the setText override below.
        if (textStyle.isUppercase()) {
            setText(getText().toString().toUpperCase());
        }

        int textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        setTextColor(textColor);
        setLinkTextColor(appTheme.parseColor(appTheme.projectStyle.getLinkColor()));

        int lineHeight = textStyle.getLineHeight();
        if (scaleText) {
            lineHeight = TextStyle.getScaledSize(context, lineHeight);
        }
        // Spacing is a multiplier of the text size: size 16 with line height 24 gives 1.5. A line
        // height at or below the size leaves any earlier spacing as it was.
        if (lineHeight > textSize) {
            setLineSpacing(0, lineHeight * 1.0f / textSize);
        }
    }

    /**
     * This method and the overloads below all end in applyThemedStyle; the String forms look the
     * style up by name in the theme.
     */
    public void applyThemedStyleByName(AppTheme theme, String textStyleName) {
        applyThemedStyle(theme, theme.getTextStyle(textStyleName));
    }

    public void applyThemedStyle(AppTheme theme, String textStyleName) {
        applyThemedStyleByName(theme, textStyleName);
    }

    public void applyTextStyle(AppTheme theme, TextStyle textStyle) {
        applyThemedStyle(theme, textStyle);
    }

    public void applyTextStyle(AppTheme theme, String textStyleName) {
        applyThemedStyleByName(theme, textStyleName);
    }

    protected void init(Context context, AttributeSet attrs) {
        //applying current font
        Typeface typeface = ThemesManager.getInstance().getCurrentTypeface(context);
        setTypeface(typeface);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // The break strategy and hyphenation setters exist from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        // obtainStyledAttributes accepts null attrs and then yields defaults, so textScale stays 0
        // for the one-argument constructor.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.ThemedTextView, 0, 0);
        try {
            textScale = styledAttributes.getInteger(StyleableRes.ThemedTextView_textScale, 0);
        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Same Samsung guard: at O_MR1 or below, a NullPointerException from super is logged and the
     * click counts as handled.
     */
    @Override
    public boolean performLongClick() {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                return super.performLongClick();
            } else {
                try {
                    return super.performLongClick();
                } catch (NullPointerException e) {
                    LogHelper.logError("ThemedEditText", "id=" + getId(), e);
                    return true;
                }
            }
        }
        return super.performLongClick();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is passed straight through.
        if (text == null) {
            super.setText(null, type);
            return;
        }

        // getLineCount reflects the current layout, not the new text. A view counts as multi-line
        // from its maxLines, its current lines or, from API 29, from not being single-line.
        boolean isMultiline = getMaxLines() > 1 || getLineCount() > 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isMultiline |= !isSingleLine();
        }

        if (isMultiline) {
            String string = text.toString();
            // Text of zero or one character has no word to bind.
            if (string.isEmpty() || string.length() == 1) {
                super.setText(text, type);
            } else {
                // Text that already holds a non-breaking space is left as is, which also stops the
                // work repeating when the changed text is set again.
                if (string.indexOf("\u00A0") >= 0) {
                    super.setText(text, type);
                    return;
                }

                // bind the last word to the previous one with a non-breaking space
                int index = string.lastIndexOf(' ');
                // No space, or a single space (first equals last), leaves the text unchanged.
                // "Hello big world" has its last space at 9 and its first at 5, so it becomes
                // "Hello big" + NBSP + "world".
                if (index < 0) {
                    super.setText(text, type);
                } else if (string.indexOf(' ') == index) {
                    super.setText(text, type);
                } else {
                    // Spanned text is edited in a builder so its spans are kept; the swap is one
                    // character for one, so span positions stay valid.
                    if (text instanceof Spanned) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                        ssb.replace(index, index + 1, "\u00A0");
                        super.setText(ssb, type);
                    } else {
                        String newString;
                        // A last space at the very start or end is trimmed first. "a b c " has its
                        // last space at 5, the end, so it is trimmed to "a b c" and the space at 3
                        // is replaced, giving "a b" + NBSP + "c". With no space left after
                        // trimming, the trimmed text is used.
                        if (index == 0 || index == string.length() - 1) {
                            string = string.trim();
                            index = string.lastIndexOf(' ');
                            if (index > 0) {
                                newString = string.substring(0, index) + "\u00A0" + string.substring(index + 1);
                            } else {
                                newString = string;
                            }
                        } else {
                            newString = string.substring(0, index) + "\u00A0" + string.substring(index + 1);
                        }
                        super.setText(newString, type);
                    }
                }
            }
        } else {
            super.setText(text, type);
        }
    }

    /**
     * Only later applyThemedStyle calls see the new value; text already styled keeps its size.
     */
    public void setTextScaleOptions(int textScale) {
        this.textScale = textScale;
    }
}
