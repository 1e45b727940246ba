/*
 * Presents a menu's labels on a wheel in a bottom sheet and reports the chosen position and label,
 * together with the menu id, to the hosting activity and parent fragment. newInstance copies the
 * menu's labels, hint, id and current value into arguments. onCreateDialog restores these from
 * saved state or arguments before the superclass builds the dialog, and onSaveInstanceState writes
 * the same keys back.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.base.StringIds;

import cc.zenbefen.ui.fragment.WheelBottomSheetFragment;
import cc.zenbefen.widget.picker.StringWheelAdapter;
import cc.zenbefen.widget.wheel.WheelAdapter;

import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.util.ParseUtils;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Dialog for choosing menu item.
 */
public final class MenuPickerDialog extends WheelBottomSheetFragment<String> {

    private String[] labels;
    private int menuId;
    /**
     * Initial wheel position; -1 until onCreateDialog runs, where a missing idx becomes 0.
     */
    private int selectedIndex = -1;
    private String hint;

    public static MenuPickerDialog newInstance(Menu menu) {
        MenuPickerDialog dialog = new MenuPickerDialog();

        Bundle args = new Bundle(4);
        args.putStringArray("labels", menu.getLabels());
        args.putString("hint", menu.getHint());
        args.putInt("menu_id", menu.getId());

        String val = menu.getValue();
        if (val != null) {
            // The menu value is parsed as an index; with no value, no idx is stored and
            // onCreateDialog falls back to 0.
            args.putInt("idx", ParseUtils.parseIntOrNegative(val));
        }

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected WheelAdapter<String> createAdapter(Context context) {
        WheelAdapter<String> adapter = new StringWheelAdapter();

        LinkedList<String> items = new LinkedList<>();
        if (labels != null && labels.length > 0) {
            String hintFormat = context.getString(StringIds.format_menu_item_hint);
            int index = 1;
            for (String str : labels) {
                // Blank labels get a numbered placeholder; the count is 1-based and advances for
                // every label, so {"Tea", "", "Milk"} shows the hint format filled with 2 in the
                // middle.
                if (TextUtils.isEmpty(str)) {
                    items.add(String.format(Locale.ENGLISH, hintFormat, index));
                } else {
                    items.add(str);
                }
                index++;
            }
        }

        adapter.setItems(items);

        return adapter;
    }

    @Override
    protected int getInitialSelection(WheelAdapter<String> adapter) {
        // Out-of-range indices fall back to the first item: -1 becomes 0, and 7 with three items
        // also becomes 0.
        int selection = Math.max(selectedIndex, 0);
        if (selection >= adapter.getItemCount()) {
            return 0;
        }
        return selection;
    }

    @Override
    protected String getTitle() {
        return TextUtils.isEmpty(hint) ? getString(StringIds.prompt_menu_edit_hint) : hint;
    }

    @Override
    protected void onItemSelected(String item, int position) {
        if (labels == null) {
            return;
        }

        // Reports the raw label, which may be empty even though the wheel showed a placeholder; if
        // both the activity and the parent fragment implement the interface, both are notified.
        Activity activity = getActivity();
        if (activity instanceof OnMenuItemChangedListener) {
            ((OnMenuItemChangedListener) activity).onMenuItemChanged(menuId, position, labels[position]);
        }

        Fragment fragment = getParentFragment();
        if (fragment instanceof OnMenuItemChangedListener) {
            ((OnMenuItemChangedListener) fragment).onMenuItemChanged(menuId, position, labels[position]);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so a recreated dialog keeps its values.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            labels = bundle.getStringArray("labels");
            menuId = bundle.getInt("menu_id");
            hint = bundle.getString("hint");
            selectedIndex = bundle.getInt("idx", 0);
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putStringArray("labels", labels);
        bundle.putInt("menu_id", menuId);
        bundle.putString("hint", hint);
        bundle.putInt("idx", selectedIndex);
    }

    public interface OnMenuItemChangedListener {
        void onMenuItemChanged(int widgetId, int index, String label);
    }
}
