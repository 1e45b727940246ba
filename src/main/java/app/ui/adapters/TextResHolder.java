/*
 * Header row holder for the role permission list: it applies no styling of its own and sets the
 * given string resource on its root text view.
 */
package app.ui.adapters;

import androidx.annotation.StringRes;

import app.organization.databinding.RoleHeaderBinding;

class TextResHolder extends BaseTitleHolder {

    private final RoleHeaderBinding binding;

    TextResHolder(RoleHeaderBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    void bind(@StringRes int textResId) {
        binding.getRoot().setText(textResId);
    }

}
