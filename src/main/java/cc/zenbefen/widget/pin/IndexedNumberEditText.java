/*
 * Number input whose background shows the pin's index, colour and name. The background is a
 * StateListDrawable of two IndexedRectDrawables. The focused one uses strokeColor, and all other
 * states use strokeUnselectedColor. Both carry the current index, colour, name, corner radius,
 * fill and typeface. refresh sets the defaults, builds a first background and installs a key
 * listener that hides the keyboard. applyTheme replaces the typeface, text colours, stroke, radius
 * and fill with theme values. Each setter rebuilds the background, so it always matches the
 * current fields.
 */
package cc.zenbefen.widget.pin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import cc.zenbefen.widget.ColorIds;
import cc.zenbefen.widget.DimenIds;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontsManager;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.util.OSUtil;

/**
 * EditText which contains zenbefen pin index in it.
 * Implements ability to save/restore index, color and index name.
 *
 */
public class IndexedNumberEditText extends NumberEditText {

    /**
     * Only these three fields survive save and restore. Theme-derived values are set again by
     * applyTheme().
     */
    private String indexName;
    /**
     * Accent passed to both index drawables. refresh sets it to the green colour resource.
     */
    private int color;
    /**
     * -1 after refresh until setIndex supplies a real index.
     */
    private int index;

    /**
     * One stroke colour from the theme at two alphas: strokeColor for focus, and the unselected
     * one for all other states.
     */
    private int strokeColor;
    private int strokeUnselectedColor;

    /**
     * In pixels. It comes from the switch_stroke dimension, or from the theme's dp value.
     */
    private int strokeWidth;

    /**
     * Used by the index drawables and set on the text by applyTheme.
     */
    private Typeface typeface;
    private float cornerRadius = 0;

    /**
     * Fill of the index drawables. The theme sets it to 0 when it defines no background.
     */
    private int backgroundColor = Color.TRANSPARENT;

    /**
     * When false, createIndexDrawable passes -1 instead of the index.
     */
    private boolean showIndex = true;

    public IndexedNumberEditText(Context context) {
        super(context);
        // Sets the defaults and builds the first background.
        refresh();
    }

    public IndexedNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState. Only the inner state goes to super.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Each setter rebuilds the background, and the last call sees all three restored values.
        setColor(ss.color);
        setIndex(ss.index);
        setIndexName(ss.indexName);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Wraps the parent's state, so both are restored together.
        SavedState ss = new SavedState(superState);

        ss.color = color;
        ss.index = index;
        ss.indexName = indexName;

        return ss;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        refreshBackground();
        postInvalidate();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        updateBackground();
        postInvalidate();
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;

        updateBackground();
        postInvalidate();
    }

    /**
     * Only index, colour and stroke come from the parameters. Name, radius, fill and typeface come
     * from the current fields.
     */
    public IndexedRectDrawable createIndexDrawable(int index,
            int color,
            int strokeSize,
            int strokeColor) {
        IndexedRectDrawable drawable = new IndexedRectDrawable(
                showIndex ? index : -1, strokeSize, color,
                getResources().getDimensionPixelSize(DimenIds.pin_button_index),
                indexName, cornerRadius);

        drawable.setStrokeColor(strokeColor);
        drawable.setBackgroundColor(backgroundColor);
        drawable.setTypeface(typeface);

        return drawable;
    }

    private void refreshBackground() {
        updateBackground();
    }

    /**
     * Builds a fresh drawable each call. StateListDrawable picks the first matching entry, so
     * focus must come before WILD_CARD, which matches any state.
     */
    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[]{ android.R.attr.state_focused },
                createIndexDrawable(index, color, strokeWidth, strokeColor)
        );

        IndexedRectDrawable unselected = createIndexDrawable(index, color, strokeWidth, strokeUnselectedColor);
        drawable.addState(StateSet.WILD_CARD, unselected);

        setBackground(drawable);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        InputField inputField = theme.widgetSettings.inputField;

        Context context = getContext();
        // -1 means use the absolute dp radius. Otherwise the radius is a percentage of the edit
        // text height: 48 px at 50 percent gives 24.
        if (inputField.getCornerRadiusInPercent() != -1) {
            this.cornerRadius = getResources().getDimensionPixelSize(DimenIds.edittext_height)
                    * inputField.getCornerRadiusInPercent() / 100;
        } else {
            this.cornerRadius = OSUtil.dpToPxFloat(inputField.getCornerRadius(), context);
        }

        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());

        String textFont = textStyle.getFont(theme);

        // Stored for the index drawables as well as set on the text.
        Typeface typeface = ThemesManager.getInstance().getTypeface(context, textFont);
        this.typeface = typeface;
        setTypeface(typeface);

        // Adds subpixel text while keeping the existing flags.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        int color = theme.parseColor(textStyle);

        setTextColor(color);
        // The hint uses the text colour with the theme's hint alpha.
        setHintTextColor(theme.parseColor(textStyle.getColor(), inputField.getHintAlpha()));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getSize());

        this.strokeColor = theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha());
        this.strokeUnselectedColor = theme.parseColor(
                inputField.getStrokeColor(), inputField.getStrokeUnselectedAlpha());

        // -1 marks a theme without a background, which maps to 0.
        this.backgroundColor = inputField.getBackgroundColor() == -1
                ? 0 : theme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha());

        this.strokeWidth = OSUtil.dpToPx(inputField.getStrokeWidth(), context);

        // Stroke, radius, fill and typeface may all have changed, so the background is rebuilt.
        updateBackground();
    }

    /**
     * Init method for this class.
     */
    @Override
    protected void refresh() {
        // Parent setup runs first, then this class's defaults.
        super.refresh();
        // applyTheme later replaces typeface, stroke width and radius, but not colour or index.
        color = ContextCompat.getColor(getContext(), ColorIds.zenbefen_green);
        index = -1;
        typeface = FontsManager.getInstance().getLightTypeface(getContext());

        strokeWidth = getResources().getDimensionPixelSize(DimenIds.switch_stroke);

        cornerRadius = 0;
        refreshBackground();

        // Hides the soft keyboard and consumes the event when the key code equals one of the three
        // editor action constants. Other keys return false and get normal handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == EditorInfo.IME_ACTION_DONE)
                        || (keyCode == EditorInfo.IME_ACTION_UNSPECIFIED)
                        || (keyCode == EditorInfo.IME_ACTION_NONE)) {

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService may return null.
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebuilds from the fields as they stand when the view is attached.
        updateBackground();
    }

    /**
     * Simple parcelable class for saving state of {@link IndexedNumberEditText}
     *
     */
    static class SavedState extends BaseSavedState {

        /**
         * The three values persisted across save and restore.
         */
        int color;
        int index;
        String indexName;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: colour, index, name.
         */
        private SavedState(Parcel in) {
            super(in);
            this.color = in.readInt();
            this.index = in.readInt();
            this.indexName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.color);
            out.writeInt(this.index);
            out.writeString(this.indexName);
        }

        /**
         * Both factory methods ignore the class loader and read the same fields.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
