/*
 * Declares what sign-up steps ask of their host. After a register reply SignUpPartnerFragment
 * calls onPartnerRegistered, showError or showFieldError. SignUpPasswordFragment calls
 * onLoginSuccess once an invite login succeeds.
 */
package app.signup.fragment;

import com.zenbefen.android.model.organization.OrganizationType;

import app.signup.meta.SignUpField;

/**
 * Implemented by the sign-up host activity; the steps reach it with instanceof checks.
 */
public interface SignUpCallbacks {

    void onBack();

    void onPartnerRegistered(String email, String companyName, OrganizationType type);

    void onMetaFieldsLoaded(SignUpField[] fields);

    void onLoginSuccess(String email, String pass);

    void showMessage(String email);

    void showError(String message);

    void showFieldError(String message);

    void onClose();
}
