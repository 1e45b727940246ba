/*
 * Renders a button that shows either a hint or a selected Wi-Fi network name, with a trailing
 * compound drawable that signals what a tap will do. onThemeChanged must run first. It reads the
 * theme's input-field style to set the text style and the text, hint and warning colors. It also
 * sets the stroke, fill and corner radius of the three state backgrounds, and the size, color and
 * string of the change label. setHint and setSsid then choose between hint mode (hint color, arrow
 * icon) and selected mode (text color, drawn change label), and the stored ssid decides which one
 * wins. applyWarningState overrides the color and icon until a later setSsid or setHint changes
 * the display.
 */
package cc.zenbefen.provisioning.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.provisioning.res.DrawableIds;
import app.provisioning.ProvisioningStrings;

import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.util.OSUtil;

/**
 * {@link ThemedButton} extension that used as Select Wi-Fi button. Allows to setup themed hint and selected ssid.
 */
public class SelectWiFiButton extends ThemedButton {

    /**
     * The hint is kept so setSsid can fall back to it when the ssid is cleared; hintColor also
     * tints the arrow icon.
     */
    private int hintColor;
    private String hint;

    /**
     * Color of a selected ssid, taken from the input-field text style with no extra alpha.
     */
    private int textColor;

    /**
     * Used both for the text and for the alert icon while in the warning state.
     */
    private int warningColor;

    /**
     * Label, pixel size and color for the TextDrawable shown at the end while an ssid is selected;
     * onThemeChanged fills all three.
     */
    private String changeText;
    private int changeTextColor;
    private int changeTextSize;

    /**
     * Null or empty means no network is selected, which keeps the button in hint mode.
     */
    private String ssid;

    public SelectWiFiButton(Context context) {
        super(context);
    }

    public SelectWiFiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        super.init(context, attrs);
    }

    @Override
    public void onThemeChanged(@NonNull AppTheme appTheme) {
        // Returns early when the theme name matches the last one applied, so repeated calls with
        // the same theme don't rebuild colors and backgrounds; a theme only counts as different by
        // its name.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        InputField field = appTheme.widgetSettings.inputField;
        int borderColor = appTheme.parseColor(field.getStrokeColor(), field.getStrokeUnselectedAlpha());

        TextStyle textStyle = appTheme.getTextStyle(field.getTextStyle());

        ThemedTextView.applyStyle(this, appTheme, textStyle);
        // Both colors come from the same text style, but the hint adds the field's hint alpha, so
        // hint and ssid text can differ in transparency.
        this.textColor = appTheme.parseColor(textStyle);
        this.hintColor = appTheme.parseColor(textStyle, field.getHintAlpha());

        //apply background
        int borderWidthDp = field.getStrokeWidth();
        int borderRadiusDp = field.getCornerRadius();

        // The stroke width is converted to whole pixels, while the radius stays a float for
        // GradientDrawable.setCornerRadius.
        int borderWidthPx = OSUtil.dpToPx(borderWidthDp, getContext());
        float radiusPx = OSUtil.dpToPxFloat(borderRadiusDp, getContext());
        // Stays transparent unless the theme gives a real background color below.
        int bgColor = Color.TRANSPARENT;
        // -1 means no background color
        if (field.getBackgroundColor() != -1) {
            bgColor = appTheme.parseColor(field.getBackgroundColor(), field.getBackgroundAlpha());
        }

        // The three state backgrounds get identical stroke, fill and radius, so pressing or
        // focusing does not change the look through these values.
        final GradientDrawable normalDrawable = getNormalDrawable();
        final GradientDrawable pressedDrawable = getPressedDrawable();
        final GradientDrawable focusedDrawable = getFocusedDrawable();
        normalDrawable.setStroke(borderWidthPx, borderColor);
        normalDrawable.setColor(bgColor);
        normalDrawable.setCornerRadius(radiusPx);

        pressedDrawable.setStroke(borderWidthPx, borderColor);
        pressedDrawable.setColor(bgColor);
        pressedDrawable.setCornerRadius(radiusPx);

        focusedDrawable.setStroke(borderWidthPx, borderColor);
        focusedDrawable.setColor(bgColor);
        focusedDrawable.setCornerRadius(radiusPx);

        ProvisioningStyle provisioningStyle = appTheme.provisioning;

        TextStyle changeStyle = appTheme.getTextStyle(provisioningStyle.getChangeButtonTextStyle());
        // The theme's text size goes through the same dp conversion as the stroke width, giving
        // the pixel size that TextDrawable passes to Paint.setTextSize.
        this.changeTextSize = OSUtil.dpToPx(changeStyle.getSize(), getContext());
        this.changeTextColor = appTheme.parseColor(changeStyle.getColor(), changeStyle.getAlpha());
        this.warningColor = appTheme.getWarningColor();

        this.changeText = getContext().getString(ProvisioningStrings.action_change);
    }

    /**
     * Builds a new label drawable on each call from the values captured in onThemeChanged and puts
     * it in the end slot, replacing the arrow or alert icon.
     */
    private void applyChangeTextDrawable() {
        TextDrawable changeDrawable = new TextDrawable(changeText, getTypeface(), changeTextSize, changeTextColor);
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, changeDrawable, null);
    }

    /**
     * Shows the dropdown arrow tinted with the hint color; if the resource can't be loaded, the
     * current end drawable stays as it is.
     */
    private void applyArrowDrawable() {
        Drawable arrowDrawable = ContextCompat.getDrawable(getContext(), DrawableIds.ic_arrow_bottom);
        if (arrowDrawable == null) {
            return;
        }
        // mutate() gives this drawable its own state, so the color filter doesn't tint other users
        // of the same resource.
        arrowDrawable = DrawableCompat.wrap(arrowDrawable).mutate();
        arrowDrawable.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null);
    }

    /**
     * Same flow as the arrow, but uses the alert icon tinted in the warning color.
     */
    private void applyAlertDrawable() {
        Drawable alertDrawable = ContextCompat.getDrawable(getContext(), DrawableIds.icn_alert);
        if (alertDrawable == null) {
            return;
        }
        alertDrawable = DrawableCompat.wrap(alertDrawable).mutate();
        alertDrawable.setColorFilter(warningColor, PorterDuff.Mode.SRC_ATOP);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, alertDrawable, null);
    }

    /**
     * Only the text color and the end icon change; the text stays, and a later setSsid (or setHint
     * while no ssid is set) restores the normal color and icon.
     */
    public void applyWarningState() {
        setTextColor(warningColor);
        applyAlertDrawable();
    }

    /**
     * The hint is always stored but only shown while no ssid is selected; with an ssid present,
     * the display is left untouched.
     */
    public void setHint(String hintText) {
        this.hint = hintText;

        if (TextUtils.isEmpty(ssid)) {
            this.setText(hintText);
            this.setTextColor(hintColor);
            applyArrowDrawable();
        }
    }

    /**
     * Null or empty switches to hint mode with the last stored hint, which is null if setHint was
     * never called; any other value is shown in the text color with the change label at the end.
     */
    public void setSsid(String text) {
        this.ssid = text;

        if (TextUtils.isEmpty(text)) {
            this.setText(hint);
            this.setTextColor(hintColor);
            applyArrowDrawable();
        } else {
            this.setText(text);
            this.setTextColor(textColor);
            applyChangeTextDrawable();
        }
    }

    /**
     * Draws a single line of text as a drawable so it can sit in a compound drawable slot; its
     * intrinsic size is the measured glyph box, so the button lays it out tight around the text.
     */
    private static final class TextDrawable extends Drawable {

        private final Paint paint;
        private final Rect textBounds;
        private final String text;

        TextDrawable(String text, Typeface typeface, int textSize, int textColor) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setTypeface(typeface);
            this.paint.setTextSize(textSize);
            this.paint.setColor(textColor);
            this.paint.setTextAlign(Paint.Align.CENTER);

            this.text = text;
            this.textBounds = new Rect();
            // Measured once, relative to the baseline, so the top is negative for glyphs that rise
            // above it; later paint changes don't resize the drawable.
            this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
        }

        @Override
        public int getIntrinsicHeight() {
            return textBounds.height();
        }

        @Override
        public int getIntrinsicWidth() {
            return textBounds.width();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = this.getBounds();
            // x is the bounds center because the paint uses centered alignment, and y is the
            // baseline that centers the glyph box. With bounds 0 to 20 (centerY 10) and text
            // bounds top -14, bottom 4 (exactCenterY -5), the baseline is 15 and the glyphs span 1
            // to 19.
            canvas.drawText(text, bounds.centerX(), bounds.centerY() - textBounds.exactCenterY(), paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because anti-aliased text leaves partly transparent pixels
            // around the glyphs.
            return PixelFormat.TRANSLUCENT;
        }
    }

}
