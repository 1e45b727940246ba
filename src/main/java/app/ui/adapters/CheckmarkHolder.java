/*
 * Row holder that shows a string resource as themed message text, with a checkmark icon at its
 * start edge in the theme's positive color.
 */
package app.ui.adapters;

import androidx.annotation.StringRes;

import app.ui.ids.StringResources;
import app.organization.databinding.RoleItemBinding;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemesManager;

class CheckmarkHolder extends BaseTitleHolder {

    private final RoleItemBinding binding;

    CheckmarkHolder(RoleItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        // The icon and text styling are applied once per holder here; bind only swaps the text, so
        // recycled rows keep this look.
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        ThemedTextView textView = binding.getRoot();

        IconFontDrawable.Builder builder = IconFontDrawable.builder(textView.getContext());
        builder.text(textView.getResources().getString(StringResources.icon_checkmark));
        builder.color(appTheme.getPositiveColor());
        builder.size(16.0f);
        // The relative setter puts the icon at the start edge, which is on the right in
        // right-to-left layouts.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(builder.build(), null, null, null);

        textView.applyThemedStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
    }

    @Override
    void bind(@StringRes int textResId) {
        binding.getRoot().setText(textResId);
    }

}
