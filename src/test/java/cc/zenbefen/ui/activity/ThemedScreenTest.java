/*
 * Checks, for every theme name that ThemesManager lists, that the sign-in activity draws with that
 * theme's colours. The colours checked are the window background, the toolbar background, the
 * email field's text and the primary button's label. One CommunicationService is created and
 * registered for binding before the loop, so every activity built under Robolectric can bind to
 * it. Each pass makes a theme current and only then builds the activity, so the activity picks
 * that theme up during setup. Each expected colour is computed from the AppTheme the activity
 * reports, so the test follows the theme data rather than fixed values.
 */
package cc.zenbefen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServerRule;

@RunWith(RobolectricTestRunner.class)
public class ThemedScreenTest {

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    @Test
    public void eachShippedThemeColoursTheSignInScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Created once and shared by every activity built in the loop below.
        CommunicationService service = Robolectric.buildService(CommunicationService.class).create().get();
        // Makes bindService for this component name hand back the service's binder, so the
        // activity's binding reaches the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CommunicationService.class), service.onBind(new Intent()));

        for (String name : ThemesManager.themeNames) {
            // Must happen before buildActivity, since setup() runs onCreate, which resolves the
            // current theme; closing the controller at the end of each pass ends that activity
            // before the next theme is set.
            ThemesManager.getInstance().setCurrentThemeName(name);
            try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup()) {
                LoginActivity screen = controller.get();
                AppTheme theme = screen.getCurrentTheme();
                // Confirms the activity resolved the theme just made current, so the colour checks
                // below compare against the right theme.
                assertEquals(name, theme.getName());

                // The window background is expected to be a ColorDrawable; any other drawable
                // makes the cast throw and the test fail.
                assertEquals(theme.projectSettings.getBackgroundColor(theme),
                        ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor());
                ThemedToolbar toolbar = screen.findViewById(R.id.toolbar);
                // Header colours are stored as strings, so they go through theme.parseColor to get
                // the int the drawable reports.
                assertEquals(theme.parseColor(theme.header.getBackgroundColor()),
                        ((ColorDrawable) toolbar.getBackground()).getColor());
                EditText email = ((InputLayout) screen.findViewById(R.id.input_login)).getEditText();
                // The expected email colour comes from the input-field text style, and the
                // button's from the primary button's label style, each parsed the same way.
                assertEquals(theme.parseColor(theme.widgetSettings.inputField.getTextStyle()),
                        email.getCurrentTextColor());
                ThemedButton login = screen.findViewById(R.id.login_button);
                assertEquals(theme.parseColor(theme.widgetSettings.button.primaryButton.getLabelTextStyle()),
                        login.getCurrentTextColor());
            }
        }
    }
}
