package cc.zenbefen.widget.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.ViewIds;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;

/**
 * Title/Subtitle block with right icon
 */
public class TitleSubtitleRightIconBlock extends TitleSubtitleBlock {

    protected ZenbefenImageView rightIcon;
    private int rightIconColor = 0;

    public TitleSubtitleRightIconBlock(Context context) {
        super(context);
    }

    public TitleSubtitleRightIconBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();
        lockTitleColor();
        // Assigned during the TitleBlock constructor. The field has no initializer, so it keeps
        // this value.
        rightIcon = findViewById(ViewIds.right_icon);
    }

    @Override
    protected void applyPressedAlpha(boolean isPressed) {
        super.applyPressedAlpha(isPressed);
        // Unlike RightIconTitleBlock, this dims the right icon even when it is disabled.
        rightIcon.setAlpha(isPressed ? 0.5f : 1f);
    }

    @Override
    protected void applyColors(AppTheme theme, int defaultColor) {
        super.applyColors(theme, defaultColor);
        // The right icon is recolored on every theme or type change, unless it has its own color.
        if (rightIconColor == 0) {
            rightIcon.setColorFilter(defaultColor);
        } else {
            rightIcon.setColorFilter(rightIconColor);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.block_title_subtitle_righticon;
    }

    /**
     * SetS all views except for right icon alpha.
     *
     * @param alpha alpha of those views
     */
    public void setAlphaExceptRightIcon(float alpha) {
        // Dims the content while the right icon keeps full alpha.
        setIconAlpha(alpha);
        setTitleAlpha(alpha);
        setSubtitleAlpha(alpha);
    }

    /**
     * Sets right icon on click listener;
     *
     * @param listener right icon on click listener
     */
    public void setOnRightIconClickListener(final OnClickListener listener) {
        rightIcon.setOnClickListener(listener);

        // Posted so the expansion runs after layout has given the icon its bounds. With all-zero
        // extents the icon grows by its own size on each side. Each call posts a new expander,
        // which replaces the block's touch delegate.
        post(new HitAreaExpander(rightIcon, this));
    }

    /**
     * Sets right icon res id
     *
     * @param resId right icon res id
     */
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        // Falls back to the type color from getColor(), which is white before any theme.
        rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

    /**
     * Sets right icon
     *
     * @param drawable right icon drawable
     */
    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

    /**
     * Sets icon ref for the right icon
     *
     * @param iconRef right icon ref
     */
    public void setRightIcon(DeviceIcons.IconRef iconRef) {
        rightIcon.setZenbefenImageSized(iconRef, rightIconColor);
    }

    /**
     * Sets right icon color.
     *
     * @param iconColor right  icon color
     */
    public void setRightIconColor(int iconColor) {
        this.rightIconColor = iconColor;
        // Passing 0 goes back to the block color.
        rightIcon.setColorFilter(iconColor == 0 ? getColor() : iconColor);
    }
}
