/*
 * Sign-in screen whose only addition is the forgot-password action, which opens
 * ResetPasswordActivity with the typed login in the "email" extra.
 */
package cc.zenbefen.appexport.activity;

import android.content.Intent;

import app.signin.BaseSignInActivity;

public final class LoginActivity extends BaseSignInActivity {

    @Override
    public void onForgotPassword(String login) {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("email", login);
        startActivity(intent);
    }

}
