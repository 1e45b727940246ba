/*
 * Lays out one SurfaceView for a camera preview, scaling it to cover the whole view and splitting
 * the overflow evenly between both ends. Starting the preview needs two flags at once, a start
 * request and a created surface, and both surfaceCreated and onLayout try it. The attempt that
 * finds both flags set attaches the holder, sizes the graphic overlay to the preview for the
 * current orientation, and clears the request. Start failures are logged, except that a
 * RuntimeException during layout is reported to the listener as a camera error, if a listener is
 * set.
 */
package cc.zenbefen.barcode.widget.google;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;

import app.logging.LogHelper;
import cc.zenbefen.barcode.widget.QrCameraViewListener;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {

    private Context context;
    private SurfaceView surfaceView;
    /**
     * Gates startCameraIfReady together with surfaceAvailable, and is cleared once a start attempt
     * completes.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    /**
     * When this is null, onLayout sizes the child as if the preview were 320x240.
     */
    private CameraSource cameraSource;

    private GraphicOverlay graphicOverlay;
    private QrCameraViewListener qrViewListener;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startRequested = false;
        surfaceAvailable = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * Treats any orientation other than portrait, including undefined, as landscape.
     */
    private boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        return false;
    }

    private void startCameraIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.setPreviewDisplay(surfaceView.getHolder());

            if (graphicOverlay != null) {
                Size size = cameraSource.getPreviewSize();
                // Sorting the sides makes the result independent of how the source reports its
                // width and height.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());

                if (isPortraitMode()) {
                    // In portrait the shorter side is the width
                    graphicOverlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
                } else {
                    graphicOverlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
                }

                graphicOverlay.clear();
            }

            // This is cleared only after the holder is attached and the overlay is updated, so an
            // exception leaves the request pending for the next surface or layout pass.
            startRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceAvailable = true;
            try {
                startCameraIfReady();
            } catch (SecurityException se) {
                LogHelper.logError("CameraSourcePreview", "Do not have permission to start the camera", se);
            } catch (IOException | RuntimeException e) {
                LogHelper.logError("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only records the loss, so the next start attempt waits for surfaceCreated.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fallback preview size, used while there is no source or the source reports no size.
        int width = 320;
        int height = 240;
        if (cameraSource != null) {
            Size size = cameraSource.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        // Swap width and height sizes when not in portrait
        if (!isPortraitMode()) {
            int tmp = width;
            //noinspection SuspiciousNameCombination
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        // Scales the preview to fill the layout and centers the overflowing side.
        float widthRatio = layoutWidth / (float) height;
        float heightRatio = layoutHeight / (float) width;
        int childWidth = layoutWidth;
        int childHeight = layoutHeight;
        int offsetX = 0;
        int offsetY = 0;
        // Example in portrait with the 320x240 fallback and a 1080x1920 layout: widthRatio is 4.5
        // and heightRatio is 6, so the else branch makes the child 1440 wide with offsetX 180,
        // spanning -180 to 1260.
        if (widthRatio > heightRatio) {
            childHeight = (int) (width * widthRatio);
            offsetY = (childHeight - layoutHeight) / 2;
        } else {
            childWidth = (int) (height * heightRatio);
            offsetX = (childWidth - layoutWidth) / 2;
        }

        // Every child, the SurfaceView included, gets the same oversized rectangle, shifted so the
        // overflow falls off-screen equally on both sides.
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(-offsetX, -offsetY, childWidth - offsetX, childHeight - offsetY);
        }

        try {
            startCameraIfReady();
        } catch (SecurityException se) {
            LogHelper.logError("CameraSourcePreview", "Do not have permission to start the camera", se);
        } catch (IOException e) {
            LogHelper.logError("CameraSourcePreview", "Could not start camera source.", e);
        } catch (RuntimeException re) {
            if (qrViewListener != null) {
                qrViewListener.onCameraError();
            }
        }
    }

    public void setQrViewListener(QrCameraViewListener qrViewListener) {
        this.qrViewListener = qrViewListener;
    }
}
