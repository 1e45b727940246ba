/*
 * An autocomplete text field that styles itself from the app theme. init builds a state-driven
 * rectangular background from three gradient drawables and applies the current theme at once.
 * onThemeChanged then restyles those same drawables, plus text color, hint color, font and size,
 * from the theme's input-field settings. A corner radius given as a percentage of height depends
 * on measurement, so onLayout recomputes it once the view has a size. The stored theme name makes
 * repeated calls with the same theme do nothing.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.util.OSUtil;

/**
 * Automatically applies current theme settings to text in EditText
 */
@SuppressWarnings("FieldCanBeLocal")
public class AutoCompleteThemedEditText extends androidx.appcompat.widget.AppCompatAutoCompleteTextView implements ThemeChangeListener {

    /**
     * Kept as fields because onThemeChanged and onLayout update these drawables in place after
     * they are placed in the state list.
     */
    private GradientDrawable pressedBackground;
    private GradientDrawable focusedBackground;
    private GradientDrawable defaultBackground;

    private String themeName;

    /**
     * -1 means the radius is a fixed dp value; any other value is a percentage of the measured
     * height, which onLayout reads.
     */
    private int cornerRadiusPercent = -1;

    public AutoCompleteThemedEditText(Context context) {
        super(context);
        init(context, null);
    }

    public AutoCompleteThemedEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        pressedBackground = new GradientDrawable();
        pressedBackground.setShape(GradientDrawable.RECTANGLE);

        focusedBackground = new GradientDrawable();
        focusedBackground.setShape(GradientDrawable.RECTANGLE);

        defaultBackground = new GradientDrawable();
        defaultBackground.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable uses the first matching entry, so pressed wins over focused, and the
        // wildcard entry must stay last as the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedBackground);
        stateListDrawable.addState(StateSet.WILD_CARD, defaultBackground);

        setBackground(stateListDrawable);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_DONE || keyCode == EditorInfo.IME_ACTION_NONE
                        || keyCode == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }
        });

        // Runs during construction, before measurement, so a percentage radius is computed from a
        // height of 0 here and corrected in onLayout.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(@NonNull AppTheme appTheme) {
        // themeName starts null, so the first call with a named theme applies; later calls with
        // the same name return early.
        if (TextUtils.equals(appTheme.getName(), this.themeName)) return;

        this.themeName = appTheme.getName();

        InputField inputField = appTheme.widgetSettings.inputField;

        TextStyle textStyle = appTheme.getTextStyle(inputField.getTextStyle());

        int textColor = appTheme.parseColor(textStyle);
        int hintColor = appTheme.parseColor(textStyle.getColor(), inputField.getHintAlpha());

        int textSize = textStyle.getSize();

        float cornerRadius;
        this.cornerRadiusPercent = inputField.getCornerRadiusInPercent();
        if (cornerRadiusPercent != -1) {
            // The arithmetic is integer before the float conversion: height 45 at 30 percent gives
            // 1350 / 100 = 13, not 13.5.
            cornerRadius = getMeasuredHeight() * cornerRadiusPercent / 100;
        } else {
            cornerRadius = OSUtil.dpToPxFloat(inputField.getCornerRadius(), getContext());
        }
        int strokeSize = OSUtil.dpToPx(inputField.getStrokeWidth(), getContext());
        int strokeColor = appTheme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha());
        // Both use the same stroke color with different alphas: pressed and focused use the stroke
        // alpha, and the idle default state uses the unselected alpha.
        int strokeColorDisabled = appTheme.parseColor(inputField.getStrokeColor(), inputField.getStrokeUnselectedAlpha());

        int backgroundColor;
        // A background color of -1 in the settings means no fill.
        if (inputField.getBackgroundColor() == -1) {
            backgroundColor = Color.TRANSPARENT;
        } else {
            backgroundColor = appTheme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha());
        }

        pressedBackground.setStroke(strokeSize, strokeColor);
        pressedBackground.setColor(backgroundColor);
        pressedBackground.setCornerRadius(cornerRadius);

        focusedBackground.setStroke(strokeSize, strokeColor);
        focusedBackground.setColor(backgroundColor);
        focusedBackground.setCornerRadius(cornerRadius);

        defaultBackground.setStroke(strokeSize, strokeColorDisabled);
        defaultBackground.setColor(backgroundColor);
        defaultBackground.setCornerRadius(cornerRadius);

        Typeface typeface = ThemesManager.getInstance().getTypeface(this.getContext(), textStyle.getFont(appTheme));
        // When no typeface is found, the previous font stays; subpixel positioning is added only
        // together with a new typeface.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        setTextColor(textColor);
        setHintTextColor(hintColor);
        // Size is in sp, so it scales with the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a changed layout with a positive percentage recomputes; a fixed-dp radius needs no
        // update. A view 48 px tall at 50 percent gets 24.
        if (changed) {
            if (this.cornerRadiusPercent > 0) {
                float radius = getMeasuredHeight() * cornerRadiusPercent / 100;
                pressedBackground.setCornerRadius(radius);
                focusedBackground.setCornerRadius(radius);
                defaultBackground.setCornerRadius(radius);
            }
        }
    }
}
