package cc.zenbefen.dashboard;

import static cc.zenbefen.JobSteps.fillLogin;
import static cc.zenbefen.JobSteps.networkUp;
import static cc.zenbefen.JobSteps.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.activity.ProxyActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.appexport.video.VideoUrlActivity;
import cc.zenbefen.dashboard.views.button.ButtonStateView;
import cc.zenbefen.dashboard.views.devicetiles.IconButtonGroupLayout;
import cc.zenbefen.dashboard.views.gauge.GaugeView;
import cc.zenbefen.dashboard.views.gradientramp.GradientRampView;
import cc.zenbefen.dashboard.views.iconbutton.IconButtonStateView;
import cc.zenbefen.dashboard.views.joystick.JoystickView;
import cc.zenbefen.dashboard.views.led.LEDStateView;
import cc.zenbefen.dashboard.views.level.LevelView;
import cc.zenbefen.dashboard.views.levelslider.LevelSliderView;
import cc.zenbefen.dashboard.views.rgb.RGBView;
import cc.zenbefen.dashboard.views.rgblight.RGBLightView;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphChart;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphPeriodPickerView;
import cc.zenbefen.dashboard.views.slider.AbstractSliderView;
import cc.zenbefen.dashboard.views.slopecontrol.SlopeControlView;
import cc.zenbefen.ui.activity.DeviceTilesGroupActivity;
import cc.zenbefen.ui.activity.DeviceTilesTileActivity;
import cc.zenbefen.ui.activity.RgbLightControlActivity;
import cc.zenbefen.ui.activity.SuperGraphFullscreenActivity;
import cc.zenbefen.ui.activity.TimeInputActivity;
import cc.zenbefen.ui.activity.VideoFullscreenActivity;
import cc.zenbefen.widget.VideoView;
import cc.zenbefen.widget.themed.ThemedTabLayout;
import cc.zenbefen.widget.wheel.WheelRecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceDashboardResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.SlopeControl;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.Table;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.cloud.CloudServerRule;
import standin.cloud.ServerState;

/**
 * The project dashboard's jobs, each from sign-in against the cloud stand-in: a device tile's
 * dashboard, whose template holds the widgets under test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardJobsTest {

    private static final int TILES_ID = 100;

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    private int startId;
    private ServerState.User user;
    private int deviceId;
    private JsonObject project;
    private DashboardLayout dashboard;
    /** Device dashboards (190) the app has had answered: each answer builds the page's widgets anew. */
    private int dashboardsAnswered;

    @Before
    public void setUp() {
        user = cloud.state().addUser("ann@example.com", "secret1");
        JsonObject device = new JsonObject();
        device.addProperty("name", "Lamp");
        device.addProperty("boardType", "ESP32");
        device.addProperty("status", "ONLINE");
        deviceId = cloud.state().addDevice(user, device).get("id").getAsInt();
        networkUp(app());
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
            CommunicationService.CommunicationBinder binder = (CommunicationService.CommunicationBinder) service.onBind(new Intent());
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), binder);
            binder.addListener(new CommunicationService.OnServerResponseListener() {
                @Override
                public void onTransportEvent(int sessionId, int transportType, int transportStatus) {
                }

                @Override
                public void onOnlineStatusChanged(boolean online) {
                }

                @Override
                public void onResponse(ServerResponse response) {
                    if (response instanceof DeviceDashboardResponse) {
                        dashboardsAnswered++;
                    }
                }

                @Override
                public void onLogout() {
                }
            });
        }
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            pump();
        }
    }

    /** Stores a project whose device tiles hold the device, its template holding these widgets. */
    private void project(String... widgets) {
        JsonArray list = new JsonArray();
        for (String widget : widgets) {
            list.add(JsonParser.parseString(widget));
        }
        JsonObject tiles = JsonParser.parseString("{\"id\":" + TILES_ID + ",\"type\":\"DEVICE_TILES\","
                + "\"width\":8,\"height\":1,\"templates\":[{\"id\":1,\"mode\":\"BUTTON\",\"name\":\"Lamp\",\"interaction\":\"PAGE\","
                + "\"dataStreams\":[],\"deviceIds\":[" + deviceId + "]}],\"tiles\":[{\"deviceId\":" + deviceId
                + ",\"templateId\":1,\"dataStreams\":[]}],\"groupTemplates\":[],\"groups\":[]}").getAsJsonObject();
        tiles.getAsJsonArray("templates").get(0).getAsJsonObject().add("widgets", list);
        project = new JsonObject();
        project.addProperty("name", "Home");
        project.addProperty("isActive", true);
        JsonArray projectWidgets = new JsonArray();
        projectWidgets.add(tiles);
        project.add("widgets", projectWidgets);
        cloud.state().addProject(user, project);
    }

    /** Signs in, waits for the profile, then opens the device's dashboard. */
    private DeviceTilesTileActivity open() throws InterruptedException {
        app().setUser(User.createNewUser("ann@example.com", "secret1", app().storage.getServer()));
        waitFor(() -> UserProfile.INSTANCE.isLoaded());
        DeviceTilesTileActivity activity = Robolectric.buildActivity(DeviceTilesTileActivity.class,
                DeviceTilesTileActivity.createIntentForIds(app(), project.get("id").getAsInt(), TILES_ID, deviceId))
                .setup().get();
        dashboard = activity.findViewById(R.id.layout_dashboard);
        waitFor(() -> cloud.count(190) > 0 && UserProfile.INSTANCE.getProjectById(project.get("id").getAsInt())
                .getDeviceTiles().isActiveTileInitialized() && dashboardsAnswered == cloud.count(190));
        pump();
        return activity;
    }

    /** From the launcher: LOG IN as the user, to the main screen once the profile is in. */
    private MainActivity signIn() throws InterruptedException {
        pump();
        Robolectric.buildActivity(ProxyActivity.class).setup();
        StartActivity start = next(StartActivity.class);
        start.findViewById(R.id.login_button).performClick();
        LoginActivity login = next(LoginActivity.class);
        fillLogin(login, "ann@example.com", "secret1");
        login.findViewById(R.id.login_button).performClick();
        MainActivity main = next(MainActivity.class);
        waitFor(() -> UserProfile.INSTANCE.isLoaded());
        return main;
    }

    /** Starts the activity that the app started last, checking its class. */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The tiles of the main screen's shown tab. */
    private static RecyclerView tiles(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.content_frame && !fragment.isHidden()) {
                return fragment.getView().findViewById(R.id.tiles);
            }
        }
        return null;
    }

    /** Taps the device's tile on the main screen, to its page with the template's widgets. */
    private DeviceTilesTileActivity openTile(MainActivity main) throws InterruptedException {
        waitFor(() -> tiles(main) != null && tiles(main).getChildCount() == 1);
        tap(tiles(main).getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DeviceTilesTileActivity activity = next(DeviceTilesTileActivity.class);
        dashboard = activity.findViewById(R.id.layout_dashboard);
        // the page may ask for its dashboard more than once: its widgets are the last answer's
        waitFor(() -> UserProfile.INSTANCE.getProjectById(project.get("id").getAsInt())
                .getDeviceTiles().isActiveTileInitialized() && dashboard.findWidget(1) != null
                && dashboardsAnswered == cloud.count(190));
        pump();
        return activity;
    }

    /** Taps the screen at (x, y) in the view: the tap reaches the view only where it is laid out. */
    private static void tapOn(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        tap(view.getRootView(), at[0] + x, at[1] + y);
    }

    private static void tapOn(View view) {
        tapOn(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private View view(int widgetId) {
        Widget widget = dashboard.findWidget(widgetId);
        assertNotNull(widget);
        View view = dashboard.findWidgetView(widget);
        assertNotNull(view);
        return view;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View root) {
        StringBuilder text = new StringBuilder();
        if (root instanceof TextView) {
            text.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                text.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Sends a touch at (x, y) in the view, its raw coordinates on the screen. */
    private static void touch(View view, int action, float x, float y, long time) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now + time, action, at[0] + x, at[1] + y, 0);
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
    }

    private static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, 0);
        touch(view, MotionEvent.ACTION_UP, x, y, 50);
    }

    private static void drag(View view, float fromX, float toX) {
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, fromX, y, 0);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 50);
        touch(view, MotionEvent.ACTION_MOVE, toX, y, 100);
        touch(view, MotionEvent.ACTION_UP, toX, y, 150);
    }

    private static String widget(int id, String type, int x, int y, int width, int height, String more) {
        return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"x\":" + x + ",\"y\":" + y + ",\"width\":" + width
                + ",\"height\":" + height + (more.isEmpty() ? "" : "," + more) + "}";
    }

    private static String pin(int pin, float min, float max) {
        return "\"pinType\":\"VIRTUAL\",\"pin\":" + pin + ",\"min\":" + min + ",\"max\":" + max;
    }

    @Test
    public void deviceDashboardLaysOutItsWidgetsByTab() throws InterruptedException {
        project(widget(1, "TABS", 0, 0, 8, 1, "\"tabs\":[{\"label\":\"Main\"},{\"label\":\"More\"}]"),
                widget(2, "BUTTON", 0, 1, 2, 2, "\"label\":\"Power\"," + pin(1, 0, 1)),
                widget(3, "DIGIT4_DISPLAY", 0, 1, 2, 1, "\"tabId\":1," + pin(2, 0, 100)));
        open();
        assertEquals(2, dashboard.getTabsCount());
        assertTrue(texts(view(2)).contains("Power"));
        assertNull(dashboard.findWidgetView(dashboard.findWidget(3)));

        ThemedTabLayout tabs = find(dashboard, ThemedTabLayout.class);
        assertEquals("More", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        pump();
        assertNull(dashboard.findWidgetView(dashboard.findWidget(2)));
        assertNotNull(view(3));
    }

    @Test
    public void switchSendsItsValueAndShowsAPushedOne() throws InterruptedException {
        project(widget(1, "BUTTON", 0, 0, 2, 2, "\"pushMode\":false," + pin(1, 0, 1)));
        open();
        tap(find(view(1), ButtonStateView.class));
        waitFor(() -> "1".equals(cloud.state().value(deviceId, "v1")));
        waitFor(() -> find(view(1), ButtonStateView.class).isSelected());

        cloud.server().pushValue(user, deviceId, "v1", "0");
        waitFor(() -> !find(view(1), ButtonStateView.class).isSelected());
    }

    @Test
    public void sliderAndStepSendTheirValues() throws InterruptedException {
        project(widget(1, "SLIDER", 0, 0, 8, 1, pin(1, 0, 100)),
                widget(2, "STEP", 0, 1, 8, 1, "\"step\":5," + pin(2, 0, 100)));
        cloud.state().setValue(deviceId, "v2", "10");
        open();
        ViewGroup slider = find(view(1), AbstractSliderView.class);
        View thumb = slider.getChildAt(1);
        drag(slider, thumb.getX() + thumb.getWidth() / 2f, slider.getWidth());
        waitFor(() -> "100".equals(cloud.state().value(deviceId, "v1")));

        view(2).findViewById(R.id.button_plus).performClick();
        waitFor(() -> "15".equals(cloud.state().value(deviceId, "v2")));
    }

    @Test
    public void menuSendsThePickedItem() throws InterruptedException {
        project(widget(1, "MENU", 0, 0, 8, 1, "\"labels\":[\"Low\",\"High\"]," + pin(1, 0, 255)));
        DeviceTilesTileActivity activity = open();
        view(1).performClick();
        pump();
        DialogFragment menu = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getChildFragmentManager().findFragmentByTag("menu") != null) {
                menu = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("menu");
            }
        }
        assertNotNull(menu);
        ((WheelRecyclerView) menu.getDialog().findViewById(R.id.wheel)).setSelection(1);
        menu.getDialog().findViewById(R.id.action_close).performClick();
        waitFor(() -> "1".equals(cloud.state().value(deviceId, "v1")));
    }

    @Test
    public void terminalShowsPushedLinesAndSendsTypedOnes() throws InterruptedException {
        project(widget(1, "TERMINAL", 0, 0, 8, 4, pin(1, 0, 255)));
        open();
        cloud.server().pushValue(user, deviceId, "v1", "ready");
        waitFor(() -> texts(view(1).findViewById(R.id.terminal_output)).contains("ready"));

        TextView input = view(1).findViewById(R.id.terminal_input);
        input.setText("led on");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "led on".equals(cloud.state().value(deviceId, "v1")));
    }

    private static String pins(int... pins) {
        StringBuilder list = new StringBuilder("\"pins\":[");
        for (int i = 0; i < pins.length; i++) {
            list.append(i == 0 ? "" : ",").append('{').append(pin(pins[i], 0, 255)).append('}');
        }
        return list.append(']').toString();
    }

    @Test
    public void pickedColourIsSentToItsPins() throws InterruptedException {
        project(widget(1, "RGB", 0, 0, 8, 4, "\"splitMode\":true," + pins(1, 2, 3)));
        open();
        tap(find(view(1), RGBView.class), 0, 0);
        waitFor(() -> "0".equals(cloud.state().value(deviceId, "v3")));
        assertEquals("255", cloud.state().value(deviceId, "v1"));
        assertEquals("0", cloud.state().value(deviceId, "v2"));
    }

    @Test
    public void colourPickerShowsTheColourItsPinsReport() throws InterruptedException {
        project(widget(1, "RGB", 0, 0, 8, 4, "\"splitMode\":true," + pins(1, 2, 3)));
        open();
        cloud.server().pushValue(user, deviceId, "v1", "255");
        cloud.server().pushValue(user, deviceId, "v2", "0");
        cloud.server().pushValue(user, deviceId, "v3", "0");
        waitFor(() -> find(view(1), RGBView.class).getColor() == Color.RED);
    }

    @Test
    public void joystickSendsBothAxes() throws InterruptedException {
        project(widget(1, "TWO_AXIS_JOYSTICK", 0, 0, 4, 4, "\"split\":true,\"autoReturnOn\":false," + pins(1, 2)));
        open();
        JoystickView joystick = find(view(1), JoystickView.class);
        drag(joystick, joystick.getWidth() / 2f, joystick.getWidth());
        assertTrue(texts(view(1)).contains("255"));
        // The write frequency holds the last move back, to be sent when its time has passed.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "255".equals(cloud.state().value(deviceId, "v1"));
        });
        assertEquals("128", cloud.state().value(deviceId, "v2"));
    }

    @Test
    public void segmentedAndTextInputSendTheirValues() throws InterruptedException {
        project(widget(1, "SEGMENTED_CONTROL", 0, 0, 8, 1, "\"labels\":[\"Off\",\"On\"]," + pin(1, 0, 255)),
                widget(2, "TEXT_INPUT", 0, 1, 8, 1, pin(2, 0, 255)));
        open();
        ViewGroup segments = view(1).findViewById(R.id.segmented_layout);
        segments.getChildAt(1).performClick();
        waitFor(() -> "2".equals(cloud.state().value(deviceId, "v1")));

        TextView input = view(2).findViewById(R.id.input);
        input.setText("hello");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "hello".equals(cloud.state().value(deviceId, "v2")));
    }

    @Test
    public void levelSliderSendsTheLevelDraggedTo() throws InterruptedException {
        project(widget(1, "LEVEL_SLIDER", 0, 0, 2, 4, pin(1, 0, 100)));
        open();
        LevelSliderView slider = find(view(1), LevelSliderView.class);
        float x = slider.getWidth() / 2f;
        touch(slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() - 1, 0);
        touch(slider, MotionEvent.ACTION_MOVE, x, slider.getHeight() / 2f, 50);
        touch(slider, MotionEvent.ACTION_MOVE, x, 0, 100);
        touch(slider, MotionEvent.ACTION_UP, x, 0, 150);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "100".equals(cloud.state().value(deviceId, "v1"));
        });
    }

    private void dragFirstHandleToTheMiddle(SlopeControlView slope) {
        Point handle = ReflectionHelpers.getField(slope, "handle1");
        float x = slope.getWidth() / 2f;
        float y = slope.getHeight() / 2f;
        touch(slope, MotionEvent.ACTION_DOWN, handle.x, handle.y, 0);
        touch(slope, MotionEvent.ACTION_MOVE, (handle.x + x) / 2, (handle.y + y) / 2, 50);
        touch(slope, MotionEvent.ACTION_MOVE, x, y, 100);
        touch(slope, MotionEvent.ACTION_UP, x, y, 150);
    }

    @Test
    public void slopeControlSendsBothPointsOnRelease() throws InterruptedException {
        project(widget(1, "SLOPE", 0, 0, 8, 4, pin(1, 0, 100)));
        open();
        dragFirstHandleToTheMiddle(find(view(1), SlopeControlView.class));
        SlopeControl control = (SlopeControl) dashboard.findWidget(1);
        assertTrue(control.getPoint1().x > 0 && control.getPoint1().y > 0);
        assertEquals(100f, control.getPoint2().x, 0.01f);
        String sent = deviceId + "\u0000vw\u00001\u0000" + control.getValue();
        waitFor(() -> cloud.server().received().stream().anyMatch(r -> r.command == 20 && r.body().endsWith(sent)));
        assertEquals(1, cloud.server().received().stream().filter(r -> r.body().contains("vw\u00001\u0000")).count());
    }

    @Test
    public void slopeControlOnAReversedYAxisTakesTheValueDraggedTo() throws InterruptedException {
        project(widget(1, "SLOPE", 0, 0, 8, 4, "\"yAxis\":{\"name\":\"Y\",\"min\":100,\"max\":0,\"gridStep\":10,"
                + "\"moveStep\":1}," + pin(1, 0, 100)));
        open();
        dragFirstHandleToTheMiddle(find(view(1), SlopeControlView.class));
        PointF point = ((SlopeControl) dashboard.findWidget(1)).getPoint1();
        assertTrue(point.x > 20 && point.x < 80 && point.y > 20 && point.y < 80);
    }

    @Test
    public void timeInputSendsThePickedStartTime() throws InterruptedException {
        project(widget(1, "TIME_INPUT", 0, 0, 8, 1, "\"tzName\":\"UTC\"," + pin(1, 0, 0)));
        DeviceTilesTileActivity dashboardActivity = open();
        view(1).performClick();
        Intent started = shadowOf(dashboardActivity).getNextStartedActivity();
        assertEquals(TimeInputActivity.class.getName(), started.getComponent().getClassName());
        TimeInputActivity activity = Robolectric.buildActivity(TimeInputActivity.class, started).setup().get();
        activity.findViewById(R.id.button_start).performClick();
        pump();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("time_select_dialog");
        ((WheelRecyclerView) picker.getDialog().findViewById(R.id.wheel_hour)).setSelection(7);
        ((WheelRecyclerView) picker.getDialog().findViewById(R.id.wheel_minute)).setSelection(30);
        picker.getDialog().findViewById(R.id.action_close).performClick();
        activity.findViewById(R.id.action_ok).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> cloud.state().value(deviceId, "v1") != null);
        assertEquals("27000", cloud.state().value(deviceId, "v1").split("\u0000")[0]);
    }

    @Test
    public void numberInputSendsTheTypedNumber() throws InterruptedException {
        project(widget(1, "NUMBER_INPUT", 0, 0, 4, 1, pin(1, 0, 100)));
        open();
        TextView input = view(1).findViewById(R.id.input);
        input.setText("42");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "42".equals(cloud.state().value(deviceId, "v1")));
    }

    @Test
    public void displaysShowPushedValues() throws InterruptedException {
        project(widget(1, "DIGIT4_DISPLAY", 0, 0, 2, 1, pin(1, 0, 100)),
                widget(2, "LABELED_VALUE_DISPLAY", 2, 0, 4, 1, "\"valueFormatting\":\"/pin/ C\"," + pin(2, 0, 100)),
                widget(3, "GAUGE", 0, 1, 4, 3, pin(3, 0, 100)),
                widget(4, "LED", 4, 1, 1, 1, pin(4, 0, 255)),
                widget(5, "LEVEL_DISPLAY", 5, 1, 3, 1, pin(5, 0, 100)),
                widget(6, "LCD", 0, 4, 8, 2, "\"advancedMode\":true," + pin(6, 0, 255)));
        open();
        cloud.server().pushValue(user, deviceId, "v1", "42");
        cloud.server().pushValue(user, deviceId, "v2", "21.5");
        cloud.server().pushValue(user, deviceId, "v3", "75");
        cloud.server().pushValue(user, deviceId, "v4", "255");
        cloud.server().pushValue(user, deviceId, "v5", "50");
        waitFor(() -> texts(view(1)).contains("42") && texts(view(2)).contains("21.5 C"));
        assertEquals(75f, find(view(3), GaugeView.class).getProgress(), 0.01f);
        assertEquals(255, find(view(4), LEDStateView.class).getLedAlpha());
        assertEquals(50f, find(view(5), LevelView.class).getProgress(), 0.01f);
    }

    @Test
    public void aWidgetBelowTheGridIsDroppedAndTheOthersStillShow() throws InterruptedException {
        project(widget(1, "BUTTON", 0, 95, 2, 2, "\"label\":\"Lost\"," + pin(1, 0, 1)),
                widget(2, "BUTTON", 0, 0, 2, 2, "\"label\":\"Power\"," + pin(2, 0, 1)),
                widget(3, "DIGIT4_DISPLAY", 2, 0, 2, 1, pin(3, 0, 100)));
        open();
        assertNull(dashboard.findWidget(1));
        assertTrue(texts(view(2)).contains("Power"));
        assertNotNull(view(3));
    }

    @Test
    public void gradientRampWithSevenColoursIsShown() throws InterruptedException {
        project(widget(1, "GRADIENT_RAMP", 0, 0, 8, 3, "\"rampColors\":[255,-16776961,16711935,65535,-65281,-16711681,-1],"
                + "\"rampValues\":[0,10,20,30,40,50,60]," + pin(1, 0, 60)));
        open();
        assertNotNull(find(view(1), GradientRampView.class));
    }

    @Test
    public void aliasNameShowsANameWithADollarSignInItsFormat() throws InterruptedException {
        project(widget(1, "ALIAS_NAME", 0, 0, 4, 1, "\"valueFormatting\":\"Tank: /pin/\",\"value\":\"Price in $\"," + pin(1, 0, 100)));
        open();
        waitFor(() -> texts(view(1)).replace('\u00a0', ' ').contains("Tank: Price in $"));
    }

    @Test
    public void mergedJoystickAndColourPickerWriteOneValueEach() throws InterruptedException {
        String onePin = "\"pins\":[{" + pin(1, 0, 255) + "},{},{}]";
        project(widget(1, "TWO_AXIS_JOYSTICK", 0, 0, 4, 4, "\"split\":false,\"autoReturnOn\":false," + onePin),
                widget(2, "RGB", 0, 4, 8, 4, "\"splitMode\":false," + onePin.replace("\"pin\":1", "\"pin\":2")));
        openTile(signIn());
        JoystickView joystick = find(view(1), JoystickView.class);
        drag(joystick, joystick.getWidth() / 2f, joystick.getWidth());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cloud.state().value(deviceId, "v1") != null && cloud.state().value(deviceId, "v1").startsWith("255");
        });
        assertEquals("255\u0000128", cloud.state().value(deviceId, "v1"));

        tap(find(view(2), RGBView.class), 0, 0);
        waitFor(() -> cloud.state().value(deviceId, "v2") != null);
        assertEquals("255\u00000\u00000", cloud.state().value(deviceId, "v2"));
    }

    private static void pick(View graph, GraphPeriod period) {
        SuperGraphPeriodPickerView picker = find(graph, SuperGraphPeriodPickerView.class);
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i).getTag() == period) {
                picker.getChildAt(i).performClick();
            }
        }
    }

    /** Picks the period on the graph and waits for the server's answer to be drawn. */
    private SuperGraphChart draw(View graph, SuperGraph widget, GraphPeriod period) throws InterruptedException {
        int asked = cloud.count(60);
        pick(graph, period);
        assertEquals(period, widget.getPeriod());
        // the clock moves too: a widget's load sends its requests 200 ms later
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cloud.count(60) > asked && !widget.isOnLoading();
        });
        return find(graph, SuperGraphChart.class);
    }

    @Test
    public void graphDrawsTheValuesOfThePickedPeriodAlsoInFullscreen() throws InterruptedException {
        project(widget(1, "ENHANCED_GRAPH", 0, 0, 8, 4, "\"dataStreams\":[{\"title\":\"Temp\",\"targetId\":"
                + deviceId + ",\"pin\":{" + pin(1, 0, 100) + "}}]"));
        long now = System.currentTimeMillis();
        int[] minutesAgo = {720, 180, 30, 5};
        for (int i = 0; i < minutesAgo.length; i++) {
            cloud.state().setValue(deviceId, "v1", String.valueOf(10 * (i + 1)), now - minutesAgo[i] * 60000L);
        }
        openTile(signIn());
        SuperGraph graph = (SuperGraph) dashboard.findWidget(1);
        assertEquals(4, draw(view(1), graph, GraphPeriod.DAY).getEntryCount(0));
        assertEquals(2, draw(view(1), graph, GraphPeriod.ONE_HOUR).getEntryCount(0));
        assertEquals(40f, graph.getDataStreams().get(0).getValues().get(1).y, 0.01f);

        view(1).findViewById(R.id.action_fullscreen).performClick();
        SuperGraphFullscreenActivity fullscreen = next(SuperGraphFullscreenActivity.class);
        SuperGraph shown = ReflectionHelpers.getField(fullscreen, "widget");
        assertEquals(3, draw(fullscreen.findViewById(R.id.layout_super_graph), shown, GraphPeriod.SIX_HOURS)
                .getEntryCount(0));
        assertEquals(0, cloud.count(166));
    }

    @Test
    public void tableShowsAPushedRowAndSendsItsSelection() throws InterruptedException {
        project(widget(1, "TABLE", 0, 0, 8, 4, "\"isClickableRows\":true," + pin(1, 0, 255)));
        open();
        cloud.server().pushValue(user, deviceId, "v1", "add\u00007\u0000Kitchen\u000021");
        waitFor(() -> texts(view(1)).contains("Kitchen"));
        Table.Row row = ((Table) dashboard.findWidget(1)).getRows().get(0);
        assertEquals(7, row.getId());
        assertEquals("21", row.getValue());

        ViewGroup rows = view(1).findViewById(R.id.table);
        rows.getChildAt(0).performClick();
        waitFor(() -> "deselect\u00007".equals(cloud.state().value(deviceId, "v1")));
        assertFalse(row.isSelected());
    }

    @Test
    public void linkButtonOpensItsAddress() throws InterruptedException {
        project(widget(1, "LINK_BUTTON", 0, 0, 4, 1, "\"label\":\"Docs\",\"url\":\"https://example.com/docs\""));
        DeviceTilesTileActivity activity = open();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        view(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/docs", started.getStringExtra("url"));
    }

    @Test
    public void videoOpensFullscreenWithItsAddress() throws InterruptedException {
        project(widget(1, "VIDEO", 0, 0, 8, 4, "\"url\":\"http://example.com/cam.mp4\""));
        DeviceTilesTileActivity activity = open();
        view(1).findViewById(R.id.action_fullscreen).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFullscreenActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(VideoFullscreenActivity.class, started).setup();
    }

    @Test
    public void unsupportedTypeShowsItsPlaceholder() throws InterruptedException {
        project(widget(1, "SOME_FUTURE_WIDGET", 0, 0, 4, 2, ""));
        open();
        assertEquals(WidgetType.NOT_SUPPORTED, dashboard.findWidget(1).getType());
        assertTrue(texts(view(1)).contains(app().getString(R.string.prompt_not_supported)));
    }

    @Test
    public void pageOfIconButtonVerticalLevelRgbLightAndIconSegmentsWorks() throws InterruptedException {
        project(widget(1, "ICON_BUTTON", 0, 5, 2, 2, "\"pushMode\":false," + pin(1, 0, 1)),
                widget(2, "VERTICAL_LEVEL_DISPLAY", 2, 5, 2, 3, pin(2, 0, 100)),
                widget(3, "RGB_LIGHT_CONTROL", 0, 0, 8, 5, "\"pins\":[{\"id\":3," + pin(3, 0, 255)
                        + "},{\"id\":4," + pin(4, 0, 1) + "},{\"id\":5," + pin(5, 0, 100)
                        + "},{\"id\":6," + pin(6, 0, 10000) + "}]"),
                widget(4, "ICON_SEGMENTED_CONTROL", 4, 5, 4, 1, "\"icons\":[\"1\",\"2\",\"3\"]," + pin(7, 0, 255)));
        openTile(signIn());
        tapOn(find(view(1), IconButtonStateView.class));
        waitFor(() -> "1".equals(cloud.state().value(deviceId, "v1")));

        cloud.server().pushValue(user, deviceId, "v2", "50");
        waitFor(() -> find(view(2), LevelView.class).getProgress() == 50f);

        ViewGroup segments = view(4).findViewById(R.id.segmented_layout);
        for (int i = 0; i < segments.getChildCount(); i++) {
            tapOn(segments.getChildAt(i));
            String value = String.valueOf(i + 1);
            waitFor(() -> value.equals(cloud.state().value(deviceId, "v7")));
        }

        // The light's centre switches it on; the animation palette then sends the animation colours.
        RGBLightView light = find(view(3), RGBLightView.class);
        tapOn(light, light.getWidth() / 2f, light.getWidth() / 2f);
        waitFor(() -> "1".equals(cloud.state().value(deviceId, "v4")));
        tapOn(view(3).findViewById(R.id.button_animate_palette));
        waitFor(() -> cloud.state().value(deviceId, "v3") != null);
        ColorValue animation = ColorValue.parse(cloud.state().value(deviceId, "v3"));
        assertEquals(2, animation.getValueType());
        assertEquals(3, animation.getAnimationColors().length);

        tapOn(view(3).findViewById(R.id.button_animation_colors));
        RgbLightControlActivity colors = next(RgbLightControlActivity.class);
        tapOn(colors.findViewById(R.id.select_color));
        int picked = ((ColorDrawable) ((ViewGroup) colors.findViewById(R.id.layout_animation_colors))
                .getChildAt(0).getBackground()).getColor();
        assertNotEquals(animation.getAnimationColors()[0], picked);
        colors.onBackPressed();
        waitFor(() -> ColorValue.parse(cloud.state().value(deviceId, "v3")).getAnimationColors()[0] == picked);
    }

    @Test
    public void playerSkipsAndStepSlidersStep() throws InterruptedException {
        project(widget(1, "PLAYER", 0, 0, 4, 3, pin(1, 0, 255)),
                widget(2, "STEP_SLIDER", 0, 3, 8, 2, "\"step\":5," + pin(2, 0, 100)),
                widget(3, "VERTICAL_STEP_SLIDER", 4, 0, 2, 3, "\"step\":5," + pin(3, 0, 100)));
        cloud.state().setValue(deviceId, "v2", "10");
        cloud.state().setValue(deviceId, "v3", "10");
        openTile(signIn());
        tapOn(view(1).findViewById(R.id.action_previous));
        waitFor(() -> "prev".equals(cloud.state().value(deviceId, "v1")));
        tapOn(view(1).findViewById(R.id.action_next));
        waitFor(() -> "next".equals(cloud.state().value(deviceId, "v1")));

        tapOn(view(2).findViewById(R.id.button_plus));
        waitFor(() -> "15".equals(cloud.state().value(deviceId, "v2")));
        tapOn(view(2).findViewById(R.id.button_minus));
        // The write frequency holds this second write back, to be sent when its time has passed.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "10".equals(cloud.state().value(deviceId, "v2"));
        });
        tapOn(view(3).findViewById(R.id.button_plus));
        waitFor(() -> "15".equals(cloud.state().value(deviceId, "v3")));
    }

    @Test
    public void fullscreenWithARefusedUrlLeavesTheDashboardUp() throws InterruptedException {
        project(widget(1, "VIDEO", 0, 0, 8, 4, "\"url\":\"ftp://example.com/cam.mp4\""));
        DeviceTilesTileActivity activity = openTile(signIn());
        tapOn(view(1).findViewById(R.id.action_fullscreen));
        VideoFullscreenActivity fullscreen = next(VideoFullscreenActivity.class);
        assertFalse(activity.isFinishing());
        assertFalse(fullscreen.isFinishing());
        // both show the prompt to set a URL, with no loading spinner behind it
        for (View video : new View[]{view(1), fullscreen.findViewById(R.id.layout_video)}) {
            assertTrue(showsText(video, app().getString(R.string.prompt_video_setup)));
            assertFalse(video.findViewById(R.id.progress).isShown());
        }
    }

    @Test
    public void fullscreenVideoPlaysWhileInFrontAndPausesBehind() throws InterruptedException {
        project(widget(1, "VIDEO", 0, 0, 8, 4, "\"url\":\"http://example.com/cam.mp4\""));
        openTile(signIn());
        tapOn(view(1).findViewById(R.id.action_fullscreen));
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        ActivityController<VideoFullscreenActivity> fullscreen =
                Robolectric.buildActivity(VideoFullscreenActivity.class, started[0]).setup();
        VideoView video = find(fullscreen.get().findViewById(R.id.layout_video), VideoView.class);
        assertTrue(video.isPlaying());
        fullscreen.pause();
        assertFalse(video.isPlaying());
        fullscreen.resume();
        assertTrue(video.isPlaying());
    }

    @Test
    public void groupDashboardWritesToEachDeviceOfTheGroupAndShowsAPushedValue() throws InterruptedException {
        JsonObject fan = new JsonObject();
        fan.addProperty("name", "Fan");
        fan.addProperty("status", "ONLINE");
        int fanId = cloud.state().addDevice(user, fan).get("id").getAsInt();
        project();
        JsonObject tiles = project.getAsJsonArray("widgets").get(0).getAsJsonObject();
        tiles.getAsJsonArray("groupTemplates").add(JsonParser.parseString("{\"id\":7,\"mode\":\"ICON_BUTTON\","
                + "\"name\":\"All\",\"widgets\":[" + widget(1, "BUTTON", 0, 0, 2, 2, "\"pushMode\":false," + pin(3, 0, 1))
                + "," + widget(2, "DIGIT4_DISPLAY", 2, 0, 2, 1, pin(2, 0, 100)) + "]}"));
        tiles.getAsJsonArray("groups").add(JsonParser.parseString("{\"id\":5,\"templateId\":7,\"name\":\"Kitchen\","
                + "\"deviceIds\":[" + deviceId + "," + fanId + "],\"controlDataStreams\":[{" + pin(1, 0, 1) + "}]}"));
        cloud.state().setValue(fanId, "v2", "17");
        MainActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.action_groups);
        pump();
        ((View) tiles(main).getParent()).findViewById(R.id.layout_actions).findViewById(R.id.action_groups).performClick();
        waitFor(() -> texts(tiles(main)).contains("Kitchen"));
        tap(tiles(main).getChildAt(0), 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the tap asks for the group's values (164); the page shows what the app holds when it opens
        waitFor(() -> ReflectionHelpers.<SparseArray<?>>getField(UserProfile.INSTANCE, "groupsPinStorageArray").get(5) != null);
        DeviceTilesGroupActivity group = next(DeviceTilesGroupActivity.class);
        dashboard = group.findViewById(R.id.layout_dashboard);
        waitFor(() -> texts(view(2)).contains("17"));

        tap(find(view(1), ButtonStateView.class));
        waitFor(() -> "1".equals(cloud.state().value(deviceId, "v3")) && "1".equals(cloud.state().value(fanId, "v3")));
        cloud.server().pushValue(user, fanId, "v2", "42");
        waitFor(() -> texts(view(2)).contains("42"));
    }

    @Test
    public void tappingTheIconOfAGroupThatIsOnSwitchesItOff() throws InterruptedException {
        project();
        JsonObject tiles = project.getAsJsonArray("widgets").get(0).getAsJsonObject();
        tiles.getAsJsonArray("groupTemplates").add(JsonParser.parseString(
                "{\"id\":7,\"mode\":\"ICON_BUTTON\",\"name\":\"All\",\"widgets\":[]}"));
        tiles.getAsJsonArray("groups").add(JsonParser.parseString("{\"id\":5,\"templateId\":7,\"name\":\"Kitchen\","
                + "\"deviceIds\":[" + deviceId + "],\"controlDataStreams\":[{" + pin(1, 0, 1) + ",\"value\":\"1\"}]}"));
        MainActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.action_groups);
        pump();
        ((View) tiles(main).getParent()).findViewById(R.id.layout_actions).findViewById(R.id.action_groups).performClick();
        waitFor(() -> texts(tiles(main)).contains("Kitchen"));
        IconButtonGroupLayout group = find(tiles(main), IconButtonGroupLayout.class);
        View icon = group.getIconView();
        tap(group, icon.getLeft() + icon.getWidth() / 2f, icon.getTop() + icon.getHeight() / 2f);
        waitFor(() -> cloud.count(28) > 0 && cloud.state().value(deviceId, "v1") != null);
        assertEquals(0f, Float.parseFloat(cloud.state().value(deviceId, "v1")), 0f);
    }

    /** A phone sensor of this type, with a range of 10. */
    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setMaximumRange(10);
        shadowOf(app().getSystemService(SensorManager.class)).addSensor(sensor);
        return sensor;
    }

    /** Hands a reading to the app once it listens to the sensor. */
    private void read(Sensor sensor, float value) throws InterruptedException {
        SensorManager sensors = app().getSystemService(SensorManager.class);
        waitFor(() -> !shadowOf(sensors).getListeners().isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{value, 0, 0}).build());
    }

    @Test
    public void phoneLightReadingIsWrittenToItsPin() throws InterruptedException {
        project();
        project.getAsJsonArray("widgets").add(JsonParser.parseString(widget(50, "LIGHT", 0, 0, 1, 1,
                "\"deviceId\":" + deviceId + "," + pin(5, 0, 255))));
        Sensor light = sensor(Sensor.TYPE_LIGHT);
        signIn();
        read(light, 321.7f);
        waitFor(() -> "321".equals(cloud.state().value(deviceId, "v5")));
    }

    @Test
    public void proximityOnATilePageIsWrittenToTheTilesDevice() throws InterruptedException {
        project(widget(1, "PROXIMITY", 0, 0, 1, 1, pin(6, 0, 1)));
        Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
        openTile(signIn());
        read(proximity, 2f);
        waitFor(() -> "1".equals(cloud.state().value(deviceId, "v6")));
    }

    @Test
    public void videoSettingsSaveANewUrlThatIsThereAfterTheProfileReloads() throws InterruptedException {
        project(widget(1, "VIDEO", 0, 0, 8, 4, "\"url\":\"http://example.com/cam.mp4\""));
        openTile(signIn());
        tapOn(view(1).findViewById(R.id.action_settings));
        VideoUrlActivity settings = next(VideoUrlActivity.class);
        ((TextView) settings.findViewById(R.id.edit)).setText("http://example.com/yard.mp4");
        settings.onBackPressed();
        waitFor(() -> cloud.count(19) == 1);

        // The app starts again and signs in with the stored user, loading the profile afresh.
        controller.destroy();
        controller = null;
        service = null;
        UserProfile.INSTANCE.clear();
        pump();
        Robolectric.buildActivity(ProxyActivity.class).setup();
        openTile(next(MainActivity.class));
        assertEquals("http://example.com/yard.mp4", ((Video) dashboard.findWidget(1)).getUrl());
    }

    /**
     * Where the map placeholder shows the point of the marker labelled so, in the map view: the
     * widget lifts its icon's bottom 12 dp above the point.
     */
    private static float[] marker(ViewGroup map, String label) {
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                int icon = ((TextView) child).getCompoundDrawables()[1].getIntrinsicHeight();
                return new float[]{child.getX() + child.getWidth() / 2f,
                        child.getY() + icon + 12 * map.getResources().getDisplayMetrics().density};
            }
        }
        throw new AssertionError("no marker " + label);
    }

    /** Whether the box of the two pins fills the map less 48 dp on each side, in width or in height. */
    private static boolean fitted(ViewGroup map, String one, String other) {
        float[] a = marker(map, one);
        float[] b = marker(map, other);
        float padding = 48 * map.getResources().getDisplayMetrics().density;
        float filled = Math.max(Math.abs(b[0] - a[0]) / (map.getWidth() - 2 * padding),
                Math.abs(b[1] - a[1]) / (map.getHeight() - 2 * padding));
        boolean inside = true;
        for (float[] pin : new float[][]{a, b}) {
            inside &= pin[0] >= padding - 1 && pin[0] <= map.getWidth() - padding + 1
                    && pin[1] >= padding - 1 && pin[1] <= map.getHeight() - padding + 1;
        }
        return inside && Math.abs(filled - 1) < 0.02f;
    }

    @Test
    public void mapShowsThePushedPinsAndShowPinsFitsTheCameraToThem() throws InterruptedException {
        project(widget(1, "MAP", 0, 0, 8, 6, pin(1, 0, 0)));
        openTile(signIn());
        // the dashboard may build the widget's view again: each look finds the one shown
        Supplier<ViewGroup> map = () -> view(1).findViewById(R.id.layout_map);
        cloud.server().pushValue(user, deviceId, "v1", "1\0" + "38.7\0-9.1\0Depot");
        waitFor(() -> texts(map.get()).contains("Depot|"));
        cloud.server().pushValue(user, deviceId, "v1", "2\0" + "40.4\0-3.7\0Store");
        waitFor(() -> texts(map.get()).contains("Store|") && !map.get().isLayoutRequested());

        // panned away, then brought back by "show pins"
        drag(map.get(), 200, 50);
        assertFalse(fitted(map.get(), "Depot", "Store"));
        tapOn(view(1).findViewById(R.id.button_show_pins));
        waitFor(() -> !map.get().isLayoutRequested() && fitted(map.get(), "Depot", "Store"));
    }
}
