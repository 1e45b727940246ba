/*
 * Drives the organization screen end to end under Robolectric: setUp seeds roles, two members and
 * a sub-organization on the cloud rule's server, and each test signs a user in, opens the screen
 * from the main screen's drawer, acts on it and checks both the views and the server's tables.
 * pump() feeds every service intent the app has started to one CommunicationService and idles the
 * main looper. waitFor() repeats pump() until a condition holds, so the app's network work only
 * moves forward while a test waits. The screen field is what view(), users(), top() and snackbar()
 * read from, so openOrganization must run before any of them.
 */
package cc.zenbefen.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.ui.adapters.UserListAdapter;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.organization.activity.OrganizationActivity;
import cc.zenbefen.organization.fragment.InviteUserFragment;
import cc.zenbefen.organization.fragment.OrganizationFragment;
import cc.zenbefen.organization.fragment.OrganizationNameFragment;
import cc.zenbefen.ui.fragment.ConfirmDialogFragment;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.newpalahsu.ttt.R;
import com.squareup.picasso.Picasso;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;
import standin.cloud.commands.OrganizationCommands;

/**
 * The organization jobs, each from the main screen's drawer against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationJobsTest {

    /**
     * Gives each test a fresh server state, which setUp fills before any client connects.
     */
    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    /**
     * Created by the first pump() and destroyed in tearDown; it stays null if a test never pumps.
     */
    private CommunicationService service;
    /**
     * Increased before each use, so the first start id handed to the service is 1.
     */
    private int startId;
    private ServerState.User ann;
    private ServerState.User bob;
    private JsonObject kitchen;
    /**
     * Set by openOrganization and replaced whenever a test rebuilds the activity; every view
     * lookup reads it.
     */
    private OrganizationActivity screen;

    @Before
    public void setUp() {
        // ann's orgId is the organization the other members join; its roles are added before any
        // member that refers to them by id.
        ann = cloud.state().addUser("ann@example.com", "secret1");
        OrganizationCommands.addDefaultRoles(cloud.state(), ann.orgId);
        OrganizationCommands.addMember(cloud.state(), ann);
        kitchen = OrganizationCommands.addSubOrganization(cloud.state(), ann.orgId, "Kitchen");
        // bob joins ann's organization with role 2, which the permission test below treats as
        // Staff.
        bob = OrganizationCommands.addMember(cloud.state(), ann.orgId, "bob@example.com", "secret2", 2);
    }

    /** App.onCreate installs Picasso's process-wide instance; the next test's App installs its own. */
    @After
    public void tearDown() throws ReflectiveOperationException {
        if (service != null) {
            service.onDestroy(); // stops its socket before the stand-in does, so no re-login outlives the test
        }
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void pump() {
        // The service is built lazily, so only tests that pump pay for it and tearDown knows
        // whether to stop it.
        if (service == null) {
            service = Robolectric.buildService(CommunicationService.class).create().get();
            // Makes the app's bindService calls receive this same instance's binder, so bound and
            // started requests reach one service.
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), service.onBind(new Intent()));
        }
        Intent intent;
        // Drains every startService intent queued so far; without this loop the service would
        // never see the app's requests.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        // Runs main-looper tasks due within the next 50 ms, which delivers callbacks posted back
        // to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // One minute in all; the assert fails the test when a condition never comes true, such as
        // a reply that never arrives.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets background socket threads make progress between pumps.
            Thread.sleep(10);
            pump();
        }
    }

    /** Signs in, opens the drawer's organization item from the main screen and starts that screen. */
    private void openOrganization(String email, String password, int roleId) throws InterruptedException {
        // Stores the credentials against the storage's server; the main screen built next loads
        // the profile for this user.
        app().setUser(User.createNewUser(email, password, app().storage.getServer()));
        pump();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the expected role id keeps the test from opening the screen before the
        // profile it reads has arrived.
        waitFor(() -> UserProfile.INSTANCE.isLoaded() && UserProfile.INSTANCE.getRole() != null
                && UserProfile.INSTANCE.getRole().getId() == roleId);
        NavigationView drawer = main.findViewById(R.id.shell_drawer);
        // The menu action only asks to start an activity; Robolectric records the intent instead
        // of launching it, so the test builds the screen from it.
        drawer.getMenu().performIdentifierAction(R.id.action_organization, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrganizationActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(OrganizationActivity.class, intent).setup().get();
        pump();
    }

    private <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    private RecyclerView users() {
        return view(R.id.list_users);
    }

    private Fragment top() {
        // The last fragment in the manager's list is the one added most recently; an empty list
        // throws rather than returning null.
        return screen.getSupportFragmentManager().getFragments()
                .get(screen.getSupportFragmentManager().getFragments().size() - 1);
    }

    /**
     * Depth-first search for a TextView with exactly this text; a match counts only if isShown()
     * holds, and a hidden match makes its parent go on to the remaining children.
     */
    private boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean snackbar(String text) {
        // Searching from the decor view counts text anywhere in the window, not only inside one
        // fragment's layout.
        return showsText(screen.getWindow().getDecorView(), text);
    }

    @Test
    public void showsNameUsersAndHierarchy() throws InterruptedException {
        openOrganization("ann@example.com", "secret1", 1);
        assertEquals("ann", ((TextView) view(R.id.organization_name)).getText().toString());
        // ann and bob, then the invite row
        waitFor(() -> users().getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, users().getVisibility());
        assertTrue(showsText(users(), "bob@example.com"));
        assertTrue(showsText(users(), "Staff"));

        // Opens the list of organizations to switch to.
        view(R.id.action_change_organization).performClick();
        pump();
        RecyclerView list = top().getView().findViewById(R.id.recycler);
        // Two rows, with Kitchen at position 1, which the switch test clicks.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(showsText(list, "Kitchen"));
    }

    @Test
    public void renamesTheOrganization() throws InterruptedException {
        openOrganization("ann@example.com", "secret1", 1);
        view(R.id.organization_name).performClick();
        pump();
        InputLayout name = ((OrganizationNameFragment) top()).getView().findViewById(R.id.input_name);
        assertEquals("ann", name.getText());
        name.setText("Acme");
        // The done action on the edit text submits the new name. The test then waits for the
        // header and checks that the server stored it.
        name.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "Acme".equals(((TextView) view(R.id.organization_name)).getText().toString()));
        assertEquals("Acme", cloud.state().organization(ann.orgId).get("name").getAsString());
        // Once the rename is saved, the name fragment is gone and the organization fragment is on
        // top again.
        assertTrue(top() instanceof OrganizationFragment);
    }

    @Test
    public void switchesToASubOrganization() throws InterruptedException {
        openOrganization("ann@example.com", "secret1", 1);
        view(R.id.action_change_organization).performClick();
        pump();
        RecyclerView list = top().getView().findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        int kitchenId = kitchen.get("id").getAsInt();
        waitFor(() -> "Kitchen".equals(((TextView) view(R.id.organization_name)).getText().toString()));
        assertEquals(kitchenId, UserProfile.INSTANCE.getSelectedOrganizationId());
        waitFor(() -> snackbar("Switched to Kitchen"));
        // The screen hands the chosen organization to its caller through setResult, with the id
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(kitchenId, shadowOf(screen).getResultIntent().getIntExtra("id", -1));
        // the kitchen's users are asked for: it has none, so only the invite row is left
        waitFor(() -> users().getAdapter().getItemCount() == 1);
    }

    @Test
    public void usersAreShownAgainWhenTheScreenIsRestoredFromItsSavedState() throws InterruptedException {
        openOrganization("ann@example.com", "secret1", 1);
        waitFor(() -> users().getAdapter().getItemCount() == 3);
        // the system keeps the saved state in a parcel while the app's process is gone
        Bundle saved = new Bundle();
        // Writing the Bundle to a Parcel and reading it back makes every saved value go through
        // its own serialization, so no live object survives the way it could inside an in-memory
        // Bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The test's class loader lets the app's Parcelable classes be read back.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        screen.finish();

        // The same intent plus the restored bundle; the new adapter must fill again from the
        // server, ending at the same three rows.
        screen = Robolectric.buildActivity(OrganizationActivity.class, screen.getIntent()).setup(restored).get();
        pump();
        waitFor(() -> users().getAdapter().getItemCount() == 3);
        assertTrue(showsText(users(), "bob@example.com"));
    }

    @Test
    public void invitesAUserWithARole() throws InterruptedException {
        openOrganization("ann@example.com", "secret1", 1);
        waitFor(() -> users().getAdapter().getItemCount() == 3);
        // Position 2 is the invite row, after ann and bob.
        users().findViewHolderForAdapterPosition(2).itemView.performClick();
        pump();
        View invite = ((InviteUserFragment) top()).getView();
        RecyclerView permissions = invite.findViewById(R.id.permissions);
        // Permission rows for the switch's default role, the baseline for the count after
        // switching to Staff.
        int userRows = permissions.getAdapter().getItemCount();
        // Staff: the role's permissions are listed under their group headers
        ((SegmentedTextSwitch) invite.findViewById(R.id.switch_role)).getChildAt(1).performClick();
        pump();
        assertTrue(permissions.getAdapter().getItemCount() > userRows);
        assertTrue(showsText(permissions, "Users invite"));

        ((InputLayout) invite.findViewById(R.id.input_email)).setText("cat@example.com");
        ((InputLayout) invite.findViewById(R.id.input_name)).setText("Cat");
        invite.findViewById(R.id.action_invite).performClick();
        // Four rows: ann, bob, cat and the invite row.
        waitFor(() -> users().getAdapter().getItemCount() == 4);
        ServerState.User cat = cloud.state().user("cat@example.com");
        // Role 2 is the one picked through the switch's second child.
        assertEquals(2, cat.roleId);
        assertEquals(ann.orgId, cat.orgId);
        waitFor(() -> snackbar("Invitation sent"));
        assertTrue(top() instanceof OrganizationFragment);
    }

    @Test
    public void deletesAUserBySwipe() throws InterruptedException {
        openOrganization("ann@example.com", "secret1", 1);
        waitFor(() -> users().getAdapter().getItemCount() == 3);
        // users are sorted by name: ann, bob
        View row = users().findViewHolderForAdapterPosition(1).itemView;
        swipe(row);
        // The confirmation dialog appears after the swipe's callback, so the test waits for it.
        waitFor(() -> dialog() != null);
        dialog().getDialog().findViewById(R.id.action_positive).performClick();
        waitFor(() -> snackbar("User removed"));
        assertEquals(2, users().getAdapter().getItemCount());
        // The server drops bob's membership and clears his password hash, and the list falls from
        // three rows to two.
        assertFalse(cloud.state().table("orgUsers").containsKey(bob.id));
        assertEquals(null, cloud.state().user("bob@example.com").passHash);
    }

    private Fragment organizationFragment() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fr_organization);
    }

    private ConfirmDialogFragment dialog() {
        // The delete confirmation is a child of the organization fragment, found by its tag.
        return (ConfirmDialogFragment) organizationFragment().getChildFragmentManager().findFragmentByTag("org_user_delete");
    }

    /**
     * Sends a synthetic drag to the list, starting 10 px inside the row's left edge at its
     * vertical middle. It moves one tenth of the row's width every 10 ms and lifts at 110 ms, one
     * full width to the right. Example: a row 1080 px wide at list x 0 moves from 10 to 1090 in
     * steps of 108.
     */
    private void swipe(View row) {
        RecyclerView list = users();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int[] base = new int[2];
        list.getLocationInWindow(base);
        // Coordinates are made relative to the list because the events are dispatched to the list,
        // not to the window.
        float x = at[0] - base[0] + 10;
        float y = at[1] - base[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x + row.getWidth() * i / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP,
                x + row.getWidth(), y, 0));
        // One second of looper time lets the swipe's animation finish and its callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void whatARoleMayNotDoStaysHiddenOrRefused() throws InterruptedException {
        // Staff may see and invite users, but not delete them nor rename the organization
        openOrganization("bob@example.com", "secret2", 2);
        waitFor(() -> users().getAdapter().getItemCount() == 3);
        // Staff may not delete, so swiping is off and the header name opens no editor.
        assertFalse(((UserListAdapter) users().getAdapter()).isSwipeEnabled());
        assertFalse(view(R.id.organization_name).hasOnClickListeners());

        // demoted on the server while the app still holds the staff role: the server refuses
        bob.roleId = 3;
        screen.finish();
        // Built without an intent; the new screen asks the server for users again and is refused.
        screen = Robolectric.buildActivity(OrganizationActivity.class).setup().get();
        waitFor(() -> snackbar("Not allowed to view the users"));
        assertEquals(View.GONE, users().getVisibility());
        assertEquals(View.GONE, view(R.id.label_users).getVisibility());
    }

    @Test
    public void aPlainUserSeesNoUsersAndCannotSwitch() throws InterruptedException {
        // cat joins with role 3 before signing in, so the profile loads with that role.
        OrganizationCommands.addMember(cloud.state(), ann.orgId, "cat@example.com", "secret3", 3);
        openOrganization("cat@example.com", "secret3", 3);
        assertEquals(View.GONE, users().getVisibility());
        assertEquals(View.GONE, view(R.id.label_users).getVisibility());
        assertEquals(View.GONE, view(R.id.action_change_organization).getVisibility());
        assertFalse(view(R.id.organization_name).hasOnClickListeners());
        // The cloud rule counts requests by command, and none with command 108 reached it during
        // this test.
        assertEquals(0, cloud.count(108));
    }
}
