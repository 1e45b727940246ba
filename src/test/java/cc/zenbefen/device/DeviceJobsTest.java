package cc.zenbefen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.activity.ProxyActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.device.activity.DeviceActivity;
import cc.zenbefen.device.activity.DeviceDataStreamAliasEditActivity;
import cc.zenbefen.metafields.activity.DeviceMetaFieldEditActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PasswordLayout;
import cc.zenbefen.widget.ZenbefenImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.util.OSUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;
import standin.cloud.commands.DeviceCommands;

/**
 * The device screen's jobs, each from sign-in against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class DeviceJobsTest {

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    private int startId;
    private ServerState.User user;
    private int deviceId;
    private int pumpId;
    private DeviceActivity screen;

    @Before
    public void setUp() {
        user = cloud.state().addUser("ann@example.com", "secret1");
        JsonObject device = JsonParser.parseString("{\"name\":\"Boiler\",\"boardType\":\"ESP32\",\"status\":\"ONLINE\","
                + "\"connectTime\":1700000000000,\"manufacturer\":\"Acme\",\"productLogoUrl\":\"/static/boiler.png\","
                + "\"hardwareInfo\":{\"version\":\"1.4.2\"},\"metaFields\":["
                + "{\"id\":1,\"type\":\"DeviceName\",\"name\":\"Device Name\",\"value\":\"Boiler\",\"isMandatory\":true},"
                + "{\"id\":2,\"type\":\"Text\",\"name\":\"Serial\",\"value\":\"S-1\",\"isMandatory\":true},"
                + "{\"id\":3,\"type\":\"Number\",\"name\":\"Floor\",\"min\":0,\"max\":10,\"value\":2,\"step\":1},"
                + "{\"id\":4,\"type\":\"Measurement\",\"name\":\"Setpoint\",\"min\":0,\"max\":90,\"value\":40,\"step\":5,\"units\":\"Celsius\"},"
                + "{\"id\":5,\"type\":\"Email\",\"name\":\"Mail\",\"value\":\"ann@example.com\"},"
                + "{\"id\":6,\"type\":\"List\",\"name\":\"Color\",\"options\":[\"red\",\"green\"],\"selectedOption\":\"red\"},"
                + "{\"id\":7,\"type\":\"Contact\",\"name\":\"Installer\",\"isFirstNameEnabled\":true,\"firstName\":\"Ann\"},"
                + "{\"id\":8,\"type\":\"Text\",\"name\":\"Device Timezone\",\"value\":\"UTC\"},"
                + "{\"id\":9,\"type\":\"DeviceOwner\",\"name\":\"Owner\",\"value\":\"ann@example.com\"},"
                + "{\"id\":10,\"type\":\"DeviceReference\",\"name\":\"Pump\"},"
                + "{\"id\":11,\"type\":\"Table\",\"name\":\"Model\",\"headers\":[{\"name\":\"Name\",\"type\":\"TEXT\"}],"
                + "\"rows\":[{\"values\":[\"B-100\"]},{\"values\":[\"B-200\"]}],\"selectedRowIndex\":0}"
                + "],\"aliases\":{\"5\":{\"label\":\"V5\",\"alias\":\"Temp\"}}}").getAsJsonObject();
        deviceId = cloud.state().addDevice(user, device).get("id").getAsInt();
        JsonObject pump = new JsonObject();
        pump.addProperty("name", "Main pump");
        pumpId = cloud.state().addDevice(user, pump).get("id").getAsInt();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        UserProfile.INSTANCE.clear();
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void pump() {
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

    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000);
            pump();
        }
    }

    private void signIn() throws InterruptedException {
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        pump();
        waitFor(() -> UserProfile.INSTANCE.getDevice(deviceId) != null);
    }

    private DeviceActivity open() throws InterruptedException {
        signIn();
        screen = Robolectric.buildActivity(DeviceActivity.class,
                DeviceActivity.createDeviceIntent(app(), -1, deviceId)).setup().get();
        pump();
        return screen;
    }

    private <T extends Activity> T started(Class<T> type) {
        pump();
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** From the launcher: signs in and opens the device screen from an event of the device on the timeline tab. */
    private DeviceActivity openFromStart() {
        DeviceCommands.addLogEvent(cloud.state(), deviceId, "WARNING", System.currentTimeMillis() - 60000, "Overheat");
        // a device whose network is up and has reached the internet, which a sign-in needs
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Robolectric.buildActivity(ProxyActivity.class).setup();
        started(StartActivity.class).findViewById(R.id.login_button).performClick();
        LoginActivity login = started(LoginActivity.class);
        ((InputLayout) login.findViewById(R.id.input_login)).getEditText().setText("ann@example.com");
        ((PasswordLayout) login.findViewById(R.id.input_password)).getEditText().setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        MainActivity main = started(MainActivity.class);
        waitFor(() -> UserProfile.INSTANCE.isLoaded());
        ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.action_events);
        RecyclerView events = main.findViewById(R.id.list_events);
        waitFor(() -> showsText(events, "Overheat"));
        for (int i = 0; i < events.getChildCount(); i++) {
            if (showsText(events.getChildAt(i), "Overheat")) {
                events.getChildAt(i).performClick();
            }
        }
        screen = started(DeviceActivity.class);
        pump();
        return screen;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    private JsonObject storedField(int id) {
        for (com.google.gson.JsonElement field : cloud.state().device(deviceId).getAsJsonArray("metaFields")) {
            if (field.getAsJsonObject().get("id").getAsInt() == id) {
                return field.getAsJsonObject();
            }
        }
        return null;
    }

    /** The intent as another activity gets it: its extras copied through a parcel, as Android does. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(DeviceJobsTest.class.getClassLoader());
        return copy;
    }

    /** Opens the editor of a field from the info list, lets edit change it, and goes back. */
    private void editField(int fieldId, Consumer<View> edit) throws InterruptedException {
        RecyclerView info = screen.findViewById(R.id.layout_info);
        View row = null;
        for (int i = 0; i < info.getChildCount(); i++) {
            if (Integer.valueOf(fieldId).equals(info.getChildAt(i).getTag())) {
                row = info.getChildAt(i);
            }
        }
        row.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        DeviceMetaFieldEditActivity editor = Robolectric.buildActivity(DeviceMetaFieldEditActivity.class, parceled(intent)).setup().get();
        pump();
        edit.accept(editor.findViewById(R.id.layout_fr));
        pump();
        editor.onBackPressed();
        shadowOf(screen).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        pump();
    }

    /** Picks the row showing text in the picker dialog over the editor, once it is open (some ask the server first). */
    private void pick(View editor, String text) {
        Fragment host = FragmentManager.findFragment(editor.findViewById(R.id.title));
        waitFor(() -> !host.getChildFragmentManager().getFragments().isEmpty());
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = dialog.getDialog().findViewById(R.id.wheel);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (showsText(item, text)) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Picks the icon in the icon picker open over the editor, once its icons have loaded, and confirms it. */
    private void pickIcon(View editor, String symbol) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = FragmentManager.findFragment(editor.findViewById(R.id.icon_button));
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("device_icon");
        RecyclerView grid = dialog.getDialog().findViewById(R.id.grid);
        waitFor(() -> grid.findViewWithTag(symbol) != null);
        grid.findViewWithTag(symbol).performClick();
        dialog.getDialog().findViewById(R.id.action_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(View editor, int id, String text) {
        ((InputLayout) editor.findViewById(id)).setText(text);
    }

    @Test
    public void editsEachKindOfMetaField() throws InterruptedException {
        open();
        editField(2, editor -> type(editor, R.id.edit, ""));
        assertEquals("S-1", storedField(2).get("value").getAsString());
        editField(2, editor -> type(editor, R.id.edit, "S-2"));
        waitFor(() -> "S-2".equals(storedField(2).get("value").getAsString()));

        editField(3, editor -> editor.findViewById(R.id.button_plus).performClick());
        editField(4, editor -> editor.findViewById(R.id.button_minus).performClick());
        editField(5, editor -> type(editor, R.id.edit, "ops@example.com"));
        editField(6, editor -> {
            editor.findViewById(R.id.action_list).performClick();
            pick(editor, "green");
        });
        editField(7, editor -> type(editor, R.id.edit_first_name, "Bob"));
        editField(8, editor -> {
            editor.findViewById(R.id.action_list).performClick();
            pick(editor, "Tokyo");
        });
        editField(9, editor -> type(editor, R.id.edit, "bob@example.com"));
        editField(10, editor -> {
            editor.findViewById(R.id.action_reference).performClick();
            pick(editor, "Main pump");
        });
        editField(11, editor -> {
            editor.findViewById(R.id.action_list).performClick();
            pick(editor, "B-200");
        });
        editField(1, editor -> {
            editor.findViewById(R.id.icon_button).performClick();
            pickIcon(editor, "\u2668");
            type(editor, R.id.edit, "Kettle");
        });

        waitFor(() -> "Kettle".equals(storedField(1).get("value").getAsString()));
        assertEquals("\u2668", cloud.state().device(deviceId).get("iconName").getAsString());
        assertEquals(3, storedField(3).get("value").getAsInt());
        assertEquals(35, storedField(4).get("value").getAsInt());
        assertEquals("ops@example.com", storedField(5).get("value").getAsString());
        assertEquals("green", storedField(6).get("selectedOption").getAsString());
        assertEquals("Bob", storedField(7).get("firstName").getAsString());
        assertEquals("Asia/Tokyo", storedField(8).get("value").getAsString());
        assertEquals("bob@example.com", storedField(9).get("value").getAsString());
        assertEquals(pumpId, storedField(10).get("selectedDeviceId").getAsInt());
        assertEquals(1, storedField(11).get("selectedRowIndex").getAsInt());
        assertTrue(showsText(screen.findViewById(R.id.toolbar), "Kettle"));
    }

    private RecyclerView showTab(int position, int listId) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(listId);
    }

    @Test
    public void timelineListsEventsByPage() throws InterruptedException {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            DeviceCommands.addLogEvent(cloud.state(), deviceId, "INFORMATION", now - 60000L * (i + 1), "Event " + i);
        }
        open();
        RecyclerView events = showTab(1, R.id.list_events);
        waitFor(() -> showsText(events, "Event 0"));
        events.scrollToPosition(events.getAdapter().getItemCount() - 1);
        waitFor(() -> {
            events.scrollToPosition(events.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            return showsText(events, "Event 24");
        });
        assertEquals(2, cloud.count(148));
    }

    private static MotionEvent touch(long time, int action, float x, float y) {
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    @Test
    public void resolvesALogEventWithAComment() throws InterruptedException {
        int eventId = DeviceCommands.addLogEvent(cloud.state(), deviceId, "WARNING", System.currentTimeMillis() - 60000, "Overheat");
        open();
        RecyclerView events = showTab(1, R.id.list_events);
        waitFor(() -> showsText(events, "Overheat"));
        View row = events.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = events.getWidth() - 2;
        View.OnTouchListener swipe = shadowOf(events).getOnTouchListener();
        swipe.onTouch(events, touch(0, MotionEvent.ACTION_DOWN, right, y));
        for (int i = 1; i <= 10; i++) {
            swipe.onTouch(events, touch(10 * i, MotionEvent.ACTION_MOVE, right - 30 * i, y));
        }
        swipe.onTouch(events, touch(110, MotionEvent.ACTION_UP, right - 300, y));
        shadowOf(Looper.getMainLooper()).idle();
        float comment = events.getWidth() - OSUtil.dpToPx(100f, screen);
        swipe.onTouch(events, touch(2000, MotionEvent.ACTION_DOWN, comment, y));
        swipe.onTouch(events, touch(2050, MotionEvent.ACTION_UP, comment, y));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("resolve");
        ((TextView) dialog.getDialog().findViewById(R.id.edit_comment)).setText("Fan replaced");
        dialog.getDialog().findViewById(R.id.action_resolve).performClick();
        pump();
        waitFor(() -> cloud.state().table(DeviceCommands.LOG_EVENTS).get(eventId).get("isResolved").getAsBoolean());
        assertEquals("Fan replaced", cloud.state().table(DeviceCommands.LOG_EVENTS).get(eventId).get("resolvedComment").getAsString());
        waitFor(() -> showsText(events, "Fan replaced"));
    }

    @Test
    public void renamesADataStreamAlias() throws InterruptedException {
        open();
        RecyclerView aliases = showTab(2, R.id.layout_settings);
        waitFor(() -> showsText(aliases, "Temp"));
        aliases.getChildAt(0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        DeviceDataStreamAliasEditActivity editor = Robolectric.buildActivity(DeviceDataStreamAliasEditActivity.class, parceled(intent)).setup().get();
        pump();
        type(editor.findViewById(android.R.id.content), R.id.edit, "Boiler temp");
        editor.onBackPressed();
        pump();
        waitFor(() -> "Boiler temp".equals(cloud.state().device(deviceId).getAsJsonObject("aliases")
                .getAsJsonObject("5").get("alias").getAsString()));
        shadowOf(screen).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(aliases, "Boiler temp"));
    }

    @Test
    public void showsTheDeviceInfo() throws InterruptedException {
        open();
        RecyclerView info = screen.findViewById(R.id.layout_info);
        assertTrue(showsText(screen.findViewById(R.id.toolbar), "Boiler"));
        assertTrue(info.getChildAt(0) instanceof ZenbefenImageView);
        waitFor(() -> { // Picasso hands over its decoded images in batches, 200 ms apart
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return ((ZenbefenImageView) info.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        });
        assertTrue(showsText(info, "Boiler"));
        assertTrue(showsText(info, "Acme"));
        assertTrue(showsText(info, "Online"));
        assertTrue(showsText(info, "since"));
        assertTrue(showsText(info, "S-1"));
        assertTrue(showsText(info, "1.4.2"));
    }

    @Test
    public void aTimeZoneEastOfUtcShowsAPlus() {
        cloud.state().device(deviceId).add("metaFields", JsonParser.parseString(
                "[{\"id\":1,\"type\":\"Tz\",\"name\":\"Zone\",\"value\":\"Asia/Tokyo\"}]"));
        openFromStart();
        assertTrue(showsText(screen.findViewById(R.id.layout_info), "(GMT+09:00) Asia"));
    }

    @Test
    public void aNumberBelowItsMinimumIsNotStored() throws InterruptedException {
        cloud.state().device(deviceId).add("metaFields", JsonParser.parseString(
                "[{\"id\":3,\"type\":\"Number\",\"name\":\"Floor\",\"min\":2,\"max\":10,\"value\":5,\"step\":1}]"));
        openFromStart();
        editField(3, editor -> ((TextView) editor.findViewById(R.id.edit)).setText("1"));
        waitFor(() -> storedField(3).get("value").getAsInt() != 5);
        assertEquals(2, storedField(3).get("value").getAsInt());
    }
}
