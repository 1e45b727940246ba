// Stand-in for androidx.camera (not served): the camera is a device this machine lacks. Holds
// only the members the app calls.
package androidx.camera.core;

public final class CameraXConfig {

    /**
     * Holds no settings; CameraX's own config carries camera and device factories.
     */
    public CameraXConfig() {
    }

    public interface Provider {

        CameraXConfig getCameraXConfig();
    }
}
