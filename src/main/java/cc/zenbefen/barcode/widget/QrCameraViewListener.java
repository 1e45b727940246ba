package cc.zenbefen.barcode.widget;

/**
 * Used to notify on receiving results from QR code
 */
public interface QrCameraViewListener {
    /**
     * Receives the decoded text of a scanned QR code.
     */
    void onQrCodeScanned(String data);

    /**
     * Called after a preview frame throws; the error is already logged.
     */
    void onCameraError();
}
