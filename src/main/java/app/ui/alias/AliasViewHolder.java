/*
 * Binds one alias row: a title formatted from the item's label, the alias text, themed colors, and
 * extra top padding on the first row only. A click on the alias text is passed to its parent view,
 * unless the text currently has a selection.
 */
package app.ui.alias;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.device.Strings;
import app.ui.binding.DeviceAliasTextBinding;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;

class AliasViewHolder extends RecyclerView.ViewHolder {

    protected final DeviceAliasTextBinding binding;

    AliasViewHolder(DeviceAliasTextBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        // A selection start or end other than -1 means the text has a selection, and the click is
        // dropped. Otherwise performClick runs on the value view's parent.
        binding.value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                if (textView.getSelectionStart() != -1 || textView.getSelectionEnd() != -1) {
                    return;
                }

                ((View) v.getParent()).performClick();
            }
        });
    }

    void bind(AliasItem item) {
        binding.title.setText(binding.title.getResources().getString(Strings.format_alias_name, item.label));
        binding.value.setText(item.alias);
        // When the adapter position is 0 the row gets 16dp top padding; otherwise all padding is cleared, start and
        // end included. Checking the current top padding first skips a setPadding call when
        // nothing changes.
        if (getAdapterPosition() == 0) {
            if (itemView.getPaddingTop() == 0) {
                itemView.setPaddingRelative(0,
                        OSUtil.dpToPx(16.0F, binding.value.getContext()), 0, 0);
            }
        } else {
            if (itemView.getPaddingTop() != 0) {
                itemView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    /**
     * The value text and the arrow tint both use the color of the metafield-name text style from
     * the current theme.
     */
    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        binding.separator.onThemeChanged(theme);
        binding.title.onThemeChanged(theme);

        TextStyle style = theme.getTextStyle(theme.devices.getMetafieldNameTextStyle());

        binding.value.applyThemedStyle(theme, style);

        // The same style is parsed once for the text color and again for the arrow's color filter.
        int color = theme.parseColor(style);
        binding.value.setTextColor(color);
        binding.arrow.setColorFilter(theme.parseColor(style));
    }

}
