/*
 * Image view that shows the thumb drawable as its background and takes its outline from that
 * background, so elevation casts a shadow shaped like the handle.
 */
package cc.zenbefen.dashboard.views.slider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

public class ThumbView extends AppCompatImageView {

    @SuppressLint("NewApi")
    public ThumbView(Context context) {
        super(context);
        initOutline();
    }

    private void initOutline() {
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
    }

    public void setThumbElevation(int shadowColor, float elevation) {
        // Negative elevations become zero.
        setElevation(Math.max(elevation, 0f));
    }

    public void setThumbDrawable(Drawable drawable) {
        setBackground(drawable);
    }

}
