/*
 * Turns the raw device angles delivered by OrientationEventListener into four coarse orientations.
 * It notifies an optional callback only when the coarse orientation changes. The last orientation
 * starts as UNKNOWN, so the first valid reading always produces a callback. Readings arrive only
 * after the caller enables the listener, as with any OrientationEventListener.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

public class OrientationListener extends OrientationEventListener {

    public enum Orientation {
        REVERSED_LANDSCAPE,
        LANDSCAPE,
        PORTRAIT,
        REVERSED_PORTRAIT,
        UNKNOWN;

        /**
         * PORTRAIT and UNKNOWN both fall through to 0, matching ROTATION_0 in getSurfaceRotation.
         */
        public int getRotationDegrees() {
            switch (this) {
                case REVERSED_LANDSCAPE:
                    return 90;
                case LANDSCAPE:
                    return 270;
                case REVERSED_PORTRAIT:
                    return 180;
            }
            return 0;
        }

        public int getSurfaceRotation() {
            switch (this) {
                case REVERSED_LANDSCAPE:
                    return Surface.ROTATION_90;
                case LANDSCAPE:
                    return Surface.ROTATION_270;
                case REVERSED_PORTRAIT:
                    return Surface.ROTATION_180;
            }
            return Surface.ROTATION_0;
        }

    }

    private OrientationCallback callback;
    private Orientation lastOrientation = Orientation.UNKNOWN;

    public OrientationListener(Context context, int rate) {
        super(context, rate);
    }

    public void setOrientationCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 is the platform's unknown-orientation value, reported for example when the device
        // lies flat; it leaves lastOrientation unchanged.
        if (orientation == -1) {
            return;
        }

        Orientation currentOrientation;

        // Shared boundaries go to the earlier branch: 140 is REVERSED_LANDSCAPE, 220 is
        // REVERSED_PORTRAIT and 300 is LANDSCAPE. Angles 0 to 59 and 301 to 359 fall through to
        // PORTRAIT.
        if (orientation >= 60 && orientation <= 140) {
            currentOrientation = Orientation.REVERSED_LANDSCAPE;
        } else if (orientation >= 140 && orientation <= 220) {
            currentOrientation = Orientation.REVERSED_PORTRAIT;
        } else if (orientation >= 220 && orientation <= 300) {
            currentOrientation = Orientation.LANDSCAPE;
        } else {
            currentOrientation = Orientation.PORTRAIT;
        }

        // lastOrientation is updated even when no callback is set, so a callback set later hears
        // only the next change.
        if (currentOrientation != lastOrientation) {
            lastOrientation = currentOrientation;

            if (callback != null) {
                callback.onOrientationChanged(currentOrientation);
            }
        }
    }

    public interface OrientationCallback {
        void onOrientationChanged(Orientation orientation);
    }

}
