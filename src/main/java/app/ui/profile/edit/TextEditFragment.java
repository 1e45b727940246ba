/*
 * Adds a single text input to the profile editors. `bindViews` finds `ViewIds.edit` and attaches a
 * watcher. After each edit the watcher copies the text into `value` and then calls the
 * `onValueChanged` hook, which subclasses use to clear errors or change visibility. `setInputText`
 * writes text without triggering the hook.
 */
package app.ui.profile.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cc.zenbefen.widget.themed.ThemedEditText;

import app.ids.ViewIds;

public abstract class TextEditFragment extends BaseProfileEditFragment {

    private ThemedEditText editText;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String newValue = s.toString();
            // `value` is updated before the hook runs, so `validate` and `getValue` already see
            // the latest text.
            value = newValue;
            onValueChanged(value);
        }
    };

    @Override
    protected void bindViews(View contentView) {
        // Subclasses that override `bindViews` must call this first, because `getEditText` returns
        // null until it has run.
        this.editText = (ThemedEditText) contentView.findViewById(ViewIds.edit);
        this.editText.addTextChangedListener(textWatcher);
    }

    @Override
    protected void setInputText(String value) {
        // Detach the watcher so that programmatic text is not reported as a user change
        editText.removeTextChangedListener(textWatcher);
        // Runs while the watcher is detached, so prefilling from saved state neither changes
        // `value` nor fires `onValueChanged`.
        editText.setText(value);
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Does nothing by default. Being package-private, it can only be overridden by subclasses in
     * this package.
     */
    void onValueChanged(String value) {

    }

    public ThemedEditText getEditText() {
        return editText;
    }
}
