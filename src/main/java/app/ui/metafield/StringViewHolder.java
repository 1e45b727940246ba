/*
 * A row holder with one text value, a themed separator and title, and an icon text view sized and
 * colored from the metafield-name text style. DeviceMetaFieldAdapter uses it for the trailing
 * subtitle row.
 */
package app.ui.metafield;

import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DeviceMetafieldFirmwareBinding;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;

class StringViewHolder extends RecyclerView.ViewHolder {

    private final DeviceMetafieldFirmwareBinding binding;

    StringViewHolder(DeviceMetafieldFirmwareBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    void bind(String text) {
        binding.value.setText(text);
    }

    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        binding.separator.onThemeChanged(theme);
        binding.title.onThemeChanged(theme);

        TextStyle style = theme.getTextStyle(theme.devices.getMetafieldNameTextStyle());
        binding.value.applyThemedStyle(theme, style);

        // Only the icon's size and color are set from the style here. The value gets the full
        // themed style.
        binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSize());
        binding.icon.setTextColor(theme.parseColor(style));
    }

}
