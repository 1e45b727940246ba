/*
 * Renders a level bar: after the base enabled and alignment handling, it parses the widget's
 * stored value, range-maps it if asked, and passes a zero-based progress, span, flip flag and
 * palette color to a LevelView. The LevelView is looked up in initViews and nulled in clearViews,
 * so updates depend on initViews having run first. The label shows the formatted value, the bound
 * pin's name while the project is inactive, or nothing. Subclasses can override applyOrientation
 * to pick the bar direction.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.level.LevelView;
import cc.zenbefen.dashboard.widget.LabelWidgetView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LevelDisplay;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

public class LevelWidget extends LabelWidgetView {

    private final DecimalFormat format = ValueFormatter.createPatternFormat("0.##");

    private LevelView levelView;

    public LevelWidget() {
        this(LayoutIds.control_level, WidgetType.LEVEL_DISPLAY.getEmptyTitleResId());
    }

    /**
     * Package-private so that same-package variants can supply their own layout and title.
     */
    LevelWidget(int layoutId, int titleId) {
        super(layoutId, titleId);
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        super.updateEnabledAndAlignment(root, project, widget);

        updateTitle(root, widget);

        LevelDisplay levelDisplay = (LevelDisplay) widget;

        String valueStr = levelDisplay.getValue();
        boolean needMap = levelDisplay.isRangeMappingOn();

        float minValue = levelDisplay.getMin();
        float value = ParseUtils.parseFloatOrDefault(valueStr, minValue);
        // Integer.MIN_VALUE marks a value that could not be parsed
        if (needMap) {
            // Only a real reading is range-mapped; the sentinel becomes the minimum, which leaves
            // the bar empty.
            if (value != Integer.MIN_VALUE) {
                HardwareModel hardwareModel = HardwareModelsManager.getInstance()
                        .getModelByWidget(project, levelDisplay);
                value = RangeMapper.mapFloatForWidget(hardwareModel, levelDisplay, value);
            } else {
                value = minValue;
            }
        } else {
            if (value == Integer.MIN_VALUE) {
                value = minValue;
            }
        }
        // Both values are shifted by the minimum so the view counts from zero; e.g. min 10, max 50
        // and value 30 give progress 20 of max 40, a half-full bar.
        float progress = value - minValue;
        float max = levelDisplay.getMax() - minValue;

        if (levelDisplay.isShowValueOn()) {
            setPinText(project, HardwareModelsManager.getInstance().getPinByWidget(project, levelDisplay), format.format(value));
            showLabel();
        } else {
            // With the value hidden, an active project shows no label, while an inactive one shows
            // the pin name, or hides the label if no pin resolves.
            if (project.isActive()) {
                hideLabel();
            } else {
                final Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, levelDisplay);
                if (pin != null) {
                    setLabelText(pin.getName());
                    showLabel();
                } else {
                    hideLabel();
                }
            }
        }
        levelView.setFlipped(levelDisplay.isAxisFlipOn());
        levelView.setMax(max);
        levelView.setProgress(progress);
        // The color uses the unshifted min, max and value, not the offset progress given to the
        // view.
        int color = ColorUtils.getLevelColor(minValue,
                levelDisplay.getMax(),
                value,
                levelDisplay.getColor(),
                ThemesManager.getInstance().getProjectTheme(project).getPalette());
        levelView.setColor(color);
    }

    /**
     * Horizontal by default; override to change the direction.
     */
    protected void applyOrientation(LevelView levelView) {
        levelView.setOrientation(LevelView.HORIZONTAL);
    }

    @Override
    protected void applyWidgetTheme(Context context, View root, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        super.applyWidgetTheme(context, root, themesManager, appTheme, widget);
        levelView.applyTheme(appTheme);
    }

    @Override
    public void initViews(Context context, View root, Project project, Widget widget) {
        super.initViews(context, root, project, widget);

        levelView = root.findViewById(ViewIds.level);

        Resources res = root.getResources();
        // The platform's medium animation time caps how long the bar animates toward a new value.
        int duration = res.getInteger(android.R.integer.config_mediumAnimTime);

        levelView.setMaxAnimationDuration(duration);
        applyOrientation(levelView);
    }

    @Override
    protected void clearViews(View root) {
        super.clearViews(root);
        // Any update after this throws a NullPointerException until initViews binds the view
        // again.
        levelView = null;
    }

}
