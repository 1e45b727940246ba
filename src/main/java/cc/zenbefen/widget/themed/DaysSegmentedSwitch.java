/*
 * A row of seven square toggle buttons, one per weekday, that keeps a selection of day values and
 * reports it to a listener. init takes the day order and labels from RepeatFormatter, fills a
 * button-index-to-day-value map and creates the buttons. A shared click listener either moves a
 * single selection or toggles days in a sorted set, depending on one-day mode. Theme changes are
 * forwarded to each nested button, which builds its own selected and unselected backgrounds and
 * text colors.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import cc.zenbefen.widget.DimenIds;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.RepeatFormatter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.Arrays;

public class DaysSegmentedSwitch extends FlexboxLayout implements ThemeChangeListener {

    public interface DaysSelectionListener {
        /**
         * Receives the selection array itself; in one-day mode it is the same array instance each
         * time, rewritten in place.
         */
        void onSelectionChanged(int[] days);
    }

    /**
     * Day value for each button position, in the order RepeatFormatter supplies.
     */
    private int[] dayValues;
    /**
     * Day values currently selected; starts as a single 0 slot because one-day mode is the initial
     * mode.
     */
    private int[] selection = new int[1];
    private boolean oneDayMode = true;
    private DaysSelectionListener listener;

    private DaySwitchButton[] dayButtons = new DaySwitchButton[7];
    /**
     * Maps button index to day value; built in init from the same dayValues and used by
     * setSelected to match values to buttons.
     */
    private SparseIntArray indexToValue = new SparseIntArray();
    private String themeName;

    public DaysSegmentedSwitch(Context context) {
        super(context);
        init(context);
    }

    public DaysSegmentedSwitch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(@NonNull Context context) {
        setFlexDirection(FlexDirection.ROW);
        setFlexWrap(FlexWrap.NOWRAP);
        setJustifyContent(JustifyContent.SPACE_AROUND);
        setAlignItems(AlignItems.CENTER);

        // Both arrays are indexed by button positions 0 to 6 in the loop below, so each needs at
        // least seven entries.
        dayValues = RepeatFormatter.getWeekDaysOrder();

        int[] activeDays = RepeatFormatter.getDayNameIds();

        Resources resources = getResources();
        // Each button is a square with the segmented-button height on both sides.
        int size = resources.getDimensionPixelSize(DimenIds.segmented_button_height);

        for (int i = 0; i < 7; i++) {
            indexToValue.put(i, dayValues[i]);
            DaySwitchButton button = new DaySwitchButton(context);
            button.setText(activeDays[i]);
            // clickListener is a field initializer, which runs before the constructor body calls
            // init, so it is already set here.
            button.setOnClickListener(clickListener);
            button.setIndex(i);
            addView(button, new FlexboxLayout.LayoutParams(size, size));
            dayButtons[i] = button;
        }

        // The buttons exist by now, so the theme can be forwarded to them.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(@NonNull AppTheme appTheme) {
        // Only the switch's own name is checked here; each button also keeps and checks its own
        // name.
        if (TextUtils.equals(themeName, appTheme.getName())) return;
        this.themeName = appTheme.getName();

        for (int i = 0; i < 7; i++) {
            dayButtons[i].onThemeChanged(appTheme);
        }
    }

    public int[] getSelection() {
        return selection;
    }

    public String getThemeName() {
        return null;
    }

    public void setOnDaysSelectionChangedListener(DaysSelectionListener listener) {
        this.listener = listener;
    }

    public void setOneDaySelection(boolean on) {
        if (oneDayMode == on) return;
        oneDayMode = on;

        // Turning one-day mode on keeps only the first selected day, or makes a fresh one-slot
        // array when nothing was selected. Turning it off leaves the selection unchanged.
        if (on && selection.length > 1) {
            setSelected(selection[0]);
        } else if (on && selection.length == 0) {
            selection = new int[1];
        }
    }

    public void setSelected(int... selected) {
        // Keeps the caller's array itself; no copy is made.
        this.selection = selected;
        for (int i = 0; i < 7; i++) {
            // Button i is selected when its day value appears anywhere in the array, regardless of
            // order or duplicates.
            if (org.apache.commons.lang3.ArrayUtils.contains(selected, indexToValue.get(i))) {
                dayButtons[i].setSelected(true);
            } else {
                dayButtons[i].setSelected(false);
            }
        }
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In one-day mode the clicked button alone is selected, and its day overwrites
            // selection[0] in place.
            if (oneDayMode) {
                for (int i = 0; i < 7; i++) {
                    boolean selected = dayButtons[i] == v;

                    dayButtons[i].setSelected(selected);

                    if (selected) {
                        int day = dayValues[i];
                        selection[0] = day;
                    }
                }

                if (listener != null) {
                    listener.onSelectionChanged(selection);
                }
            } else {
                // Buttons carry their position; -1 means the index was never set, and the click is
                // ignored.
                int index = ((DaySwitchButton) v).getIndex();
                if (index < 0) return;

                int day = dayValues[index];
                if (org.apache.commons.lang3.ArrayUtils.contains(selection, day)) {
                    // A selected day is removed and an unselected one added, each producing a new
                    // array. Adding 3 to {1, 5} gives {1, 5, 3}, which the sort turns into {1, 3,
                    // 5}.
                    selection = org.apache.commons.lang3.ArrayUtils.removeElement(selection, day);
                    v.setSelected(false);
                } else {
                    selection = org.apache.commons.lang3.ArrayUtils.add(selection, day);
                    Arrays.sort(selection);
                    v.setSelected(true);
                }

                if (listener != null) {
                    listener.onSelectionChanged(selection);
                }
            }

        }
    };

    /**
     * A single day button with two backgrounds and a text color list keyed on the selected state,
     * which the parent sets through setSelected.
     */
    static final class DaySwitchButton extends AppCompatButton implements ThemeChangeListener {

        private float cornerRadius;
        private GradientDrawable selectedBackground;
        private GradientDrawable unselectedBackground;

        private String themeName;
        /**
         * Stays -1 until the parent assigns the position.
         */
        private int index = -1;

        public DaySwitchButton(Context context) {
            super(context);
            setupBackground();
        }

        private void setupBackground() {
            setPaddingRelative(0, 0, 0, 0);

            StateListDrawable stateListDrawable = new StateListDrawable();

            selectedBackground = new GradientDrawable();
            selectedBackground.setShape(GradientDrawable.RECTANGLE);

            unselectedBackground = new GradientDrawable();
            unselectedBackground.setShape(GradientDrawable.RECTANGLE);

            // The selected entry is checked first; the wildcard entry catches every other state.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedBackground);
            stateListDrawable.addState(StateSet.WILD_CARD, unselectedBackground);

            setBackground(stateListDrawable);
        }

        @Override
        public void onThemeChanged(@NonNull AppTheme appTheme) {
            if (TextUtils.equals(themeName, appTheme.getName())) return;
            themeName = appTheme.getName();

            ButtonStyle.SelectableButtonStyleDetails button = appTheme.widgetSettings.button.selectableButton;

            TextStyle textStyleLeft = appTheme.getTextStyle(button.getNormalTextStyle());
            TextStyle textStyleRight = appTheme.getTextStyle(button.getSelectedTextStyle());

            int unselectedBgColor;
            // -1 for the unselected background color means transparent.
            if (button.getUnselectedBackgroundColor() == -1) {
                unselectedBgColor = Color.TRANSPARENT;
            } else {
                unselectedBgColor = appTheme.parseColor(button.getUnselectedBackgroundColor(), button.getUnselectedBackgroundAlpha());
            }
            int strokeColor =  appTheme.parseColor(button.getStrokeColor(), button.getStrokeAlpha());
            int strokeSize = OSUtil.dpToPx(button.getStrokeWidth(), getContext());

            cornerRadius = OSUtil.dpToPxFloat(button.getCornerRadius(), getContext());
            // The selected background has a fill only, with no stroke, while the unselected one
            // carries the outline.
            int selectedBgColor = appTheme.parseColor(button.getBackgroundColor());

            selectedBackground.setShape(GradientDrawable.RECTANGLE);
            selectedBackground.setColor(selectedBgColor);
            selectedBackground.setCornerRadius(cornerRadius);

            unselectedBackground.setShape(GradientDrawable.RECTANGLE);
            unselectedBackground.setStroke(strokeSize, strokeColor);
            unselectedBackground.setColor(unselectedBgColor);
            unselectedBackground.setCornerRadius(cornerRadius);

            // Font and the other style properties come from the normal style; the color list set
            // below replaces its single color.
            ThemedTextView.applyStyle(this, appTheme, textStyleLeft);

            int selectedTextColor = appTheme.parseColor(textStyleRight);
            int unselectedTextColor = appTheme.parseColor(textStyleLeft);

            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_selected};
            states[1] = StateSet.WILD_CARD;

            // Selected buttons use the selected style's color and all others the normal style's,
            // matching the order of the states above.
            ColorStateList colorStateList = new ColorStateList(states, new int[]{selectedTextColor, unselectedTextColor});

            setTextColor(colorStateList);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

}
