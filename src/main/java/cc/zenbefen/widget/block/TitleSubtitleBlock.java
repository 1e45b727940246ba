/*
 * Adds a subtitle line to the title block, styled with the theme's description text style. The
 * title color is locked, so the block type color is not applied to the title, and the subtitle's
 * visibility follows the text given to it.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;

/**
 * Title/Subtitle block widget
 */
public class TitleSubtitleBlock extends TitleBlock {

    /**
     * Assigned in onViewsInitialized, which runs from the TitleBlock constructor before this
     * class's field initializers, so the field must stay without an initializer or it would
     * overwrite the view.
     */
    private TextView subtitle;

    public TitleSubtitleBlock(Context context) {
        super(context);
    }

    public TitleSubtitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();
        // Locking keeps the title on its text-style color instead of the block type color.
        lockTitleColor();
        subtitle = findViewById(ViewIds.subtitle);
    }

    @Override
    protected void applyPressedAlpha(boolean isPressed) {
        super.applyPressedAlpha(isPressed);
        // Dims the subtitle together with the title and icon on press.
        subtitle.setAlpha(isPressed ? 0.5f : 1f);
    }

    @Override
    protected void applyColors(AppTheme theme, int defaultColor) {
        super.applyColors(theme, defaultColor);
        // Applied after the superclass step, so the subtitle gets the description style while the
        // title keeps the name style.
        TextStyle textStyle = theme.getTextStyle(theme.devices.getDescriptionTextStyle());
        ThemedTextView.applyStyle(subtitle, theme, textStyle);
    }

    /**
     * GONE lets the layout reclaim the subtitle's space, unlike INVISIBLE.
     */
    public void clearSubtitle() {
        subtitle.setText("");
        if (subtitle.getVisibility() == VISIBLE) {
            subtitle.setVisibility(GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.block_title_subtitle;
    }

    /**
     * Sets subtitle text.
     *
     * @param textRes text res id
     */
    public void setSubtitle(int textRes) {
        subtitle.setText(textRes);
        // A resource id always makes the subtitle visible, even when the resource text is empty;
        // the String overload hides it instead.
        if (subtitle.getVisibility() == GONE) {
            subtitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets subtitle text.
     *
     * @param text subtitle text
     */
    public void setSubtitle(String text) {
        subtitle.setText(text);
        // Null or empty text hides the subtitle, and any other text shows it.
        if (TextUtils.isEmpty(text)) {
            if (subtitle.getVisibility() == VISIBLE) {
                subtitle.setVisibility(GONE);
            }
        } else {
            if (subtitle.getVisibility() == GONE) {
                subtitle.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * SetS subtitle view alpha.
     *
     * @param alpha subtitle alpha
     */
    protected void setSubtitleAlpha(float alpha) {
        subtitle.setAlpha(alpha);
    }

    @Override
    protected void loadAttributes(Context context, AttributeSet attrs) {
        super.loadAttributes(context, attrs);

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    StyleableRes.TitleSubtitleBlock,
                    0, 0);

            // The text is set directly, so its visibility is not adjusted the way
            // setSubtitle(String) would adjust it.
            subtitle.setText(a.getString(StyleableRes.TitleSubtitleBlock_blockSubtitle));
            a.recycle();
        }
    }

}
