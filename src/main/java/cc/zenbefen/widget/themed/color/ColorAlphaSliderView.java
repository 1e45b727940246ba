/*
 * Seek bar for choosing the alpha of one base color, with the scale inverted. Progress 0 means
 * fully opaque, and progress 255 means fully transparent. The thumb is a stroked ring around a
 * circle that shows the color at its current alpha. Only changes made by the user reach
 * OnColorAlphaChangedListener. Gradient colors disable the slider and paint it with the theme's
 * label text color. The theme sets that text color and the stroke colors, and is skipped when its
 * name has not changed.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.DrawableRes;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;

public class ColorAlphaSliderView extends AppCompatSeekBar implements ThemeChangeListener {

    public interface OnColorAlphaChangedListener {
        void onColorAlphaChanged(int color);
    }

    /**
     * Also the seek bar maximum, so getColorAlpha returns 255 - progress.
     */
    private static final int MAX_ALPHA = 255;

    private Drawable sliderDrawable;
    private ColorBackgroundDrawable alphaBackground;
    private GradientDrawable selectButton;

    private String themeName;
    /**
     * Starts as -1, which as an ARGB int is opaque white. The same goes for textColor until a
     * theme is applied.
     */
    private int color = -1;
    private int textColor = -1;

    private OnColorAlphaChangedListener listener;

    public ColorAlphaSliderView(Context context) {
        super(context);

        init(context);
    }

    private void init(final Context context) {
        int colorButtonSize = context.getResources().getDimensionPixelSize(DimenIds.color_button_size);
        final int selectSize = context.getResources().getDimensionPixelSize(DimenIds.color_select_button_size);
        int sliderHeight = context.getResources().getDimensionPixelSize(DimenIds.color_select_alpha_height);
        // Centers the thinner track inside the thumb's height. For example, with a select size of
        // 40 and a slider height of 10, the track is inset by 15 at the top and 15 at the bottom.
        int alphaBgTopPadding = (selectSize - sliderHeight) / 2;
        int alphaBgBottomPadding = alphaBgTopPadding;

        sliderDrawable = ContextCompat.getDrawable(context, DrawableRes.color_slider_progress);
        LayerDrawable seekBarDrawable = new LayerDrawable(new Drawable[]{sliderDrawable});
        seekBarDrawable.setLayerInset(0, 0, alphaBgTopPadding, 0, alphaBgBottomPadding);
        setProgressDrawable(seekBarDrawable);

        alphaBackground = new ColorBackgroundDrawable(colorButtonSize);

        // A transparent oval whose stroke forms the outer ring. Its stroke uses the dark color on
        // light themes and the light color on dark themes, so it contrasts with the background.
        selectButton = new GradientDrawable();
        selectButton.setShape(GradientDrawable.OVAL);
        selectButton.setColor(0);
        selectButton.setBounds(0, 0, selectSize, selectSize);
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        int strokeWidth = context.getResources().getDimensionPixelSize(DimenIds.color_select_button_stroke);
        selectButton.setStroke(strokeWidth, theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        // Reports the ring size as the intrinsic size, so the seek bar sizes the thumb to the ring
        // and not to either layer's own size.
        LayerDrawable thumbDrawable = new LayerDrawable(new Drawable[] {selectButton, alphaBackground}) {
            @Override
            public int getIntrinsicWidth() {
                return selectSize;
            }

            @Override
            public int getIntrinsicHeight() {
                return selectSize;
            }
        };

        thumbDrawable.setLayerInset(0, 0, 0, 0, 0);
        // Centers the color circle inside the ring. For example, a 40 px ring and a 30 px circle
        // give an inset of 5 px on each side.
        int bgInsets = (selectSize - colorButtonSize) / 2;
        thumbDrawable.setLayerInset(1, bgInsets, bgInsets, bgInsets, bgInsets);
        setThumb(thumbDrawable);
        setSplitTrack(true);

        setMax(MAX_ALPHA);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Turns the inverted progress into alpha. For example, progress 55 gives alpha
                    // 255 - 55 = 200 on the base color. Changes made with setProgress are ignored
                    // here and are not reported.
                    int color = ColorUtils.setAlphaComponent(ColorAlphaSliderView.this.color,
                            getMax() - progress);
                    alphaBackground.setColor(color);

                    if (listener != null) {
                        listener.onColorAlphaChanged(color);
                    }
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        alphaBackground.setAppTheme(getContext(), theme);

        int strokeWidth = getContext().getResources().getDimensionPixelSize(DimenIds.color_select_button_stroke);
        selectButton.setStroke(strokeWidth, theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        // This label text color is the one the slider and thumb show whenever the slider is
        // disabled.
        textColor = theme.parseColor(theme.getTextStyle(theme.widgetSettings.body.getLabelTextStyle()));
    }

    public int getColor() {
        // Combines the base color with the alpha from the slider. The base color's own alpha is
        // replaced.
        return ColorUtils.setAlphaComponent(color, getColorAlpha());
    }

    public int getColorAlpha() {
        return getMax() - getProgress();
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Keeps the current slider position and applies it to the new base color. The track filter
     * uses the given color, including its own alpha.
     */
    public void setColor(int color) {
        this.color = color;

        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);
            // Gradients have no single alpha. The slider is set to opaque, disabled, and shown in
            // the text color.
            alphaBackground.setColor(textColor);
            sliderDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        } else {
            // Enabling must come before recoloring, because setEnabled(false) is the only path
            // that applies the text color.
            setEnabled(true);
            int currentColor = getColor();
            alphaBackground.setColor(currentColor);
            sliderDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setColorAndProgress(int color) {
        this.color = color;

        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);
            alphaBackground.setColor(textColor);
            sliderDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        } else {
            int alpha = android.graphics.Color.alpha(color);
            // Reads the slider position from the color's own alpha. For example, alpha 128 gives
            // progress 255 - 128 = 127.
            int progress = MAX_ALPHA - alpha;
            setProgress(progress);
            setEnabled(true);
            int currentColor = getColor();
            alphaBackground.setColor(currentColor);
            // The track is tinted with the color at full alpha, so it stays visible however
            // transparent the chosen value is.
            sliderDrawable.setColorFilter(ColorUtils.setAlphaComponent(color, MAX_ALPHA), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling restores no colors, so any caller that enables the slider has to recolor it
        // afterwards, as setColor does.
        if (!enabled) {
            alphaBackground.setColor(textColor);
            sliderDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setOnColorAlphaChangedListener(OnColorAlphaChangedListener listener) {
        this.listener = listener;
    }
}
