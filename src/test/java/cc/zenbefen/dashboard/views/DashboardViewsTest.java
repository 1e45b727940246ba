/*
 * Drives the dashboard's LCD and joystick views directly, with no activity: each test builds a
 * view from the application context, feeds it text or synthetic touch events and reads back its
 * rows or the values its listener received. The joystick is laid out to 300 by 300 before any
 * touch, and every expected value is worked from the centre that gives, (150, 150).
 */
package cc.zenbefen.dashboard.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cc.zenbefen.dashboard.views.joystick.JoystickMoveListener;
import cc.zenbefen.dashboard.views.joystick.JoystickView;
import cc.zenbefen.dashboard.views.lcd.LCDView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DashboardViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lcdTextRunsOnToTheSecondRowAndStopsAfterIt() {
        LCDView lcd = new LCDView(context);
        // Rows are 16 characters wide. Starting at column 10 leaves room for six characters, so
        // the text wraps onto row 1 and the next 16 fill it; the trailing " more text" is dropped.
        lcd.printText(10, 0, "temperature 21.5 C and more text");
        assertEquals("          temper", lcd.getLine(0));
        assertEquals("ature 21.5 C and", lcd.getLine(1));
        lcd.clear();
        assertEquals("                ", lcd.getLine(0));
    }

    @Test
    public void lcdTextFromAColumnPastTheRowLeavesTheRowAsItWas() {
        LCDView lcd = new LCDView(context);
        // Column 20 lies past the last of the 16 columns, so nothing is written and the row stays
        // blank.
        lcd.printText(20, 0, "x");
        assertEquals("                ", lcd.getLine(0));
    }

    @Test
    public void joystickReportsHandleOffsetScaledToItsRange() {
        JoystickView joystick = new JoystickView(context);
        joystick.layout(0, 0, 300, 300);
        joystick.setMovementRangeX(100);
        joystick.setMovementRangeY(100);
        // One-element arrays let the anonymous listener record values, since it can capture only
        // effectively final locals.
        final int[] last = new int[2];
        final boolean[] released = new boolean[1];
        joystick.setOnJostickMovedListener(new JoystickMoveListener() {
            @Override
            public void onPress(JoystickView view) {
            }

            @Override
            public void onRelease(JoystickView view) {
                released[0] = true;
            }

            @Override
            public void onMove(JoystickView view, int x, int y) {
                last[0] = x;
                last[1] = y;
            }
        });

        touch(joystick, MotionEvent.ACTION_DOWN, 150, 150);
        // The centre is (150, 150), so a handle 100 px to the right reports x 100. At (150, 100)
        // the handle is 50 px above the centre and y is expected as +50, so y grows upward and one
        // pixel of offset maps to one unit at this size and range.
        touch(joystick, MotionEvent.ACTION_MOVE, 250, 150);
        assertEquals(100, last[0]);
        assertEquals(0, last[1]);
        touch(joystick, MotionEvent.ACTION_MOVE, 150, 100);
        assertEquals(0, last[0]);
        assertEquals(50, last[1]);

        // Lifting the finger must call onRelease and also call onMove with 0, 0, since only onMove
        // writes last.
        touch(joystick, MotionEvent.ACTION_UP, 150, 100);
        assertTrue(released[0]);
        assertEquals(0, last[0]);
        assertEquals(0, last[1]);

        joystick.setEnabled(false);
        // Once disabled, the view must decline the touch by returning false.
        assertFalse(joystick.onTouchEvent(obtain(MotionEvent.ACTION_DOWN, 10, 10)));
    }

    private static MotionEvent obtain(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void touch(View view, int action, float x, float y) {
        view.onTouchEvent(obtain(action, x, y));
    }
}
