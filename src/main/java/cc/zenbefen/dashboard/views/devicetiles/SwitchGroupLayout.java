/*
 * A group tile with a name, a small switch and three label/value slots. bindTemplate draws an
 * editor preview: the switch is disabled and checked, and each label shows a fixed sample number.
 * bindGroup draws real data. The switch appears only when the first control stream is not empty
 * and is checked when its value is "1". Each label slot shows the view stream at the same index.
 * onColumnsChanged resizes the spacer to the column count. The template text color is kept so
 * applyStyle can put it back over the theme's title style.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.block.HitAreaExpander;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.Label;
import com.zenbefen.android.model.widget.devicetiles.groups.SwitchWith3LabelsGroupTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;

/**
 * Group layout with a switch and three labels.
 *
 */
public class SwitchGroupLayout extends SpaceGridLayout {

    /**
     * Three fixed slots, filled in onFinishInflate from pin1 to pin3.
     */
    private LabelValueView[] labelViews = new LabelValueView[3];
    private ThemedTextView groupName;
    private SmallSwitchButton switchButton;
    /**
     * Kept so bindGroup can reattach it after changing the switch in code.
     */
    private SmallSwitchButton.OnSmallCheckedChangeListener switchListener;
    /**
     * 0 means no template color, so the theme's title color stays.
     */
    private int templateTextColor = 0;

    public SwitchGroupLayout(Context context) {
        super(context);
    }

    public SwitchGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle(AppTheme theme, DeviceTilesStyle widgetStyle) {
        super.applyStyle(theme, widgetStyle);
        ThemedTextView.applyStyle(groupName, theme, theme.getTextStyle(widgetStyle.getTemplateTitleTextStyle()));
        // Put back after theming; otherwise a theme change would replace the template's title
        // color.
        if (templateTextColor != 0) {
            groupName.setTextColor(templateTextColor);
        }
        for (LabelValueView labelView : labelViews) {
            labelView.onThemeChanged(theme);
        }
    }

    @Override
    protected void onColumnsChanged(int spanCount) {
        super.onColumnsChanged(spanCount);

        final Space space = getSpace();
        if (space == null) return;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) space.getLayoutParams();

        Resources res = getResources();

        // One column uses the ratio from resources and a single margin. More columns use an "N:1"
        // ratio and a margin scaled by N/2 with integer maths. Example: 4 columns and an 8 px
        // margin give "4:1" with 16 px per side; 3 columns and 5 px give 15/2 = 7 px.
        if (spanCount == 1) {
            params.dimensionRatio = res.getString(StringIds.tile_one_column_ratio);
            int margin = res.getDimensionPixelSize(DashboardDimens.devicetiles_tile_margin);
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
        } else {
            params.dimensionRatio = String.valueOf(spanCount) + ":1";
            int margin = res.getDimensionPixelSize(DashboardDimens.devicetiles_tile_margin) * spanCount / 2;
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
        }

        // A layout is requested only when one is not already in progress.
        if (!isInLayout()) {
            requestLayout();
        }
    }

    public void bindTemplate(SwitchWith3LabelsGroupTemplate template) {
        setBackgroundColor(template.getTileColor());

        setFontSize(template.getFontSize());

        //set group name
        groupName.setText(template.getName());

        templateTextColor = template.getTextColor();
        if (templateTextColor != 0) {
            groupName.setTextColor(templateTextColor);
        }

        //set switch button
        switchButton.setEnabled(false);
        // The preview shows the switch on but unusable, in the template's switch color.
        switchButton.setChecked(true);
        switchButton.setCheckedColor(template.getSwitchColor());

        //set labels
        int i = 0;
        Label[] labels = template.getGroupLabels();
        for (Label label : labels) {
            if (!TextUtils.isEmpty(label.getIcon()) || !TextUtils.isEmpty(label.getName())) {
                labelViews[i].setIconAndLabelVisibility(true);
                labelViews[i].setIcon(label.getIcon(), label.getIconColor());
                labelViews[i].setLabel(label.getName(), label.getNameColor());
            } else {
                labelViews[i].setIconAndLabelVisibility(false);
            }
            // Every slot gets the same sample number, formatted with that label's suffix and
            // fraction digits.
            labelViews[i].setValue("3.14159265", label.getSuffix(), label.getValueColor(), label.getMaximumFractionDigits());
            i++;
        }
    }

    public void bindGroup(SwitchWith3LabelsGroupTemplate template, Group group) {
        //set group name
        groupName.setText(group.getName());

        templateTextColor = template.getTextColor();
        if (templateTextColor != 0) {
            groupName.setTextColor(templateTextColor);
        }

        //set labels
        PinDataStream[] viewDataStreams = group.getViewDataStreams();

        //set switch button
        PinDataStream[] controlDataStreams = group.getControlDataStreams();
        // Needs at least one control stream, because index 0 is read without a length check.
        if (PinDataStream.isNotEmptyPin(controlDataStreams[0])) {
            if (switchButton.getVisibility() != VISIBLE) {
                switchButton.setVisibility(VISIBLE);
            }
            switchButton.setEnabled(true);
            switchButton.setCheckedColor(template.getSwitchColor());
            // The listener is removed while the state is set from data, so the change in code does
            // not reach it as a user toggle; it is then reattached.
            switchButton.setOnCheckedChangeListener(null);
            // Only the exact string "1" counts as on; anything else, including null, is off.
            switchButton.setChecked("1".equals(controlDataStreams[0].getValue()));
            switchButton.setOnCheckedChangeListener(switchListener);
        } else {
            if (switchButton.getVisibility() == VISIBLE) {
                switchButton.setVisibility(GONE);
            }
        }

        int i = 0;
        Label[] labels = template.getGroupLabels();
        for (Label label : labels) {
            // At most three labels are used, matching labelViews.
            if (i >= 3) break;

            if (!TextUtils.isEmpty(label.getIcon()) || !TextUtils.isEmpty(label.getName())) {
                labelViews[i].setIconAndLabelVisibility(true);
                labelViews[i].setIcon(label.getIcon(), label.getIconColor());
                labelViews[i].setLabel(label.getName(), label.getNameColor());
            } else {
                labelViews[i].setIconAndLabelVisibility(false);
            }
            // viewDataStreams is read at the same index as the label, so it must have at least as
            // many entries as the labels used.
            labelViews[i].setValue(viewDataStreams[i].getValue(), label.getSuffix(), label.getValueColor(), label.getMaximumFractionDigits());

            i++;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        groupName = findViewById(ViewIds.group_name);

        //switch
        switchButton = findViewById(ViewIds.switch_button);

        //labels
        labelViews[0] = (LabelValueView) findViewById(ViewIds.pin1);
        labelViews[1] = (LabelValueView) findViewById(ViewIds.pin2);
        labelViews[2] = (LabelValueView) findViewById(ViewIds.pin3);

        // Posted rather than run during inflation, so HitAreaExpander runs after the current
        // message, with switchButton and this as arguments.
        post(new HitAreaExpander(switchButton, this));

    }

    public void setOnCheckedChangeListener(SmallSwitchButton.OnSmallCheckedChangeListener listener) {
        this.switchListener = listener;
        // A listener set before inflation is only stored here; bindGroup attaches it to the switch
        // later.
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    protected void applyAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        super.applyAlignment(alignment);
        for (LabelValueView labelView : labelViews) {
            labelView.setAlignment(alignment);
        }
    }

    @Override
    protected void applyTextSize(int textSize) {
        super.applyTextSize(textSize);
        for (LabelValueView labelView : labelViews) {
            labelView.setTextSize(textSize);
        }
    }
}
