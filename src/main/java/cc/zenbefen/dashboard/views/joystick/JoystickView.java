/*
 * Draws a round joystick pad and turns touches on it into axis values for a listener. A touch
 * stores the handle as a pixel offset from the view's centre, clamped to a circle. notifyMove
 * converts that offset into range units, with inversion and snapping applied, and passes it to the
 * listener. setHandlePosition does the opposite mapping, so the handle can be placed from a known
 * value. The radius comes from the view's current size, so every conversion gives 0 until the view
 * has been laid out.
 */
package cc.zenbefen.dashboard.views.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.OrientationListener;

/**
 * Round pad with a handle. A drag reports the handle offset from the centre scaled to
 * -movementRange..movementRange on each axis, Y pointing up.
 */
public class JoystickView extends View {

    private final Paint padPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private JoystickMoveListener listener;
    private OrientationListener.Orientation screenOrientation = OrientationListener.Orientation.PORTRAIT;
    /**
     * The largest value reported on each axis, reached when the handle touches the edge of the
     * radius. A range of 0 makes that axis always report and place 0.
     */
    private float movementRangeX = 10;
    private float movementRangeY = 10;
    /**
     * Reported values are snapped to multiples of this step. It must not be 0, because notifyMove
     * divides by it.
     */
    private float moveResolution = 1;
    private boolean xAxisInverted;
    private boolean yAxisInverted;
    private boolean autoReturnToCenter = true;
    private int handleColor = Color.WHITE;
    /**
     * The handle is stored as a pixel offset from the view's centre in screen orientation, so
     * handleY grows downwards. Conversions negate Y to report it pointing up.
     */
    private float handleX;
    private float handleY;

    public JoystickView(Context context) {
        this(context, null);
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setColor(handleColor);
        padPaint.setColor(ColorUtils.setAlphaComponent(handleColor, 60));
    }

    public void setOnJostickMovedListener(JoystickMoveListener listener) {
        this.listener = listener;
    }

    public void setWidgetSize(int width, int height) {
        requestLayout();
    }

    public OrientationListener.Orientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(OrientationListener.Orientation orientation) {
        this.screenOrientation = orientation;
    }

    public void setXAxisInverted(boolean inverted) {
        this.xAxisInverted = inverted;
    }

    public void setYAxisInverted(boolean inverted) {
        this.yAxisInverted = inverted;
    }

    public float getMovementRangeX() {
        return movementRangeX;
    }

    public void setMovementRangeX(float range) {
        this.movementRangeX = range;
    }

    public float getMovementRangeY() {
        return movementRangeY;
    }

    public void setMovementRangeY(float range) {
        this.movementRangeY = range;
    }

    public void setMoveResolution(float resolution) {
        this.moveResolution = resolution;
    }

    public void setAutoReturnToCenter(boolean autoReturnToCenter) {
        this.autoReturnToCenter = autoReturnToCenter;
    }

    public int getHandleColor() {
        return handleColor;
    }

    public void setHandleColor(int color) {
        this.handleColor = color;
        handlePaint.setColor(color);
        padPaint.setColor(ColorUtils.setAlphaComponent(color, 60));
        invalidate();
    }

    public void applyTheme(AppTheme theme) {
        invalidate();
    }

    public void setHandlePosition(float x, float y) {
        // Does the inverse of notifyMove, and does not clamp. With range 10 and radius 100,
        // setHandlePosition(5, 5) gives handleX 50 and handleY -50, which places the handle up and
        // to the right. Before layout the radius is 0, so the handle sits at the centre.
        handleX = movementRangeX == 0 ? 0 : (xAxisInverted ? -x : x) / movementRangeX * radius();
        handleY = movementRangeY == 0 ? 0 : -(yAxisInverted ? -y : y) / movementRangeY * radius();
        invalidate();
    }

    public void moveHandleToCenter() {
        handleX = 0;
        handleY = 0;
        invalidate();
    }

    /**
     * One third of the shorter side. A 300x240 view gives a radius of 80. That is the handle's
     * travel limit, the pad is drawn at 1.3 times it and the handle at half of it.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view leaves the touch unconsumed, so it passes on to parent views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            // onPress is called before the first move, so the listener sees the press before any
            // value.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onPress(this);
                }
                moveHandle(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveHandle(event);
                return true;
            // When the handle returns to the centre, a final move of (0, 0) is reported before
            // onRelease. Without auto-return the handle stays where it was and no extra move is
            // sent.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoReturnToCenter) {
                    moveHandleToCenter();
                    notifyMove();
                }
                if (listener != null) {
                    listener.onRelease(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Measures the touch from the view's centre and scales any touch beyond the radius back onto
     * the circle, keeping its direction. With radius 100, a touch at dx 120, dy 160 (distance 200)
     * becomes 60, 80.
     */
    private void moveHandle(MotionEvent event) {
        float radius = radius();
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        // The distance > 0 test guards the division when the radius is 0, as it is before layout.
        if (distance > radius && distance > 0) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
        }
        handleX = dx;
        handleY = dy;
        invalidate();
        notifyMove();
    }

    private void notifyMove() {
        if (listener == null) {
            return;
        }
        float radius = radius();
        float x = radius == 0 ? 0 : handleX / radius * movementRangeX;
        // Y is negated so that pushing up reports a positive value. Inversion is applied after
        // scaling, which mirrors the order in setHandlePosition.
        float y = radius == 0 ? 0 : -handleY / radius * movementRangeY;
        if (xAxisInverted) {
            x = -x;
        }
        if (yAxisInverted) {
            y = -y;
        }
        // Snaps the value to the nearest multiple of the resolution, then rounds it to an int.
        // With resolution 2.5 and x 7.3, 7.3/2.5 rounds to 3, which gives 7.5 and reports 8. With
        // resolution 1, the result is just the nearest int.
        listener.onMove(this, Math.round(Math.round(x / moveResolution) * moveResolution),
                Math.round(Math.round(y / moveResolution) * moveResolution));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = radius();
        // The translucent pad is drawn 30% wider than the handle's travel, so the handle stays
        // inside it even at full deflection.
        canvas.drawCircle(cx, cy, radius * 1.3f, padPaint);
        canvas.drawCircle(cx + handleX, cy + handleY, radius * 0.5f, handlePaint);
    }
}
