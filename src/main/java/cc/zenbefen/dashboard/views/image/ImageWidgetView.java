/*
 * Shows an image loaded by Picasso from a URL, or a device icon from DeviceIcons, and positions it
 * through an image matrix. setImageUrl and setImageWithTransform store the scaling, opacity, zoom
 * and rotation, then load the drawable; updateMatrix combines these with the current view and
 * drawable sizes. updateMatrix runs after a synchronous icon load, from the Picasso success
 * callback and on layout changes, as each can change the sizes it uses. reset cancels a pending
 * load and clears drawable and transform.
 */
package cc.zenbefen.dashboard.views.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.model.widget.displays.Image;
import com.zenbefen.android.util.StringUtils;
import com.zenbefen.android.icons.DeviceIcons;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageWidgetView extends AppCompatImageView {

    private final Matrix matrix;

    private final RectF imageRect;
    private final RectF viewRect;

    /**
     * Created once and shared by every Picasso request for this view; success rebuilds the matrix
     * for the new drawable, errors leave the view as it is.
     */
    private final Callback loadCallback;

    private Image.ImageScaling scaling;

    /**
     * Opacity, zoom and rotation in degrees applied after the fit or crop mapping; reset and
     * setImageUrl set them to 1, 1 and 0.
     */
    private float alpha;
    private float scale;
    private float rotation;

    public ImageWidgetView(Context context) {
        this(context, null);
    }

    public ImageWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        imageRect = new RectF();
        viewRect = new RectF();

        scaling = Image.ImageScaling.FIT;
        alpha = 1f;
        scale = 1f;
        rotation = 0f;

        loadCallback = new Callback() {
            @Override
            public void onSuccess() {
                updateMatrix();
            }

            @Override
            public void onError(Exception e) {

            }
        };
    }

    private void updateMatrix() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout, or without a drawable, there is nothing to map; onLayout or the load
        // callback call this again later.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        matrix.reset();

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        viewRect.set(0, 0, viewWidth, viewHeight);
        // FIT maps the whole drawable into the view, scaled uniformly and centred, leaving empty
        // bands when the aspect ratios differ.
        if (scaling == Image.ImageScaling.FIT) {
            imageRect.set(0, 0, drawableWidth, drawableHeight);
            matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        } else {
            // Any other scaling crops: a centred, view-shaped region of the drawable is stretched
            // over the view. When the drawable is at least as large on both sides, the region is
            // the largest one fitting inside it: drawable 400x300 and view 200x100 give factors 3
            // and 2, min 2, region 400x200 at (0, 50), drawn at half size.
            if (drawableWidth >= viewWidth && drawableHeight >= viewHeight) {
                float factor = 1f;
                float factorHeight = factor * drawableHeight / (float) viewHeight;
                float factorWidth = factor * drawableWidth / (float) viewWidth;
                float scaleFactor = Math.min(factorHeight, factorWidth);
                float scaledWidth = viewWidth * scaleFactor;
                float scaledHeight = viewHeight * scaleFactor;
                float startWidth = (drawableWidth - scaledWidth) / 2f;
                float startHeight = (drawableHeight - scaledHeight) / 2f;
                imageRect.set(startWidth, startHeight, startWidth + scaledWidth, startHeight + scaledHeight);
                matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
            } else {
                // Otherwise the view is scaled by the larger ratio so the region fits in the
                // drawable: drawable 100x100 and view 200x50 give factors 0.5 and 2, max 2, region
                // 100x25 at (0, 37.5), drawn at twice size.
                float factor = 1f;
                float factorHeight = factor * viewHeight / (float) drawableHeight;
                float factorWidth = factor * viewWidth / (float) drawableWidth;
                float scaleFactor = Math.max(factorHeight, factorWidth);
                float scaledWidth = viewWidth / scaleFactor;
                float scaledHeight = viewHeight / scaleFactor;
                float startWidth = (drawableWidth - scaledWidth) / 2f;
                float startHeight = (drawableHeight - scaledHeight) / 2f;
                imageRect.set(startWidth, startHeight, startWidth + scaledWidth, startHeight + scaledHeight);
                matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
            }
        }

        // Rotation and zoom follow the mapping and pivot on the view centre, so they act on the
        // image as already placed.
        matrix.postRotate(rotation, viewWidth / 2, viewHeight / 2);
        matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);

        setImageMatrix(matrix);
        setAlpha(alpha);
    }

    /**
     * Cancels a pending load first so a late Picasso result cannot refill the view after it was
     * cleared.
     */
    public void reset() {
        Picasso.get().cancelRequest(this);
        this.alpha = 1f;
        this.scale = 1f;
        this.rotation = 0f;
        this.matrix.reset();
        setImageDrawable(null);
        setImageMatrix(matrix);
        setAlpha(alpha);
    }

    /**
     * Sets image with transformations
     *
     * @param url             the url to load
     * @param scaling         the {@link Image.ImageScaling}
     * @param transparencyPer the opacity value in percents
     * @param scalePer        the scale value in percents
     * @param rotationDeg     the rotation value in degrees
     */
    public void setImageWithTransform(String url, Image.ImageScaling scaling,
                                      int transparencyPer, int scalePer, int rotationDeg) {
        if (StringUtils.isEmpty(url)) {
            reset();
            return;
        }

        setScaleType(ImageView.ScaleType.MATRIX);

        this.scaling = scaling;
        // Percentages are clamped: 150 gives opacity 1 and -20 gives 0; scale is limited to 0..1,
        // so it can only shrink, and rotation to 0..360 degrees, so 450 becomes 360.
        this.alpha = Math.min(transparencyPer / 100f, 1);
        this.alpha = Math.max(this.alpha, 0f);
        this.scale = Math.min(scalePer / 100f, 1);
        this.scale = Math.max(this.scale, 0f);
        this.rotation = Math.min(rotationDeg, 360);
        this.rotation = Math.max(this.rotation, 0);

        // Any url beginning with zenbefen is resolved as a device icon synchronously; the pending
        // Picasso request is cancelled so it cannot replace the icon later.
        if (url.startsWith("zenbefen") || url.startsWith("zenbefen_pair")) {
            Picasso.get().cancelRequest(this);
            setImageDrawable(DeviceIcons.getDrawable(getContext(), DeviceIcons.IconRef.parse(url)));
            updateMatrix();
        } else {
            if (url.startsWith("assets")) {
                url = url.replace("assets://", "file:///android_asset/");
            }
            RequestCreator rc = Picasso.get().load(url);
            rc.noFade();
            // The drawable arrives asynchronously, so the matrix is built in loadCallback rather
            // than here.
            rc.into(this, loadCallback);
        }
    }

    /**
     * Sets the image
     *
     * @param url    the url to load
     * @param scaling the {@link Image.ImageScaling}
     */
    public void setImageUrl(String url, Image.ImageScaling scaling) {
        if (StringUtils.isEmpty(url)) {
            reset();
            return;
        }

        setScaleType(ImageView.ScaleType.MATRIX);

        this.scaling = scaling;
        // Unlike setImageWithTransform, no transform is kept: full opacity, no zoom and no
        // rotation.
        this.alpha = 1f;
        this.scale = 1f;
        this.rotation = 0f;

        if (url.startsWith("zenbefen") || url.startsWith("zenbefen_pair")) {
            Picasso.get().cancelRequest(this);
            setImageDrawable(DeviceIcons.getDrawable(getContext(), DeviceIcons.IconRef.parse(url)));
            updateMatrix();
        } else {
            if (url.startsWith("assets")) {
                url = url.replace("assets://", "file:///android_asset/");
            }
            RequestCreator rc = Picasso.get().load(url);
            rc.noFade();
            rc.into(this, loadCallback);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The matrix depends on the view size, so it is rebuilt only when the bounds changed.
        if (changed) {
            updateMatrix();
        }
    }
}
