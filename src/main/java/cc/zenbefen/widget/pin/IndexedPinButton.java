/*
 * Pin button whose background shows its index, colour and name, and whose text colour follows its
 * selected state. updateBackground builds a StateListDrawable of IndexedRectDrawables from the
 * current index, colour, name, stroke width, radius and typeface. updateTextColors builds the text
 * colours from selectedTextColor and unselectedTextColor. init sets the defaults. onThemeChanged
 * applies a theme's colours, font, stroke and radius, and skips a theme whose name matches the
 * last one applied. Only colour, index and name survive save and restore.
 */
package cc.zenbefen.widget.pin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import cc.zenbefen.widget.ColorIds;
import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.themed.PinButton;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontsManager;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputPinField;
import com.zenbefen.android.util.OSUtil;

/**
 * Button which contains zenbefen pin index in it.
 * Implements ability to save/restore index, color and index name.
 *
 */
public class IndexedPinButton extends PinButton {

    /**
     * Selected, pressed and default text use selectedTextColor, and unselected text uses the
     * other. setColor overwrites selectedTextColor with the accent.
     */
    private int selectedTextColor;
    private int unselectedTextColor;

    private int strokeWidth;

    private Typeface typeface;
    private float cornerRadius = 0;

    /**
     * The three values persisted across save and restore.
     */
    private String indexName;
    private int color;
    private int index;

    public IndexedPinButton(Context context) {
        super(context);
        // Sets the defaults and builds the text colours and background.
        init();
    }

    public IndexedPinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // setColor also resets selectedTextColor to the restored colour, replacing any theme
        // value.
        setColor(ss.color);
        setIndex(ss.index);
        setIndexName(ss.indexName);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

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
        // Selected text follows the accent until setTextColors sets it again.
        selectedTextColor = color;
        // Rebuilds both the text colours and the background.
        refresh();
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

    public IndexedRectDrawable createIndexDrawable(int index,
            int color,
            int strokeSize) {
        // Index is passed as given, and only the typeface is applied afterwards.
        IndexedRectDrawable drawable = new IndexedRectDrawable(index, strokeSize, color,
                getResources().getDimensionPixelSize(DimenIds.pin_button_index),
                indexName, cornerRadius);

        drawable.setTypeface(typeface);

        return drawable;
    }

    /**
     * Stores both colours and rebuilds the text colour list at once.
     */
    public void setTextColors(int textSelectedColor, int textUnselectedColor) {
        this.selectedTextColor = textSelectedColor;
        this.unselectedTextColor = textUnselectedColor;
        updateTextColors();
    }

    /**
     * Init method for this class.
     */
    private void init() {
        // Defaults: green accent for selected text, gray for unselected, and -1 as the index.
        color = ContextCompat.getColor(getContext(), ColorIds.zenbefen_green);
        selectedTextColor = color;
        unselectedTextColor = Color.GRAY;
        index = -1;
        typeface = FontsManager.getInstance().getLightTypeface(getContext());

        strokeWidth = getResources().getDimensionPixelSize(DimenIds.switch_stroke);

        cornerRadius = 0;
        refresh();
    }

    private void refresh() {
        updateTextColors();
        updateBackground();
    }

    /**
     * Each call makes a fresh drawable. Every entry uses the same index, colour and stroke, so the
     * background looks alike in every state.
     */
    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[]{ android.R.attr.state_selected },
                createIndexDrawable(index, color, strokeWidth));

        drawable.addState(new int[]{ -android.R.attr.state_selected },
                createIndexDrawable(index, color, strokeWidth));

        drawable.addState(new int[]{ android.R.attr.state_pressed },
                createIndexDrawable(index, color, strokeWidth));

        IndexedRectDrawable unselected = createIndexDrawable(index, color, strokeWidth);
        drawable.addState(StateSet.WILD_CARD, unselected);

        setBackground(drawable);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // themeName is inherited. Applying a theme with the same name again changes nothing.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        InputPinField inputPinField = theme.widgetSettings.inputPinField;

        TextStyle textStyle = theme.getTextStyle(inputPinField.getTextStyle());
        TextStyle textSelectedStyle = theme.getTextStyle(inputPinField.getSelectedTextStyle());

        int textSize = textStyle.getSize();
        String textFont = textStyle.getFont(theme);

        // Unselected text takes the base style's colour, and selected text takes the selected
        // style's colour.
        int textUnselectedColor = theme.parseColor(textStyle);
        int textSelectedColor = theme.parseColor(textSelectedStyle);

        // Two entries: selected views get textSelectedColor, and any other state gets
        // textUnselectedColor.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[]{ android.R.attr.state_selected },
                        new int[]{}
                },
                new int[] {
                        textSelectedColor,
                        textUnselectedColor,
                }
        );

        int strokeWidth = OSUtil.dpToPx(inputPinField.getStrokeWidth(), getContext());
        float cornerRadius = OSUtil.dpToPxFloat(inputPinField.getCornerRadius(), getContext());

        // The first lookup matches the selected entry and gives textSelectedColor. The empty one
        // matches only the catch-all and gives textUnselectedColor.
        int selected = colorStateList.getColorForState(
                new int[] { android.R.attr.state_selected,  -android.R.attr.state_pressed }, Color.BLACK);
        int unselected = colorStateList.getColorForState(
                new int[] {}, Color.GRAY);
        // These stored colours are what later setColor or refresh calls rebuild the text colours
        // from.
        setTextColors(selected, unselected);

        ThemesManager themesManager = ThemesManager.getInstance();
        Typeface typeface = themesManager.getTypeface(getContext(), textFont);
        // applyStyle is inside this check, so a missing typeface also keeps the old stroke width
        // and radius.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            applyStyle(typeface, strokeWidth, cornerRadius);
        }

        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Replaces the four-entry list just set by setTextColors with the two-entry one.
        setTextColor(colorStateList);

        setAllCaps(textStyle.isUppercase());
        // Also rewrites the current text in upper case.
        if (textStyle.isUppercase()) {
            setText(getText().toString().toUpperCase());
        }
    }

    /**
     * Sets the three background inputs and rebuilds only the background, not the text colours.
     */
    public void applyStyle(Typeface typeface, int strokeWidth, float cornerRadius) {
        this.typeface = typeface;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        updateBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        updateBackground();
    }

    private void updateTextColors() {
        // Order matters, because the first matching entry wins. Selected, pressed and the
        // catch-all use selectedTextColor, and unselected uses unselectedTextColor.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[]{ android.R.attr.state_selected },
                        new int[]{ -android.R.attr.state_selected },
                        new int[]{ android.R.attr.state_pressed },
                        new int[]{}
                },
                new int[] {
                        selectedTextColor,
                        unselectedTextColor,
                        selectedTextColor,
                        selectedTextColor
                }
        );
        setTextColor(colorStateList);
    }

    static class SavedState extends BaseSavedState {

        int color;
        int index;
        String indexName;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in write order: colour, index, name.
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
         * Both factory methods ignore the class loader.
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
