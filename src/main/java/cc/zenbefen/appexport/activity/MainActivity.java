/*
 * Dashboard for the logged-in user that links the shell's help, about, logout and device-setup
 * actions to this app's screens, and returns to StartActivity whenever the session ends. Logout is
 * confirmed through a dialog whose positive callback sends a LogoutAction. onLoggedOut runs when
 * showErrorSnackbar sees code 20 or onResumeFragments finds no logged-in user. It clears the App
 * session and restarts the task at the start screen. Server responses are also used to report
 * failed logins and, once the profile has loaded, to open a device tile that the launching intent
 * asked for.
 */
package cc.zenbefen.appexport.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.appexport.App;
import cc.zenbefen.provisioning.activity.DefaultWiFiProvisioningActivity;
import cc.zenbefen.provisioning.activity.EnhancedWiFiProvisioningActivity;
import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.ui.fragment.ConfirmDialogFragment;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.LogoutAction;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemesManager;
import com.newpalahsu.ttt.R;

import org.apache.commons.validator.routines.UrlValidator;

public final class MainActivity extends cc.zenbefen.shell.activity.DashboardActivity
        implements ConfirmDialogFragment.PositiveListener {

    @Override
    protected boolean isHelpEnabled() {
        // A boolean resource decides whether help is offered, so resource configurations can turn
        // it off.
        return getResources().getBoolean(R.bool.shell_help_enabled);
    }

    @Override
    protected void showHelp() {
        String helpLink = getString(R.string.contact_uri);
        // Returns without opening anything when the URL validator rejects the link.
        if (!UrlValidator.getInstance().isValid(helpLink)) {
            return;
        }
        WebViewActivity.openWithThemeAndTitle(this, helpLink,
                getString(R.string.action_help), ThemesManager.getInstance().getDefaultTheme());
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @Override
    protected void showAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        // On API 24 and later in multi-window mode, the about screen opens as a new task beside
        // this one and is kept out of recents. Otherwise it stacks on this task as usual.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @Override
    public void onPositive(String action) {
        // Only the "logout" confirmation is acted on. The action carries this device's id from the
        // application's id provider.
        if ("logout".equals(action)) {
            BaseApplication application = getZenbefenApplication();
            sendServerAction(new LogoutAction(application.getDeviceIdProvider().getId(getBaseContext())));
        }
    }

    @Override
    protected void onAccountReset() {
        // Unlike onLoggedOut, an account reset does not call App.logout before going back to the
        // start screen.
        relaunchStartScreen();
    }

    @Override
    public void onLoggedOut() {
        App application = (App) getApplication();
        // The App session is cleared before the task is restarted.
        application.logout();
        relaunchStartScreen();
    }

    private void relaunchStartScreen() {
        Intent intent = new Intent(this, StartActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the start
        // screen cannot return to this dashboard. finish() also ends this instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @Override
    protected void showErrorSnackbar(short what, short why, String extra) {
        // The base handling always runs. After that, once the profile is loaded, only what == 2
        // (the value onResponse passes for failed logins) continues. Before the profile loads,
        // every error continues. Example: profile loaded and what 1 returns here; what 2 with why
        // 20 logs out; what 2 with why 5 shows the connection error.
        super.showErrorSnackbar(what, why, extra);

        if (UserProfile.INSTANCE.isLoaded() && what != 2) {
            return;
        }

        if (why == 20) {
            onLoggedOut();
        } else {
            showError(getString(R.string.error_connection_problem));
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        BaseApplication application = (App) getApplication();
        // The loading indicator stays until the profile loads. The logged-out check below still
        // runs even when loading is shown.
        if (!UserProfile.INSTANCE.isLoaded()) {
            showLoading();
        }
        if (application.getCurrentUser().isNotLogged()) {
            onLoggedOut();
        }
    }

    @Override
    protected void showLogoutDialog() {
        // The fixed tag lets a dialog that is already showing be found and replaced, so two logout
        // dialogs are never stacked.
        final String tag = "confirm_logout_dialog";

        final FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(tag);

        FragmentTransaction ft = fm.beginTransaction();
        // An earlier fragment under the same tag is removed in the same transaction that
        // shows the new dialog.
        if (frag != null) {
            ft.remove(frag);
        }

        // The new dialog is added under the same tag in the same transaction as the removal.
        ConfirmDialogFragment.createLogout((App) getApplication()).show(ft, tag);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof LoginResponse) {
            if (!response.isSuccess()) {
                // Failed logins go through showErrorSnackbar with what 2, so they get past its
                // profile-loaded filter.
                showErrorSnackbar((short) 2,
                        response.getCode(), ((LoginResponse) response).getErrorMessage());
            }
        } else if (response instanceof LoadProfileResponse) {
            Intent intent = getIntent();
            // After the profile loads, an intent with the open-tile action opens the tile for its
            // deviceId extra, which is -1 when missing.
            if ("cc.zenbefen.ACTION_OPEN_TILE".equals(intent.getAction())) {
                if (openTileForDevice(intent.getIntExtra("deviceId", -1))) {
                    // Only when the tile opens is the intent swapped for a copy with no action, so
                    // a later profile load will not open it again. If opening fails, the action
                    // stays and the next LoadProfileResponse tries again.
                    intent = new Intent(intent);
                    intent.setAction(null);
                    setIntent(intent);
                }
            }
        }
    }

    @Override
    protected void onThemeApplied(AppTheme appTheme) {
        super.onThemeApplied(appTheme);

        // The drawable is mutated before the color filter is set so the tint does not spread to
        // other drawables that share its state.
        toolbar.getNavigationIcon().mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CommunicationService.class);
        // Back stops CommunicationService before the default handling closes the screen.
        stopService(intent);

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.app_name);

        Resources resources = getResources();
        // The header logo is optional per build resource, and its padding comes from a dimension
        // resource.
        if (resources.getBoolean(R.bool.project_screen_header_logo)) {
            addLogo(R.drawable.project_screen_logo_drawable,
                    resources.getDimensionPixelOffset(R.dimen.project_screen_logo_padding));
        }

        setHeaderLogoBackground(R.color.user_menu_logo_background);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuItem editProjectItem = menu.findItem(R.id.action_open_menu);
        // The icon is replaced only if the base class's menu contains this item.
        if (editProjectItem != null) {
            IconFontDrawable.Builder builder = IconFontDrawable.builder(this);
            builder.glyph(this.getString(R.string.icon_menu_devices));
            builder.menuSize();
            builder.color(getIconColor());
            editProjectItem.setIcon(builder.build());
        }

        // Returns true in every case so the menu is always shown.
        return true;
    }

    @Override
    protected Intent createDeviceIntent(int deviceId) {
        Project project = getSelectedProject();
        // Without a selected project, -1 is passed as the project id.
        int projectId = (project == null) ? -1 : project.getId();

        // A boolean resource picks the provisioning flow. Both branches pass the same projectId
        // and deviceId extras.
        if (getResources().getBoolean(R.bool.provisioning_wifi_old_flow)) {
            Intent intent = new Intent(this, DefaultWiFiProvisioningActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("deviceId", deviceId);
            return intent;
        } else {
            Intent intent = new Intent(this, EnhancedWiFiProvisioningActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("deviceId", deviceId);
            return intent;
        }
    }

}
