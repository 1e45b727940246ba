/*
 * Hosts a camera view that reads QR codes and hands each result to the handler given by
 * setLinkHandler. The camera is started in onResume and stopped in onPause. A refused code, or one
 * that arrives while no handler is set, restarts the camera for the next scan; an accepted code
 * gets no restart.
 */
package app.qr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.zenbefen.barcode.widget.QrCameraViewListener;
import cc.zenbefen.barcode.widget.ZXingQRCameraView;

/**
 * Camera screen that passes each scanned code to its link handler and scans again while the
 * handler refuses the code.
 */
public class BaseQrFragment extends Fragment implements QrCameraViewListener {

    /**
     * Null until setLinkHandler is called; codes scanned before then are dropped and scanning
     * restarts.
     */
    private AppSchemeLinkHandler linkHandler;
    private ZXingQRCameraView cameraView;

    public void setLinkHandler(AppSchemeLinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cameraView = new ZXingQRCameraView(inflater.getContext());
        cameraView.setQrCameraViewListener(this);
        return cameraView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // cameraView is created in onCreateView, which runs before onResume, so it is set here.
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    public void onQrCodeScanned(String data) {
        if (linkHandler == null || !linkHandler.handle(data)) {
            // Stop then start, in that order, restarts the camera view for the next code.
            cameraView.stop();
            cameraView.start();
        }
    }

    @Override
    public void onCameraError() {
    }
}
