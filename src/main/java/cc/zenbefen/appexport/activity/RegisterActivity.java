/*
 * Sign-up screen that always takes its theme from the ThemesManager singleton's current theme.
 */
package cc.zenbefen.appexport.activity;

import app.signin.SignUpActivity;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public final class RegisterActivity extends SignUpActivity {

    @Override
    public AppTheme getCurrentTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

}
