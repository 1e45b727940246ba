/*
 * Abstract camera contract that gives the preview size and camera facing, and attaches a surface
 * holder for preview output.
 */
package cc.zenbefen.barcode.widget.google;

import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

public abstract class CameraSource {

    public abstract Size getPreviewSize();

    public abstract int getCameraFacing();

    public abstract CameraSource setPreviewDisplay(SurfaceHolder surfaceHolder);

}
