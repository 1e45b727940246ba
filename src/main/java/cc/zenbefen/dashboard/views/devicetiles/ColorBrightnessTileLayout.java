package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.BoolIds;
import cc.zenbefen.dashboard.ColorIds;
import cc.zenbefen.dashboard.ViewIds;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.ParseUtils;

/**
 * The tile to display color values.
 *
 */
public class ColorBrightnessTileLayout extends AbstractDimmerTileLayout {

    //dark gray with alpha 25, 50, 100, 150
    private static final int backgroundTint25 = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.DKGRAY, 25);
    /**
     * These tints are used only for an empty color value, with lighter alphas for fills and darker
     * ones for strokes.
     */
    private static final int backgroundTint50 = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.DKGRAY, 50);
    private static final int backgroundTint100 = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.DKGRAY, 100);
    private static final int backgroundTint150 = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.DKGRAY, 150);

    private ColorBrightnessImageView imageView;
    /**
     * 0 means no brightness has been received yet, and setOnOff then turns the light on at full
     * 100.
     */
    private int lastBrightness = 0;

    public ColorBrightnessTileLayout(Context context) {
        super(context);
    }

    public ColorBrightnessTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void toggleSelected() {
        // Flips the current selection through setSelectedAndNotify.
        setSelectedAndNotify(!isSelected());
    }

    @Override
    protected boolean hitTest(MotionEvent e) {
        float y = e.getY();
        // Bounds are compared strictly, so the edges do not count. For circles, the center's y
        // uses half the width: in a view 100 wide at (0,0), a touch at (90,90) is about 56.6 from
        // (50,50) and is rejected.
        if (imageView.getTop() < y && imageView.getBottom() > y) {
            float x = e.getX();
            if (imageView.getLeft() < x && imageView.getRight() > x) {
                if (imageView.getShape() == Shape.CIRCLE) {
                    int halfWidth = imageView.getWidth() / 2;
                    float distance = (float) Math.sqrt(Math.pow(x - (imageView.getLeft() + halfWidth), 2) + Math.pow(y - (imageView.getTop() + halfWidth), 2));
                    return distance < halfWidth;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLevelChanged(int levelCurrent) {
        super.onLevelChanged(levelCurrent);
        // Converts a percent into the drawable level range, e.g. 40 becomes 4000.
        imageView.setProgressLevel(levelCurrent * 100);
    }

    /**
     * Applies level to the ui.
     *
     * @param value     the current state value
     * @param maxValue  the max value
     * @param animate   whether animation should be used
     */
    @Override
    protected void applyLevel(float value, float maxValue, boolean animate) {
        // A zero maximum has no range, so the percent division is skipped. Instead the fill is
        // cleared, the level reset and the tile deselected.
        if (Float.compare(maxValue, 0) == 0) {
            imageView.setProgressLevel(0);

            //resetting progress to invisible state
            if (animate) {
                animateToLevel(0);
            } else {
                setLevelCurrent(0);
            }

            setSelected(false);
            return;
        }

        // The percent is truncated: value 1 of max 3 gives 33, and values above the maximum give
        // more than 100.
        int level = (int) (value * 100f / maxValue);
        if (animate) {
            animateToLevel(level);
        } else {
            // Without animation the fill and current level are set directly here.
            imageView.setProgressLevel(level * 100);
            setLevelCurrent(level);
        }

        // The tile is selected only at exactly 100 percent, so 99.9 of 100 truncates to 99 and
        // stays unselected.
        setSelected(level == 100);
    }

    public void setOnOff(boolean on) {
        if (on) {
            // The first turn-on without a known brightness goes to full and remembers it.
            if (lastBrightness == 0) {
                animateToLevel(100);
                lastBrightness = 100;
            } else {
                animateToLevel(lastBrightness);
            }
        } else {
            // Turning off leaves lastBrightness untouched, so the next turn-on restores it.
            animateToLevel(0);
        }
    }

    public void setIconWithShape(ColorBrightnessTileTemplate template, String iconName) {
        imageView.setIcon(iconName);
        imageView.setShape(template.getIconBgShape());
    }

    /**
     * Updates the tile from its model.
     *
     * @param tile     tile reference
     * @param template the template
     * @param animate  whether animation will be used
     */
    public void updateFromTile(Tile tile, ColorBrightnessTileTemplate template, boolean animate) {
        // A disabled tile keeps its current look and ignores stream data.
        if (isDisabledState()) {
            return;
        }

        ColorValue value;
        PinDataStream[] pinDataStreams = tile.getDataStreams();
        // Full brightness is the default when no brightness stream exists.
        int brightness = 100;
        if (pinDataStreams.length > 0) {
            PinDataStream pds = pinDataStreams[0];
            // A null first stream passes null to the color parser.
            value = ColorValue.parse(pds == null ? null : pds.getValue());

            if (pinDataStreams.length > 2) {
                // An unparsable brightness becomes 100. It is stored even when the mode below
                // forces the level to 0, so setOnOff(true) can restore it later.
                brightness = ParseUtils.parseIntOrDefault(pinDataStreams[2].getValue(), 100);
                lastBrightness = brightness;
            }

            if (pinDataStreams.length > 1) {
                // The float is compared exactly with the low button value. An unparsable mode
                // defaults to that low value and so counts as off.
                float mode = ParseUtils.parseFloatOrDefault(pinDataStreams[1].getValue(), template.getButtonLow());
                if (mode == template.getButtonLow()) {
                    brightness = 0;
                }
            }
        } else {
            // With no streams, the default color value is used at brightness 100.
            value = ColorValue.DEFAULT_VALUE;
        }

        final Context context = getContext();
        // An empty color shows gray tints with the layered background and an empty fill, not
        // animated. The early return skips the brightness level.
        if (value.isEmpty()) {

            imageView.setShapeBackgroundColor(backgroundTint25);
            imageView.setBackgroundStroke(context, backgroundTint50);
            imageView.setShapeForegroundColor(backgroundTint100);
            imageView.setForegroundStroke(context, backgroundTint150);
            imageView.setType(0x01);
            // White icon on a dark fill, black on a light one.
            imageView.setIconColor(ColorUtils.isDark(backgroundTint25) ? 0xFFFFFFFF : 0xFF000000);

            applyLevel(0, 100, false);
            return;
        }

        switch (value.getValueType()) {
            case 0: {
                int color = value.getColor();

                // The background is the color at half its alpha, so alpha 255 becomes 127. The
                // foreground uses the full color and a shaded stroke.
                imageView.setShapeBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, Color.alpha(color) / 2));
                imageView.setBackgroundStroke(context, color);
                imageView.setShapeForegroundColor(color);
                imageView.setForegroundStroke(context, ColorUtils.shadeColor(color));
                imageView.setIconColor(ColorUtils.isDark(color) ? 0xFFFFFFFF : 0xFF000000);
                imageView.setType(0x00);

                break;
            }
            case 1: {
                int color = value.getColor();

                Resources resources = imageView.getResources();
                // When this resource flag is set, the received color is replaced by the fixed
                // white-only color.
                if (resources.getBoolean(BoolIds.rgb_white_only_mode)) {
                    color = ContextCompat.getColor(imageView.getContext(), ColorIds.rgb_white_only_color);
                }

                imageView.setShapeBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, Color.alpha(color) / 2));
                imageView.setBackgroundStroke(context, color);
                imageView.setShapeForegroundColor(color);
                imageView.setForegroundStroke(context, ColorUtils.shadeColor(color));
                imageView.setIconColor(ColorUtils.isDark(color) ? 0xFFFFFFFF : 0xFF000000);
                imageView.setType(0x01);

                break;
            }
            case 2: {
                // The animation drawable replaces the layers, but the brightness is still applied
                // below for the level and selection.
                int tileColor = template.getTileColor();
                imageView.setAnimationMode(value.getAnimationMode(), value.getAnimationColors(), tileColor);
                imageView.setType(2);
                imageView.setIconColor(template.getIconColor());
                break;
            }
        }

        // Brightness is treated as a percent of 100. Value types without a case keep their
        // previous look and only update the level.
        applyLevel(brightness, 100, animate);
    }

    /**
     * Sets loading state to the UI.
     *
     * @param template the template
     */
    public void setLoadingState(ColorBrightnessTileTemplate template) {
        if (isDisabledState()) {
            return;
        }

        imageView.setIcon(template.getIcon());
        // The loading look is a half-filled green shape at alpha 122, set without animation.
        imageView.setShapeBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(0xFF00FF00, 122));
        imageView.setShapeForegroundColor(0xFF00FF00);
        applyLevel(50, 100, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(ViewIds.icon);
    }

    public void setIcon(ColorBrightnessTileTemplate template) {
        imageView.setIcon(template.getIcon());
        imageView.setShape(template.getIconBgShape());
    }

    public void setProgress(int progress) {
        // Uses the same percent-to-level scaling but does not update the current level or the
        // selection.
        imageView.setProgressLevel(progress * 100);
    }
}
