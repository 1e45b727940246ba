/*
 * Welcome screen with a login button and an optional sign-up button. It starts an app-settings
 * fetch every time its fragments resume and cancels the fetch when the screen is paused or left
 * with Back. stopOnPause lets the sign-up screen open without cancelling the fetch:
 * openRegisterScreen clears the flag, and the next onPause skips the cancel and sets the flag
 * again. The screen also sets the status and navigation bar colors and icon contrast from the
 * theme, shows an ad on every pause, and sends the log file on a long press of the logo.
 */
package cc.zenbefen.appexport.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.logging.LogHelper;
import cc.zenbefen.appexport.App;
import cc.zenbefen.ui.activity.ThemedActivity;
import cc.zenbefen.widget.themed.ThemedButton;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.newpalahsu.ttt.R;
import com.startapp.sdk.adsbase.StartAppAd;

public final class StartActivity extends ThemedActivity {

    private ThemedButton loginButton;

    /**
     * One listener serves both buttons and dispatches on the view id. Other ids are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id == R.id.login_button) {
                openLoginScreen();
            } else if (id == R.id.signup_button) {
                openRegisterScreen();
            }
        }
    };

    /**
     * Only openRegisterScreen clears this flag, so opening the login screen still cancels the
     * settings fetch in onPause.
     */
    private boolean stopOnPause = true;

    private void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void openRegisterScreen() {
        stopOnPause = false;
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        App application = (App) getApplication();
        application.fetchAppSettings();
    }

    @Override
    protected void applyStatusAndNavBar(AppTheme appTheme, ScreenStyle screenStyle) {
        // Holds the inverse of the theme's isStatusBarLight. When it is true, the light-status-bar
        // flag is left off below.
        boolean statusBarLight = !appTheme.isStatusBarLight();
        boolean themeLightContent = appTheme.isLight();

        Window window = getWindow();
        // Translucent status is cleared and system-bar background drawing is turned on, because
        // setStatusBarColor only takes effect with that window flag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getStatusBarColor(appTheme));

        // setSystemUiVisibility replaces all flags at once. The navigation bar color and
        // light-navigation flag are set only above API 26. Example: on API 28 with
        // isStatusBarLight true and a light theme, statusBarLight is false, so both light flags
        // are set. On API 23 to 26 only the status flag can be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                window.setNavigationBarColor(getNavigationBarColor(appTheme, screenStyle));
                if (statusBarLight) {
                    decorView.setSystemUiVisibility(themeLightContent
                            ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                            : 0);
                } else {
                    decorView.setSystemUiVisibility(themeLightContent
                            ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                            : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                decorView.setSystemUiVisibility(statusBarLight
                        ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    protected void onThemeApplied(AppTheme appTheme) {
        // When sign-up is supported, the login button loses its background and uses the theme's
        // secondary color for its text.
        if (getResources().getBoolean(R.bool.app_sign_up_support)) {
            loginButton.setBackgroundColor(Color.TRANSPARENT);
            loginButton.setTextColor(appTheme.getSecondaryColor());
        }
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        ScreenStyle screenStyle = appTheme.start;
        // Falls back to the login style when the theme defines no start style.
        return (screenStyle == null ? appTheme.login : screenStyle);
    }

    @Override
    public void onBackPressed() {
        App application = (App) getApplication();
        // Back cancels the settings fetch and stops CommunicationService before the default
        // handling finishes the screen.
        application.cancelSettingsFetch();

        Intent intent = new Intent(this, CommunicationService.class);
        stopService(intent);

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start_sign_up);

        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(clickListener);

        View signupButton = findViewById(R.id.signup_button);
        // The layout may have no sign-up button. The login button and the logo are used without a
        // null check.
        if (signupButton != null) {
            signupButton.setOnClickListener(clickListener);
        }

        View logoView = findViewById(R.id.logo_product);
        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogHelper.sendLogFile(v.getContext());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        StartAppAd.showAd(this);

        // Either cancels the fetch or, on the one pause right after opening sign-up, only restores
        // the flag.
        if (stopOnPause) {
            App application = (App) getApplication();
            application.cancelSettingsFetch();
        } else {
            stopOnPause = true;
        }
    }

}
