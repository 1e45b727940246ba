/*
 * A rounded, elevated ConstraintLayout whose height follows from its width unless the parent fixes
 * the height exactly. The width-to-height ratio comes from the heightRatio attribute and defaults
 * to 0.5. The background switches between the theme's light and dark color whenever a theme with a
 * different name is applied.
 */
package cc.zenbefen.automation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.automation.lib.StyleableRes;

import cc.zenbefen.widget.RoundedOutlineProvider;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;

public class CoverImageCardView extends ConstraintLayout implements ThemeChangeListener  {

    private float heightRatio = 0.5f;
    private String appliedThemeName;

    public CoverImageCardView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CoverImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        if (appTheme.isSame(appliedThemeName)) {
            return;
        }

        appliedThemeName = appTheme.getName();
        // Light themes use the theme's light color as the background, and dark themes use its dark
        // color.
        setBackgroundColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
    }

    public String getThemeName() {
        return appliedThemeName;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is respected. Otherwise the height is forced to width
        // times heightRatio. For example, a width of 1080 with ratio 0.5 gives an exact height of
        // 540.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.EXACTLY;
            int heightSize = (int) (width * heightRatio);

            int resizedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
            super.onMeasure(widthMeasureSpec, resizedHeightMeasureSpec);
        }
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.CoverImageCardView);
            heightRatio = a.getFloat(StyleableRes.CoverImageCardView_heightRatio, 0.5f);
            a.recycle();
        }

        // Clipping to the 6dp rounded outline makes child views, such as a cover image, follow the
        // rounded corners. The outline also shapes the 12dp elevation shadow.
        setOutlineProvider(new RoundedOutlineProvider(OSUtil.dpToPxFloat(6f, context)));
        setClipToOutline(true);
        setElevation(OSUtil.dpToPxFloat(12f, getContext()));
    }

}
