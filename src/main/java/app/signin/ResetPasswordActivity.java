/*
 * Drives the password-reset flow, showing one step fragment at a time in the layout_fr container.
 * A token and email arrive either from a VIEW link parsed in onCreate or from a scanned QR link.
 * connectAndLogin then starts a verify request through CommunicationService, and onResponse moves
 * to the change-password or expired step. resetToken, resetEmail, loginPending and resetVerified
 * are shared across these callbacks, and a link from onCreate is only sent from onResumeFragments,
 * so both values must be stored first.
 */
package app.signin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.ui.fragment.ConfirmDialogFragment;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.ResetPasswordResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.network.ssl.ConnectivityMonitors;

import app.ui.helper.PermissionRationale;
import app.resources.ids.AppStringRes;
import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;
import app.resetpassword.ResetPasswordConfirmFragment;
import app.resetpassword.ResetPasswordExpiredFragment;
import app.resetpassword.ResetPasswordInboxFragment;
import app.resetpassword.ResetPasswordListener;
import app.resetpassword.ResetPasswordNoInternetFragment;
import app.resetpassword.ResetPasswordStartFragment;
import app.resetpassword.ResetPasswordSuccessFragment;
import app.qr.AppSchemeLinkHandler;
import app.qr.BaseQrFragment;
import app.qr.QrScannerFactory;

public abstract class ResetPasswordActivity extends AbstractActivity implements ResetPasswordListener,
        ConfirmDialogFragment.PositiveListener {

    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int PERMISSION_CAMERA_REQ_CODE = 100;

    private ConnectivityMonitors.ConnectivityMonitor connectionManager;
    /**
     * True from sending a verify request until a type 1 ResetPasswordResponse or a failed response
     * of another kind arrives; while it is true, transport events with status 0 and failed
     * responses show error screens.
     */
    private boolean loginPending = false;
    /**
     * Set when camera permission is granted while the activity is not resumed, because
     * showQrScanStep uses commit(), which throws IllegalStateException after state has been saved;
     * onResumeFragments opens the scanner and then clears the flag.
     */
    private boolean resumeAfterPermission = false;

    private String resetToken;
    private String resetEmail;
    /**
     * Set only by a successful type 1 reset response; once it is true, resumes restore the login
     * instead of sending the request again.
     */
    private boolean resetVerified = false;

    /* Helper method to hide keyboard. */
    private void hideKeyboard() {
        InputMethodManager iMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (iMM != null) {
            // The window token comes from the focused view, so nothing is hidden when no input is
            // active or no view has focus.
            if (iMM.isAcceptingText()) {
                View view = getCurrentFocus();
                if (view != null) {
                    iMM.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    private void connectAndLogin(String token, String email) {
        BaseApplication baseApp = getZenbefenApplication();
        // The request is sent when the monitor reports a connection or a custom server is in use;
        // otherwise the network error step is shown and loginPending is left unchanged.
        if (connectionManager.isConnected() || baseApp.isCustomServer()) {
            loginPending = true;

            // onPause clears this login, and it is set again on resume.
            baseApp.getCurrentUser().login = email;

            // The reply arrives later in onResponse; until then the progress dialog shown next
            // stays up.
            startService(CommunicationService.resetVerifyIntent(this, token));

            showProgressDialog();
        } else {
            showNetworkErrorStep();
        }
    }

    @Override
    public void openQrScanner() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showQrScanStep();
        } else {
            // When the helper returns true, no request is made here; the rationale dialog carries
            // the same "rationale_camera" tag that onPositive checks before asking.
            if (!PermissionRationale.showRationaleIfNeeded("rationale_camera", this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSION_CAMERA_REQ_CODE);
            }
        }
    }

    @Override
    protected boolean isServiceRequired() {
        return false;
    }

    @Override
    public void onPositive(String tag) {
        // Only the camera rationale tag starts a permission request; positive clicks from other
        // dialogs do nothing here.
        if ("rationale_camera".equals(tag)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQ_CODE);
        }
    }

    @Override
    public void retryReset() {
        // Needs both values. The plain forgot-password start sets at most the email, so in that
        // case no request is sent on resume.
        if (this.resetToken != null && this.resetEmail != null) {
            connectAndLogin(this.resetToken, this.resetEmail);
        }
    }

    @Override
    public void openResetSuccess(String email) {
        showEmailSentStep(email);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // This is how a link opened in onCreate gets verified. It re-sends the request on every
        // resume while both values are set and no successful reply has verified them yet.
        if (resetVerified) {
            // The link is already verified, so only the login that onPause cleared is put back.
            // For example, pausing on the change-password step and returning keeps the same email
            // without a second request.
            getZenbefenApplication().getCurrentUser().login = this.resetEmail;
        } else {
            this.retryReset();
        }
        // Completes a scanner opening that onRequestPermissionsResult deferred because the
        // activity was not resumed.
        if (resumeAfterPermission) {
            showQrScanStep();
            resumeAfterPermission = false;
        }
    }

    public void showCheckInboxStep() {
        hideProgressDialog();
        setTitle(AppStringRes.title_check_inbox);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        ResetPasswordInboxFragment fr = new ResetPasswordInboxFragment();
        // Replace swaps out whatever step is in the container. commitAllowingStateLoss lets this
        // run from server callbacks after state has been saved, though the change can then be lost
        // on recreation.
        trans.replace(ViewIds.layout_fr, fr);
        trans.commitAllowingStateLoss();
        hideKeyboard();
    }

    public void showErrorStep(ServerResponse response) {
        hideProgressDialog();
        // The shown text is resolved from the response, so the no-internet fragment serves server
        // errors too.
        int errorMessage = ErrorMessages.getAppErrorResId(getZenbefenApplication(), response);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        ResetPasswordNoInternetFragment fr = ResetPasswordNoInternetFragment.createWithMessage(errorMessage);

        trans.replace(ViewIds.layout_fr, fr);
        trans.commitAllowingStateLoss();
        hideKeyboard();
    }

    public void showNetworkErrorStep() {
        hideProgressDialog();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        ResetPasswordNoInternetFragment fr = ResetPasswordNoInternetFragment.createWithMessage(AppStringRes.error_network_is_off);

        trans.replace(ViewIds.layout_fr, fr);
        trans.commitAllowingStateLoss();
        hideKeyboard();
    }

    public void showQrScanStep() {
        setTitle(AppStringRes.title_forgot_password);

        // A new handler is made for each scan; its callback writes the activity's token and email
        // fields before verification starts.
        AppSchemeLinkHandler linkHandler = new AppSchemeLinkHandler(getBaseContext()) {

            @Override
            protected void onLinkReceived(String token, String email) {
                resetToken = token;
                // Spaces are turned back into '+', so a decoded "a b" is stored as "a+b" for the
                // later change-password and forgot-password steps.
                resetEmail = email.replace(' ', '+');
                connectAndLogin(token, email);

                FragmentManager fm = getSupportFragmentManager();
                // Pops the "qr" entry added below, which removes the scanner and reveals the step
                // that was showing before it.
                fm.popBackStack();
            }
        };

        BaseQrFragment qRFragment = QrScannerFactory.create();
        qRFragment.setLinkHandler(linkHandler);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        // Added on top rather than replacing, and put on the back stack, so back or a read link
        // returns to the previous step.
        trans.add(ViewIds.layout_fr, qRFragment);
        trans.addToBackStack("qr");
        trans.commit();
    }

    public void showChangePasswordStep() {
        hideProgressDialog();

        setTitle(AppStringRes.title_change_password);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        ResetPasswordConfirmFragment resetPasswordConfirmFragment = ResetPasswordConfirmFragment.createWithEmailAndToken(this.resetEmail, this.resetToken);
        trans.replace(ViewIds.layout_fr, resetPasswordConfirmFragment);
        trans.commitAllowingStateLoss();
    }

    public void showEmailSentStep(String email) {
        hideProgressDialog();
        setTitle(AppStringRes.title_check_inbox);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        ResetPasswordSuccessFragment fr = ResetPasswordSuccessFragment.createWithEmail(email);
        trans.replace(ViewIds.layout_fr, fr);
        trans.commitAllowingStateLoss();
        hideKeyboard();
    }

    public void showForgotPasswordStep() {
        hideProgressDialog();
        setTitle(AppStringRes.title_forgot_password);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        ResetPasswordStartFragment fr = ResetPasswordStartFragment.createWithEmail(this.resetEmail);
        trans.replace(ViewIds.layout_fr, fr);
        trans.commitAllowingStateLoss();
    }

    public void showTokenExpiredStep() {
        hideProgressDialog();

        setTitle(AppStringRes.title_reset_token_expired);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        ResetPasswordExpiredFragment fr = new ResetPasswordExpiredFragment();
        trans.replace(ViewIds.layout_fr, fr);
        trans.commitAllowingStateLoss();
        hideKeyboard();
    }

    @Override
    public void onTransportEvent(int type, int status, int reconnectTime) {
        // Status 0 only matters while a verification is pending. loginPending is not cleared here,
        // so repeated events keep replacing the step with the same error.
        if (loginPending && status == 0) {
            hideProgressDialog();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();

            ResetPasswordNoInternetFragment fr = ResetPasswordNoInternetFragment.createWithMessage(AppStringRes.error_connect_to_server);

            trans.replace(ViewIds.layout_fr, fr);
            trans.commitAllowingStateLoss();
            hideKeyboard();
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof ResetPasswordResponse) {
            ResetPasswordResponse resetResponse = (ResetPasswordResponse) response;
            // Only type 1 replies settle the verification; reset responses of other types leave
            // loginPending as it was.
            if (resetResponse.getType() == 1) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // Set before the step change so that later resumes stop calling retryReset.
                    resetVerified = true;
                    showChangePasswordStep();
                } else {
                    showTokenExpiredStep();
                }
                loginPending = false;
            }
        } else {
            // Failures of other requests are shown only while a verification is waiting; otherwise
            // this class ignores them.
            if (!response.isSuccess() && loginPending) {
                showErrorStep(response);
                loginPending = false;
            }
        }
    }

    @Override
    public void requestNewLink() {
        showForgotPasswordStep();
    }

    @Override
    public void openResetInbox(String email) {
        showCheckInboxStep();
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.act_reset_password);
        setBackNavigation();

        // Created in onCreate because onResumeFragments, which runs after it, may call
        // connectAndLogin, and that method reads the monitor.
        connectionManager = ConnectivityMonitors.create(this);

        // The launch intent is read only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri linkUri = intent.getData();
                if (linkUri != null) {
                    // Values are only stored here; retryReset in onResumeFragments sends the
                    // request once both are non-null.
                    resetToken = linkUri.getQueryParameter("token");
                    resetEmail = linkUri.getQueryParameter("email");
                    if (resetEmail != null) {
                        resetEmail = resetEmail.replace(' ', '+');
                    }
                } else {
                    // A VIEW intent without data falls back to asking for a new link.
                    requestNewLink();
                }
            } else {
                // Other launches start at the forgot-password step, prefilled from the optional
                // "email" extra.
                resetEmail = intent.getStringExtra("email");
                requestNewLink();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connectionManager.stop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused; it is set again on resume by onResumeFragments or by
        // connectAndLogin.
        getZenbefenApplication().getCurrentUser().login = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA_REQ_CODE) {
            // An empty result array means the request was interrupted. Only a grant for the first
            // entry, the camera, lets the flow go on.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    showQrScanStep();
                } else {
                    resumeAfterPermission = true;
                }
            }
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        hideKeyboard();
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }
}
