/*
 * Shows one error message on the invited sign-up layout, with an OK button that asks the host
 * activity to close. The message comes from the "error" argument on first creation and from saved
 * state after recreation. onCreateView reads it and onSaveInstanceState writes it under that same
 * key, so the two must stay in step.
 */
package app.signup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;

import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;

public class SignUpErrorFragment extends SignUpBaseFragment {

    /**
     * The message is carried only in the arguments; onCreateView turns it into the field and the
     * label text.
     */
    public static SignUpErrorFragment newInstance(String error) {
        Bundle bundle = new Bundle(1);
        bundle.putString("error", error);

        SignUpErrorFragment fragment = new SignUpErrorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ThemedTextView errorText;
    private String errorMessage;

    @Override
    protected void applyThemeExtras(View root, AppTheme appTheme) {
        super.applyThemeExtras(root, appTheme);

        ThemedTextView.applyStyle(errorText, appTheme, appTheme.getTextStyle(appTheme.login.resetTitleTextStyle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_sign_up_invited, container, false);

        // Falls back to the creation arguments when there is no saved state, so a fresh instance
        // reads the message set by newInstance.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            errorMessage = savedInstanceState.getString("error");
        }

        errorText = root.findViewById(ViewIds.prompt_error);
        errorText.setText(errorMessage);

        ThemedButton okButton = root.findViewById(ViewIds.action_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the host: a host that does not implement SignUpCallbacks gets
                // no reaction to the tap.
                if (getActivity() instanceof SignUpCallbacks) {
                    ((SignUpCallbacks) getActivity()).onClose();
                }
            }
        });

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the message back so a recreated view finds it in saved state before the arguments
        // are consulted.
        outState.putString("error", errorMessage);
    }

}
