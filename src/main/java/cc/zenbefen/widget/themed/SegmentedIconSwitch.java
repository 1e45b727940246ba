/*
 * Shows a horizontal row of icon buttons that acts as a single-choice switch. setIcons reuses,
 * removes or adds child buttons so that each child's tag equals its index and its corner shape
 * matches its place in the row. Clicks and setSelectedIndex move the selected state between
 * buttons, but only clicks notify the IconSelectionListener. The switch passes theme changes and a
 * custom selected color to every button, and applies both again to buttons it creates later. Each
 * button tints its icon by selection state and, when backgrounds are enabled, switches between two
 * rectangle backgrounds through a state list.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.util.OSUtil;

public class SegmentedIconSwitch extends LinearLayout implements ThemeChangeListener {

    /**
     * Start margin put before every button except the first: 2 dp, converted to pixels in init.
     */
    private int itemSpacing = 0;
    private IconSelectionListener selectionListener;
    /**
     * Name of the last theme applied to the switch; onThemeChanged ignores a theme with the same
     * name.
     */
    private String themeName;
    /**
     * Button that a click or setSelectedIndex last marked selected, so the next selection can
     * clear it; null until the first selection.
     */
    private View selectedView = null;

    /**
     * Set by setSelectedColor and never cleared by any method here; setIcons reads it together
     * with selectedColor to give new buttons the same custom color.
     */
    private boolean hasCustomColor = false;
    /**
     * Read from the XML attributes in init. Buttons built without a background have null
     * backgrounds and show state only through the icon tint.
     */
    private boolean itemsBackgroundOn = true;
    /**
     * When true, new buttons get a fixed square size; when false, they share the row width by
     * weight.
     */
    private boolean itemsDefaultSize = true;
    private int selectedColor = -1;

    /**
     * One listener is shared by every button; the tag set in setIcons tells it which position was
     * clicked.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A disabled switch ignores clicks entirely: the selection does not change and the
            // listener is not called.
            if (!isEnabled()) {
                return;
            }

            Object tag = v.getTag();
            // Views without an Integer tag are skipped; every button added by setIcons gets one.
            if (tag instanceof Integer) {
                int position = (int) tag;

                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;

                // The listener is called on every click, including a click on the button that is
                // already selected.
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(position);
                }
            }
        }
    };

    public SegmentedIconSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public SegmentedIconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        itemSpacing = OSUtil.dpToPx(2f, context);

        if (attrs != null) {
            // Both attributes default to true when absent, which matches the field initializers.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.SegmentedIconSwitch);
            itemsBackgroundOn = array.getBoolean(StyleableRes.SegmentedIconSwitch_itemsBackgroundOn, true);
            itemsDefaultSize = array.getBoolean(StyleableRes.SegmentedIconSwitch_itemsDefaultSize, true);

            array.recycle();
        }

        // No children exist yet, so this only records the current theme name. Buttons created
        // later in setIcons are themed one by one as they are built.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Sets the icons for the switch
     *
     * @param icons list of icons to display, the icons must not be null.
     */
    public void setIcons(int[] icons) {
        int newSize = icons.length;

        // An empty array clears the row and returns before any tag, image or corner work.
        if (newSize == 0) {
            removeAllViews();
            return;
        }

        // remove extra items
        while (getChildCount() > newSize) {
            // Always removes at index newSize, so trailing children go one at a time. For example,
            // 5 children and 3 icons removes the child at index 3 twice, which keeps indices 0 to
            // 2.
            removeViewAt(newSize);
        }

        // Children already present are reused. Their theme and selected state carry over, and only
        // the image, the tag and the last corner change.
        int initialSize = getChildCount();
        // update initial elements
        for (int i = 0; i < initialSize; i++) {
            SegmentedIconButton iconButton = (SegmentedIconButton) getChildAt(i);
            iconButton.setImageResource(icons[i]);
            iconButton.setTag(i);

            // the last kept item stays at the end only if no items are added after it
            if (i == (initialSize - 1)) {
                // Example: with 3 buttons kept and 5 wanted, index 2 moves from the end shape to
                // the middle shape, and indices 3 and 4 are added, with 4 getting the end shape.
                if (initialSize == newSize) {
                    iconButton.setCornerPosition(SegmentedIconButton.CORNER_POS_END);
                } else {
                    iconButton.setCornerPosition(SegmentedIconButton.CORNER_POS_MIDDLE);
                }
            }
        }

        if (newSize > initialSize) {
            AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

            // Used as both width and height when itemsDefaultSize is set, which makes square
            // buttons.
            final int viewSize = getResources().getDimensionPixelSize(DimenIds.segmented_button_height);

            for (int i = initialSize; i < newSize; i++) {
                SegmentedIconButton iconButton = new SegmentedIconButton(getContext(), itemsBackgroundOn);
                // Theming must come before setCornerPosition, because it sets the corner radius
                // that setCornerPosition reads. A button not yet themed still has a radius of 0
                // and would get square corners.
                iconButton.onThemeChanged(appTheme);

                // Applies a color from setSelectedColor again, so buttons added later match the
                // earlier ones.
                if (hasCustomColor) {
                    iconButton.setCustomColor(selectedColor);
                }

                // Index 0 is tested first, so a single new button at index 0 gets the begin shape
                // even though it is also the last button.
                if (i == 0) {
                    iconButton.setCornerPosition(SegmentedIconButton.CORNER_POS_BEGIN);
                } else if (i == (newSize - 1)) {
                    iconButton.setCornerPosition(SegmentedIconButton.CORNER_POS_END);
                } else {
                    iconButton.setCornerPosition(SegmentedIconButton.CORNER_POS_MIDDLE);
                }
                iconButton.setOnClickListener(clickListener);

                LayoutParams params = generateDefaultLayoutParams();
                if (itemsDefaultSize) {
                    params.width = viewSize;
                    params.height = viewSize;
                } else {
                    // Weighted buttons have no fixed size, so the icon is centered and scaled down
                    // only when it does not fit, never scaled up.
                    iconButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    params.weight = 1;
                }

                // Spacing goes only between buttons, as a start margin on every button except the
                // first.
                if (i > 0) {
                    params.setMarginStart(itemSpacing);
                }
                // The image is set after theming, so the overridden setImageResource tints it with
                // the theme colors.
                iconButton.setImageResource(icons[i]);
                iconButton.setTag(i);

                addView(iconButton, params);
            }
        }
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // Themes are compared by name only, so a theme object with changed values but the same
        // name is not applied again.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        final int size = getChildCount();

        // Each button also keeps its own theme name and skips a repeat.
        for (int i = 0; i < size; i++) {
            SegmentedIconButton iconButton = (SegmentedIconButton) getChildAt(i);
            iconButton.onThemeChanged(appTheme);
        }
    }

    /**
     * Returns a listener record or null if listener is not set.
     *
     * @return listener
     */
    public IconSelectionListener getOnSelectionChangedListener() {
        return this.selectionListener;
    }

    /**
     * Gets the currently applied theme name.
     *
     * @return theme name string.
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Registers listener for switch selection changes.
     *
     * @param listener listener to add
     */
    public void setOnSelectionChangedListener(IconSelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Sets the switch selected color.
     * The unselected color will be picked from the theme.
     *
     * @param color int color to set
     */
    public void setSelectedColor(int color) {
        this.hasCustomColor = true;
        this.selectedColor = color;

        // Recolors the existing buttons here; setIcons applies the color to buttons added later.
        int size = getChildCount();

        for (int i = 0; i < size; i++) {
            ((SegmentedIconButton) getChildAt(i)).setCustomColor(selectedColor);
        }
    }

    /**
     * Selects the item at the given position programmatically.
     * This does not fire the listener.
     *
     * @param position of the new selected item
     */
    public void setSelectedIndex(int position) {
        // Clears the previous selection first; the loop then sets the selected state of every
        // button explicitly.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        final int size = getChildCount();
        for (int i = 0; i < size; i++) {
            SegmentedIconButton iconButton = (SegmentedIconButton) getChildAt(i);
            // Buttons are matched by tag, which setIcons keeps equal to the child index. A
            // position with no matching tag leaves every button unselected.
            int iconPos = (int) iconButton.getTag();

            if (iconPos == position) {
                iconButton.setSelected(true);
                selectedView = iconButton;
            } else {
                iconButton.setSelected(false);
            }
        }
    }

    public interface IconSelectionListener {

        /**
         * Sent when an item has been clicked.
         *
         * @param index the index of the selected button, starting from 0
         */
        void onSelectionChanged(int index);
    }

    /**
     * One icon button of the switch. The corner position decides which side of its backgrounds is
     * rounded. Its icon is tinted with selectedColor or unselectedColor by selection state
     * whenever the image, the selection or the theme changes.
     */
    final static class SegmentedIconButton extends AppCompatImageButton implements ThemeChangeListener {

        /**
         * Only these three values are used; any other value falls into the square-corner branch of
         * setCornerPosition.
         */
        private static final int CORNER_POS_BEGIN = 0;
        private static final int CORNER_POS_MIDDLE = 1;
        private static final int CORNER_POS_END = 2;

        /**
         * Name of the last theme applied; onThemeChanged ignores repeat names.
         */
        private String themeName;
        /**
         * Both backgrounds stay null when the button is built without a background, and the
         * methods below check for that.
         */
        private GradientDrawable selectedBackground;
        private GradientDrawable unselectedBackground;
        private int cornerPosition = CORNER_POS_MIDDLE;
        /**
         * Icon tint for the selected state until the first theme change replaces it.
         */
        private int selectedColor = 0xFF00FF00;
        private int unselectedColor = -1;
        private float cornerRadius;
        private boolean colorOverridden = false;
        /**
         * Kept together with colorOverridden, so onThemeChanged can apply it again after it sets
         * the theme colors.
         */
        private int customColor = -1;

        public SegmentedIconButton(Context context) {
            super(context);
            initBackground(true);
        }

        public SegmentedIconButton(Context context, boolean isBackgroundEnabled) {
            super(context);
            initBackground(isBackgroundEnabled);
        }

        private void initBackground(boolean hasBackground) {
            setPaddingRelative(0, 0, 0, 0);

            if (hasBackground) {
                // The selected drawable is added first because a state list uses the first entry
                // that matches, and the wildcard matches every state.
                StateListDrawable stateListDrawable = new StateListDrawable();
                selectedBackground = new GradientDrawable();
                selectedBackground.setShape(GradientDrawable.RECTANGLE);

                unselectedBackground = new GradientDrawable();
                unselectedBackground.setShape(GradientDrawable.RECTANGLE);

                stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, selectedBackground);
                stateListDrawable.addState(StateSet.WILD_CARD, unselectedBackground);

                setBackground(stateListDrawable);
            } else {
                // With no background, the selection shows only through the icon tint.
                setBackground(null);
            }
        }

        public void setCornerPosition(int position) {
            // The position is stored before the null check so onThemeChanged can apply it again;
            // without backgrounds nothing else changes.
            cornerPosition = position;

            if (unselectedBackground == null || selectedBackground == null) {
                return;
            }

            switch (position) {
                case CORNER_POS_BEGIN:
                    // Radii are given as x,y pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners, so the begin shape rounds the two left corners.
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
                    // The end shape rounds the top-right and bottom-right corners and leaves the
                    // left side square.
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
                // The middle position, and any unknown value, makes every corner square.
                default:
                    unselectedBackground.setCornerRadius(0f);
                    selectedBackground.setCornerRadius(0f);
                    break;
            }
        }

        public void setCustomColor(int customColor) {
            this.colorOverridden = true;
            this.customColor = customColor;

            if (selectedBackground != null) {
                // Gradient colors are resolved against the palette of the current theme.
                if (Color.isGradient(customColor)) {
                    AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
                    int[] colors = Color.getGradient(customColor, appTheme.getPalette());
                    selectedBackground.setColors(colors);
                } else {
                    // A plain color is given as a two-stop gradient of that same color, which
                    // fills the background evenly.
                    selectedBackground.setColors(new int[]{customColor, customColor});
                }
            } else {
                // Without backgrounds, the custom color becomes the selected icon tint instead.
                // The icon is tinted again now only if this button is selected; otherwise
                // setSelected applies the color later.
                selectedColor = customColor;

                if (isSelected()) {
                    Drawable drawable = getDrawable();
                    if (drawable != null) {
                        getDrawable().setColorFilter(this.customColor, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        }

        @Override
        public void onThemeChanged(AppTheme appTheme) {
            if (TextUtils.equals(themeName, appTheme.getName())) {
                return;
            }
            themeName = appTheme.getName();

            ButtonStyle.SelectableButtonStyleDetails selectableButton = appTheme.widgetSettings.button.selectableButton;

            // A background color of -1 means none and maps to 0, which is a fully transparent
            // color.
            final int unselectedColor = selectableButton.getUnselectedBackgroundColor() == -1 ? 0 : appTheme.parseColor(selectableButton.getUnselectedBackgroundColor(), selectableButton.getUnselectedBackgroundAlpha());
            final int strokeColor = appTheme.parseColor(selectableButton.getStrokeColor(), selectableButton.getStrokeAlpha());

            final int borderSize = OSUtil.dpToPx(selectableButton.getStrokeWidth(), getContext());
            // Stored for setCornerPosition, which runs near the end of this method.
            cornerRadius = OSUtil.dpToPxFloat(selectableButton.getCornerRadius(), getContext());

            if (selectedBackground != null && unselectedBackground != null) {
                selectedBackground.setShape(GradientDrawable.RECTANGLE);
                selectedBackground.setColor(appTheme.parseColor(selectableButton.getBackgroundColor()));

                unselectedBackground.setShape(GradientDrawable.RECTANGLE);
                unselectedBackground.setStroke(borderSize, strokeColor);
                unselectedBackground.setColor(unselectedColor);
                // Sets a uniform radius first; setCornerPosition below replaces it with the shape
                // for this button's place in the row.
                unselectedBackground.setCornerRadius(cornerRadius);

                // With backgrounds, the icon tints come from the selected and normal text style
                // colors.
                selectedColor = appTheme.parseColor(appTheme.getTextStyle(selectableButton.getSelectedTextStyle()));
                this.unselectedColor = appTheme.parseColor(appTheme.getTextStyle(selectableButton.getNormalTextStyle()));
            } else {
                // Without backgrounds, the icon carries the button colors itself: the theme
                // background color when selected and the unselected background color otherwise.
                this.selectedColor = appTheme.parseColor(selectableButton.getBackgroundColor());
                this.unselectedColor = selectableButton.getUnselectedBackgroundColor() == -1 ? 0 : appTheme.parseColor(selectableButton.getUnselectedBackgroundColor(), selectableButton.getUnselectedBackgroundAlpha());
            }
            setCornerPosition(cornerPosition);

            // Applied again after the theme, so a color from setSelectedColor still wins over the
            // theme's colors.
            if (colorOverridden) {
                setCustomColor(customColor);
            }

            // Tints the current icon again, because selectedColor and unselectedColor may have
            // just changed.
            if (getDrawable() != null) {
                getDrawable().setColorFilter(isSelected() ? selectedColor : this.unselectedColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            if (getDrawable() != null) {
                // A new image is tinted for the current state. An existing image is tinted again
                // through setSelected and onThemeChanged.
                getDrawable().setColorFilter(isSelected() ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        @Override
        public void setImageDrawable(@Nullable Drawable drawable) {
            super.setImageDrawable(drawable);
            // Only a non-null drawable is tinted; clearing the image with null skips the tint.
            if (drawable != null) {
                getDrawable().setColorFilter(isSelected() ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        @Override
        public void setImageResource(int resId) {
            super.setImageResource(resId);
            if (getDrawable() != null) {
                getDrawable().setColorFilter(isSelected() ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        @Override
        public void setOnClickListener(@Nullable OnClickListener l) {
            super.setOnClickListener(l);
        }

        @Override
        public void setSelected(boolean selected) {
            // The base call updates the drawable state, so the state list background switches on
            // its own; the icon tint has to be swapped here by hand.
            super.setSelected(selected);

            if (getDrawable() != null) {
                getDrawable().setColorFilter(selected ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
