/*
 * Password-reset screen that uses the global current theme and, when it finishes, returns either
 * to the start screen or to a login screen pre-filled with the login.
 */
package cc.zenbefen.appexport.activity;

import android.app.TaskStackBuilder;
import android.content.Intent;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public final class ResetPasswordActivity extends app.signin.ResetPasswordActivity {
    @Override
    public AppTheme getCurrentTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    @Override
    public void goBackWithEmail(String login) {
        // With no login it simply opens StartActivity. Otherwise it builds a stack with
        // StartActivity under LoginActivity, so Back from login lands on the start screen. Both
        // paths finish this screen.
        if (login == null) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login", login);
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(new Intent(this, StartActivity.class))
                    .addNextIntent(intent).startActivities();
        }
        finish();
    }
}
