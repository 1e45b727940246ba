/*
 * Shows a row of equal-width text buttons that acts as a single-choice switch. setItems and
 * setItemResources wrap their input in an ItemSource and pass it to populate. populate reuses,
 * removes or adds buttons so each child's tag matches its index, uppercases the text, applies the
 * corner shape and layout, and sets the weight sum to the child count. A click selects through
 * setSelectedIndex before it notifies the TextSelectionListener, so getSelectedIndex already holds
 * the new index inside the callback. The switch passes the theme and a selected background color
 * to every button, and each button swaps typeface and text color by selection state.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import cc.zenbefen.widget.DimenIds;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.util.OSUtil;

public class SegmentedTextSwitch extends LinearLayout implements ThemeChangeListener {

    private int itemSpacing = 0;

    /**
     * Name of the last theme applied; populate themes new buttons with the theme of this name, or
     * the default theme.
     */
    private String themeName;
    private TextSelectionListener selectionListener;
    /**
     * Fill of every button's selected background. It is taken from the theme's selectable button
     * background color or set by setColor.
     */
    private int backgroundColor = 0xFF00FF00;

    /**
     * Stored even when no button has that index, and populate leaves it unchanged.
     */
    private int selectedIndex = 0;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isEnabled()) {
                return;
            }

            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (int) tag;
                // The selection is updated before the listener runs.
                setSelectedIndex(position);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(position);
                }
            }
        }
    };

    /**
     * Lets populate read text the same way from string resource ids and from plain strings.
     */
    private interface ItemSource {
        String getItemText(int index);
        int getCount();
    }

    public SegmentedTextSwitch(Context context) {
        super(context);
        init(context);
    }

    public SegmentedTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Populates the control with the specified items
     *
     * @param source source for the items - never null
     */
    private void populate(ItemSource source) {
        int newSize = source.getCount();

        if (newSize == 0) {
            removeAllViews();
            return;
        }

        // remove extra items
        while (getChildCount() > newSize) {
            // Removes the child at index newSize until the count matches, which drops trailing
            // buttons one by one.
            removeViewAt(newSize);
        }

        int initialSize = getChildCount();
        // update initial elements
        for (int i = 0; i < initialSize; i++) {
            SegmentedTextButton textButton = (SegmentedTextButton) getChildAt(i);
            // Text is uppercased with the default locale before it is shown.
            textButton.setText(source.getItemText(i).toUpperCase());
            // Kept buttons get the current switch color again, in case it changed since they were
            // added.
            textButton.setColor2(backgroundColor);
            textButton.setTag(i);

            // the last kept item stays at the end only if no items are added after it
            if (i == (initialSize - 1)) {
                // Example: with 2 buttons kept and 4 wanted, index 1 gets the middle shape, and 2
                // and 3 are added, with 3 ending the row. With 4 kept and 2 wanted, two buttons
                // are removed and index 1 gets the end shape.
                if (initialSize == newSize) {
                    textButton.setCornerPosition(SegmentedTextSwitch.SegmentedTextButton.CORNER_POS_END);
                } else {
                    textButton.setCornerPosition(SegmentedTextSwitch.SegmentedTextButton.CORNER_POS_MIDDLE);
                }
            }
        }

        if (newSize > initialSize) {
            // Uses the switch's own theme name rather than the current theme, so new buttons match
            // the ones already styled.
            AppTheme appTheme = ThemesManager.getInstance().getThemeOrDefault(themeName);

            for (int i = initialSize; i < newSize; i++) {
                SegmentedTextButton textButton = new SegmentedTextButton(getContext());
                textButton.onThemeChanged(appTheme);
                // Runs after theming, so the switch color replaces the theme background color on
                // the new button.
                textButton.setColor2(backgroundColor);

                // Index 0 is tested first, so a single button gets the begin shape.
                if (i == 0) {
                    textButton.setCornerPosition(SegmentedTextButton.CORNER_POS_BEGIN);
                } else if (i == (newSize - 1)) {
                    textButton.setCornerPosition(SegmentedTextButton.CORNER_POS_END);
                } else {
                    textButton.setCornerPosition(SegmentedTextButton.CORNER_POS_MIDDLE);
                }
                textButton.setOnClickListener(clickListener);

                LayoutParams params = generateDefaultLayoutParams();

                if (i > 0) {
                    params.setMarginStart(itemSpacing);
                }
                textButton.setText(source.getItemText(i).toUpperCase());
                textButton.setTag(i);

                // Sizing goes through a protected method, so a subclass can override how each
                // button is laid out.
                layoutButton(textButton, i, params);

                addView(textButton, params);
            }
        }

        // Runs after every update that keeps at least one item; the empty case returns earlier and
        // leaves the weight sum as it was.
        updateWeightSum();
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        itemSpacing = OSUtil.dpToPx(2f, context);

        // No children exist yet, so this records the theme name and background color for buttons
        // added later.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    public void setItemResources(final int[] itemResIds) {
        populate(new ItemSource() {
            @Override
            public String getItemText(int index) {
                // Resource ids are resolved one index at a time, as populate asks for them.
                return getResources().getString(itemResIds[index]);
            }

            @Override
            public int getCount() {
                return itemResIds.length;
            }
        });
    }

    public void setItems(final String... items) {
        populate(new ItemSource() {
            @Override
            public String getItemText(int index) {
                return items[index];
            }

            @Override
            public int getCount() {
                return items.length;
            }
        });
    }

    protected void layoutButton(AppCompatButton button, int index, LayoutParams params) {
        // A fixed height with zero width and weight 1 makes the buttons share the row width
        // equally. With 3 buttons and a weight sum of 3, each gets a third of the space left after
        // the margins.
        params.height = getResources().getDimensionPixelSize(DimenIds.segmented_button_height);
        params.width = 0;
        params.weight = 1;
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        final int size = getChildCount();
        // The theme color replaces any color set earlier through setColor.
        backgroundColor = appTheme.parseColor(appTheme.widgetSettings.button.selectableButton.getBackgroundColor());

        for (int i = 0; i < size; i++) {
            SegmentedTextButton segmentedTextButton = (SegmentedTextButton) getChildAt(i);
            segmentedTextButton.onThemeChanged(appTheme);
            // Theme first, then color: the button's own theme fills its selected background with
            // the theme color, and setColor2 then applies the switch's color.
            segmentedTextButton.setColor2(backgroundColor);
        }
    }

    /**
     * Returns a listener record or null if listener is not set.
     *
     * @return listener
     */
    public TextSelectionListener getOnSelectionChangedListener() {
        return this.selectionListener;
    }

    /**
     * Returns the currently selected index
     *
     * @return the selected index - starting from 0
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Gets the currently applied theme name.
     *
     * @return theme name string.
     */
    public String getThemeName() {
        return themeName;
    }

    protected void updateWeightSum() {
        // One unit per button, which matches the weight of 1 set in layoutButton.
        setWeightSum(getChildCount());
    }

    public void setColor(int color) {
        // An unchanged color skips the loop over the buttons.
        if (backgroundColor == color) {
            return;
        }

        backgroundColor = color;

        int size = getChildCount();

        for (int i = 0; i < size; i++) {
            ((SegmentedTextButton) getChildAt(i)).setColor2(color);
        }
    }

    /**
     * Registers listener for switch selection changes.
     *
     * @param listener listener to add
     */
    public void setOnSelectionChangedListener(TextSelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Selects the item at the given position programmatically.
     * This does not fire the listener.
     *
     * @param position the selected position index
     */
    public void setSelectedIndex(int position) {
        final int size = getChildCount();
        // Buttons are matched by child index, which populate keeps equal to each tag. A position
        // outside the range unselects every button, but it is still stored.
        for (int i = 0; i < size; i++) {
            SegmentedTextButton itemText = (SegmentedTextButton) getChildAt(i);
            itemText.setSelected(i == position);
        }
        this.selectedIndex = position;
    }

    public interface TextSelectionListener {

        /**
         * Sent when a new selection has been made.
         *
         * @param index indicating the selected button index
         */
        void onSelectionChanged(int index);
    }

    /**
     * One text button of the switch. It owns a state list background with a selected and an
     * unselected rectangle, a text color list keyed on the selected state, and two typefaces that
     * setSelected swaps between.
     */
    final static class SegmentedTextButton extends AppCompatButton implements ThemeChangeListener {

        private static final int CORNER_POS_BEGIN = 0;
        private static final int CORNER_POS_MIDDLE = 1;
        private static final int CORNER_POS_END = 2;

        private GradientDrawable selectedBackground;
        private GradientDrawable unselectedBackground;
        private int cornerPosition = CORNER_POS_MIDDLE;
        private float cornerRadius;
        /**
         * Last fill of the selected background, from the theme or from setColor2.
         */
        private int color = 0xFF00FF00;

        /**
         * Null until onThemeChanged resolves them; setSelected skips a null typeface.
         */
        private Typeface selectedTypeface;
        private Typeface normalTypeface;

        private String themeName;

        public SegmentedTextButton(Context context) {
            super(context);
            initBackground();
        }

        private void initBackground() {
            setPaddingRelative(0, 0, 0, 0);

            StateListDrawable stateListDrawable = new StateListDrawable();
            selectedBackground = new GradientDrawable();
            selectedBackground.setShape(GradientDrawable.RECTANGLE);

            unselectedBackground = new GradientDrawable();
            unselectedBackground.setShape(GradientDrawable.RECTANGLE);

            // The selected entry goes first, because a state list uses the first entry that
            // matches and the wildcard matches every state.
            stateListDrawable.addState(new int[]{
                    android.R.attr.state_selected
            }, selectedBackground);
            stateListDrawable.addState(StateSet.WILD_CARD, unselectedBackground);

            setBackground(stateListDrawable);

            // Themed during construction, so typefaces, colors and the corner radius exist before
            // the switch uses the button.
            onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
        }

        public void setCornerPosition(int position) {
            cornerPosition = position;

            // Both backgrounds always exist here because the constructor creates them, so no null
            // check is needed.
            switch (position) {
                case CORNER_POS_BEGIN:
                    // Radii are x,y pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners; the begin shape rounds the left corners and the end
                    // shape the right ones.
                    unselectedBackground.setCornerRadii(new float[]{
                            cornerRadius, cornerRadius,
                            0f, 0f,
                            0f, 0f,
                            cornerRadius, cornerRadius
                    });
                    selectedBackground.setCornerRadii(new float[]{
                            cornerRadius, cornerRadius,
                            0f, 0f,
                            0f, 0f,
                            cornerRadius, cornerRadius
                    });
                    break;
                case CORNER_POS_END:
                    unselectedBackground.setCornerRadii(new float[]{
                            0f, 0f,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            0f, 0f
                    });
                    selectedBackground.setCornerRadii(new float[]{
                            0f, 0f,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            0f, 0f
                    });
                    break;
                default:
                    unselectedBackground.setCornerRadius(0f);
                    selectedBackground.setCornerRadius(0f);
                    break;
            }
        }

        public void setColor2(int color) {
            this.color = color;

            // Changes only the selected background fill; the unselected background keeps its theme
            // color.
            selectedBackground.setColor(color);
            // postInvalidate requests a redraw and may be called from any thread.
            postInvalidate();
        }

        @Override
        public void onThemeChanged(AppTheme appTheme) {
            if (TextUtils.equals(themeName, appTheme.getName())) {
                return;
            }
            themeName = appTheme.getName();

            Context ctx = getContext();
            ThemesManager themesManager = ThemesManager.getInstance();

            ButtonStyle.SelectableButtonStyleDetails selectableButton = appTheme.widgetSettings.button.selectableButton;

            TextStyle normalTextStyle = appTheme.getTextStyle(selectableButton.getNormalTextStyle());
            TextStyle selectedTextStyle = appTheme.getTextStyle(selectableButton.getSelectedTextStyle());

            // A background color of -1 means none and maps to 0, which is fully transparent.
            final int unselectedColor = selectableButton.getUnselectedBackgroundColor() == -1 ? 0 : appTheme.parseColor(selectableButton.getUnselectedBackgroundColor(), selectableButton.getUnselectedBackgroundAlpha());
            final int strokeColor = appTheme.parseColor(selectableButton.getStrokeColor(), selectableButton.getStrokeAlpha());

            this.selectedTypeface = themesManager.getTypeface(ctx, selectedTextStyle.getFont(appTheme));
            this.normalTypeface = themesManager.getTypeface(ctx, normalTextStyle.getFont(appTheme));
            final int borderSize = OSUtil.dpToPx(selectableButton.getStrokeWidth(), getContext());
            cornerRadius = OSUtil.dpToPxFloat(selectableButton.getCornerRadius(), getContext());
            // setColor2 replaces this when the switch applies its own color after theming.
            color = appTheme.parseColor(selectableButton.getBackgroundColor());

            selectedBackground.setShape(GradientDrawable.RECTANGLE);
            selectedBackground.setColor(color);

            unselectedBackground.setShape(GradientDrawable.RECTANGLE);
            unselectedBackground.setStroke(borderSize, strokeColor);
            unselectedBackground.setColor(unselectedColor);
            unselectedBackground.setCornerRadius(cornerRadius);
            // Applies the stored position again with the new corner radius, replacing the uniform
            // radius just set.
            setCornerPosition(cornerPosition);

            // Base text styling comes from the normal style; the color list and the typeface swap
            // add the selected look.
            ThemedTextView.applyStyle(this, appTheme, normalTextStyle);

            int selectedFontColor = appTheme.parseColor(selectedTextStyle);
            int normalFontColor = appTheme.parseColor(normalTextStyle);

            // The selected entry goes first so it takes priority over the wildcard.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{ android.R.attr.state_selected },
                            StateSet.WILD_CARD
                    },
                    new int[]{
                            selectedFontColor,
                            normalFontColor
                    }
            );
            setTextColor(colorStateList);

            // A button that is already selected gets the selected typeface at once, with subpixel
            // text positioning turned on; other buttons keep what applyStyle set.
            if (isSelected()) {
                setTypeface(selectedTypeface);
                setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        }

        @Override
        public void setOnClickListener(@Nullable OnClickListener l) {
            super.setOnClickListener(l);
        }

        @Override
        public void setSelected(boolean selected) {
            // The base call switches the background and text color through their state lists; the
            // typeface has no state list, so it is swapped here by hand.
            super.setSelected(selected);

            if (selected) {
                if (selectedTypeface != null) {
                    setTypeface(selectedTypeface);
                }
            } else {
                if (normalTypeface != null) {
                    setTypeface(normalTypeface);
                }
            }
        }
    }
}
