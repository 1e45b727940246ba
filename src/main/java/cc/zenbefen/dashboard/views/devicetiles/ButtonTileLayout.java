/*
 * A two-state button tile view that renders either an "on" or an "off" State snapshot: the chosen
 * snapshot sets the icon, the tile background, the name and offline-label colors, and the value
 * text. Which snapshot is shown depends on updateVisualState: a disabled tile always shows "off",
 * otherwise "on" when selected. onFinishInflate looks up the content row, icon and value views,
 * and nearly every other method dereferences them, so it has to run first. Base-class styling
 * hooks (style, text size, alignment, column count) keep the icon, value text and content padding
 * in step with the tile name.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.widget.devicetiles.tiles.State;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.icons.DeviceIcons;
import com.google.android.flexbox.FlexboxLayout;

/**
 * The button tile layout.
 *
 */
public class ButtonTileLayout extends AbstractButtonTileLayout {

    private ZenbefenImageView iconView;
    private TextView valueTextView;
    private FlexboxLayout contentLayout;

    /**
     * When non-null, this replaces each state's own icon name. It is only read on the next
     * applyState, so setting it does not redraw by itself.
     */
    private String deviceIconName;

    /**
     * The setters copy into these two instances instead of replacing them. applyState compares its
     * argument against stateOn by reference to pick the default on/off text, so these fields must
     * keep their identity.
     */
    private State stateOn = new State();
    private State stateOff = new State();
    /**
     * Remembers the last requested label visibility so setLabelsVisible can skip repeated calls.
     * It does not track visibility changed elsewhere.
     */
    private boolean labelsVisible = true;

    public ButtonTileLayout(Context context) {
        super(context);
    }

    public ButtonTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies state to the UI.
     *
     * @param state the state
     */
    private void applyState(State state) {
        // deviceIconName takes precedence, and the per-state icon is used only when it is null.
        String iconName = deviceIconName;
        if (iconName == null) {
            iconName = state.getIconName();
        }

        iconView.setZenbefenImageSized(DeviceIcons.IconRef.parse(iconName), state.getIconColor());

        setBackgroundColor(state.getTileColor());
        setDeviceNameColor(state.getTextColor());

        valueTextView.setTextColor(state.getTextColor());
        String text = state.getText();
        // Null or empty state text falls back to the on or off string resource, chosen by whether
        // state is the stateOn instance.
        if (TextUtils.isEmpty(text)) {
            valueTextView.setText(state == stateOn ? StringIds.on : StringIds.off);
        } else {
            valueTextView.setText(text);
        }
    }

    @Override
    protected void applyStyle(AppTheme appTheme, DeviceTilesStyle tileStyle) {
        super.applyStyle(appTheme, tileStyle);
        ThemedTextView.applyStyle(valueTextView, appTheme, appTheme.getTextStyle(tileStyle.getTileButtonState()));
        // This runs after the theme style so the value text keeps the tile's own text size.
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    @Override
    protected void onColumnsChanged(int columnCount) {
        super.onColumnsChanged(columnCount);

        Resources res = getResources();
        int margin = res.getDimensionPixelSize(DashboardDimens.tile_name_margin_hor);
        // With more than two columns the horizontal padding is halved using integer division, so
        // 15 px becomes 7 px on each side.
        if (columnCount > 2) {
            margin /= 2;
        }
        contentLayout.setPaddingRelative(margin, 0, margin, 0);
    }

    @Override
    protected void onTileLongPress(MotionEvent e) {
        super.onTileLongPress(e);
        // Raises a standard long click after the base handling, so ordinary long-click listeners
        // on this view fire.
        performLongClick();
    }

    @Override
    protected boolean hitTest(MotionEvent e) {
        // Touches above the bottom edge of the device name view are rejected, so only the area
        // below the name responds. A touch exactly on that edge counts as a hit.
        return !(e.getY() < getDeviceNameTextView().getBottom()); //ignoring text area
    }

    @Override
    protected void updateVisualState(boolean selected) {
        // A disabled tile shows the off snapshot whatever its selection is.
        if (isDisabledState()) {
            applyState(stateOff);
        } else {
            applyState(selected ? stateOn : stateOff);
        }
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(ViewIds.layout_content);
        iconView = (ZenbefenImageView) contentLayout.findViewById(ViewIds.icon);
        valueTextView = (TextView) contentLayout.findViewById(ViewIds.value);
    }

    /**
     * Sets icon name that is used instead of State#iconName. Pass null to use the state's icon name.
     *
     * @param iconName the icon name
     */
    public void setDeviceIconName(String iconName) {
        this.deviceIconName = iconName;
    }

    @Override
    protected void setDeviceNameColor(int deviceNameTextColor) {
        super.setDeviceNameColor(deviceNameTextColor);
        // The offline label is given the same color as the device name.
        getOfflineLabel().setContentColor(deviceNameTextColor);
    }

    /**
     * Whether label should be shown for the button
     *
     * @param visible flag
     */
    public void setLabelsVisible(boolean visible) {
        // Returns early when nothing changed. The nested checks below avoid setting a visibility
        // the view already has.
        if (labelsVisible == visible)
            return;

        labelsVisible = visible;

        if (visible) {
            if (valueTextView.getVisibility() != VISIBLE)
                valueTextView.setVisibility(VISIBLE);
        } else {
            if (valueTextView.getVisibility() != GONE)
                valueTextView.setVisibility(GONE);
        }

    }

    /**
     * Sets state for "off" state.
     *
     * @param stateOff state to copy from
     */
    public void setStateOff(State stateOff) {
        this.stateOff.copy(stateOff);
    }

    /**
     * Sets state for "on" state.
     *
     * @param stateOn state to copy from
     */
    public void setStateOn(State stateOn) {
        this.stateOn.copy(stateOn);
    }

    @Override
    protected void applyAlignment(com.zenbefen.android.model.enums.TextAlignment buttonAlign) {
        super.applyAlignment(buttonAlign);
        // The tile's text alignment is mapped to flexbox justify-content for the icon and value
        // row.
        contentLayout.setJustifyContent(buttonAlign.getFlexJustifyContent());
    }

    @Override
    protected void applyTextSize(int textSize) {
        super.applyTextSize(textSize);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Keeps the icon square at the text size in pixels, e.g. 48 px text gives a 48 x 48 icon.
        // The layout params are changed in place.
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.width = textSize;
        layoutParams.height = textSize;

        // A new layout is requested only when no layout pass is currently running.
        if (!isInLayout()) {
            iconView.requestLayout();
        }
    }
}
