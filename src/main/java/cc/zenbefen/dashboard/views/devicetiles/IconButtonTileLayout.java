/*
 * Shows a button tile as a single shaped icon whose colors and icon follow an on or off State.
 * hitTest accepts only touches on the icon, using a round test when the shape is a circle.
 * updateVisualState repaints from the on or off state and uses the off state whenever the tile is
 * offline. setDeviceIcon replaces the icon name of both states, and setStateOn and setStateOff
 * copy into this view's own State objects.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.themed.ShapeImageView;

import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.model.widget.devicetiles.tiles.State;

public class IconButtonTileLayout extends AbstractButtonTileLayout {

    private ShapeImageView iconImage;

    /**
     * When set, replaces the icon name of whichever state is applied.
     */
    private String deviceIcon;

    private State stateOn;
    private State stateOff;

    public IconButtonTileLayout(Context context) {
        super(context);
        stateOn = new State();
        stateOff = new State();
    }

    public IconButtonTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateOn = new State();
        stateOff = new State();
    }

    private void applyState(State state) {
        iconImage.setBackgroundColor(state.getTileColor());
        iconImage.setStroke(getContext(), com.zenbefen.android.util.ColorUtils.getStrokeColor(state.getTileColor()));
        iconImage.setIconWithColor(deviceIcon == null ? state.getIconName() : deviceIcon, state.getIconColor());
    }

    /**
     * Uses the same strict bounds and circle test as the group layout: a point inside the box but
     * farther than width/2 from the centre misses.
     */
    @Override
    protected boolean hitTest(MotionEvent event) {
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

    @Override
    protected void updateVisualState(boolean isOn) {
        if (isOffline()) {
            applyState(stateOff);
        } else {
            applyState(isOn ? stateOn : stateOff);
        }
    }

    public ShapeImageView getIconView() {
        return iconImage;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconImage = (ShapeImageView) findViewById(ViewIds.icon);
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public void setShape(Shape shape) {
        this.iconImage.setShape(shape);
    }

    public void setStateOff(State stateOff) {
        this.stateOff.copy(stateOff);
    }

    public void setStateOn(State stateOn) {
        this.stateOn.copy(stateOn);
    }

}
