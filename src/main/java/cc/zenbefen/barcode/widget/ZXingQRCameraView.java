/*
 * Camera preview view that decodes only QR codes and passes each decoded text, or a failure while
 * decoding a frame, to one QrCameraViewListener. Callers set the listener, then call start() to
 * open the camera and install the result handler, and stop() to stop it. The nested ViewFinderView
 * replaces the library's finder. It computes a centred square from the view size and orientation,
 * dims everything outside it and marks its corners. Errors from frame decoding and from the flash
 * are logged instead of propagating.
 */
package cc.zenbefen.barcode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.logging.LogHelper;
import app.res.ColorRes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;

import java.util.Collections;

/**
 * ZXing QR-code camera view
 */
public class ZXingQRCameraView extends me.dm7.barcodescanner.zxing.ZXingScannerView {

    /**
     * Results and errors are dropped while this is null.
     */
    private QrCameraViewListener qrListener;

    public ZXingQRCameraView(Context context) {
        super(context);
        setUpCamera();
    }

    public ZXingQRCameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setUpCamera();
    }

    /**
     * Called from both constructors so the scanner decodes QR codes only.
     */
    private void setUpCamera() {
        setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new ViewFinderView(context);
    }

    /**
     * Flash is forced off on every start. The result handler is set on every start, since the
     * scanner drops it after each result.
     */
    public void start() {
        // The handler is installed before startCamera, and autofocus and flash are set after it.
        // It forwards only the decoded text.
        setResultHandler(new ResultHandler() {
            @Override
            public void handleResult(Result rawResult) {
                if (qrListener != null) {
                    qrListener.onQrCodeScanned(rawResult.getText());
                }
            }
        });
        startCamera();
        setAutoFocus(true);
        setFlash(false);
    }

    /**
     * After stop, scanning resumes only through start(), which installs a new handler.
     */
    public void stop() {
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Any exception from decoding a frame is logged and reported as onCameraError. Since this
        // runs for each preview frame, the listener can get that call more than once.
        try {
            super.onPreviewFrame(data, camera);
        } catch (Exception e) {
            LogHelper.logError(ZXingQRCameraView.class.getSimpleName(), "onPreviewFrame", e);
            if (qrListener != null) {
                qrListener.onCameraError();
            }
        }
    }

    @Override
    public void setFlash(boolean flash) {
        // A RuntimeException while changing the flash is logged and swallowed, so start() still
        // completes.
        try {
            super.setFlash(flash);
        } catch (RuntimeException e) {
            LogHelper.logError(ZXingQRCameraView.class.getSimpleName(), "setFlash", e);
        }
    }

    public void setQrCameraViewListener(QrCameraViewListener qrListener) {
        this.qrListener = qrListener;
    }

    /**
     * Draws a centred square frame: a dimmed mask outside it and corner marks on its edge. Every
     * IViewFinder styling setter is ignored, so the look is fixed here.
     */
    private static class ViewFinderView extends View implements IViewFinder {
        /**
         * Null until updateFramingRect first runs, and onDraw draws nothing until then.
         */
        private Rect framingRect;

        private Paint redPaint;
        private Paint greenPaint;
        private Paint maskPaint;
        /**
         * Set in updateFramingRect to one eighth of the square's side.
         */
        private int cornerLength;

        public ViewFinderView(Context context) {
            super(context);
            initPaints();
        }

        private void initPaints() {
            // Transparent so the camera preview shows through outside the mask.
            setBackgroundColor(Color.TRANSPARENT);

            this.redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            redPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.zenbefen_red));
            redPaint.setStrokeWidth(6);

            this.greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            greenPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.zenbefen_green));
            // A stroke of 12 centred on the frame edge reaches 6 px to each side of it, which is
            // the 6 used in drawMask and drawCorners.
            greenPaint.setStrokeWidth(12);
            greenPaint.setStyle(Paint.Style.STROKE);

            this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.qrcode_mask));
            maskPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void setupViewFinder() {
            // Recomputes the rect, then invalidate asks for a redraw with it.
            updateFramingRect();
            invalidate();
        }

        /**
         * Draws four rectangles: a full-width band above, strips to the left and right, and a
         * full-width band below. Together they cover all but framingRect grown by 6 px on each
         * side. For a 1000 x 1600 canvas and rect (100, 400, 900, 1200), the clear area is x 94 to
         * 906 and y 394 to 1206.
         */
        public void drawMask(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            canvas.drawRect(0, 0, width, framingRect.top - 6, maskPaint);
            canvas.drawRect(0, framingRect.top - 6, framingRect.left - 6, framingRect.bottom + 6, maskPaint);
            canvas.drawRect(framingRect.right + 6, framingRect.top - 6, width, framingRect.bottom + 6, maskPaint);
            canvas.drawRect(0, framingRect.bottom + 6, width, height, maskPaint);
        }

        /**
         * Each corner gets one vertical and one horizontal line, each starting 6 px outside the
         * corner. With butt ends, the two 12 px strokes fill the corner square together, and each
         * line is cornerLength + 6 long.
         */
        private void drawCorners(final Canvas canvas) {
            // top left
            canvas.drawLine(framingRect.left, framingRect.top - 6, framingRect.left, framingRect.top + cornerLength, greenPaint);
            canvas.drawLine(framingRect.left - 6, framingRect.top, framingRect.left + cornerLength, framingRect.top, greenPaint);

            // bottom left
            canvas.drawLine(framingRect.left, framingRect.bottom + 6, framingRect.left, framingRect.bottom - cornerLength, greenPaint);
            canvas.drawLine(framingRect.left - 6, framingRect.bottom, framingRect.left + cornerLength, framingRect.bottom, greenPaint);

            // top right
            canvas.drawLine(framingRect.right, framingRect.top - 6, framingRect.right, framingRect.top + cornerLength, greenPaint);
            canvas.drawLine(framingRect.right + 6, framingRect.top, framingRect.right - cornerLength, framingRect.top, greenPaint);

            // bottom right
            canvas.drawLine(framingRect.right, framingRect.bottom + 6, framingRect.right, framingRect.bottom - cornerLength, greenPaint);
            canvas.drawLine(framingRect.right + 6, framingRect.bottom, framingRect.right - cornerLength, framingRect.bottom, greenPaint);
        }

        /**
         * The side is 80% of the height unless getScreenOrientation returns 1, then 80% of the width. For
         * example, width 1000 with 1 gives side 800 and cornerLength 100.
         */
        public synchronized void updateFramingRect() {
            // Only the value 1 switches to the width-based side; any other value uses the height.
            int orientation = DisplayUtils.getScreenOrientation(getContext());
            int width;
            if (orientation != 1) {
                int height = getHeight();
                width = (int) (height * 0.8f);
            } else {
                width = getWidth();
                width = (int) (width * 0.8f);
            }

            cornerLength = width / 8;

            // These offsets centre the square in the view. Before layout, getWidth and getHeight
            // are 0, which gives an empty rect at the origin; onSizeChanged recomputes it once the
            // size is known. When the side is larger than the view's width, leftOffset is negative
            // and the square reaches past the edges.
            int leftOffset = (getWidth() - width) / 2;
            int topOffset = (getHeight() - width) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
        }

        @Override
        public Rect getFramingRect() {
            // Returns the same Rect instance that is drawn, or null before the first update.
            return framingRect;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (framingRect == null) {
                return;
            }
            drawMask(canvas);
            drawCorners(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Only recomputes the rect; unlike setupViewFinder(), it does not call invalidate.
            updateFramingRect();
        }

        @Override
        public void setLaserColor(int laserColor) {
            //no-op
        }

        @Override
        public void setMaskColor(int maskColor) {
            //no-op
        }

        @Override
        public void setBorderColor(int borderColor) {
            //no-op
        }

        @Override
        public void setBorderStrokeWidth(int borderStrokeWidth) {
            //no-op
        }

        @Override
        public void setBorderLineLength(int borderLineLength) {
            //no-op
        }

        @Override
        public void setLaserEnabled(boolean isLaserEnabled) {
            //no-op
        }

        @Override
        public void setBorderCornerRounded(boolean isBorderCornersRounded) {
            //no-op
        }

        @Override
        public void setBorderAlpha(float borderAlpha) {
            //no-op
        }

        @Override
        public void setBorderCornerRadius(int borderCornersRadius) {
            //no-op
        }

        @Override
        public void setSquareViewFinder(boolean isSquareViewFinder) {
            //no-op
        }

        @Override
        public void setViewFinderOffset(int offset) {
            //no-op
        }

    }
}
