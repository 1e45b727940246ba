/*
 * Editor for an email address. The factory stores the starting text under "field", where the base
 * class reads it. `bindViews` sets an email keyboard. `validate` rejects empty text, then anything
 * Apache Commons `EmailValidator` rejects, showing a matching error for each.
 */
package app.ui.profile.edit;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import app.ids.LayoutIds;
import app.ids.StringIds;

public class EmailEditFragment extends TextEditFragment {

    public static EmailEditFragment newInstance(String value) {
        EmailEditFragment fragment = new EmailEditFragment();
        Bundle args = new Bundle(1);
        args.putString("field", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fr_profile_edit_email;
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public boolean validate() {
        if (TextUtils.isEmpty(value)) {
            showError(StringIds.error_email_empty);
            return false;
        }

        boolean isValid = org.apache.commons.validator.routines.EmailValidator.getInstance().isValid(value);
        if (!isValid) {
            showError(StringIds.error_email_validation_failed);
        }

        return isValid;
    }

    @Override
    void onValueChanged(String value) {
        // How the error clears depends on which error was last shown. If it was the empty error,
        // any non-empty text clears it. For example, typing "x" clears it even though "x" is not a
        // valid address, and the next `validate` reports the format error. If it was the format
        // error, it clears only once the text validates.
        if (getErrorResId() == StringIds.error_email_empty) {
            if (!TextUtils.isEmpty(value)) {
                clearError();
            }
        } else if (org.apache.commons.validator.routines.EmailValidator.getInstance().isValid(value)) {
            clearError();
        }
    }
}
