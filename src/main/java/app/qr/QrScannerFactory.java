/*
 * Builds a new BaseQrFragment on each call; the private constructor blocks instances of the
 * factory.
 */
package app.qr;

public final class QrScannerFactory {

    private QrScannerFactory() {
    }

    public static BaseQrFragment create() {
        return new BaseQrFragment();
    }
}
