/*
 * Checks push handling end to end under Robolectric: each test feeds a message or token intent to
 * ZenbefenMessagingService, collects the JobIntentService work that reaches the shadowed job
 * scheduler, and replays it through NotificationWorker. It then checks the posted notifications
 * and their channels, the in-app notification dialog, or the push-token rows on the server held by
 * CloudServerRule. setUp seeds one user, one device, and a project whose device-tiles widget (id
 * 100) lists that device, so a tap can be traced to a tiles screen. pump and waitFor play the
 * system's part: they create CommunicationService once, hand it every started-service intent and
 * drain the main looper, repeating until a condition holds. tearDown destroys the service and
 * clears UserProfile.INSTANCE so no state carries into the next test.
 */
package cc.zenbefen.notifications;

import static cc.zenbefen.JobSteps.fillLogin;
import static cc.zenbefen.JobSteps.networkUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.NotificationWorker;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.activity.ProxyActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.ui.activity.DeviceTilesTileActivity;
import cc.zenbefen.ui.fragment.NotificationDialogFragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;

/**
 * The push jobs, each from a message or token delivered to the messaging service, against the
 * cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationJobsTest.RecordingJobScheduler.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationJobsTest {

    /** Keeps the work that JobIntentService enqueues, which the system would hand to the service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so every test shares it and setUp must clear it. Each entry is a {JobInfo,
         * JobWorkItem} pair in enqueue order, and runWork consumes entries from the head.
         */
        static final List<Object[]> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The pair is recorded before delegating because the shadow scheduler never runs the
            // work itself, so runWork is the only place it gets handled. The call to super keeps
            // the base shadow's own result.
            work.add(new Object[]{job, item});
            return super.enqueue(job, item);
        }
    }

    /**
     * Wraps every test, giving each one a server whose state() is seeded here and whose server()
     * can push frames to a connected client.
     */
    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServerState.User user;
    private CommunicationService service;
    private int startId;
    private int lamp;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Without this, work left over from an earlier test would be replayed by the next runWork.
        RecordingJobScheduler.work.clear();
        user = cloud.state().addUser("ann@example.com", "secret1");
        JsonObject device = new JsonObject();
        device.addProperty("name", "Kitchen lamp");
        // The device id is assigned by the server and read back, because it is needed in the tile
        // JSON, in every device push and in the asserted channel id.
        lamp = cloud.state().addDevice(user, device).get("id").getAsInt();
        // Widget id 100 with one template bound to the lamp; the background test later expects
        // tilesId 100 on the notification tap, which shows that the device is looked up in this
        // widget.
        JsonObject tiles = JsonParser.parseString("{\"id\":100,\"type\":\"DEVICE_TILES\",\"width\":8,\"height\":1,"
                + "\"templates\":[{\"id\":1,\"mode\":\"BUTTON\",\"name\":\"Lamp\",\"dataStreams\":[],\"widgets\":[],"
                + "\"deviceIds\":[" + lamp + "]}],\"tiles\":[{\"deviceId\":" + lamp + ",\"templateId\":1,"
                + "\"dataStreams\":[]}],\"groupTemplates\":[],\"groups\":[]}").getAsJsonObject();
        JsonObject project = new JsonObject();
        project.addProperty("name", "Home");
        project.addProperty("isActive", true);
        JsonArray widgets = new JsonArray();
        widgets.add(tiles);
        project.add("widgets", widgets);
        cloud.state().addProject(user, project);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy(); // stops its socket before the stand-in does, so no re-login outlives the test
        }
        // The profile is a process-wide singleton that survives between tests, so a leftover
        // loaded profile would let waitFor in signIn pass too early.
        UserProfile.INSTANCE.clear();
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void pump() {
        if (service == null) {
            // Built lazily, once per test. Registering its binder makes the app's bindService
            // calls reach this same instance, the one that also receives onStartCommand below.
            service = Robolectric.buildService(CommunicationService.class).create().get();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), service.onBind(new Intent()));
        }
        Intent intent;
        // Robolectric only records startService calls. Each recorded intent is handed to the
        // single service with an increasing startId, as the system would.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        // Runs any tasks posted to the main thread by the service or activities before the caller
        // checks its condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 60-second deadline; the assert fails the test instead of letting it hang. The 10 ms
        // sleep gives work on other threads time to progress between pumps.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            pump();
        }
    }

    private MainActivity signIn(Intent intent) throws InterruptedException {
        // Stores a user directly instead of going through the login screens. pump runs before the
        // activity is built, so the service is already created and bound when MainActivity starts.
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        pump();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // Returns only once the profile is loaded and the app is ready, which the tests rely on
        // before delivering pushes.
        waitFor(() -> UserProfile.INSTANCE.isLoaded() && app().isReady());
        return main;
    }

    private <T extends Activity> T started(Class<T> type) throws InterruptedException {
        pump();
        // A one-element array, because the lambda cannot assign a local variable; it keeps the
        // intent that satisfied the condition.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes what it returns, so successive calls to started walk
        // through the launched activities in order.
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** From the launcher: signs in and returns the main screen once the profile is in. */
    private MainActivity signInFromStart() throws InterruptedException {
        networkUp(app());
        Robolectric.buildActivity(ProxyActivity.class).setup();
        // Each step asserts which screen was launched, so the launcher path must go ProxyActivity,
        // StartActivity, LoginActivity, MainActivity in exactly this order.
        started(StartActivity.class).findViewById(R.id.login_button).performClick();
        LoginActivity login = started(LoginActivity.class);
        fillLogin(login, "ann@example.com", "secret1");
        login.findViewById(R.id.login_button).performClick();
        MainActivity main = started(MainActivity.class);
        waitFor(() -> UserProfile.INSTANCE.isLoaded() && app().isReady());
        return main;
    }

    /** Delivers an intent to the messaging service as the push SDK would. */
    private void deliver(Intent intent) {
        // A fresh service instance takes each delivery. The looper is idled so that anything the
        // service posts to the main thread runs before runWork reads the recorded work.
        Robolectric.buildService(ZenbefenMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent devicePush(String message, int deviceId) {
        // Data-message values are strings, so the device id is sent as text.
        return new Intent(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra("title", "Kitchen lamp")
                .putExtra("message", message)
                .putExtra("mode", "devices")
                .putExtra("name", "Kitchen lamp")
                .putExtra("deviceId", String.valueOf(deviceId));
    }

    /** Runs the enqueued work through the notification worker, as the job scheduler would. */
    private void runWork() {
        // One worker instance handles every queued item. onHandleWork is called directly, in place
        // of the scheduler.
        NotificationWorker worker = Robolectric.buildService(NotificationWorker.class).create().get();
        while (!RecordingJobScheduler.work.isEmpty()) {
            // First in, first out; anything enqueued while an item is handled is picked up by the
            // same loop.
            Object[] next = RecordingJobScheduler.work.remove(0);
            // Any job aimed at a service other than NotificationWorker fails the test here.
            assertEquals(NotificationWorker.class.getName(), ((JobInfo) next[0]).getService().getClassName());
            worker.onHandleWork(((JobWorkItem) next[1]).getIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private JsonObject pushRecord() {
        // A linear scan for the row whose email matches the seeded user; it returns null until the
        // app has registered a token.
        for (JsonObject record : cloud.state().table("pushTokens").values()) {
            if (record.get("email").getAsString().equals(user.email)) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void pushTokenIsRegisteredAfterSignInAndWhenRenewed() throws InterruptedException {
        signIn(null);
        String uid = FirebaseInstanceId.getInstance().getId();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Token upload happens after sign-in without further calls, so the row is polled for.
        waitFor(() -> pushRecord() != null);
        assertEquals(uid, pushRecord().get("uid").getAsString());
        assertEquals(token, pushRecord().get("token").getAsString());

        // Simulates a token renewal delivered by the push SDK.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "renewed-token"));
        waitFor(() -> "renewed-token".equals(pushRecord().get("token").getAsString()));
        // A single row means the renewal overwrote the existing record instead of adding a second
        // one.
        assertEquals(1, cloud.state().table("pushTokens").size());
    }

    @Test
    public void devicePushShowsOnTheDevicesChannelAndTapOpensTheDevice() throws InterruptedException {
        // The user is signed in, but no activity or service is running, so the worker has to post
        // a system notification.
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        deliver(devicePush("Lamp is on", lamp));
        runWork();

        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // The channel id is built from the device id, e.g. device 7 gives "device_7"; the channel
        // is named after the device and grouped under "Devices".
        NotificationChannel channel = manager.getNotificationChannel("device_" + lamp);
        assertEquals("Kitchen lamp", channel.getName().toString());
        assertEquals("Devices", manager.getNotificationChannelGroup(channel.getGroup()).getName().toString());
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("device_" + lamp, notification.getChannelId());
        assertEquals("Kitchen lamp", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lamp is on", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent extracts the intent wrapped in the PendingIntent. Launching MainActivity
        // with it must forward to the device's tiles screen once sign-in completes.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        signIn(tap);
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(DeviceTilesTileActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(lamp, opened[0].getIntExtra("deviceId", -1));
    }

    @Test
    public void whileSignedInTheScreenShowsDevicePushesAndInTheBackgroundTheRelayPostsThem() throws InterruptedException {
        MainActivity main = signIn(null);
        deliver(devicePush("Lamp is on", lamp));
        runWork();
        // While MainActivity is resumed, the push shows as an in-app dialog and nothing is posted.
        assertTrue(posted().isEmpty());
        main.getSupportFragmentManager().executePendingTransactions();
        NotificationDialogFragment dialog = (NotificationDialogFragment) main.getSupportFragmentManager().findFragmentByTag("notificationDialog");
        dialog.getDialog().findViewById(R.id.action_positive).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(DeviceTilesTileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(lamp, opened.getIntExtra("deviceId", -1));

        // Pausing puts the screen in the background, so the same kind of push must now become a
        // notification.
        controller.pause();
        deliver(devicePush("Lamp is off", lamp));
        runWork();
        assertEquals(1, posted().size());
        assertEquals("Lamp is off", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(DeviceTilesTileActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(lamp, tap.getIntExtra("deviceId", -1));
        assertEquals(100, tap.getIntExtra("tilesId", -1));
    }

    @Test
    public void pushesAreDroppedForASignedOutUserOrWithoutAMessage() throws InterruptedException {
        // No user is set yet, so this push must be dropped.
        deliver(devicePush("Lamp is on", lamp));
        runWork();
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        // A user is set, but the message has no "message" extra, so it must be dropped as well.
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("title", "No text"));
        runWork();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void notificationPushesGoToTheGeneralChannelWithTheirLink() throws InterruptedException {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Registers a browser for the link so that an ACTION_VIEW intent for it resolves.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news")), browser);
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra("gcm.notification.title", "News")
                .putExtra("gcm.notification.body", "Read this")
                .putExtra("link", "https://example.com/news"));
        // This push carries a "zenbefen" extra instead of "link", and only the first push may
        // produce a notification.
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra("gcm.notification.title", "Inside")
                .putExtra("gcm.notification.body", "Open in app")
                .putExtra("zenbefen", "ttt://device/1"));
        runWork();

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("General", notification.getChannelId());
        // The general channel is created without a group, unlike the per-device channels.
        assertNull(app().getSystemService(NotificationManager.class).getNotificationChannel("General").getGroup());
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/news", tap.getDataString());
    }

    @Test
    public void aDeviceNotifyFrameShowsWithTheDevicesNameAndOpensIt() throws InterruptedException {
        MainActivity main = signInFromStart();
        // Sent as a frame over the client connection opened by the full login path, so it arrives
        // asynchronously. The body is the device id, a NUL separator, then a text whose
        // {DEVICE_NAME} the dialog must replace with "Kitchen lamp".
        cloud.server().push(user, 12, lamp + "\0{DEVICE_NAME} is on", null);
        // The frame has to reach the client and enqueue work before runWork can replay it.
        waitFor(() -> !RecordingJobScheduler.work.isEmpty());
        runWork();

        main.getSupportFragmentManager().executePendingTransactions();
        NotificationDialogFragment dialog = (NotificationDialogFragment) main.getSupportFragmentManager().findFragmentByTag("notificationDialog");
        assertEquals("Kitchen lamp", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        assertEquals("Kitchen lamp is on", ((TextView) dialog.getDialog().findViewById(R.id.content)).getText().toString());
        dialog.getDialog().findViewById(R.id.action_positive).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(DeviceTilesTileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(lamp, opened.getIntExtra("deviceId", -1));
    }
}
