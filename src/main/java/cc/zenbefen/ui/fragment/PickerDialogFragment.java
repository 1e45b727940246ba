/*
 * Base for bottom-sheet pickers that cannot be dragged and that tint an optional overlay image
 * with the picker background color.
 */
package cc.zenbefen.ui.fragment;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.base.ViewIds;

import com.zenbefen.android.themes.AppTheme;

public abstract class PickerDialogFragment extends ThemedBottomSheetFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only sets the flag. The behavior picks it up when ThemedBottomSheetFragment.onStart
        // finds the sheet.
        disableDragging();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme theme) {
        ImageView imageView = view.findViewById(ViewIds.overlay);
        if (imageView != null) {
            // SRC_ATOP replaces the image's colors while keeping its alpha.
            imageView.setColorFilter(theme.widgetSettings.picker.getBackgroundColor(theme), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
