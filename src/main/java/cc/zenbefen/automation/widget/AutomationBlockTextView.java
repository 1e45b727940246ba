/*
 * A themed text view drawn as a rounded block, tinted with one ThemeColor from the palette, that
 * can show a dismiss cross at its end. init picks the color from the zenbefenColor attribute,
 * builds a 4dp rounded background, and applies the current theme. onThemeChanged restyles the
 * text, background and icon, but only when the theme name differs from the last one applied. The
 * dismiss cross is added by setDismissEnabled. onTouchEvent then treats touches near the end edge
 * as dismiss clicks, but only when a listener has also been set.
 */
package cc.zenbefen.automation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import app.resources.StringRes;
import app.automation.lib.StyleableRes;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;

public class AutomationBlockTextView extends ThemedTextView implements ThemeChangeListener {

    private ThemeColor colorStyle;
    private String appliedThemeName;
    private View.OnClickListener dismissListener;
    private IconFontDrawable dismissIcon;
    private GradientDrawable background = new GradientDrawable();

    public AutomationBlockTextView(Context context) {
        super(context);
    }

    public AutomationBlockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // appliedThemeName starts as null and is stored only at the end of this method. A repeated
        // call with the same theme returns early and does not restyle.
        if (appTheme.isSame(appliedThemeName)) {
            return;
        }

        applyThemedStyle(appTheme, appTheme.getTextStyle(appTheme.widgetSettings.button.primaryButton.getLabelTextStyle()));
        setTextColor(appTheme.getContentColor());
        setLinkTextColor(appTheme.getContentColor());
        // The size is fixed at 16sp after the theme text style is applied, so this size overrides
        // any size that style sets.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // An alpha of 15 out of 255 gives a faint tint, about 6 percent, of the color chosen in
        // init.
        background.setColor(ColorUtils.setAlphaComponent(colorStyle.colorOf(appTheme), 15));

        if (dismissIcon != null) {
            // The icon is retinted here so that it follows theme changes that happen after
            // setDismissEnabled built it.
            dismissIcon.setColorFilter(new PorterDuffColorFilter(appTheme.getCriticalColor(), PorterDuff.Mode.SRC_ATOP));
        }


        this.appliedThemeName = appTheme.getName();
    }

    public String getThemeName() {
        return appliedThemeName;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // With no attributes, ThemeColor index 1 is used. With attributes but no zenbefenColor, index
        // 0 is used. A value outside ThemeColor.values() throws ArrayIndexOutOfBoundsException.
        int zenbefenColor = 1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.AutomationBlockTextView);
            zenbefenColor = a.getInt(StyleableRes.AutomationBlockTextView_zenbefenColor, 0);
            a.recycle();
        }

        colorStyle = ThemeColor.values()[zenbefenColor];
        background = new GradientDrawable();
        background.setCornerRadius(OSUtil.dpToPx(4f, context));
        background.setShape(GradientDrawable.RECTANGLE);
        background.setStroke(0, Color.TRANSPARENT);
        setBackground(background);

        // The current theme is applied immediately, so the view is styled before any theme change
        // is reported.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dismiss hit zone only exists when both the icon and the listener are set. Otherwise
        // every touch goes through normal TextView handling.
        if (dismissIcon != null && dismissListener != null) {
            int direction = ViewCompat.getLayoutDirection(this);
            if (direction == View.LAYOUT_DIRECTION_LTR) {
                // In LTR layouts the end drawable is on the right. For example, with width 300px,
                // right padding 24, drawable padding 8 and 16dp equal to 32px, any x above 236 is
                // in the zone. Every event in the zone is consumed, but only an up event calls the
                // listener.
                if (event.getX() > getWidth() - getPaddingRight() - getCompoundDrawablePadding() - OSUtil.dpToPx(16f, getContext())) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        dismissListener.onClick(this);
                    }
                    return true;
                }
            } else {
                // In RTL layouts the end drawable is on the left, so the zone is measured from the
                // left edge instead.
                if (event.getX() < getPaddingLeft() + getCompoundDrawablePadding() + OSUtil.dpToPx(16f, getContext())) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        dismissListener.onClick(this);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setDismissEnabled(boolean enabled) {
        if (enabled) {
            Context context = getContext();
            IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
            builder.icon(context.getString(StringRes.icon_cross));
            builder.size(16f);
            // getThemeOrDefault covers the case where appliedThemeName is still null.
            // onThemeChanged recolors the icon later if the theme changes.
            builder.color(ThemesManager.getInstance().getThemeOrDefault(appliedThemeName).getCriticalColor());
            dismissIcon = builder.build();
        } else {
            dismissIcon = null;
        }
        // The icon is set in the relative end slot, so it moves with the layout direction just as
        // the hit zone in onTouchEvent does.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dismissIcon, null);
    }

    public void setOnDismissClickListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }
}
