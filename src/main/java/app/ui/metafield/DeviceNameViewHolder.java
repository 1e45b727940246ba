/*
 * Renders the device name header: a title, a single-line value with a device icon before the text,
 * and a themed separator and arrow. bind reads iconColor, which starts as light gray, so the icon
 * gets the themed color only after applyTheme has run. The first row gets 16dp of top padding, and
 * any other row goes back to the top padding the layout had when the holder was built.
 */
package app.ui.metafield;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.metafield2.MetaFieldItem;
import app.ui.binding.DeviceMetafieldNameBinding;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.icons.DeviceIcons;

class DeviceNameViewHolder extends RecyclerView.ViewHolder {

    private final DeviceMetafieldNameBinding binding;

    private int iconColor = Color.LTGRAY;
    /**
     * Captured in the constructor before any bind changes it, so a reused holder can return to the
     * layout's value.
     */
    private int defaultPaddingTop;

    DeviceNameViewHolder(DeviceMetafieldNameBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        defaultPaddingTop = itemView.getPaddingTop();
    }

    /**
     * metaField is dereferenced, so it must be non-null. Start, end and bottom padding are kept,
     * and only the top padding changes.
     */
    void bind(MetaFieldItem metaField, DeviceIcons.IconRef iconStyle, boolean firstInList) {
        if (firstInList) {
            itemView.setPaddingRelative(
                    itemView.getPaddingStart(),
                    OSUtil.dpToPx(16.0F, itemView.getContext()),
                    itemView.getPaddingEnd(),
                    itemView.getPaddingBottom()
            );
        } else {
            itemView.setPaddingRelative(
                    itemView.getPaddingStart(),
                    defaultPaddingTop,
                    itemView.getPaddingEnd(),
                    itemView.getPaddingBottom()
            );
        }

        binding.title.setText(metaField.name);

        binding.value.setText(metaField.text);
        // Makes the value a plain single-line label with no movement method, links, clicks or long
        // clicks, which leaves clicks to the row view.
        binding.value.setSingleLine();
        binding.value.setMovementMethod(null);
        binding.value.setLongClickable(false);
        binding.value.setClickable(false);
        binding.value.setLinksClickable(false);

        // The icon is sized to the text size in pixels, so 42px text gives 42x42 bounds. Explicit
        // bounds are needed because setCompoundDrawablesRelative uses the drawable's own bounds.
        Drawable icon = DeviceIcons.getTintedDrawable(binding.value.getContext(), iconStyle, iconColor);
        int sizePx = (int) binding.value.getTextSize();
        icon.setBounds(0, 0, sizePx, sizePx);
        binding.value.setCompoundDrawablesRelative(icon, null, null, null);
    }

    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        binding.separator.onThemeChanged(theme);
        binding.title.onThemeChanged(theme);

        TextStyle style = theme.getTextStyle(theme.devices.getMetafieldNameTextStyle());
        binding.value.applyThemedStyle(theme, style);
        // The value is 1.5 times the style size in sp, so a 14sp style gives 21sp.
        binding.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 3f * style.getSize() / 2f);

        // Stored so that bind can tint the device icon.
        iconColor = theme.parseColor(style);
        binding.arrow.setColorFilter(theme.parseColor(style));
    }

}
