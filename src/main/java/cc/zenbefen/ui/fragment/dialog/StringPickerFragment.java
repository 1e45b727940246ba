/*
 * Implements the list picker for plain strings. All inputs travel in the fragment's argument
 * bundle under the keys title, items, selection and none_support. The factory methods differ in
 * how the initial selection is given and in whether none_support is written; when that key is
 * missing, supportsNone defaults to true. The string adapter styles rows from the current theme's
 * picker text style, colors the selected row with the primary color, and filters by
 * case-insensitive substring. A selection is forwarded to the activity and to the parent fragment
 * when either implements StringPickerListener.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.LayoutIds;
import app.base.StringIds;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Picker;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Dialog fragment for picking a list entry by position
 */

public class StringPickerFragment extends SearchListPickerFragment<String, StringPickerFragment.TextViewHolder> {

    public interface StringPickerListener {
        void onItemSelected(int positionIndex, String selectedString);
    }

    /**
     * The selection is stored by value, not by index. An out-of-range index such as -1 stores
     * none, so position 0 starts selected.
     */
    public static StringPickerFragment newInstanceFromResource(Context context, int stringIdTitle, String[] items, int selectedItemIndex, boolean supportsNone) {
        StringPickerFragment fragment = new StringPickerFragment();
        Bundle args = new Bundle(3);
        String title = context.getString(stringIdTitle);
        args.putString("title", title);
        args.putStringArray("items", items);
        if (selectedItemIndex >= 0 && selectedItemIndex < items.length) {
            args.putString("selection", items[selectedItemIndex]);
        }
        args.putBoolean("none_support", supportsNone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No none_support key is written, so supportsNone falls back to true and a none row is shown.
     */
    public static StringPickerFragment newInstance(String title, String[] items, int selectedItemIndex) {
        StringPickerFragment fragment = new StringPickerFragment();
        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putStringArray("items", items);
        if (selectedItemIndex >= 0 && selectedItemIndex < items.length) {
            args.putString("selection", items[selectedItemIndex]);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This also leaves none_support unset, so a none row is shown; a selectedItem not found in
     * items selects position 0.
     */
    public static StringPickerFragment newInstanceWithSelection(String title, String[] items, String selectedItem) {
        StringPickerFragment fragment = new StringPickerFragment();
        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putStringArray("items", items);
        args.putString("selection", selectedItem);
        fragment.setArguments(args);
        return fragment;
    }

    public static StringPickerFragment newInstanceWithNoneOption(String title, String[] items, String selectedItem, boolean supportNone) {
        StringPickerFragment fragment = new StringPickerFragment();
        Bundle args = new Bundle(4);
        args.putString("title", title);
        args.putStringArray("items", items);
        args.putString("selection", selectedItem);
        args.putBoolean("none_support", supportNone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchPickerAdapter<String, TextViewHolder> createAdapter(boolean supportsNone) {
        return new StringPickerAdapter(supportsNone);
    }

    @Override
    protected String getTitle() {
        // Requires arguments, which every factory method sets; a fragment made any other way has
        // none.
        return getArguments().getString("title");
    }

    @Override
    protected boolean supportsNone() {
        // Defaults to true when the key is missing, which is the case for newInstance and
        // newInstanceWithSelection.
        return getArguments().getBoolean("none_support", true);
    }

    @Override
    protected String [] getItems() {
        return getArguments().getStringArray("items");
    }

    @Override
    protected String getSelection() {
        return getArguments().getString("selection");
    }

    @Override
    protected void onItemSelected(int index, String selectedString) {
        // Both hosts are checked, so each is called if both implement the listener.
        if (getActivity() instanceof StringPickerListener) {
            StringPickerListener listener = (StringPickerListener) getActivity();
            listener.onItemSelected(index, selectedString);
        }

        if (getParentFragment() instanceof StringPickerListener) {
            StringPickerListener listener = (StringPickerListener) getParentFragment();
            listener.onItemSelected(index, selectedString);
        }
    }

    static final class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

    }

    static final class StringPickerAdapter extends SearchPickerAdapter<String, TextViewHolder> {

        private TextStyle textStyle;
        private int selectedColor;
        private int normalColor;

        /**
         * The theme is read once at construction; rows created later use these cached values.
         */
        private StringPickerAdapter(boolean supportsNone) {
            super(supportsNone);
            AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
            applyTheme(appTheme);
        }

        protected void applyTheme(AppTheme appTheme) {
            Picker picker = appTheme.widgetSettings.picker;
            textStyle = new TextStyle(appTheme.getTextStyle(picker.getPinTypeTextStyle()));
            // Selected rows use the primary color; the others use the style's color with its
            // alpha.
            selectedColor = appTheme.getPrimaryColor();
            normalColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            TextView theText = holder.textView;
            if (getNoneIndex() == position) {
                // The none row shows a string-resource label instead of an item.
                theText.setText(StringIds.none);
            } else {
                theText.setText(getItem(position));
            }
            // The state_selected color list set in onCreateViewHolder recolors this row when it is
            // selected.
            theText.setSelected(position == getSelectedPosition());

            bindTag(holder, position);
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Reuses the timezone_item layout, whose root must be a TextView for the holder's
            // cast.
            View view = inflater.inflate(LayoutIds.timezone_item, parent, false);
            TextViewHolder holder = new TextViewHolder(view);
            TextView theText = holder.textView;
            theText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            ThemesManager themesManager = ThemesManager.getInstance();
            AppTheme appTheme = themesManager.getCurrentTheme();
            ThemedTextView.applyStyle(theText, appTheme, textStyle);
            // The selected state is listed first, because a ColorStateList takes the first
            // matching entry and the wildcard matches every state.
            theText.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_selected}, StateSet.WILD_CARD},
                    new int[] {selectedColor, normalColor}));
            bindClick(holder);
            return holder;
        }

        @Override
        protected String[] filterItems(String query) {
            String [] items = getAllItems();
            if (items == null || query.length() < 3) {
                return null;
            }
            String [] filtered = null;
            for (String item : items) {
                if (org.apache.commons.lang3.StringUtils.containsIgnoreCase(item, query)) {
                    if (filtered == null) {
                        filtered = new String[] {item};
                    } else {
                        // The result array grows by one copy for each match.
                        filtered = ArrayUtils.add(filtered, item);
                    }
                }
            }
            return filtered;
        }
    }
}
