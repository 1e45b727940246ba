/*
 * Email-and-password sign-in screen; subclasses add the forgot-password action. attemptLogin
 * checks the form, installs a new user on the application and asks CommunicationService to log in.
 * Server responses, error callbacks and transport events then arrive through overridden hooks,
 * which either show an error, stop the service and re-enable the button, or move on to the next
 * screen. Two flags coordinate these paths: loginPending marks an attempt in flight, and
 * loginFailed records that its failure was already reported, so later callbacks stay quiet. The
 * form text survives recreation through the instance state.
 */
package app.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PasswordLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.network.ssl.ConnectivityMonitors;
import com.google.android.material.snackbar.Snackbar;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.validator.routines.EmailValidator;

import app.resources.ids.IntentSource;
import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;

public abstract class BaseSignInActivity extends AbstractActivity {

    /**
     * Allowed message resources for the launching intent's "message" extra; onPostCreate shows
     * only ids found in this array.
     */
    private static final int[] ERROR_MESSAGES = {
            app.resources.ids.AppStringRes.error_network_is_off,
            app.resources.ids.AppStringRes.error_server_error,
            app.resources.ids.AppStringRes.error_user_not_registered,
            app.resources.ids.AppStringRes.error_user_not_logined,
            app.resources.ids.AppStringRes.error_account_taken,
    };

    private View rootView;

    private ConnectivityMonitors.ConnectivityMonitor connectionHelper;

    /**
     * Set by attemptLogin. It is cleared when a profile response arrives or when an error for the
     * attempt is reported.
     */
    private boolean loginPending = false;
    /**
     * Reset at the start of each attempt. Once true, showServerError and the pending-error
     * branches do nothing, so only the first failure message is shown.
     */
    private boolean loginFailed = false;

    static boolean isKnownError(int messageId) {
        return ArrayUtils.contains(BaseSignInActivity.ERROR_MESSAGES, messageId);
    }

    private static final String LOGIN = "login";
    private static final String PSW = "psw";
    private ThemedEditText emailField;
    private ThemedEditText passwordField;
    private ThemedButton loginButton;
    private TextView errorText;

    private void showServerError(ServerResponse response, BaseApplication application) {
        // A failure already reported for this attempt is not reported again, so the first message
        // stays on screen and communication is not stopped a second time.
        if (loginFailed) {
            return;
        }
        stopCommunication();
        showError(ErrorMessages.getAppErrorMessage(application, response));
    }

    private void stopCommunication() {
        // Restores the application's user, sends the STOP action to the service, and then makes
        // the login button usable again.
        getZenbefenApplication().restoreUser();

        Intent intent = new Intent(this, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.STOP");
        startService(intent);

        showLoginButton();
    }

    @Override
    protected boolean isServiceRequired() {
        return false;
    }

    @Override
    protected void showErrorSnackbar(short cmdId, short cmdCtrl, String text) {
        // Command 2 ends a pending attempt outright: it is marked failed, shown inline and
        // communication is stopped. Command 3 falls back to the base snackbar. Any other command
        // only shows its text inline while an attempt is pending and not yet reported.
        if (cmdId == 2) {
            if (loginPending) {
                loginFailed = true;
                loginPending = false;
                showError(text);
                stopCommunication();
            }
        } else if (cmdId == 3) {
            super.showErrorSnackbar(cmdId, cmdCtrl, text);
        } else {
            if (loginPending && !loginFailed) {
                loginPending = false;
                showError(text);
            }
        }
    }

    protected void clearError() {
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The password field's window token identifies the window holding the form, which is
            // all hideSoftInputFromWindow needs.
            imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        }
    }

    protected void attemptLogin() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // On failure validateInput has already shown its message, so the attempt ends here with no
        // state changed.
        boolean isValid = validateInput(email, password);
        if (!isValid) {
            return;
        }

        clearError();

        // Cleared before the new user is installed, so callbacks for this attempt are not blocked
        // by an earlier failure.
        loginFailed = false;
        final BaseApplication application = getZenbefenApplication();
        application.setUser(User.createNewUser(email, password, application.storage.getServer()));

        // Set before the service is started, so any response or error it raises is treated as part
        // of this attempt.
        loginPending = true;

        Intent intent = new Intent(this, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.LOGIN");
        startService(intent);

        showConnecting();

        hideKeyboard();
    }

    protected void showLoginButton() {
        loginButton.setText(app.resources.ids.AppStringRes.action_login);
        loginButton.setEnabled(true);
    }

    protected void showConnecting() {
        loginButton.setText(app.resources.ids.AppStringRes.prompt_connecting);
        loginButton.setEnabled(false);
    }

    protected void openNextScreen() {
        BaseApplication application = getZenbefenApplication();

        // connect runs whether or not the application can supply the next screen. Without
        // IntentSource, the activity stays open.
        application.connect();

        if (application instanceof IntentSource) {
            Intent intent = ((IntentSource) application).createIntent();
            startActivity(intent);
            finish();
            BaseSignInActivity.this.overridePendingTransition(app.resources.ids.AnimRes.slide_from_right, app.resources.ids.AnimRes.slide_to_left);
        }
    }

    protected abstract void onForgotPassword(String prefillEmail);

    protected void handleServerResponse(ServerResponse response) {
        boolean isSuccess = response.isSuccess();
        BaseApplication application = (BaseApplication) getApplication();

        if (response instanceof LoginResponse) {
            // A successful login only clears the error. The screen changes only when the profile
            // response arrives in the branch below.
            if (isSuccess) {
                clearError();
            } else {
                application.restoreUser();
                showServerError(response, application);
                loginFailed = true;
            }
        } else if (response instanceof LoadProfileResponse) {
            // The next screen opens even when the profile load failed; that failure is then shown
            // as a snackbar.
            openNextScreen();

            if (!response.isSuccess()) {
                showSnackbar(ErrorMessages.getAppErrorMessage(application, response));
            }
            loginPending = false;
        } else if (loginPending && !response.isSuccess() && !loginFailed) {
            loginPending = false;
            showServerError(response, application);
        }
    }

    @Override
    public void onTransportEvent(int type, int category, int code) {
        // Only category 0 events during an unreported pending attempt are handled, and codes 1004
        // and 1005 are passed over. Any other code stops the attempt. With no connection and the
        // default server, the network-off message replaces the code's own message.
        if (loginPending && (category == 0) && !loginFailed) {
            if (code != 1005 && code != 1004) {
                stopCommunication();

                BaseApplication application = getZenbefenApplication();
                if (connectionHelper.isConnected() || application.isCustomServer()) {
                    showErrorResource(ErrorMessages.getCodeErrorResId(application, (short) code));
                } else {
                    showErrorResource(app.resources.ids.AppStringRes.error_network_is_off);
                }
            }
        }
    }

    protected void showErrorResource(int errorRes) {
        errorText.setText(errorRes);
        errorText.setVisibility(View.VISIBLE);
    }

    protected void showError(String errorText) {
        this.errorText.setText(errorText);
        this.errorText.setVisibility(View.VISIBLE);
    }

    protected void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(rootView, text, Snackbar.LENGTH_LONG);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
    }

    protected boolean validateInput(String email, String password) {
        BaseApplication application = (BaseApplication) getApplication();

        // Checks run in a fixed order and the first failure wins. For example, being offline with
        // the default server reports the network error even when the email is also empty. A custom
        // server skips the connectivity check.
        if (!connectionHelper.isConnected() && !application.isCustomServer()) {
            showErrorResource(app.resources.ids.AppStringRes.error_network_is_off);
            return false;
        }

        if (TextUtils.isEmpty(email)) {
            showErrorResource(app.resources.ids.AppStringRes.error_email_empty);
            return false;
        }

        if (!EmailValidator.getInstance().isValid(email)) {
            showErrorResource(app.resources.ids.AppStringRes.error_email_validation_failed);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorResource(app.resources.ids.AppStringRes.error_password_empty);
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        handleServerResponse(response);
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.login;
    }

    @Override
    public void onBackPressed() {
        BaseApplication application = getZenbefenApplication();
        // Restores the application's user before leaving, as stopCommunication does when an
        // attempt ends.
        application.restoreUser();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.act_sign_in);

        setBackNavigation();
        setTitle(app.resources.ids.AppStringRes.action_login);

        // Set up the login form.
        connectionHelper = ConnectivityMonitors.create(this);

        rootView = findViewById(ViewIds.layout_top);

        InputLayout emailIL = findViewById(ViewIds.input_login);
        emailIL.setExternalValidation(true);
        emailField = emailIL.getEditText();

        emailField.setHint(app.resources.ids.AppStringRes.hint_email);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailField.setIconWithColor(getString(app.resources.ids.AppStringRes.icon_envelope), ThemeColor.PRIMARY);

        PasswordLayout psdLayout = findViewById(ViewIds.input_password);
        passwordField = psdLayout.getEditText();
        passwordField.setHint(app.resources.ids.AppStringRes.hint_psw);

        passwordField.setImeActionLabel(getString(app.resources.ids.AppStringRes.action_login), EditorInfo.IME_ACTION_GO);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO
                        || id == EditorInfo.IME_ACTION_DONE
                        || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        loginButton = findViewById(ViewIds.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        errorText = findViewById(ViewIds.txt_error);
        errorText.setVisibility(View.GONE);

        findViewById(ViewIds.btn_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emailStr = emailField.getText().toString();
                // Only a well-formed address is passed on for prefilling; anything else, including
                // an empty box, passes null.
                boolean isValid = EmailValidator.getInstance().isValid(emailStr);
                if (isValid) {
                    onForgotPassword(emailStr);
                } else {
                    onForgotPassword(null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the monitor created in onCreate.
        connectionHelper.stop(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();
        int message = intent.getIntExtra("message", -1);
        if (message != -1) {
            // A message id that is not in ERROR_MESSAGES is ignored.
            if (isKnownError(message)) {
                showErrorResource(message);
            }
        }

        // Saved state restores both boxes after recreation. A fresh start fills only the email,
        // taken from the "login" extra or else from the current user's login, and does not fill
        // the password.
        if (savedInstanceState != null) {
            emailField.setText(savedInstanceState.getString(LOGIN));
            passwordField.setText(savedInstanceState.getString(PSW));
        } else {
            String login = intent.getStringExtra(LOGIN);
            if (login == null) {
                login = getZenbefenApplication().getCurrentUser().login;
            }
            emailField.setText(login);
        }

        // Puts each cursor after the restored text, so typing continues at the end.
        emailField.setSelection(emailField.getText().toString().length());
        passwordField.setSelection(passwordField.getText().toString().length());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves both boxes under the same keys that onPostCreate reads back.
        outState.putString(LOGIN, emailField.getText().toString());
        outState.putString(PSW, passwordField.getText().toString());
    }

}
