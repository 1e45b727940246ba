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
 * Title block widget with right icon
 */
public class RightIconTitleBlock extends TitleBlock {

    private ZenbefenImageView rightIcon;
    /**
     * 0 means the right icon follows the block color.
     */
    private int rightIconColor = 0;

    public RightIconTitleBlock(Context context) {
        super(context);
    }

    public RightIconTitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();

        rightIcon = findViewById(ViewIds.right_icon);
    }

    @Override
    protected void applyPressedAlpha(boolean isPressed) {
        super.applyPressedAlpha(isPressed);
        // A disabled right icon keeps its alpha while the block is pressed.
        if (rightIcon.isEnabled()) {
            rightIcon.setAlpha(isPressed ? 0.5f : 1f);
        }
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
        return LayoutRes.block_title_righticon;
    }

    /**
     * Sets right icon on click listener;
     *
     * @param listener right icon on click listener
     */
    public void setOnRightIconClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    /**
     * Sets right icon res id
     *
     * @param resId right icon res id
     */
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        // getColor() is the type color, which is white before any theme has been applied.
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
