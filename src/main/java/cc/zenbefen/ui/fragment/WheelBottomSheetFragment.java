/*
 * Bottom-sheet picker that shows one wheel of items of type T under a titled toolbar.
 * createContentView inflates the one-wheel layout, creates the adapter, sets the initial
 * selection, then sets the title and the menu. Tapping the menu's close action reports the
 * selected item and dismisses the sheet. Theme extras restyle the toolbar and the close item.
 */
package cc.zenbefen.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import app.base.LayoutIds;
import app.base.ViewIdResources;
import app.base.ViewIds;

import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.wheel.WheelAdapter;
import cc.zenbefen.widget.wheel.WheelRecyclerView;

import com.zenbefen.android.themes.AppTheme;

public abstract class WheelBottomSheetFragment<T> extends PickerDialogFragment {

    protected WheelAdapter<T> adapter;
    protected WheelRecyclerView wheel;
    protected ThemedToolbar toolbar;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // The wheel and the adapter are set up here, before the toolbar listener that reads them.
        View view = inflateContent(inflater);

        toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setTitle(getTitle());

        setupToolbar(toolbar);

        return view;
    }

    protected abstract String getTitle();

    protected View inflateContent(LayoutInflater inflater) {
        View view = inflater.inflate(LayoutIds.dlg_bottomsheet_onewheel, null);

        wheel = view.findViewById(ViewIds.wheel);
        adapter = createAdapter(inflater.getContext());
        wheel.setAdapter(adapter);

        // getInitialSelection receives the adapter after it has been attached to the wheel.
        wheel.setSelection(getInitialSelection(adapter));
        return view;
    }

    protected abstract WheelAdapter<T> createAdapter(Context context);

    protected abstract int getInitialSelection(WheelAdapter<T> adapter);

    protected void setupToolbar(Toolbar toolbar) {
        toolbar.inflateMenu(ViewIdResources.bottomsheet_dialog);
        ActionMenuItemView ok = toolbar.findViewById(ViewIds.action_close);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selection = wheel.getSelection();
                T item = adapter.getItem(selection);
                // When getItem returns null, onItemSelected is skipped, but the sheet still
                // closes.
                if (item != null) {
                    onItemSelected(item, selection);
                }
                // Dismissing while allowing state loss avoids the exception that a plain dismiss
                // throws after the state is saved.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme theme) {
        super.applyThemeExtras(view, theme);

        // The toolbar is assigned in createContentView, which onCreateDialog runs before setupView
        // themes the view, so it is set here.
        toolbar.onThemeChanged(theme);

        ActionMenuItemView closeItem = view.findViewById(ViewIds.action_close);
        ThemeStyler.applyHeaderStyle(closeItem, theme);
    }

    protected abstract void onItemSelected(T item, int position);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
