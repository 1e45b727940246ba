/*
 * Form for changing the password. The inherited edit text takes the current password.
 * `passwordLayout` takes the new one and is hidden until the typed current password hashes to the
 * stored `user.password`. `getValue` returns the new password rather than the inherited `value`.
 * `validate` checks the inputs against the current user's stored hash before the layout's own
 * checks.
 */
package app.ui.profile.edit;

import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.block.PasswordLayout;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.auth.User;
import com.google.android.material.snackbar.Snackbar;

import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;

public class PasswordEditFragment extends TextEditFragment {

    /**
     * No arguments are set, so `value` starts as null and the base class never prefills the input.
     */
    public static PasswordEditFragment newInstance() {
        return new PasswordEditFragment();
    }

    private PasswordLayout passwordLayout;

    /**
     * Dereferences `passwordLayout`, which exists only after `bindViews`, so this must not be
     * called before the view is created.
     */
    @Override
    public String getValue() {
        return passwordLayout.getText();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fr_profile_edit_password;
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        this.passwordLayout = contentView.findViewById(ViewIds.input_password);
        passwordLayout.setRequired(true);
        // The required flag and this message are what `checkInput` at the end of `validate`
        // applies to an empty new password.
        passwordLayout.setEmptyError(getString(StringIds.error_enter_new_psw));
        passwordLayout.getEditText().setHint(StringIds.hint_password);
    }

    @Override
    public boolean validate() {
        // Checks run in this order: current password present and matching, new password different from the
        // stored hash, then the layout's own required and empty checks. The first failure stops
        // validation.
        String prevPasswordStr = getEditText().getText().toString();
        if (TextUtils.isEmpty(prevPasswordStr)) {
            Snackbar snackbar = Snackbar.make(requireView(), StringIds.error_psw_change_empty_cur_psw,
                    Snackbar.LENGTH_LONG);
            ThemeStyler.styleSnackbar(snackbar);
            snackbar.show();
            return false;
        }

        // Assumes a user is signed in, because the result is dereferenced straight away.
        User user = ((BaseApplication) requireActivity().getApplication()).getCurrentUser();
        // A wrong current password fails without any snackbar here. Because of `onValueChanged`,
        // the new-password input is hidden in that state anyway.
        if (!TextUtils.equals(user.createPasswordHash(prevPasswordStr), user.password)) {
            return false;
        }
        String currentPasswordHash = user.createPasswordHash(passwordLayout.getText());
        if (TextUtils.equals(currentPasswordHash, user.password)) {
            Snackbar snackbar = Snackbar.make(requireView(), StringIds.error_psw_change_same_psw,
                    Snackbar.LENGTH_LONG);
            ThemeStyler.styleSnackbar(snackbar);
            snackbar.show();
            return false;
        }

        // `checkInput` returning null means the layout found no error.
        return passwordLayout.checkInput() == null;
    }

    @Override
    void onValueChanged(String value) {
        // The new-password input is shown only once the typed current password matches
        User user = ((BaseApplication) requireActivity().getApplication()).getCurrentUser();
        // The hash is computed again on every edit, and visibility follows each keystroke, so
        // deleting one character hides the new-password input again.
        String currentPasswordHash = user.createPasswordHash(value);
        if (TextUtils.equals(currentPasswordHash, user.password)) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
    }

}
