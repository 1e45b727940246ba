/*
 * A row holder with a title and a value, used by DeviceMetaFieldAdapter for the manufacturer row.
 * bind marks the value as selected, and applyTheme gives the value a color list keyed on the
 * selected state, so a bound row shows the full-alpha color.
 */
package app.ui.metafield;

import android.content.res.ColorStateList;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DeviceMetafieldManufacturerBinding;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;

/**
 * Manufacturer view holder style
 */
class TwoLineViewHolder extends RecyclerView.ViewHolder {

    private final DeviceMetafieldManufacturerBinding binding;

    TwoLineViewHolder(DeviceMetafieldManufacturerBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    void bind(String title, String text) {
        binding.title.setText(title);
        binding.value.setText(text);
        // Selecting the value makes the color list from applyTheme pick the full-alpha text color.
        binding.value.setSelected(true);
    }

    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        binding.separator.onThemeChanged(theme);
        binding.title.onThemeChanged(theme);

        TextStyle style = theme.getTextStyle(theme.devices.getMetafieldNameTextStyle());
        binding.value.applyThemedStyle(theme, style);

        int textColor = theme.parseColor(style);
        // This is the style's alpha halved, so 1.0 becomes 0.5. It applies whenever the value is
        // not selected.
        int focusedTextColor = theme.parseColor(style, 0.5f * style.getAlpha());
        // ColorStateList uses the first state set that matches. The empty set matches every state,
        // so it has to come after state_selected.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_selected },
                        new int[] {}
                },
                new int[] {
                        textColor,
                        focusedTextColor
                }
        );
        binding.value.setTextColor(colorStateList);
    }

}
