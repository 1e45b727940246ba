/*
 * Editor for the account name. It takes its starting text from "field", and `validate` accepts any
 * non-empty text.
 */
package app.ui.profile.edit;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import app.ids.LayoutIds;
import app.ids.StringIds;

public class NameEditFragment extends TextEditFragment {

    public static NameEditFragment newInstance(String value) {
        NameEditFragment fragment = new NameEditFragment();
        Bundle args = new Bundle(1);
        args.putString("field", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fr_profile_edit_name;
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    }

    @Override
    public boolean validate() {
        if (TextUtils.isEmpty(value)) {
            showError(StringIds.error_acc_name_empty);
            return false;
        }
        return true;
    }

    @Override
    void onValueChanged(String value) {
        // Once any error has been shown, `getErrorResId` stays off -1, so every non-empty edit
        // after that calls `clearError` again.
        if (getErrorResId() != -1 && !TextUtils.isEmpty(value)) {
            clearError();
        }
    }
}
