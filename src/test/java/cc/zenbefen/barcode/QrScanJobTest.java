/*
 * Walks the reset-password scan through the app's real activities under Robolectric. pump builds
 * the communication service once, binds it, forwards every queued service start to it and idles
 * the main looper. waitFor repeats pump until a condition holds, and next builds the activity the
 * app started last. The scanner is measured to the camera preview and fed frames drawn by frame. A
 * refused link must make the scanner restart its preview before the reset link is handed in.
 */
package cc.zenbefen.barcode;

import static cc.zenbefen.JobSteps.networkUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import app.resetpassword.ResetPasswordConfirmFragment;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.ProxyActivity;
import cc.zenbefen.appexport.activity.ResetPasswordActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import cc.zenbefen.barcode.widget.ZXingQRCameraView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.newpalahsu.ttt.R;
import com.zenbefen.android.communication.CommunicationService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import standin.cloud.CloudServerRule;

/**
 * Scanning a reset code, from the launcher through sign-in's "forgot password": the camera (a
 * device) hands the scanner view preview frames that hold codes; a code the app refuses leaves it
 * scanning, and the reset link then opens the new password step.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanJobTest {

    @Rule
    public final CloudServerRule cloud = new CloudServerRule();

    /**
     * Created on the first pump and kept for the whole test, so every later pump forwards intents
     * to the same instance.
     */
    private CommunicationService service;
    /**
     * Increased before each forwarded intent, so every onStartCommand call gets a new id, starting
     * at 1.
     */
    private int startId;

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy(); // stops its socket before the stand-in does, so no re-login outlives the test
        }
    }

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void pump() {
        if (service == null) {
            service = Robolectric.buildService(CommunicationService.class).create().get();
            // Registers the binder for this component, so the app's bindService calls reach the
            // service built here and not a new one.
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), CommunicationService.class), service.onBind(new Intent()));
        }
        Intent intent;
        // Drains every startService intent queued since the last pump, in the order the app sent
        // them.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        // Runs the work posted to the main thread, such as callbacks from service answers, so a
        // condition checked right after sees it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the 60 s deadline has passed and the condition still does not
            // hold.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the camera and network threads time to run before the next pump.
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the app started last, checking its class. */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda. Each getNextStartedActivity
        // call consumes one intent, so each call to next takes a fresh one.
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Hands the scanner view a camera frame that holds the text, once its preview is up; returns that preview. */
    private View scan(ZXingQRCameraView view, String text) throws Exception {
        waitFor(() -> view.getChildCount() > 0); // the camera's preview, added once it opens
        // Opens the camera registered in the test, only to read its preview size.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Width and height are swapped because the camera reports orientation 90, so the view is
        // portrait. For example, a 640x480 preview gives a view 480 wide and 640 tall.
        view.measure(View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size.height, size.width);
        // The frame keeps the camera's own landscape width and height, as a real preview buffer
        // would.
        view.onPreviewFrame(frame(text, size.width, size.height), camera);
        // Returned so the caller can tell when the scanner replaces this preview with a new one.
        return view.getChildAt(0);
    }

    @Test
    public void aRefusedCodeThenAResetLinkOpensTheNewPasswordStep() throws Exception {
        String token = cloud.state().newToken(cloud.state().addUser("ann@example.com", "secret1"));
        networkUp(app());
        // Camera permission, plus a back camera at 90 degrees in slot 0, let Camera.open and the
        // scanner find a device.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);

        pump();
        Robolectric.buildActivity(ProxyActivity.class).setup();
        next(StartActivity.class).findViewById(R.id.login_button).performClick();
        next(LoginActivity.class).findViewById(R.id.btn_forgot).performClick();
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        reset.findViewById(R.id.text_scan_qr).performClick();
        pump();
        ZXingQRCameraView view = (ZXingQRCameraView) reset.getSupportFragmentManager().findFragmentById(R.id.layout_fr).getView();

        View preview = scan(view, "https://example.com/menu");
        // The refused code makes the view swap in a new preview child. The next scan must wait for
        // it.
        waitFor(() -> view.getChildAt(0) != preview); // the scanner starts again
        scan(view, "ttt://reset?token=" + token + "&email=ann@example.com");

        waitFor(() -> reset.getSupportFragmentManager().findFragmentById(R.id.layout_fr) instanceof ResetPasswordConfirmFragment);
        // The confirm step must replace the fragment without leaving a back-stack entry.
        assertEquals(0, reset.getSupportFragmentManager().getBackStackEntryCount());
    }

    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code's side is half the shorter edge. On a 640x480 frame it is 240 pixels, centred
        // at left 200, top 120.
        int side = Math.min(width, height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Sized as a 4:2:0 frame: width*height luma bytes plus half as many for chroma. Only the
        // luma plane is written, and the chroma bytes stay 0.
        byte[] data = new byte[width * height * 3 / 2];
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inside = x >= left && x < left + side && y >= top && y < top + side;
                // Dark modules become luma 0, and everything else becomes 255, stored as the byte
                // -1.
                data[y * width + x] = (byte) (inside && matrix.get(x - left, y - top) ? 0 : 255);
            }
        }
        return data;
    }
}
