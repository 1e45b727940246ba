/*
 * Robolectric tests that walk account tasks from the launcher through to the server: sign-in
 * errors and success, sign-up by email and as a partner, password reset, the about screen with its
 * logs switch and log sharing, profile edits, logout, and recovery after an unanswered ping. Each
 * test seeds the cloud rule's server, drives screens by clicks, and opens mailed links by
 * resolving them through the manifest. pump plays the system's part for the communication service.
 * waitFor pumps before every check, and next builds each activity the app started, so a test
 * chains screens one after another.
 */
package cc.zenbefen.appexport;

import static cc.zenbefen.JobSteps.drag;
import static cc.zenbefen.JobSteps.fillLogin;
import static cc.zenbefen.JobSteps.networkUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.logging.LogHelper;
import app.resetpassword.ResetPasswordConfirmFragment;
import app.resetpassword.ResetPasswordInboxFragment;
import app.resetpassword.ResetPasswordSuccessFragment;
import app.signup.fragment.SignUpInboxFragment;
import app.ui.profile.ProfileActivity;

import cc.zenbefen.appexport.activity.AboutActivity;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.activity.ProxyActivity;
import cc.zenbefen.appexport.activity.RegisterActivity;
import cc.zenbefen.appexport.activity.ResetPasswordActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.metafields.activity.CreateLocationOnMapActivity;
import cc.zenbefen.ui.activity.AcknowledgementsActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PasswordLayout;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.license.LibraryList;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.google.android.material.navigation.NavigationView;
import com.mapbox.api.geocoding.v5.standin.GeocodingStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;
import standin.cloud.commands.PingCommand;

/**
 * The account jobs, each from the launcher against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The rule gives each test a fresh server state to seed and inspect.
     */
    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    /**
     * Rises with each delivered start, so every onStartCommand call gets a distinct id.
     */
    private int startId;

    @Before
    public void setUp() {
        // Runs before each test so the app finds the network up when it first checks.
        networkUp(app());
    }

    @After
    public void tearDown() {
        // Stops the service that the test created; clearing the profile singleton lets the next
        // test start with an empty profile.
        if (controller != null) {
            controller.destroy();
        }
        UserProfile.INSTANCE.clear();
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Runs the communication service the way the system would: started intents and binds. */
    private void pump() {
        // Built on first use, with its binder registered, so the app's bindService calls reach
        // this instance. Each intent the app started is then delivered in order, and the main
        // looper is idled so posted work runs.
        if (service == null) {
            controller = Robolectric.buildService(CommunicationService.class).create();
            service = controller.get();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), service.onBind(new Intent()));
        }
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pumps before every check, so work queued by the last click runs even when the condition
     * already holds. It gives up after 60 s, sleeping 10 ms between tries.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the app started last, checking its class. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // A one-element array holds the result because a lambda can capture only effectively final
        // locals; each poll takes the next started activity off the queue.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup drives create, start and resume with the started intent, so the screen sees the
        // extras the app gave it.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Opens a link (a mail's, or a scanned code's) the way the system routes it by the manifest. */
    private <T extends Activity> T openLink(Class<T> type, String link) {
        // BROWSABLE matches how a link from a mail or a browser arrives. Resolving through the
        // package manager first checks that the manifest's intent filters send this link to the
        // expected screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(type.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** App settings on the server, which the start screen fetches. */
    private void settings(String json) {
        // Each top-level key of the given JSON is added to the server's app settings object, so
        // separate calls add up.
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            cloud.state().appSettings().add(entry.getKey(), entry.getValue());
        }
    }

    private StartActivity launch() throws InterruptedException {
        // The proxy screen picks where to go; with nobody signed in it starts the start screen,
        // which next then builds.
        Robolectric.buildActivity(ProxyActivity.class).setup();
        return next(StartActivity.class);
    }

    private void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        pump();
    }

    /**
     * Stops before submitting, so tests can check field errors or use the forgot-password button.
     */
    private LoginActivity openLogin(String email, String password) throws InterruptedException {
        StartActivity start = launch();
        click(start, R.id.login_button);
        LoginActivity login = next(LoginActivity.class);
        fillLogin(login, email, password);
        return login;
    }

    private MainActivity signIn(String email, String password) throws InterruptedException {
        click(openLogin(email, password), R.id.login_button);
        return next(MainActivity.class);
    }

    /**
     * From the launcher: signs Carl up as a partner, the installer Acme, and opens the invite link
     * the server then mails him; returns the screen the link opens.
     */
    /** The partner form, past the company's name and type, which come filled in from the link. */
    private Fragment pastNameAndType(RegisterActivity fromLink) {
        // Pumps first so the metafield steps are in place, then presses continue on the name step
        // and on the type step, both already filled from the link, and returns the same form
        // fragment.
        Fragment form = shown(fromLink);
        pump();
        for (int i = 0; i < 2; i++) {
            // The step is looked up again on each round, as continue changes which step sits in
            // the child container.
            form.getChildFragmentManager().findFragmentById(R.id.layout_fr_metafield).requireView()
                    .findViewById(R.id.action_continue).performClick();
            pump();
        }
        return form;
    }

    /**
     * Signs up through the partner path, waits for the inbox screen, and then opens the invite
     * link built from the token the server issued, passing partner, name and type=INSTALLER.
     */
    private RegisterActivity partnerInviteLink() throws InterruptedException {
        StartActivity start = launch();
        click(start, R.id.signup_button);
        RegisterActivity register = next(RegisterActivity.class);
        // The partner option appears only after the register screen has its settings.
        waitFor(() -> shows(register, R.id.layout_partner));
        click(register, R.id.action_sign_up_as_partner);
        ((InputLayout) register.findViewById(R.id.input_email)).getEditText().setText("carl@example.com");
        ((InputLayout) register.findViewById(R.id.input_company_name)).getEditText().setText("Acme");
        ((Spinner) register.findViewById(R.id.input_partner_type)).setSelection(1);
        click(register, R.id.action_continue);
        waitFor(() -> shown(register) instanceof SignUpInboxFragment);
        // The token the server issued for this address, as the mail would carry it.
        String token = cloud.state().lastToken("carl@example.com");
        return openLink(RegisterActivity.class, "ttt://invite?token=" + token
                + "&email=carl@example.com&partner=true&name=Acme&type=INSTALLER");
    }

    private <T extends Activity> T fromDrawer(MainActivity main, int item, Class<T> type) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.shell_drawer)).getMenu().performIdentifierAction(item, 0);
        return next(type);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shows(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view missing from the layout counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_fr);
    }

    @Test
    public void launchWithNoUserLandsOnStart() throws InterruptedException {
        StartActivity start = launch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.signup_button).getVisibility());
    }

    @Test
    public void signInWithGoodCredentialsReachesTheMainScreen() throws InterruptedException {
        cloud.state().addUser("ann@example.com", "secret1");
        signIn("ann@example.com", "secret1");
        assertFalse(app().getCurrentUser().isNotLogged());
        assertEquals("ann@example.com", app().getCurrentUser().login);
    }

    @Test
    public void signInWithAnEmptyOrMalformedFieldShowsTheFieldsError() throws InterruptedException {
        // Tries an empty email, then a malformed one, then an empty password; each attempt stops
        // in the app.
        LoginActivity login = openLogin("", "secret1");
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.error_email_empty), text(login, R.id.txt_error));

        ((InputLayout) login.findViewById(R.id.input_login)).getEditText().setText("ann@");
        // "ann@" has no domain, so the validation error replaces the empty-field error.
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.error_email_validation_failed), text(login, R.id.txt_error));

        fillLogin(login, "ann@example.com", "");
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.error_password_empty), text(login, R.id.txt_error));
        // No request reached the server, so all three errors came from the app's own checks.
        assertTrue(cloud.server().received().isEmpty());
    }

    @Test
    public void signInWithAWrongPasswordShowsTheServersError() throws InterruptedException {
        cloud.state().addUser("ann@example.com", "secret1");
        LoginActivity login = openLogin("ann@example.com", "wrong");
        click(login, R.id.login_button);
        // The error appears only once the server's reply arrives.
        waitFor(() -> login.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE);
        assertEquals("Invalid email or password", text(login, R.id.txt_error));
        assertTrue(app().getCurrentUser().isNotLogged());
        // The button is enabled again so that the user can retry.
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void signUpByEmailCreatesTheAccount() throws InterruptedException {
        // clientSignUp makes the plain user sign-up group appear on the register screen.
        settings("{\"clientSignUp\":true}");
        StartActivity start = launch();
        click(start, R.id.signup_button);
        RegisterActivity register = next(RegisterActivity.class);
        waitFor(() -> shows(register, R.id.group_sign_up_as_user));

        ((InputLayout) register.findViewById(R.id.input_email)).getEditText().setText("bob@example.com");
        // The terms box has to be ticked before continue.
        click(register, R.id.check_terms_privacy);
        click(register, R.id.action_continue);
        waitFor(() -> shown(register) instanceof SignUpInboxFragment);

        String token = cloud.state().lastToken("bob@example.com");
        // The invite link carries only the token and the email, as it does for a plain user.
        RegisterActivity fromLink = openLink(RegisterActivity.class, "ttt://invite?token=" + token + "&email=bob@example.com");
        ((PasswordLayout) fromLink.findViewById(R.id.input_password)).getEditText().setText("Str0ng pass!");
        click(fromLink, R.id.action_continue);
        next(MainActivity.class);

        // The server stores a hash of the password and the email, so matching passwordHash proves
        // the chosen password was set for this account.
        assertEquals(ServerState.passwordHash("Str0ng pass!", "bob@example.com"),
                cloud.state().user("bob@example.com").passHash);
        assertFalse(app().getCurrentUser().isNotLogged());
    }

    @Test
    public void resetPasswordChangesIt() throws InterruptedException {
        cloud.state().addUser("ann@example.com", "secret1");
        // The password is left empty because the reset needs only the email.
        LoginActivity login = openLogin("ann@example.com", "");
        click(login, R.id.btn_forgot);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        // Sends the reset request for the filled email; the inbox screen shows once the request
        // succeeds.
        click(reset, R.id.reset_button);
        waitFor(() -> shown(reset) instanceof ResetPasswordInboxFragment);

        String token = cloud.state().lastToken("ann@example.com");
        ResetPasswordActivity fromLink = openLink(ResetPasswordActivity.class, "ttt://reset?token=" + token + "&email=ann@example.com");
        waitFor(() -> shown(fromLink) instanceof ResetPasswordConfirmFragment);
        ((PasswordLayout) fromLink.findViewById(R.id.input_password)).getEditText().setText("N3w secret!");
        click(fromLink, R.id.reset_button);
        waitFor(() -> shown(fromLink) instanceof ResetPasswordSuccessFragment);

        assertEquals(ServerState.passwordHash("N3w secret!", "ann@example.com"),
                cloud.state().user("ann@example.com").passHash);
    }

    @Test
    public void resetPasswordWithAnEmptyNewPasswordShowsTheFieldsErrorAndKeepsTheOldOne() throws InterruptedException {
        cloud.state().addUser("ann@example.com", "secret1");
        LoginActivity login = openLogin("ann@example.com", "");
        click(login, R.id.btn_forgot);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        click(reset, R.id.reset_button);
        waitFor(() -> shown(reset) instanceof ResetPasswordInboxFragment);

        ResetPasswordActivity fromLink = openLink(ResetPasswordActivity.class, "ttt://reset?token="
                + cloud.state().lastToken("ann@example.com") + "&email=ann@example.com");
        waitFor(() -> shown(fromLink) instanceof ResetPasswordConfirmFragment);
        // Submits with no new password entered.
        click(fromLink, R.id.reset_button);
        TextView error = fromLink.findViewById(R.id.input_password).findViewById(R.id.password_error);
        // The shown error uses non-breaking spaces, which are replaced so the text compares with
        // the plain resource string.
        assertEquals(fromLink.getString(R.string.error_enter_new_psw), error.getText().toString().replace('\u00a0', ' '));
        assertTrue(shown(fromLink) instanceof ResetPasswordConfirmFragment);
        // The old hash is kept, so no new password was set.
        assertEquals(ServerState.passwordHash("secret1", "ann@example.com"),
                cloud.state().user("ann@example.com").passHash);
    }

    @Test
    public void signUpAsPartnerCreatesTheCompanyAndItsAccount() throws InterruptedException {
        // Partner sign-up with both types allowed, one organization field (id 8) and one user
        // field (id 13).
        settings("{\"partnerSignUp\":true,\"allowedPartnerTypes\":[\"DISTRIBUTOR\",\"INSTALLER\"],"
                + "\"collectOrgMetadata\":true,\"orgMetaFields\":[{\"id\":8,\"name\":\"VAT number\"}],"
                + "\"collectUserMetadata\":true,\"userMetaFields\":[{\"id\":13,\"name\":\"Title\"}]}");
        RegisterActivity fromLink = partnerInviteLink();
        JsonObject org = cloud.state().organization(cloud.state().user("carl@example.com").orgId);
        // The partner type is already set from the sign-up step, before the form is filled in.
        assertEquals("INSTALLER", org.get("partnerType").getAsString());
        Fragment form = shown(fromLink);
        pump();
        // One value per step: the company name, nothing for the type step, which keeps the value
        // from the link, then field 8 and field 13.
        for (String value : new String[]{"Acme Ltd", null, "EU123", "Owner"}) {
            View step = form.getChildFragmentManager().findFragmentById(R.id.layout_fr_metafield).requireView();
            if (value != null) {
                ((InputLayout) step.findViewById(R.id.input)).getEditText().setText(value);
            }
            step.findViewById(R.id.action_continue).performClick();
            pump();
        }
        ((PasswordLayout) fromLink.findViewById(R.id.input_password)).getEditText().setText("Str0ng pass!");
        click(fromLink, R.id.action_continue);
        next(MainActivity.class);

        assertEquals(ServerState.passwordHash("Str0ng pass!", "carl@example.com"),
                cloud.state().user("carl@example.com").passHash);
        assertEquals("Acme Ltd", org.get("name").getAsString());
        assertEquals("INSTALLER", org.get("partnerType").getAsString());
        // Organization meta fields are stored keyed by their field id.
        assertEquals("{\"8\":\"EU123\"}", org.get("metaFields").toString());
        // User meta fields go to a separate table, keyed by the user's id.
        assertEquals("{\"13\":\"Owner\"}", cloud.state().table("contactMetaFields")
                .get(cloud.state().user("carl@example.com").id).toString());
    }

    @Test
    public void aboutShowsVersionAccountAndServerTogglesLogsAndListsAcknowledgements() throws InterruptedException {
        cloud.state().addUser("ann@example.com", "secret1");
        MainActivity main = signIn("ann@example.com", "secret1");
        AboutActivity about = fromDrawer(main, R.id.action_about, AboutActivity.class);

        assertTrue(text(about, R.id.version).startsWith("Version 1.0 (1)"));
        assertEquals("Account: ann@example.com", text(about, R.id.account));
        assertEquals("Server: localhost (ttt)", text(about, R.id.server));

        // The switch flips whichever provider is current, so the checks are made relative to the
        // starting state.
        boolean logs = LogHelper.isLogbackProvider();
        ((SmallSwitchButton) about.findViewById(R.id.switch_logs)).toggle();
        assertEquals(!logs, LogHelper.isLogbackProvider());
        // The stored setting must follow the switch as well.
        assertEquals(!logs, app().storage.isLogsEnabled(logs));

        click(about, R.id.action_acknowledgements);
        AcknowledgementsActivity acks = next(AcknowledgementsActivity.class);
        ViewGroup libraries = acks.findViewById(R.id.layout_top);
        // One row for each library in the list.
        assertEquals(LibraryList.getAll().size(), libraries.getChildCount());
        View gson = libraries.getChildAt(2);
        assertEquals("Gson", ((TextView) gson.findViewById(R.id.library_title)).getText().toString());
        assertTrue(((TextView) gson.findViewById(R.id.library_license)).getText().toString()
                .startsWith(acks.getString(R.string.license_apache_title) + "\nCopyright Google Inc.\n"));
    }

    /** Logs of a few megabytes go out whole, by a link to the file that fits in the system's hand-over. */
    @Test
    public void sendingLogsOfAFewMegabytesHandsOnTheWholeFile() throws Exception {
        cloud.state().addUser("ann@example.com", "secret1");
        AboutActivity about = fromDrawer(signIn("ann@example.com", "secret1"), R.id.action_about, AboutActivity.class);
        SmallSwitchButton logs = about.findViewById(R.id.switch_logs);
        // Turns logs off first if they are on, so the next toggle turns them on.
        if (LogHelper.isLogbackProvider()) {
            logs.toggle();
        }
        logs.toggle();
        // Each line is "log line " repeated 1000 times, which is 9000 characters; 300 lines make
        // about 2.7 million characters before any log formatting.
        String line = String.join("", Collections.nCopies(1000, "log line "));
        for (int i = 0; i < 300; i++) {
            LogHelper.debug(line);
        }
        // The file's size after writing, to compare with what the share offers.
        long written = new File(app().getFilesDir(), "logs/app.log").length();
        click(about, R.id.action_send_logs);

        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        chooser.writeToParcel(parcel, 0);
        // The parcelled chooser intent stays under 1 MiB (1,048,576 bytes), which holds only if
        // the log goes as a link rather than inline.
        assertTrue(parcel.dataSize() < 1024 * 1024);
        // The chooser wraps the send intent in EXTRA_INTENT; that intent's stream extra is the
        // content link.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor shared = app().getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            // The size the provider reports for the link must cover everything written, so the
            // whole file is handed on.
            assertTrue(shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)) >= written);
        }
    }

    @Test
    public void editProfileNameAndPasswordSendsTheUpdateAndShowsTheNewValue() throws InterruptedException {
        ServerState.User ann = cloud.state().addUser("ann@example.com", "secret1");
        MainActivity main = signIn("ann@example.com", "secret1");
        // The account must be loaded before the profile screen can show the name and email.
        waitFor(() -> UserProfile.INSTANCE.getAccount() != null);
        ProfileActivity profile = fromDrawer(main, R.id.action_profile, ProfileActivity.class);
        assertEquals("ann", text(profile, R.id.layout_name));
        assertEquals("ann@example.com", text(profile, R.id.layout_email));

        // Tapping the name row opens an editor whose text field is R.id.edit.
        click(profile, R.id.layout_name);
        ((TextView) profile.findViewById(R.id.edit)).setText("Ann Lee");
        shadowOf(profile).clickMenuItem(R.id.action_done);
        waitFor(() -> text(profile, R.id.layout_name).equals("Ann Lee"));
        // The server's user record carries the new name.
        assertEquals("Ann Lee", ann.name);

        // Changing the password asks for the current one first; a wrong current password keeps the
        // new-password field hidden, and the right one reveals it.
        click(profile, R.id.password);
        ((TextView) profile.findViewById(R.id.edit)).setText("secret");
        assertEquals(View.GONE, profile.findViewById(R.id.input_password).getVisibility());
        ((TextView) profile.findViewById(R.id.edit)).setText("secret1");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.input_password).getVisibility());
        ((PasswordLayout) profile.findViewById(R.id.input_password)).getEditText().setText("N3w secret!");
        shadowOf(profile).clickMenuItem(R.id.action_done);
        String hash = ServerState.passwordHash("N3w secret!", "ann@example.com");
        // Waits for both the server's hash and the app's stored credentials to carry the new
        // password.
        waitFor(() -> hash.equals(ann.passHash));
        waitFor(() -> hash.equals(app().getCurrentUser().password));
    }

    @Test
    public void aWeakAndAStrongNewPasswordShowDifferentStrength() throws InterruptedException {
        cloud.state().addUser("ann@example.com", "secret1");
        ProfileActivity profile = fromDrawer(signIn("ann@example.com", "secret1"), R.id.action_profile, ProfileActivity.class);
        click(profile, R.id.password);
        ((TextView) profile.findViewById(R.id.edit)).setText("secret1");
        ((PasswordLayout) profile.findViewById(R.id.input_password)).getEditText().setText("abc");
        // The strength label updates as the text changes, so the test waits for it.
        waitFor(() -> text(profile, R.id.prompt_strength).equals("Very weak"));
        ((PasswordLayout) profile.findViewById(R.id.input_password)).getEditText().setText("N3w secret! 2024 xq");
        waitFor(() -> text(profile, R.id.prompt_strength).equals("Very strong"));
    }

    @Test
    public void logOutReturnsToTheStartScreenAndDropsThisPhonesPushToken() throws InterruptedException {
        cloud.state().addUser("ann@example.com", "secret1");
        // A push token from another device on the same account, which must survive the logout.
        JsonObject tablet = JsonParser.parseString("{\"email\":\"ann@example.com\",\"uid\":\"tablet\",\"token\":\"t1\"}").getAsJsonObject();
        cloud.state().table("pushTokens").put(cloud.state().nextId(), tablet);
        MainActivity main = signIn("ann@example.com", "secret1");
        // After sign-in, this phone's token joins it, making two.
        waitFor(() -> cloud.state().table("pushTokens").size() == 2);

        ((NavigationView) main.findViewById(R.id.shell_drawer)).getMenu().performIdentifierAction(R.id.action_logout, 0);
        pump();
        // The tag finds the logout confirmation dialog, whose positive button sends the logout.
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirm_logout_dialog");
        confirm.getDialog().findViewById(R.id.action_positive).performClick();
        next(StartActivity.class);
        assertTrue(app().getCurrentUser().isNotLogged());
        waitFor(() -> cloud.state().table("pushTokens").size() == 1);
        // Only the other device's token is left.
        assertEquals(Collections.singletonList(tablet), new ArrayList<>(cloud.state().table("pushTokens").values()));
    }

    @Test
    public void anUnansweredPingLeadsToANewLoginAndValuesFlowAgain() throws InterruptedException {
        ServerState.User ann = cloud.state().addUser("ann@example.com", "secret1");
        JsonObject device = new JsonObject();
        device.addProperty("name", "Lamp");
        int lamp = cloud.state().addDevice(ann, device).get("id").getAsInt();
        // A project with one slider, widget 5, on virtual pin 1 of the lamp.
        int projectId = cloud.state().addProject(ann, JsonParser.parseString("{\"name\":\"Home\",\"widgets\":[{"
                + "\"type\":\"SLIDER\",\"id\":5,\"deviceId\":" + lamp + ",\"pinType\":\"VIRTUAL\",\"pin\":1}]}")
                .getAsJsonObject()).get("id").getAsInt();
        // An entry for the user in the unanswered table makes the server leave this session's ping
        // without a reply.
        cloud.state().table(PingCommand.UNANSWERED).put(ann.id, new JsonObject());
        signIn("ann@example.com", "secret1");

        // the keep-alive pings after 30 s and gives up on the ping 10 s later
        waitFor(() -> cloud.count(2) == 2 && app().isReady());
        cloud.server().pushValue(ann, lamp, "v1", "7");
        // The pushed value must reach the widget through the new session.
        waitFor(() -> "7".equals(((OnePinWidget) UserProfile.INSTANCE.getProjectById(projectId).getWidget(5)).getValue()));
    }

    @Test
    public void signUpAsksForTheStreetWhenNoCityIsCollected() throws InterruptedException {
        // Only a Street field (id 4), with no City field.
        settings("{\"partnerSignUp\":true,\"allowedPartnerTypes\":[\"DISTRIBUTOR\",\"INSTALLER\"],"
                + "\"collectOrgMetadata\":true,\"orgMetaFields\":[{\"id\":4,\"name\":\"Street\"}]}");
        RegisterActivity fromLink = partnerInviteLink();
        Fragment form = pastNameAndType(fromLink);
        // The form is still the shown fragment, and the step after name and type shows the street
        // field.
        assertTrue(shown(fromLink) == form && form.getChildFragmentManager().findFragmentById(R.id.layout_fr_metafield)
                .requireView().findViewById(R.id.edit_street_address).isShown());
    }

    @Test
    public void signUpAddressPageTakesTheAddressOfTheMapsCentre() throws Exception {
        // A local geocoding server on port 8089 holding one known place, which the map screen
        // looks up.
        GeocodingStandIn geocoding = new GeocodingStandIn(8089);
        try {
            geocoding.addPlace(new GeocodingStandIn.Place("7", "Harbour Rd", "Sydney", "NSW", "2000", "Australia", -33.86, 151.2));
            settings("{\"partnerSignUp\":true,\"allowedPartnerTypes\":[\"DISTRIBUTOR\",\"INSTALLER\"],"
                    + "\"collectOrgMetadata\":true,\"orgMetaFields\":[{\"id\":2,\"name\":\"City\"},{\"id\":4,\"name\":\"Street\"}]}");
            RegisterActivity fromLink = partnerInviteLink();
            Fragment form = pastNameAndType(fromLink);
            View address = form.getChildFragmentManager().findFragmentById(R.id.layout_fr_metafield).requireView();
            address.findViewById(R.id.action_map_address).performClick();
            CreateLocationOnMapActivity onMap = next(CreateLocationOnMapActivity.class);
            // Drags the map by -100 so that its centre moves and a lookup follows.
            drag(onMap.findViewById(R.id.map), -100);
            // enabled once the centre is looked up
            waitFor(() -> onMap.findViewById(R.id.action_use_address).isEnabled());
            onMap.findViewById(R.id.action_use_address).performClick();
            assertTrue(onMap.isFinishing());
            // The finished screen's result is delivered by hand to the register screen, as the
            // system would do on return.
            shadowOf(fromLink).receiveResult(onMap.getIntent(), shadowOf(onMap).getResultCode(), shadowOf(onMap).getResultIntent());
            pump();

            assertEquals("Sydney", ((InputLayout) address.findViewById(R.id.edit_city)).getText());
            // The address step fills in city and street from the place that was looked up.
            assertTrue(((InputLayout) address.findViewById(R.id.edit_street_address)).getText().startsWith("7 Harbour Rd"));
        } finally {
            // Stopped in finally so the port is freed even when the test fails.
            geocoding.stop();
        }
    }
}
