/*
 * Shows a dimmer device tile: a rounded background layer with a level-fill layer drawn over it, an
 * icon, a numeric value with an optional styled suffix, and a title. init builds the two
 * background layers and the suffix spans, and onFinishInflate finds the child views. applyStyle
 * supplies the palette, corner radius, text styles and suffix typeface that setTile and
 * showPreview later rely on. setTile reads the tile's first data stream and maps it through the
 * board's range to pick a background color and a label, then passes the stream to bindDimmer.
 * applyLevel turns a value and a maximum into a percent that drives the fill layer and the
 * selected state.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.spans.BaselineShiftSpan;
import cc.zenbefen.widget.spans.TypefaceSpan;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.DimmerTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.palette.Palette;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.util.ColorUtils;

import java.text.DecimalFormat;

/**
 * Tile layout for dimmer widget.
 */
public class DimmerTileLayout extends AbstractDimmerTileLayout {

    private android.widget.TextView titleView;

    private ZenbefenImageView iconView;
    /**
     * Top layer of the background; its progress percent is the visible fill level, set by
     * setProgress, onLevelChanged, applyLevel and setTile.
     */
    private LevelProgressDrawable levelDrawable;

    private android.widget.TextView valueView;

    private com.google.android.flexbox.FlexboxLayout contentLayout;

    /**
     * Shared formatter; formatValue and showPreview reset its fraction digits from the template
     * before every use.
     */
    private final DecimalFormat decimalFormat = com.zenbefen.android.util.ValueFormatter.createDecimalFormat();

    /**
     * Set by applyStyle and passed to ColorUtils when setTile and showPreview pick background
     * colors.
     */
    private Palette palette;
    /**
     * Bottom layer of the background; after creation only its color and corner radius change.
     */
    private GradientDrawable tileBackground;

    /**
     * Suffix styling spans built once and reused for every label; the size and baseline spans come
     * from init, the typeface span from applyStyle.
     */
    private RelativeSizeSpan sizeSpan;
    private BaselineShiftSpan suffixSpan;
    private TypefaceSpan typefaceSpan;

    /**
     * Mirrors the title view's visibility so setShowTitleLabel can skip redundant changes; starts
     * true to match a visible title.
     */
    private boolean showTitle = true;

    public DimmerTileLayout(Context context) {
        super(context);
    }

    public DimmerTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the template's fraction digits to the shared formatter, then lets RangeMapper render
     * the value with it.
     */
    private String formatValue(DimmerTileTemplate tileTemplate, Value value) {
        com.zenbefen.android.util.ValueFormatter.setFractionDigits(decimalFormat, tileTemplate.getMaximumFractionDigits());
        return com.zenbefen.android.util.RangeMapper.formatValue(value, decimalFormat);
    }

    /**
     * Returns a fresh two-layer background with the plain tile shape first and the level fill
     * second, so the fill paints over it; the fields are repointed to these new layers.
     */
    @Override
    protected Drawable createBackground() {
        levelDrawable = new LevelProgressDrawable();
        tileBackground = new GradientDrawable();

        Drawable[] layerDrawables = new Drawable[]{
                tileBackground,
                levelDrawable
        };

        return new LayerDrawable(layerDrawables);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Builds its own pair of layers and installs it with setBackground, so the fields refer to
        // the layers currently shown as the background.
        levelDrawable = new LevelProgressDrawable();
        tileBackground = new GradientDrawable();

        Drawable[] layerDrawables = new Drawable[]{
                tileBackground,
                levelDrawable
        };
        setBackground(new LayerDrawable(layerDrawables));

        // Half-size suffix text; these two spans are shared by every label that setTile and
        // showPreview build.
        sizeSpan = new RelativeSizeSpan(0.5f);
        suffixSpan = new BaselineShiftSpan(0.75f);
    }

    @Override
    protected void applyAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        super.applyAlignment(alignment);
        // Only a changed justification triggers a relayout, and requestLayout is skipped while the
        // flex layout is already in a layout pass.
        int justify = alignment.getFlexJustifyContent();
        if (contentLayout.getJustifyContent() != justify) {
            contentLayout.setJustifyContent(justify);
            if (!contentLayout.isInLayout()) {
                contentLayout.requestLayout();
            }
        }
    }

    @Override
    protected void applyTextSize(int textSize) {
        super.applyTextSize(textSize);
        // The value uses the full size and the title a third of it, never below 12dp; e.g. 90px
        // gives a 30px title, while 30px gives 10px, which is raised to the 12dp floor.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(
                com.zenbefen.android.util.OSUtil.dpToPx(12.0f, getContext()), textSize / 3.0f));

        // The icon is kept square at the value text size; its layout params are edited in place,
        // so only a relayout request is needed.
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = params.height = textSize;
        if (!isInLayout()) {
            iconView.requestLayout();
        }
    }

    @Override
    protected void applyStyle(AppTheme theme, DeviceTilesStyle parentStyle) {
        super.applyStyle(theme, parentStyle);

        this.palette = parentStyle.getPalette(theme);

        // The same radius goes to both layers so the fill's corners line up with the background's.
        float cornerRadius = com.zenbefen.android.util.OSUtil.dpToPxFloat(theme.widget.deviceTiles.getTileCornersRadius(), getContext());
        tileBackground.setCornerRadius(cornerRadius);
        levelDrawable.setCornerRadius(cornerRadius);

        TextStyle titleTextStyle = theme.getTextStyle(parentStyle.getTileTitleTextStyle());
        ThemedTextView.applyStyle(titleView, theme, titleTextStyle);
        TextStyle valueTextStyle = theme.getTextStyle(parentStyle.getTileValueTextStyle());
        ThemedTextView.applyStyle(valueView, theme, valueTextStyle);

        // Sizes are set after the theme styles so the current getTextSize value, with the same
        // 12dp title floor as applyTextSize, is what remains on the views.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(
                com.zenbefen.android.util.OSUtil.dpToPx(12.0f, getContext()), getTextSize() / 3.0f));

        // The suffix typeface span is only created here, so applyStyle has to run before setTile
        // or showPreview can style a suffix.
        TextStyle suffixTextStyle = theme.getTextStyle(parentStyle.getTileSuffixTextStyle());
        Typeface typeface = com.zenbefen.android.themes.ThemesManager.getInstance().getTypeface(getContext(), suffixTextStyle.getFont(theme));
        typefaceSpan = new TypefaceSpan(typeface);
    }

    @Override
    protected void setDeviceNameColor(int deviceNameColor) {
        super.setDeviceNameColor(deviceNameColor);
        getOfflineLabel().setContentColor(deviceNameColor);
    }

    /**
     * A null icon name falls back to the template's icon; either way the icon is tinted with the
     * template's text color.
     */
    public void setIcon(DimmerTileTemplate tileTemplate, String iconName) {
        if (iconName == null) {
            iconName = tileTemplate.getIconName();
        }
        int textColor = tileTemplate.getTextColor();
        iconView.setZenbefenImageSized(com.zenbefen.android.icons.DeviceIcons.IconRef.parse(iconName), textColor);
    }

    public void setProgress(int level) {
        levelDrawable.setProgressPercent(level);
    }

    /**
     * Hides the title with GONE so it also frees its space in the flex layout.
     */
    public void setShowTitleLabel(boolean showTitle) {
        if (this.showTitle == showTitle) {
            return;
        }

        this.showTitle = showTitle;
        if (showTitle) {
            if (titleView.getVisibility() != VISIBLE) {
                titleView.setVisibility(VISIBLE);
            }
        } else {
            if (titleView.getVisibility() == VISIBLE) {
                titleView.setVisibility(GONE);
            }
        }
    }

    public void setTitleLabel(String label) {
        titleView.setText(label);
    }

    /**
     * Does nothing while the tile is offline. Without a data stream the fill is cleared and the
     * plain tile color is shown with an empty value; the method then returns before text colors
     * and bindDimmer are applied.
     */
    public void setTile(Tile tile, DimmerTileTemplate tileTemplate, boolean animate) {
        if (isOffline()) {
            return;
        }

        int tileColor = tileTemplate.getTileColor();
        int textColor = tileTemplate.getTextColor();
        int levelColor = tileTemplate.getLevelColor();

        int backgroundColor;
        String labelText = null;
        boolean hasValue = false;

        PinDataStream dataStream = tile.getFirstDataStream();

        if (dataStream == null) {
            levelDrawable.setProgressPercent(0);
            tileBackground.setColor(tileColor);
            valueView.setText(StringIds.empty);
            return;
        } else {
            String strValue = dataStream.getValue();
            // Board info lets RangeMapper convert the raw pin value into the tile's range before a
            // color is chosen.
            HardwareModel boardInfo = HardwareModelsManager.getInstance().pickFirst(tileTemplate.getBoardType());

            // Empty or unset streams, null values and values that are neither long nor float all
            // get the palette background color with no level shading.
            if (TextUtils.isEmpty(strValue) || PinDataStream.isEmpty(dataStream)) {
                backgroundColor = ColorUtils.getBackgroundColor(palette, tileColor, true);
            } else {
                Value value = Value.obtain(strValue, dataStream.getPinType());
                if (value.isNull()) {
                    backgroundColor = ColorUtils.getBackgroundColor(palette, tileColor, true);
                } else {
                    // Numeric values are mapped to the board range, then ColorUtils picks a color
                    // from where they sit between the template's dimmer minimum and maximum.
                    if (value.isLong()) {
                        long longValue = com.zenbefen.android.util.RangeMapper.mapLong(boardInfo, dataStream, value.getLong());
                        backgroundColor = ColorUtils.getLevelColor(tileTemplate.getDimmerMin(),
                                tileTemplate.getDimmerMax(), longValue, tileColor, palette);
                    } else if (value.isFloat()) {
                        float floatValue = com.zenbefen.android.util.RangeMapper.mapFloat(boardInfo, dataStream, value.getFloat());
                        backgroundColor = ColorUtils.getLevelColor(
                                tileTemplate.getDimmerMin(), tileTemplate.getDimmerMax(), floatValue, tileColor, palette);
                    } else {
                        backgroundColor = ColorUtils.getBackgroundColor(palette, tileColor, true);
                    }
                    // A label is produced only for non-null values, which is what hasValue marks.
                    labelText = formatValue(tileTemplate, value);
                    hasValue = true;
                }
                // The Value is released only after its last use in label formatting.
                value.release();
            }
        }

        titleView.setTextColor(textColor);
        setDeviceNameColor(textColor);

        valueView.setTextColor(textColor);
        // With a label and a suffix, e.g. label "42" and suffix "%", the three suffix spans cover
        // index 2 to 3 and are EXCLUSIVE_INCLUSIVE, so they stay off the number.
        if (!TextUtils.isEmpty(labelText)) {
            String suffix = tileTemplate.getValueSuffix();
            if (!TextUtils.isEmpty(suffix) && hasValue) {
                CharSequence formattedLabel = labelText;
                SpannableStringBuilder sb = new SpannableStringBuilder(formattedLabel);
                sb.append(suffix);
                int length = formattedLabel.length();
                sb.setSpan(typefaceSpan, length, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sb.setSpan(sizeSpan, length, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sb.setSpan(suffixSpan, length, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                valueView.setText(sb);
            } else {
                valueView.setText(labelText);
            }
        } else {
            valueView.setText(StringIds.empty);
        }

        // Background and fill colors are applied only once a data stream was found, just before
        // bindDimmer.
        tileBackground.setColor(backgroundColor);
        levelDrawable.setColor(levelColor);

        bindDimmer(tileTemplate, dataStream, animate);
    }

    /**
     * Renders a sample tile for the template: a fixed sample number with the template's fraction
     * digits, the suffix styled as in setTile, and the palette background. The fill comes from
     * applyLevel(3.1415927, 10) without animation, and 100 × 3.1415927 / 10 truncates to 31
     * percent.
     */
    public void showPreview(DimmerTileTemplate tileTemplate) {
        if (isOffline()) {
            return;
        }

        int tileColor = tileTemplate.getTileColor();
        int textColor = tileTemplate.getTextColor();
        int levelColor = tileTemplate.getLevelColor();
        int backgroundColor;

        com.zenbefen.android.util.ValueFormatter.setFractionDigits(decimalFormat, tileTemplate.getMaximumFractionDigits());
        String formattedLabel = decimalFormat.format(3.1415927410125732d);
        String suffix = tileTemplate.getValueSuffix();
        if (!TextUtils.isEmpty(suffix)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(formattedLabel);
            sb.append(suffix);
            int length = formattedLabel.length();
            sb.setSpan(typefaceSpan, length, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(sizeSpan, length, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(suffixSpan, length, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            valueView.setText(sb);
        } else {
            valueView.setText(formattedLabel);
        }

        backgroundColor = ColorUtils.getBackgroundColor(palette, tileColor, true);

        titleView.setTextColor(textColor);
        setDeviceNameColor(textColor);

        valueView.setTextColor(textColor);

        tileBackground.setColor(backgroundColor);
        levelDrawable.setColor(levelColor);

        applyLevel(3.1415927f, 10.0f, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running level animation once the view leaves its window.
        cancelAnimation();
    }

    public android.widget.ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getValueTextView() {
        return valueView;
    }

    /**
     * Touches above the bottom of the device name view are rejected; everything from that edge
     * down counts as a hit.
     */
    @Override
    protected boolean hitTest(MotionEvent event) {
        return !(event.getY() < getDeviceNameTextView().getBottom());
    }

    @Override
    protected void onTileLongPress(MotionEvent event) {
        // After the base long-press handling, the level reached so far is committed.
        super.onTileLongPress(event);

        commitLevel();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views are looked up inside the flex content layout, which applyAlignment later
        // re-justifies.
        contentLayout = (com.google.android.flexbox.FlexboxLayout) findViewById(ViewIds.layout_content);

        iconView = (ZenbefenImageView) contentLayout.findViewById(ViewIds.icon);
        valueView = (android.widget.TextView) contentLayout.findViewById(ViewIds.value);
        titleView = (android.widget.TextView) contentLayout.findViewById(ViewIds.title);
    }

    @Override
    protected void onLevelChanged(int currentLevel) {
        super.onLevelChanged(currentLevel);

        // Keeps the fill layer in step with the level reported by the base class.
        levelDrawable.setProgressPercent(currentLevel);
    }

    /**
     * A zero maximum forces level 0, which avoids dividing by zero. Otherwise the percent is 100 ×
     * value / max truncated, e.g. 50 of 200 gives 25, and the tile is selected only at exactly
     * 100. The fill is set at once, while the base level is either animated or set directly.
     */
    @Override
    protected void applyLevel(float value, float dimmerMax, boolean animate) {
        int levelPercent;
        if (Float.compare(dimmerMax, 0f) == 0) {
            levelDrawable.setProgressPercent(0);
            if (animate) {
                animateToLevel(0);
            } else {
                setLevelCurrent(0);
            }
            setSelected(false);
        } else {
            levelPercent = (int) (100 * value / dimmerMax);
            levelDrawable.setProgressPercent(levelPercent);
            if (animate) {
                animateToLevel(levelPercent);
            } else {
                setLevelCurrent(levelPercent);
            }
            setSelected(levelPercent == 100);
        }
    }

}
