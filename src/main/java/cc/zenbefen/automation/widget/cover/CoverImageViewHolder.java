/*
 * Binds one cover card: loads the named image with Picasso into imageView and shows a check mark
 * over the card when it is selected. Colours come from the app theme read once in the constructor,
 * so a later theme change does not reach holders already created. The adapter calls bind and
 * setListener on every bind and recycle when the row is recycled, and a click forwards the bound
 * name to the listener.
 */
package cc.zenbefen.automation.widget.cover;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.squareup.picasso.Picasso;

class CoverImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageView;
    private ImageView checkView;
    private GradientDrawable checkBackground;

    private CoverImageAdapter.ImageSelectListener listener;
    private String imageName;

    /**
     * Copied from the theme in applyTheme and used as the opaque end of the check gradient.
     */
    private int primaryColor;

    CoverImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(ViewIds.image);
        checkView = itemView.findViewById(ViewIds.check);
        itemView.setOnClickListener(this);
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        applyTheme(itemView, appTheme);
    }

    private void applyTheme(View view, AppTheme appTheme) {
        view.setBackgroundColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
        primaryColor = appTheme.getPrimaryColor();
        checkView.setImageDrawable(ThemeStyler.createPositiveCheckDrawable(checkView.getContext(), appTheme, ThemeColor.SECONDARY, true));
        checkView.setSelected(true);
    }

    /**
     * Cancels a pending load and clears imageName so the next bind always reloads; clearing
     * listener makes clicks do nothing until the row is bound again.
     */
    void recycle() {
        Picasso picasso = Picasso.get();
        picasso.cancelRequest(imageView);
        imageName = null;
        listener = null;
    }

    void setListener(CoverImageAdapter.ImageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new image load only when the name differs from the one already shown, so a rebind
     * that only moves the selection does not restart Picasso. The gradient fades from primaryColor
     * at the top to the same colour at zero alpha. It is built once per holder, reused, and set
     * only when the check has no background yet.
     */
    void bind(String name, boolean selected) {
        if (!TextUtils.equals(name, imageName)) {
            Picasso picasso = Picasso.get();
            picasso.cancelRequest(imageView);
            picasso.load(name).into(imageView);
            imageName = name;
        }

        if (selected) {
            if (checkView.getBackground() == null) {
                if (checkBackground == null) {
                    checkBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{primaryColor, ColorUtils.setAlphaComponent(primaryColor, 0)});
                }
                checkView.setBackground(checkBackground);
            }
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setBackground(null);
            checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onImageSelected(imageName);
        }
    }
}
