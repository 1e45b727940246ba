// Stand-in for androidx.camera (not served): the camera is a device this machine lacks. Holds
// only the members the app calls.
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {

    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        // Unlike CameraX, whose default config carries the Camera2 camera factories, this returns
        // a config with no settings.
        return new CameraXConfig();
    }
}
