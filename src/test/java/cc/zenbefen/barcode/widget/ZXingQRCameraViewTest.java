/*
 * Checks that ZXingQRCameraView decodes a camera preview frame and hands the text to its listener.
 * The test registers a back camera, starts the view and waits for its preview child. It then lays
 * the view out at the preview size and calls onPreviewFrame directly with a frame holding a QR
 * code.
 */
package cc.zenbefen.barcode.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZXingQRCameraViewTest {

    /**
     * The camera is a device: a preview frame holding a QR code is handed to the view the way the
     * camera would, and the view decodes it.
     */
    @Test
    public void decodedFrameReachesListener() throws Exception {
        ZXingQRCameraView view = new ZXingQRCameraView(RuntimeEnvironment.getApplication());
        List<String> scanned = new ArrayList<>();
        // Records every scanned string, so the test can check there was exactly one call and what
        // text it carried.
        view.setQrCameraViewListener(new QrCameraViewListener() {
            @Override
            public void onQrCodeScanned(String data) {
                scanned.add(data);
            }

            @Override
            public void onCameraError() {
            }
        });
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Without this entry there is no camera for Camera.open or the view's own start to find.
        ShadowCamera.addCameraInfo(0, info);
        // Opened here only to read the preview size and to pass as the frame's camera.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        view.start();
        // The camera opens on its own thread, then the preview is added on the main looper.
        long end = System.currentTimeMillis() + 60000;
        while (view.getChildCount() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Width and height are swapped to match the 90-degree orientation, giving a portrait view
        // over a landscape frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size.height, size.width);
        // The frame keeps the camera's landscape width and height, and the QR code sits centred at
        // half the shorter edge.
        view.onPreviewFrame(frame("zenbefen://reset?token=abc", size.width, size.height), camera);
        // Runs any work the decode posted to the main thread, so the listener has been called
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, scanned.size());
        assertEquals("zenbefen://reset?token=abc", scanned.get(0));
    }

    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Room for a 4:2:0 frame. Only the width*height luma bytes are filled, and the chroma half
        // stays 0.
        byte[] data = new byte[width * height * 3 / 2];
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inside = x >= left && x < left + side && y >= top && y < top + side;
                data[y * width + x] = (byte) (inside && matrix.get(x - left, y - top) ? 0 : 255);
            }
        }
        return data;
    }
}
