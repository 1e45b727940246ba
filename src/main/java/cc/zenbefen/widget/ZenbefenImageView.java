/*
 * Image view that remembers which icon it shows, as a code and a type, alongside the drawable.
 * Icons can come from an IconRef at a given size, at a size with a flag, at default size, from a
 * parsed URI string, or from a string resource through setImageResource. Every setter clears both
 * the id and the image when given null, but imageType keeps its last value. getZenbefenImageId and
 * getZenbefenImageType report what the setters last recorded.
 */
package cc.zenbefen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.icons.DeviceIcons.IconRef;

public class ZenbefenImageView extends AppCompatImageView {

    /**
     * Null after any setter receives null.
     */
    private String imageId;
    private int imageType;

    public ZenbefenImageView(Context context) {
        super(context);
    }

    public ZenbefenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZenbefenImageSized(IconRef iconRef, int maxSize) {
        if (iconRef == null) {
            imageId = null;
            // imageType is left unchanged here, so after clearing, getZenbefenImageType still
            // returns the earlier type.
            setImageBitmap(null);
        } else {
            imageId = iconRef.code;
            imageType = iconRef.iconType;
            Drawable drawable = DeviceIcons.getTintedDrawable(getContext(), iconRef, maxSize);
            setImageDrawable(drawable);
        }
    }

    public void setZenbefenImageWithFlag(IconRef iconRef, int size, boolean flag) {
        if (iconRef == null) {
            imageId = null;
            setImageBitmap(null);
        } else {
            // imageType is not updated here, so getZenbefenImageType may still report the previous
            // icon.
            imageId = iconRef.code;
            // Type 1 gets a state drawable chosen by flag. Every other type gets a tinted drawable
            // at size, and flag is ignored.
            if (iconRef.iconType == 1) {
                Drawable drawable = DeviceIcons.getStateDrawable(getContext(), iconRef, size, flag);
                setImageDrawable(drawable);
            } else {
                Drawable drawable = DeviceIcons.getTintedDrawable(getContext(), iconRef, size);
                setImageDrawable(drawable);
            }
        }
    }

    public String getZenbefenImageId() {
        return imageId;
    }

    /**
     * Reflects only the last non-null icon from setZenbefenImageSized, setZenbefenImage or
     * setZenbefenImageUri.
     */
    public int getZenbefenImageType() {
        return imageType;
    }

    public void setZenbefenImage(IconRef iconRef) {
        if (iconRef == null) {
            imageId = null;
            setImageBitmap(null);
        } else {
            imageId = iconRef.code;
            imageType = iconRef.iconType;
            Drawable drawable = DeviceIcons.getDrawable(getContext(), iconRef);
            setImageDrawable(drawable);
        }
    }

    public void setZenbefenImageUri(String imageUri) {
        if (imageUri == null) {
            imageId = null;
            setImageBitmap(null);
        } else {
            // The URI is parsed into an IconRef, then handled the same way as setZenbefenImage.
            IconRef iconRef = IconRef.parse(imageUri);
            imageId = iconRef.code;
            imageType = iconRef.iconType;
            Drawable drawable = DeviceIcons.getDrawable(getContext(), iconRef);
            setImageDrawable(drawable);
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void setImageResource(int resId) {
        // string resources hold image URIs
        Resources resources = getResources();
        // A resId of 0 skips the type lookup, leaves type null and falls through to
        // super.setImageResource(0).
        String type = resId == 0 ? null : resources.getResourceTypeName(resId);

        // A string resource is read as an icon URI and goes through setZenbefenImageUri. Any other
        // resource type is drawn the usual way.
        if ("string".equalsIgnoreCase(type)) {
            String imageUri = resources.getString(resId);
            setZenbefenImageUri(imageUri);
        } else {
            super.setImageResource(resId);
        }
    }

}
