/*
 * Shows a device group as a single icon button with the group's name, its device count and its
 * offline count. bindTemplate sets it up as a template preview with no group id and the count
 * labels hidden. bindGroup binds a real group and derives the on/off state from the group's first
 * control stream. A tap on the icon toggles the state and reports buttonHigh or buttonLow as a
 * string to the listener along with the group id; in push mode it sends high and then, 50 ms
 * later, low. stateOn and stateOff are this view's own State objects, filled by copying from the
 * template.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.StringRes;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.themed.ShapeImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.model.widget.devicetiles.tiles.State;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.ParseUtils;

public class IconButtonGroupLayout extends SpaceGridLayout {

    /**
     * Receives the value chosen by toggle; when null, state changes are only shown.
     */
    private OnGroupControlDataStreamChangedListener groupControlListener;

    private ThemedTextView nameView;
    private ShapeImageView iconImage;
    private TileLabelTextView devicesView;
    private TileLabelTextView offlineView;

    private State stateOn;
    private State stateOff;

    private GestureDetectorCompat gestureDetector;

    /**
     * -1 while bound to a template rather than a group.
     */
    private int groupId;
    /**
     * Values sent for the off and on states; they default to 0 and 1.
     */
    private float buttonLow;
    private float buttonHigh;
    /**
     * 0 means no override, so the themed name color is left as is.
     */
    private int textColor;

    /**
     * When true, a tap sends a short on-then-off pulse instead of flipping the state.
     */
    private boolean pushMode;

    public IconButtonGroupLayout(Context context) {
        super(context);
        this.stateOn = new State();
        this.stateOff = new State();
        this.groupId = -1;
        this.buttonLow = 0;
        this.buttonHigh = 1;
        this.textColor = 0;
    }

    public IconButtonGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.stateOn = new State();
        this.stateOff = new State();
        this.groupId = -1;
        this.buttonLow = 0;
        this.buttonHigh = 1;
        this.textColor = 0;
    }

    /**
     * Paints the icon's fill, a stroke color derived from that fill, and the icon tinted with the
     * state's icon color.
     */
    private void applyState(State state) {
        iconImage.setBackgroundColor(state.getTileColor());
        iconImage.setStroke(getContext(), com.zenbefen.android.util.ColorUtils.getStrokeColor(state.getTileColor()));
        iconImage.setIconWithColor(state.getIconName(), state.getIconColor());
    }

    /**
     * Updates the selected flag and the icon state together. When asked to notify, the listener
     * gets String.valueOf of the float for control index 0, e.g. a buttonHigh of 1 gives "1.0".
     */
    private void setSelectedState(boolean isSelected, boolean notifyListener) {
        setSelected(isSelected);
        invalidate();

        updateState(isSelected);

        if (notifyListener && groupControlListener != null) {
            groupControlListener.onControlChanged(groupId, 0, String.valueOf(isSelected ? buttonHigh : buttonLow));
        }
    }

    private void toggle() {
        if (pushMode) {
            setSelectedState(true, true);
            // Releases 50 ms later, so the listener sees buttonHigh followed by buttonLow and the
            // icon ends in the off state.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelectedState(false, true);
                }
            }, 50);
        } else {
            // Otherwise flips the current selection and reports the new value.
            setSelectedState(!isSelected(), true);
        }
    }

    @Override
    protected void onColumnsChanged(int columns) {
        super.onColumnsChanged(columns);
        // The spacer may be absent, in which case a column change alters nothing here.
        Space space = getSpace();

        if (space != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) space.getLayoutParams();

            Resources resources = getResources();
            // A single column uses its own aspect ratio with tile margins on both sides; wider
            // grids use the content ratio with no side margins.
            if (columns == 1) {
                params.dimensionRatio = resources.getString(StringIds.tile_one_column_ratio);
                int widthMargin = resources.getDimensionPixelSize(DashboardDimens.devicetiles_tile_margin);
                params.setMarginStart(widthMargin);
                params.setMarginEnd(widthMargin);
            } else {
                params.dimensionRatio = resources.getString(StringIds.tile_content_ratio);
                params.setMarginStart(0);
                params.setMarginEnd(0);
            }
            // The changed params take effect only after a relayout, which is requested here unless
            // a layout pass is already running.
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    /**
     * Bounds are strict, so a touch exactly on the icon's edge misses. For a circle the point must
     * also lie within width/2 of the centre: with left 0, top 0 and width 100 the radius is 50, so
     * a touch at (90, 90) is about 56.6 from (50, 50) and misses, though it is inside the box.
     */
    protected boolean isTouchInside(MotionEvent event) {
        float y = event.getY();
        if (iconImage.getTop() < y && iconImage.getBottom() > y) {
            float x = event.getX();
            if (iconImage.getLeft() < x && iconImage.getRight() > x) {
                if (iconImage.getShape() == Shape.CIRCLE) {
                    int left = iconImage.getLeft();
                    int top = iconImage.getTop();
                    int radius = iconImage.getWidth() / 2;
                    return (float) Math.sqrt(Math.pow((x - (radius + left)), 2) + Math.pow(y - (radius + top), 2)) < radius;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    protected void updateState(boolean isSelected) {
        applyState(isSelected ? stateOn : stateOff);
    }

    /**
     * Toggles only when the view is enabled, isOnTemplate holds and the touch is on the icon; any
     * other tap is passed on as a normal click.
     */
    protected void onTap(MotionEvent event) {
        if (isEnabled() && isOnTemplate() && isTouchInside(event)) {
            toggle();
        } else {
            performClick();
        }
    }

    /**
     * Prepares a preview with no group: groupId goes back to -1, both count labels are hidden and
     * the off state is painted, without changing the selected flag or calling the listener.
     */
    public void bindTemplate(IconButtonGroupTemplate template) {
        setBackgroundColor(template.getTileColor());

        setFontSize(template.getFontSize());

        setStateOn(template.getStateOn());
        setStateOff(template.getStateOff());

        textColor = template.getTextColor();

        buttonLow = template.getButtonLow();
        buttonHigh = template.getButtonHigh();
        pushMode = template.isPushMode();

        groupId = -1;
        nameView.setText(template.getName());
        if (textColor != 0) {
            nameView.setTextColor(textColor);
        }

        devicesView.setVisibility(View.GONE);
        offlineView.setVisibility(View.GONE);

        applyState(stateOff);
    }

    /**
     * Binds a real group. It shares the template setup with bindTemplate but takes the name and id
     * from the group, shows a plural device count or the no-devices prompt, and shows the offline
     * count only when it is above zero.
     */
    public void bindGroup(IconButtonGroupTemplate template, Group group) {
        setBackgroundColor(template.getTileColor());

        setFontSize(template.getFontSize());

        setStateOn(template.getStateOn());
        setStateOff(template.getStateOff());

        textColor = template.getTextColor();

        buttonLow = template.getButtonLow();
        buttonHigh = template.getButtonHigh();
        pushMode = template.isPushMode();

        groupId = group.getId();
        nameView.setText(group.getName());
        if (textColor != 0) {
            nameView.setTextColor(textColor);
        }

        devicesView.setVisibility(View.VISIBLE);
        int devicesCount = UserProfile.INSTANCE.getExistingDevicesCount(group.getDeviceIds());
        if (devicesCount == 0) {
            devicesView.setText(StringIds.prompt_no_devices_count);
        } else {
            devicesView.setText(getResources().getQuantityString(StringRes.devices, devicesCount, devicesCount));
        }

        int offlineDevicesCount = UserProfile.INSTANCE.getExistingDevicesCount(group.getOfflineDeviceIds());
        if (offlineDevicesCount == 0) {
            offlineView.setVisibility(View.GONE);
        } else {
            offlineView.setVisibility(View.VISIBLE);
            offlineView.setText(getResources().getString(StringIds.format_offline_count, offlineDevicesCount));
        }

        //mark as selected if template value eq value in the group's controller
        PinDataStream stream = group.getControlDataStreams()[0];
        // The group must have at least one control stream. The icon shows on only when the stream
        // value equals buttonHigh exactly. An unparsable value is read as buttonLow. The selected
        // flag is set along with the icon state, without notifying the listener.
        if (PinDataStream.isNotEmptyPin(stream)) {
            float value = ParseUtils.parseFloatOrDefault(stream.getValue(), template.getButtonLow());
            if (template.getButtonHigh() == value) {
                setSelection(true);
                return;
            }
        }
        setSelection(false);
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // The template text color is reapplied after the theme style so a custom color survives
        // theme changes.
        super.onThemeChanged(appTheme);
        TextStyle textStyle = appTheme.getTextStyle(appTheme.widget.deviceTiles.getTemplateTitleTextStyle());
        ThemedTextView.applyStyle(nameView, appTheme, textStyle);
        if (textColor != 0) {
            nameView.setTextColor(textColor);
        }

        devicesView.onThemeChanged(appTheme);
        offlineView.onThemeChanged(appTheme);
    }

    public ShapeImageView getIconView() {
        return iconImage;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameView = findViewById(ViewIds.group_name);
        iconImage = (ShapeImageView) findViewById(ViewIds.icon);
        devicesView = findViewById(ViewIds.devices);
        offlineView = findViewById(ViewIds.offline);

        // Icons start as circles, so isTouchInside uses the round hit test until setShape changes
        // it.
        setShape(Shape.CIRCLE);

        // onDown returns true so the detector keeps receiving the gesture and can report the
        // single tap to onTap.
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                onTap(event);
                return true;
            }
        });

        // All touches go through the detector, and its result decides whether the touch is
        // consumed.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    void setOnGroupControlDataStreamChangedListener(OnGroupControlDataStreamChangedListener groupControlListener) {
        this.groupControlListener = groupControlListener;
    }

    /**
     * Sets the state without notifying the listener, as bindGroup does when reflecting the stream
     * value.
     */
    public void setSelection(boolean isSelected) {
        setSelectedState(isSelected, false);
    }

    public void setShape(Shape shape) {
        this.iconImage.setShape(shape);
    }

    /**
     * Copies into this view's own State objects rather than keeping the caller's.
     */
    public void setStateOff(State stateOff) {
        this.stateOff.copy(stateOff);
    }

    public void setStateOn(State stateOn) {
        this.stateOn.copy(stateOn);
    }

}
