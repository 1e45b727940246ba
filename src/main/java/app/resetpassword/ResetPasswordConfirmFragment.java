/*
 * Final reset step: the user types a new password, which is sent together with the email and token
 * from the fragment arguments by starting CommunicationService. Results come back through
 * onResponse and onTransportEvent, and the sending flag decides whether those callbacks belong to
 * this request. The hosting activity is driven through ResetPasswordListener for progress and
 * navigation; each such call is skipped when the activity does not implement it. email and token
 * are read in onViewCreated, so they stay null until the view is created.
 */
package app.resetpassword;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.resources.ids.AppStringRes;
import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;

import cc.zenbefen.widget.block.PasswordLayout;
import cc.zenbefen.widget.themed.PasswordThemedEditText;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.ResetPasswordResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ErrorMessages;

public class ResetPasswordConfirmFragment extends BaseResetFragment {

    private ThemedButton resetButton;
    private PasswordLayout passwordLayout;

    private String email;
    private String token;

    /**
     * True from a submit until a type-2 reset response, a listed transport info code or a
     * non-reset response arrives; onTransportEvent and the non-reset branch of onResponse act only
     * while it is true.
     */
    private boolean sending = false;


    /**
     * Stores email and token under the argument keys "email" and "token", which onViewCreated
     * reads back.
     */
    public static ResetPasswordConfirmFragment createWithEmailAndToken(String email, String token) {
        ResetPasswordConfirmFragment fragment = new ResetPasswordConfirmFragment();

        Bundle bundle = new Bundle(2);
        bundle.putString("email", email);
        bundle.putString("token", token);
        fragment.setArguments(bundle);

        return fragment;
    }

    public ResetPasswordConfirmFragment() {
    }

    private void submitNewPassword() {
        String password = passwordLayout.getText().toString();

        // An empty password only shows the enter-password error; nothing is sent and sending stays
        // false.
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(AppStringRes.error_enter_new_psw);
            return;
        }

        passwordLayout.showValid();

        sending = true;

        Activity activity = getActivity();
        if (activity instanceof ResetPasswordListener) {
            ((ResetPasswordListener) activity).showProgress();
        }

        // The email is recorded as the current user's login before the service starts, and the
        // service gets email, token and password in one intent.
        BaseApplication application = (BaseApplication) activity.getApplication();
        application.getCurrentUser().login = email;
        activity.startService(CommunicationService.resetConfirmIntent(activity, email, token, password));

        // The button stays disabled in its sending look until a response or transport event
        // restores it.
        setSendingState(true);
    }

    /**
     * Switches the button between its sending look (sending label, disabled, half transparent) and
     * its send look (send label, enabled, opaque).
     */
    private void setSendingState(boolean isSending) {
        if (isSending) {
            resetButton.setText(AppStringRes.action_sending);
            resetButton.setEnabled(false);
            resetButton.setAlpha(0.5f);
        } else {
            resetButton.setText(AppStringRes.action_send);
            resetButton.setEnabled(true);
            resetButton.setAlpha(1f);
        }
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        ThemedTextView.applyStyle((TextView) view.findViewById(ViewIds.description),
                appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));
    }

    @Override
    public void onTransportEvent(int state, int error, int info) {
        if (sending) {
            // Only these info codes end the send: they hide the progress, reset the button and
            // show the connect error.
            if (info == 1005 ||
                    info == 1001 ||
                    info == 1002 ||
                    info == 2003) {
                if (getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).hideProgress();
                }

                // Restores the button so the user can send again after the connect error.
                setSendingState(false);

                passwordLayout.setError(AppStringRes.error_connect_to_server);
                sending = false;
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Only reset responses of type 2 are handled here; other reset types are ignored and leave
        // sending unchanged.
        if (response instanceof ResetPasswordResponse) {

            ResetPasswordResponse resetResponse = (ResetPasswordResponse) response;
            if (resetResponse.getType() == 2) {
                if (getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).hideProgress();
                }

                // On success the success screen opens with the email; the button keeps its sending
                // look.
                if (response.isSuccess()) {
                    if (getActivity() instanceof ResetPasswordListener) {
                        ((ResetPasswordListener) getActivity()).openResetSuccess(email);
                    }
                } else {
                    setSendingState(false);

                    String errorMessage = resetResponse.getErrorMessage();
                    // A failure without a server message is shown as an expired token.
                    if (TextUtils.isEmpty(errorMessage)) {
                        passwordLayout.setError(AppStringRes.error_reset_token_expired);
                    } else {
                        passwordLayout.setError(errorMessage);
                    }
                }
                // Cleared for both success and failure of a type-2 response.
                sending = false;
            }
        } else {
            // Any other response while sending ends the request, with the error text chosen by
            // ErrorMessages for this fragment and response.
            if (sending) {
                if (getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).hideProgress();
                }

                if (response.getCode() == 6 && getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).hideProgress();
                }

                setSendingState(false);

                passwordLayout.setError(ErrorMessages.getFragmentErrorResId(this, response));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_reset_password_confirm, container, false);

        resetButton = rootView.findViewById(ViewIds.reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });

        passwordLayout = rootView.findViewById(ViewIds.input_password);
        // Message the layout shows for an empty password.
        passwordLayout.setEmptyError(getString(AppStringRes.error_enter_new_psw));

        PasswordThemedEditText editEmail = passwordLayout.getEditText();
        editEmail.setHint(AppStringRes.hint_password);
        editEmail.setImeActionLabel(getString(AppStringRes.action_login), EditorInfo.IME_ACTION_GO);
        // The Go, Done and unspecified actions (the last one covers the Enter key) all submit.
        editEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO
                        || id == EditorInfo.IME_NULL
                        || id == EditorInfo.IME_ACTION_DONE) {
                    submitNewPassword();
                    return true;
                }
                return false;
            }
        });
        // Any change in reported password strength puts the button back in its send look.
        editEmail.addStrengthListener(new PasswordThemedEditText.StrengthListener() {
            @Override
            public void onStrengthChanged(int strength) {
                setSendingState(false);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A focused field only needs the keyboard toggled; otherwise focus is requested first.
        if (passwordLayout.isFocused()) {
            // Forces keyboard to appear
            final InputMethodManager imm = (InputMethodManager) passwordLayout.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            passwordLayout.requestFocus();

            // Forces keyboard to appear
            InputMethodManager imm = (InputMethodManager) passwordLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button starts in its send look on every view creation.
        setSendingState(false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            email = arguments.getString("email");
            token = arguments.getString("token");
        }
    }

}
