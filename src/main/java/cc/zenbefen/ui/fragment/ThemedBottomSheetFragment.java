/*
 * Shows the fragment as a themed BottomSheetDialog. onCreateDialog creates the dialog with the
 * bottom-sheet theme id, builds the content through createContentView and themes it through
 * setupView. onStart finds the design_bottom_sheet view, keeps its BottomSheetBehavior and applies
 * the draggable flag. Before onStart has found the sheet, expand does nothing and enableDragging
 * only sets the flag.
 */
package cc.zenbefen.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class ThemedBottomSheetFragment extends ThemedDialogFragment {

    /**
     * Read in onStart. Changing it after that has no effect unless enableDragging is used, which
     * also updates the stored behavior.
     */
    private boolean draggable = true;

    private BottomSheetBehavior bottomSheetBehavior;

    protected void disableDragging() {
        draggable = false;
    }

    protected void enableDragging() {
        draggable = true;
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setDraggable(true);
        }
    }

    @Override
    protected void applyBackground(View view, AppTheme theme) {
        // Uses the body background color instead of the rounded picker drawable from
        // ThemedDialogFragment.
        view.setBackgroundColor(theme.widgetSettings.body.getBackgroundColor(theme));
    }

    protected void expand() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected void setupView(View view, Bundle savedInstanceState) {
        // Theming is skipped when there is no current theme. Subclasses that override setupView
        // should call super to keep it.
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        if (theme != null) {
            applyTheme(view, theme);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        BottomSheetDialog dialog =
                new BottomSheetDialog(context, ThemesManager.getInstance().getBottomSheetDialogThemeId());
        View view = createContentView(LayoutInflater.from(context));
        dialog.setContentView(view);
        // Called after setContentView, so the content is already inside the dialog when it is
        // themed.
        setupView(view, savedInstanceState);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                //keeping the sheet behavior to expand it and to apply the dragging setting
                View bottomSheet = window.getDecorView().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    this.bottomSheetBehavior = behavior;
                    // Only a disabled state is pushed to the behavior. When draggable, the
                    // behavior is left as it is.
                    if (!draggable) {
                        behavior.setDraggable(false);
                    }
                }
            }
        }
    }
}
