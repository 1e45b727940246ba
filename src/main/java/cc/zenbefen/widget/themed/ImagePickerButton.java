/*
 * Square image button drawn like a themed input field, with a rounded, stroked background and one
 * tint colour applied to the image it shows. Each constructor sets padding and then runs
 * onThemeChanged with the current theme. That call rebuilds the background drawable and stores the
 * tint in imageColor. The image setters read that stored colour, so later images follow the theme
 * or the value given to setImageColor.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.LogHelper;
import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.SquareImageView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.icons.DeviceIcons;

public class ImagePickerButton extends SquareImageView implements ThemeChangeListener {

    /**
     * Name of the last theme applied; onThemeChanged does nothing when the incoming theme matches
     * it.
     */
    private String themeName;

    private int imageColor = Color.WHITE;
    private GradientDrawable backgroundDrawable;
    /**
     * Passed along with images loaded by URI; it stays true until setPairOff changes it.
     */
    private boolean pairOff = true;

    public ImagePickerButton(Context context) {
        super(context);
        initView();
    }

    public ImagePickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        int padding = OSUtil.dpToPx(6f, getContext());
        setPaddingRelative(padding, padding, padding, padding);

        // Applying the current theme here creates backgroundDrawable, which setBackgroundColor
        // writes to.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (theme.isSame(themeName)) {
            return;
        }

        themeName = theme.getName();

        InputField inputFieldStyle = theme.widgetSettings.inputField;

        int strokeWidth = OSUtil.dpToPx(inputFieldStyle.getStrokeWidth(), getContext());
        int strokeColor = theme.parseColor(inputFieldStyle.getStrokeColor(), inputFieldStyle.getStrokeAlpha());
        int bgColor = Color.TRANSPARENT;
        // A background colour of -1 means none is set, so the fill stays transparent.
        if (inputFieldStyle.getBackgroundColor() != -1) {
            bgColor = theme.parseColor(inputFieldStyle.getBackgroundColor(), inputFieldStyle.getBackgroundAlpha());
        }
        float cornerRadius;
        // With a percentage, the radius is that share of the standard edit-text height: a 144px
        // height at 50 gives 144 * 50 / 100 = 72px. Otherwise the dp radius is converted to
        // pixels.
        if (inputFieldStyle.getCornerRadiusInPercent() != -1) {
            cornerRadius = getContext().getResources().getDimensionPixelSize(DimenIds.edittext_height) * inputFieldStyle.getCornerRadiusInPercent() / 100;
        } else {
            cornerRadius = OSUtil.dpToPxFloat(inputFieldStyle.getCornerRadius(), getContext());
        }

        // A new drawable is built for each theme, so no stroke, radius or fill from the previous
        // theme carries over.
        backgroundDrawable = new GradientDrawable();

        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);

        backgroundDrawable.setStroke(strokeWidth, strokeColor);
        backgroundDrawable.setCornerRadius(cornerRadius);
        backgroundDrawable.setColor(bgColor);

        setBackground(backgroundDrawable);

        // SRC_IN keeps only the image's alpha shape and fills it with imageColor, so each icon
        // becomes a one-colour silhouette.
        imageColor = theme.parseColor(inputFieldStyle.getTextStyle());
        setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the fill changes, so the themed stroke and corners stay; the next theme change
        // replaces the drawable and this colour with it.
        backgroundDrawable.setColor(color);
        backgroundDrawable.invalidateSelf();
    }

    @Override
    public void setZenbefenImage(@NonNull DeviceIcons.IconRef imageRef) {
        setZenbefenImageSized(imageRef, imageColor);
    }

    @Override
    public void setZenbefenImageUri(String imageUri) {
        // Unlike setZenbefenImage, this path also passes pairOff.
        setZenbefenImageWithFlag(DeviceIcons.IconRef.parse(imageUri), imageColor, pairOff);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The tint is applied again after each new bitmap so it matches the theme or the last
        // setImageColor value.
        setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
        LogHelper.getProvider().getLogger("Device").debug("set image: setImageBitmap color={}", imageColor);
    }

    public void setImageColor(int imageColor) {
        LogHelper.getProvider().getLogger("Device").debug("set image: imageColor={}", imageColor);
        // Stored so that images set later get the same tint; the next theme change overwrites it.
        this.imageColor = imageColor;
        setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        LogHelper.getProvider().getLogger("Device").debug("set image: setImageDrawable color={}", imageColor);
    }

    @Override
    public void setImageIcon(@Nullable Icon icon) {
        super.setImageIcon(icon);
        // Applies the stored tint again, as the bitmap path does.
        setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
    }

    public void setPairOff(boolean pairOff) {
        this.pairOff = pairOff;
    }
}
