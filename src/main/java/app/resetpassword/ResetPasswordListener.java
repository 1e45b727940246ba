/*
 * Host-activity callbacks the reset screens use to switch steps and toggle a progress indicator.
 */
package app.resetpassword;

public interface ResetPasswordListener {

    void openResetSuccess(String user);
    void openResetInbox(String user);
    void openQrScanner();
    void requestNewLink();
    void retryReset();

    void showProgress();
    void hideProgress();

    void goBackWithEmail(String email);

}
