/*
 * Base for the profile field editors. `onCreateView` inflates the subclass layout and restores the
 * field text from "field". It prefers saved state and falls back to the arguments. It then binds
 * the shared icon and error views and lets the subclass bind its own. `onViewCreated` pushes the
 * restored text into the input, and `onSaveInstanceState` writes it back under the same key.
 * Subclasses report problems through `showError`, and they check the last error with
 * `getErrorResId` to decide when to clear it.
 */
package app.ui.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.text.ErrorTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;

import app.ids.ViewIds;

public abstract class BaseProfileEditFragment extends ThemedFragment {

    protected String value;

    private IconView iconView;

    /**
     * -1 means no error has been shown yet. `clearError` leaves this field as it is, so after a
     * clear it still holds the last error shown.
     */
    private int errorResId = -1;
    private ErrorTextView errorView;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View v, AppTheme theme) {
        super.applyThemeExtras(v, theme);
        if (errorView != null) {
            errorView.applyTheme(theme);
        }
        ProvisioningStyle style = theme.provisioning;
        // The icon view is used without a null check, so every subclass layout must contain
        // `ViewIds.icon`, while the error view is optional.
        iconView.setTextColor(theme.parseColor(style.getIconColor()));
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(View contentView);

    protected abstract void setInputText(String value);

    void clearError() {
        if (errorView != null) {
            errorView.setText(null);
        }
    }

    void showError(int resId) {
        if (errorView != null) {
            errorView.setText(resId);
        }
        this.errorResId = resId;
    }

    int getErrorResId() {
        return errorResId;
    }

    public abstract boolean validate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // Saved state wins so that text edited before the fragment was recreated survives, instead
        // of falling back to the original argument.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (args != null) {
            this.value = args.getString("field");
        }

        iconView = v.findViewById(ViewIds.icon);
        errorView = v.findViewById(ViewIds.error);

        // Runs after the shared views are found, so a subclass's `bindViews` can already rely on
        // them.
        bindViews(v);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("field", value);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When no "field" value came in, the input keeps whatever text the layout inflated with.
        if (value != null) {
            setInputText(value);
        }
    }

    public String getValue() {
        return value;
    }

}
