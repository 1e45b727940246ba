/*
 * Lays out a tile with three label and value rows plus a small switch tied to the fourth data
 * stream. setTemplate fills the rows with a sample value for preview, while bindTile takes each
 * row's value from the tile's data stream at the same position. Both methods detach the switch
 * listener while setting its checked state, so changes made in code don't reach the listener. A
 * click anywhere on the tile calls notifyTileOpen, and theme, alignment and text size changes are
 * passed to every row.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.block.HitAreaExpander;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.widget.devicetiles.Label;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.LabelsTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;

/**
 * Composite view for Labels tile.
 */
public class LabelsTileLayout extends ProportionalSpaceTile {

    /**
     * Exactly three rows, filled from the pin1 to pin3 children in onFinishInflate.
     */
    private LabelValueView[] labelViews = new LabelValueView[3];

    private SmallSwitchButton switchButton;

    /**
     * Kept so it can be reattached after a checked state is set in code, and so it can be given
     * before inflation.
     */
    private SmallSwitchButton.OnSmallCheckedChangeListener checkedChangeListener;

    /**
     * Instantiates a new Labels tile layout.
     *
     * @param context the context
     */
    public LabelsTileLayout(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Labels tile layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public LabelsTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle(AppTheme theme, DeviceTilesStyle deviceTilesStyle) {
        super.applyStyle(theme, deviceTilesStyle);
        for (LabelValueView labelView : labelViews) {
            labelView.onThemeChanged(theme);
        }
    }

    /**
     * Sets template.
     *
     * @param template the template
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public void setTemplate(LabelsTileTemplate template) {
        setBackgroundColor(template.getTileColor());
        setFontSize(template.getFontSize());

        // Preview default: disabled and checked; turned back on below only if the fourth stream is
        // set.
        switchButton.setEnabled(false);
        switchButton.setChecked(true);
        switchButton.setCheckedColor(template.getSwitchColor());

        int i = 0;
        for (Label label : template.getLabels()) {
            // Labels beyond the third are ignored.
            if (i >= labelViews.length) {
                break;
            }

            // A label with neither icon nor name hides its whole label row and shows only the
            // value.
            if (TextUtils.isEmpty(label.getIcon()) && TextUtils.isEmpty(label.getName())) {
                labelViews[i].setIconAndLabelVisibility(false);
            } else {
                labelViews[i].setIconAndLabelVisibility(true);
                labelViews[i].setIcon(label.getIcon(), label.getIconColor());
                labelViews[i].setLabel(label.getName(), label.getNameColor());
            }

            // A fixed sample value, formatted with each label's own fraction digits and suffix.
            labelViews[i].setValue("3.14159265", label.getSuffix(), label.getValueColor(),
                    label.getMaximumFractionDigits());

            i++;
        }

        // Index 3 is the switch's stream, so the template's stream array needs at least four
        // entries.
        if (template.getDataStreams()[3].isNotEmpty()) {
            if (switchButton.getVisibility() != VISIBLE) {
                switchButton.setVisibility(VISIBLE);
            }
            switchButton.setEnabled(true);
            switchButton.setCheckedColor(template.getSwitchColor());

            // The listener is removed while checking in code, so the forced state is not reported
            // as a user change.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(true);
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            if (switchButton.getVisibility() == VISIBLE) {
                switchButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Bind tile.
     *
     * @param template         the template
     * @param tile             the tile
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public void bindTile(LabelsTileTemplate template, Tile tile) {
        setBackgroundColor(template.getTileColor());
        setFontSize(template.getFontSize());

        PinDataStream[] dataStreams = tile.getDataStreams();

        int i = 0;
        for (Label label : template.getLabels()) {
            if (i >= labelViews.length) {
                break;
            }

            if (TextUtils.isEmpty(label.getIcon()) && TextUtils.isEmpty(label.getName())) {
                labelViews[i].setIconAndLabelVisibility(false);
            } else {
                labelViews[i].setIconAndLabelVisibility(true);
                labelViews[i].setIcon(label.getIcon(), label.getIconColor());
                labelViews[i].setLabel(label.getName(), label.getNameColor());
            }

            // Streams are matched to labels by position, so each entry used here must be non-null,
            // or the getValue call throws.
            labelViews[i].setValue(dataStreams[i].getValue(), label.getSuffix(), label.getValueColor(),
                    label.getMaximumFractionDigits());

            i++;
        }

        if (PinDataStream.isNotEmpty(dataStreams[3])) {
            if (switchButton.getVisibility() != VISIBLE) {
                switchButton.setVisibility(VISIBLE);
            }

            switchButton.setEnabled(true);
            switchButton.setCheckedColor(template.getSwitchColor());

            switchButton.setOnCheckedChangeListener(null);
            // Checked only when the value is exactly "1"; "0", "1.0" or null leave it unchecked.
            switchButton.setChecked("1".equals(dataStreams[3].getValue()));
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            if (switchButton.getVisibility() == VISIBLE) {
                switchButton.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.switchButton = findViewById(ViewIds.switch_button);

        this.labelViews[0] = (LabelValueView) findViewById(ViewIds.pin1);
        this.labelViews[1] = (LabelValueView) findViewById(ViewIds.pin2);
        this.labelViews[2] = (LabelValueView) findViewById(ViewIds.pin3);

        // Queued with post, so the expander runs after the current inflation completes.
        post(new HitAreaExpander(switchButton, this));
    }

    /**
     * Sets on checked change listener.
     *
     * @param listener the listener
     */
    public void setOnCheckedChangeListener(SmallSwitchButton.OnSmallCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        // Before inflation there is no switch yet; the stored listener is attached later by the
        // bind methods.
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTileOpen();
            }
        });
    }

    /**
     * The superclass version is not called; alignment goes only to the rows.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void applyAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        for (LabelValueView labelView : labelViews) {
            labelView.setAlignment(alignment);
        }
    }

    @Override
    protected void applyTextSize(int textSize) {
        super.applyTextSize(textSize);

        // Every row gets the same size and then halves it for its own label.
        for (LabelValueView labelView : labelViews) {
            labelView.setTextSize(textSize);
        }
    }
}
