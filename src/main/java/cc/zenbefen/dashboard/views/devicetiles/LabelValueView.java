/*
 * Shows one label row and one value row stacked vertically, inflated from a layout in init. The
 * label may carry a font icon at its start; the value may carry a suffix drawn smaller and shifted
 * through shared spans. Non-string values are reformatted with a DecimalFormat whose fraction
 * digits are reset on each setValue call, while string values are shown as given. onThemeChanged
 * creates the suffix typeface span, so it is expected to run before a value with a suffix is set.
 * Both theme styling and setTextSize size the label at half the value size.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.spans.BaselineShiftSpan;
import cc.zenbefen.widget.spans.TypefaceSpan;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

/**
 * The type Label value view.
 */
public class LabelValueView extends LinearLayout implements ThemeChangeListener {

    private ThemedTextView labelView;
    private ThemedTextView valueView;

    /**
     * The same span instances are reused on every setValue call instead of being recreated.
     */
    private RelativeSizeSpan sizeSpan;
    private BaselineShiftSpan scaleSpan;
    private TypefaceSpan typefaceSpan;

    /**
     * Name of the last applied theme, used to skip restyling when the same theme arrives again.
     */
    private String themeName;

    /**
     * The pattern starts with no fraction digits; setValue sets the digit count before each
     * format.
     */
    private DecimalFormat valueFormat = ValueFormatter.createPatternFormat("0");
    private com.zenbefen.android.model.enums.TextAlignment alignment = com.zenbefen.android.model.enums.TextAlignment.LEFT;

    /**
     * Instantiates a new Label value view.
     *
     * @param context the context
     */
    public LabelValueView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Instantiates a new Label value view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public LabelValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(LayoutIds.devicetiles_label, this);
        this.labelView = findViewById(ViewIds.label);
        this.valueView = findViewById(ViewIds.value);

        // The suffix is drawn at half the value's size.
        sizeSpan = new RelativeSizeSpan(0.5F);
        scaleSpan = new BaselineShiftSpan(0.75F);
    }

    /**
     * Sets icon.
     *
     * @param iconName  the icon name
     * @param iconColor the icon color
     */
    public void setIcon(String iconName, int iconColor) {
        // A null name removes any existing start drawable.
        if (iconName == null) {
            labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
            builder.setIcon(iconName);
            builder.setColor(iconColor);
            // The icon is sized from the label text size at the time of this call; setTextSize
            // resizes it later.
            builder.setSize((int) labelView.getTextSize());
            labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(builder.build(), null, null, null);
        }
    }


    /**
     * Sets label.
     *
     * @param label     the label
     * @param nameColor the name color
     */
    public void setLabel(String label, int nameColor) {
        labelView.setText(label);
        labelView.setTextColor(nameColor);
    }

    /**
     * Sets value.
     *
     * @param value          the value
     * @param suffix         the suffix
     * @param valueColor     the value color
     * @param fractionDigits the fraction digits
     */
    public void setValue(String value, String suffix, int valueColor, int fractionDigits) {
        ValueFormatter.setFractionDigits(valueFormat, fractionDigits);

        // Empty input shows the empty string resource, and the value color is still applied below.
        if (TextUtils.isEmpty(value)) {
            valueView.setText(StringIds.empty);
        } else {
            Value data = Value.obtain(value, PinType.VIRTUAL);
            // Returns early, so the value color is not updated in this case.
            if (data.isNull()) {
                valueView.setText(StringIds.empty);
                return;
            }

            // Numeric input is reparsed as a float, falling back to 0, and reformatted; for
            // example "3.14159265" with two fraction digits shows as 3.14.
            if (!data.isString()) {
                float floatValue = ParseUtils.parseFloatOrDefault(value, 0);
                value = valueFormat.format(floatValue);
            }

            if (TextUtils.isEmpty(suffix)) {
                valueView.setText(value);
            } else {
                // The spans cover only the suffix: for value "21" and suffix "%", start is 2 and
                // end is 3, so the digits keep full size.
                SpannableStringBuilder suffixBuilder = new SpannableStringBuilder();
                suffixBuilder.append(value);
                int start = suffixBuilder.length();
                suffixBuilder.append(suffix);
                int end = suffixBuilder.length();

                suffixBuilder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                suffixBuilder.setSpan(scaleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // typefaceSpan is the one created by the last onThemeChanged call.
                suffixBuilder.setSpan(typefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                valueView.setText(suffixBuilder);
            }

            // Hands the obtained Value back once its type checks are done.
            data.release();
        }

        valueView.setTextColor(valueColor);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is restored and saved, not its children's. Each instance
        // inflates the same child layout, so several of them in one tile share child ids, and
        // per-child state would collide.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Restyling is skipped when this theme was already applied.
        if (theme.isSame(themeName)) {
            return;
        }

        this.themeName = theme.getName();

        TextStyle tileValueTextStyle =
                theme.getTextStyle(theme.widget.deviceTiles.getTileValueTextStyle());
        labelView.applyThemedStyle(theme, tileValueTextStyle);
        // The label uses half the tile value size, in sp.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tileValueTextStyle.getSize() / 2.0F);

        valueView.applyThemedStyle(theme, tileValueTextStyle);

        TextStyle tileSuffixTextStyle =
                theme.getTextStyle(theme.widget.deviceTiles.getTileSuffixTextStyle());
        Typeface typeface =
                ThemesManager.getInstance().getTypeface(getContext(), tileSuffixTextStyle.getFont(theme));
        // Text that is already shown keeps the old typeface until the next setValue call.
        typefaceSpan = new TypefaceSpan(typeface);
    }

    /**
     * Gets theme name.
     *
     * @return the theme name
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Sets alignment.
     *
     * @param alignment the alignment
     */
    public void setAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        // An unchanged alignment does not trigger a relayout.
        if (this.alignment == alignment) {
            return;
        }
        this.alignment = alignment;

        ((LayoutParams) labelView.getLayoutParams()).gravity = alignment.getGravity();
        ((LayoutParams) valueView.getLayoutParams()).gravity = alignment.getGravity();

        // A layout request made during a layout pass would not take effect, so it is skipped
        // there.
        if (!isInLayout()) {
            requestLayout();
        }
    }

    /**
     * Sets icon and label visibility.
     *
     * @param visible the visible
     */
    public void setIconAndLabelVisibility(boolean visible) {
        // The whole label row, icon included, is hidden with GONE so it takes no space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (visibility != labelView.getVisibility()) {
            labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets text size.
     *
     * @param textSize the text size
     */
    public void setTextSize(float textSize) {
        // The label gets half the value size: a 40 px value gives a 20 px label and a 20 px icon.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 2);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Index 0 is the start drawable; setting it again applies its new intrinsic bounds.
        Drawable icon = labelView.getCompoundDrawablesRelative()[0];
        if (icon instanceof IconFontDrawable) {
            ((IconFontDrawable) icon).setIntrinsicSize((int) (textSize / 2));
            labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }
}
