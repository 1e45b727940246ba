/*
 * A tile that shows a title and the value of its first data stream. Numbers use the template's
 * fraction digits. An optional suffix is drawn smaller, shifted and in the theme's suffix
 * typeface, using spans. applyStyle sets the text styles, sizes, suffix typeface span and palette;
 * init creates the size and baseline spans and makes a click open the tile. onFinishInflate looks
 * up the two text views. bindTile draws live data, and bindPreview draws π for the template
 * editor. Both use the palette and spans set earlier, and both do nothing while the tile is
 * disabled.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.spans.BaselineShiftSpan;
import cc.zenbefen.widget.spans.TypefaceSpan;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.PageTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.palette.Palette;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

/**
 * View for page tile.
 *
 */
public class PageTileLayout extends ContentSpaceTile {

    /**
     * One formatter shared by all binds. Its fraction digits are reset before each use because
     * templates can differ.
     */
    private DecimalFormat decimalFormat = ValueFormatter.createDecimalFormat();

    /**
     * Suffix spans are made once and reused on every bind. The typeface span is replaced on each
     * applyStyle.
     */
    private TypefaceSpan suffixTypefaceSpan;
    private RelativeSizeSpan suffixSizeSpan;
    private BaselineShiftSpan suffixStyleSpan;

    private Palette palette;

    private TextView titleView;
    private TextView valueView;

    private boolean titleVisible = true;

    public PageTileLayout(Context context) {
        super(context);
    }

    public PageTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the template's maximum fraction digits on the shared formatter before formatting, so an
     * earlier template's setting does not carry over.
     */
    private String formatValue(PageTileTemplate template, Value value) {
        ValueFormatter.setFractionDigits(decimalFormat, template.getMaximumFractionDigits());
        return RangeMapper.formatValue(value, decimalFormat);
    }

    @Override
    protected void applyStyle(AppTheme theme, DeviceTilesStyle widgetStyle) {
        super.applyStyle(theme, widgetStyle);
        // Name and value text view
        ThemedTextView.applyStyle(titleView, theme, theme.getTextStyle(widgetStyle.getTileTitleTextStyle()));
        ThemedTextView.applyStyle(valueView, theme, theme.getTextStyle(widgetStyle.getTileValueTextStyle()));

        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        // The title is a third of the value size, but never smaller than 12 dp. For example, a 90
        // px value gives a 30 px title, unless 12 dp is larger on that screen.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(OSUtil.dpToPx(12.0f, getContext()), getTextSize() / 3f));

        TextStyle suffixStyle = theme.getTextStyle(widgetStyle.getTileSuffixTextStyle());
        Typeface typeface = ThemesManager.getInstance().getTypeface(getContext(), suffixStyle.getFont(theme));
        suffixTypefaceSpan = new TypefaceSpan(typeface);

        palette = widgetStyle.getPalette(theme);
    }

    @Override
    protected void onTileLongPress(MotionEvent event) {
        super.onTileLongPress(event);
        notifyTileOpen();
    }

    protected void bindTile(final Tile tile, PageTileTemplate pageTileTemplate) {
        // A disabled tile keeps whatever it showed last.
        if (isDisabledState()) return;

        final int tileColor = pageTileTemplate.getTileColor();
        final int textColor = pageTileTemplate.getTextColor();

        final String displayValue;
        boolean hasValue = false;

        //update value
        PinDataStream dataStream = tile.getFirstDataStream();

        // With no stream, only the placeholder is set; colors and background are left as they
        // were.
        if (dataStream == null) {
            valueView.setText(StringIds.empty);
            return;
        }

        String value = dataStream.getValue();

        // The final true argument is passed to ColorUtils.resolveColor along with the palette and
        // the template color.
        int color = ColorUtils.resolveColor(palette, tileColor, true);

        // An empty raw string or an empty stream shows the placeholder and gets no suffix.
        if (TextUtils.isEmpty(value) || PinDataStream.isEmpty(dataStream)) {
            displayValue = "";
        } else {
            // The Value is built from the raw string and the pin type. release() is called once
            // both branches finish, and it is not used after that.
            Value oldValue = Value.obtain(value, dataStream.getPinType());
            if (oldValue.isNull()) {
                displayValue = "";
            } else {
                // String-typed values are shown as received; any other type goes through the
                // template's number formatting.
                if (oldValue.isString()) {
                    displayValue = value;
                } else {
                    displayValue = formatValue(pageTileTemplate, oldValue);
                }
                hasValue = true;
            }

            oldValue.release();
        }

        setBackgroundColor(color);
        setDeviceNameColor(textColor);
        titleView.setTextColor(textColor);
        valueView.setTextColor(textColor);

        if (TextUtils.isEmpty(displayValue)) {
            valueView.setText(StringIds.empty);
        } else {
            String suffix = pageTileTemplate.getValueSuffix();
            // The suffix is added only when a real value is shown, never to the placeholder.
            if (TextUtils.isEmpty(suffix) || !hasValue) {
                valueView.setText(displayValue);
            } else {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(displayValue);
                spannableString.append(suffix);
                int start = displayValue.length();
                int end = spannableString.length();
                // Spans cover from the end of the value to the end of the text. For "21.5" plus
                // "°C", start is 4 and end is 6. EXCLUSIVE_INCLUSIVE stretches them over text
                // later typed at the end.
                spannableString.setSpan(suffixTypefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(suffixSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(suffixStyleSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                valueView.setText(spannableString);
            }
        }
    }

    protected void bindPreview(PageTileTemplate template) {
        if (isDisabledState()) return;

        final int tileColor = template.getTileColor();
        final int textColor = template.getTextColor();

        ValueFormatter.setFractionDigits(decimalFormat, template.getMaximumFractionDigits());
        // The preview always shows π, cast to float, with the template's fraction digits; with 2
        // digits it shows "3.14".
        String displayValue = decimalFormat.format((float) Math.PI);

        String suffix = template.getValueSuffix();
        if (TextUtils.isEmpty(suffix)) {
            valueView.setText(displayValue);
        } else {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(displayValue);
            spannableString.append(suffix);
            int start = displayValue.length();
            int end = spannableString.length();
            spannableString.setSpan(suffixTypefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(suffixSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(suffixStyleSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            valueView.setText(spannableString);
        }

        int color = ColorUtils.resolveColor(palette, tileColor, true);

        setBackgroundColor(color);
        setDeviceNameColor(textColor);
        titleView.setTextColor(textColor);
        valueView.setTextColor(textColor);
    }

    /**
     * Gets the title text view.
     *
     * @return the textView
     */
    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * Gets the value text view.
     *
     * @return the textView
     */
    public TextView getValueTextView() {
        return valueView;
    }

    /*
    * (non-Javadoc)
    * @see android.view.View#onFinishInflate()
    */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(ViewIds.title);
        valueView = (TextView) findViewById(ViewIds.value);
    }

    @Override
    protected void setDeviceNameColor(int color) {
        super.setDeviceNameColor(color);
        // Keeps the offline label the same color as the tile's text.
        getOfflineLabel().setContentColor(color);
    }

    public void setShowTitleLabel(boolean visible) {
        // Returns early when nothing changed; otherwise it only touches visibility when the view's
        // state differs.
        if (titleVisible == visible) return;

        titleVisible = visible;
        if (visible) {
            if (titleView.getVisibility() != View.VISIBLE) {
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleLabel(String title) {
        titleView.setText(title);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // The suffix is drawn at half the value's size; the baseline shift span gets 0.75.
        suffixSizeSpan = new RelativeSizeSpan(0.5f);
        suffixStyleSpan = new BaselineShiftSpan(0.75f);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTileOpen();
            }
        });
    }

    @Override
    protected void applyAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        super.applyAlignment(alignment);
        int gravity = alignment.getGravity();
        titleView.setGravity(gravity);
        valueView.setGravity(gravity);
    }

    @Override
    protected void applyTextSize(int textSize) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Uses the same title-size rule as applyStyle, so both paths agree.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(OSUtil.dpToPx(12.0f, getContext()), textSize / 3f));
    }
}
