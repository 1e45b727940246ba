/*
 * Base for the sign-up steps that each edit one field object of type T. Subclasses build their
 * views in onCreateView and supply isInputValid. This class finds the prompt and the continue
 * button, binds the field object from the fragment arguments or saved state, and saves it again
 * with the instance state. Pressing continue hands the object to the parent fragment only when the
 * input is valid, a field is bound and the parent implements MetaFieldSubmitListener.
 */
package app.metafield;

import android.os.Bundle;
import android.view.View;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

import app.resources.ids.ViewIds;
import app.signup.meta.SignUpField;

public abstract class MetaFieldFragment<T extends SignUpField> extends ThemedFragment {

    private ThemedTextView promptText;
    /**
     * Null until bindMetaField runs; the subclasses' text watchers write into it.
     */
    protected T metaField;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyThemeExtras(View rootView, AppTheme appTheme) {
        super.applyThemeExtras(rootView, appTheme);

        promptText.applyThemedStyleByName(appTheme, appTheme.login.resetMessageTextStyle);
    }

    public void bindMetaField(T metaField) {
        this.metaField = metaField;
        promptText.setText(metaField.getText());
    }

    protected abstract boolean isInputValid();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("metaField", metaField);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Looked up before the binding below, because bindMetaField writes the prompt text into
        // this view.
        promptText = view.findViewById(ViewIds.prompt);

        ThemedButton actionButton = view.findViewById(ViewIds.action_continue);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputValid()) {
                    if (metaField != null) {
                        // Without such a parent, the press does nothing.
                        if (getParentFragment() instanceof MetaFieldSubmitListener) {
                            ((MetaFieldSubmitListener) getParentFragment()).onSubmit(metaField);
                        }
                    }
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
        // Arguments take precedence; saved state is read only when the fragment has no arguments.
        Bundle args = getArguments();
        if (args == null) {
            args = savedInstanceState;
        }
        if (args != null) {
            SignUpField parcelable = args.getParcelable("metaField");
            if (parcelable != null) {
                //noinspection unchecked
                bindMetaField((T) parcelable);
            }
        }
    }

}
