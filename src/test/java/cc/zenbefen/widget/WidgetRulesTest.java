/*
 * Checks small widgets under the loaded "Zenbefen" theme. It covers the hour, minute and AM/PM
 * wheel adapters, TextLinkMovement's handling of touches on a laid-out TextView, and PinButton's
 * text and selected state. labelAt renders one adapter row outside any RecyclerView, so a wheel's
 * labels can be read without scrolling. The link test runs with native graphics, so the text
 * layout has real glyph positions for picking touch coordinates.
 */
package cc.zenbefen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.picker.AmPmWheelAdapter;
import cc.zenbefen.widget.picker.TimeWheelAdapter;
import cc.zenbefen.widget.themed.PinButton;
import cc.zenbefen.widget.wheel.WheelAdapter;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.themes.ThemesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ThemesManager.getInstance().setCurrentThemeName("Zenbefen");
        ThemesManager.getInstance().loadCurrentTheme(context);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private String labelAt(RecyclerView.Adapter adapter, int position) {
        // The FrameLayout only serves as the parent for creating the row view; view type 0 is used
        // for every adapter, and the cast relies on each row's item view being a TextView itself.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void timeWheelsListTheirValuesInOrderAndFormatThem() {
        // Argument 5 gives a 12-hour wheel with sunrise and sunset rows in front: 2 plus 12 hours
        // makes 14 rows, with "12" at position 2 and then zero-padded "01".
        WheelAdapter<Integer> hours12WithSun = new TimeWheelAdapter(context, 5);
        assertEquals(14, hours12WithSun.getItemCount());
        assertEquals(context.getString(com.newpalahsu.ttt.R.string.sunrise), labelAt(hours12WithSun, 0));
        assertEquals(context.getString(com.newpalahsu.ttt.R.string.sunset), labelAt(hours12WithSun, 1));
        assertEquals("12", labelAt(hours12WithSun, 2));
        assertEquals("01", labelAt(hours12WithSun, 3));

        // Argument 1 gives minutes 0 to 59 where position equals value, so 7 sits at index 7
        // labelled "07"; 60 is out of range, so getPosition returns -1 and getItem returns null
        // rather than throwing.
        WheelAdapter<Integer> minutes = new TimeWheelAdapter(context, 1);
        assertEquals(60, minutes.getItemCount());
        assertEquals(7, minutes.getPosition(7));
        assertEquals("07", labelAt(minutes, 7));
        assertEquals(-1, minutes.getPosition(60));
        assertNull(minutes.getItem(60));

        // Argument 3 gives a plain 12-hour wheel, so position 0 is "12" with no sun rows in front.
        assertEquals("12", labelAt(new TimeWheelAdapter(context, 3), 0));
        AmPmWheelAdapter period = new AmPmWheelAdapter();
        // getPosition(false) is expected to land on the PM row.
        assertEquals("PM", labelAt(period, period.getPosition(false)));
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linkMovementClicksLinksAndLeavesOtherTouchesToTheView() {
        // A one-element array lets the anonymous span set a flag that the test can read
        // afterwards.
        final boolean[] clicked = new boolean[1];
        SpannableString text = new SpannableString("read the terms now");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicked[0] = true;
            }
        }, 9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(1000, 200));
        view.setText(text);
        view.setMovementMethod(TextLinkMovement.getInstance());
        // Measuring and laying out at an exact 1000 by 200 makes getLayout() non-null, so glyph
        // positions can be read below.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 200);
        Layout layout = view.getLayout();
        float linkX = (layout.getPrimaryHorizontal(9) + layout.getPrimaryHorizontal(14)) / 2;
        float plainX = (layout.getPrimaryHorizontal(0) + layout.getPrimaryHorizontal(4)) / 2;
        float y = layout.getLineBaseline(0) - 1;
        // The movement method works on the view's own text buffer, which the cast expects to be a
        // SpannableString.
        SpannableString buffer = (SpannableString) view.getText();

        // An up event on plain text should return false, leaving it to the view, and must not fire
        // the span.
        assertFalse(TextLinkMovement.getInstance().onTouchEvent(view, buffer, touch(MotionEvent.ACTION_UP, plainX, y)));
        assertFalse(clicked[0]);
        // The link touch is sent as a down followed by an up, both expected to be consumed, and
        // the click flag is checked once the pair has been delivered.
        assertTrue(TextLinkMovement.getInstance().onTouchEvent(view, buffer, touch(MotionEvent.ACTION_DOWN, linkX, y)));
        assertTrue(TextLinkMovement.getInstance().onTouchEvent(view, buffer, touch(MotionEvent.ACTION_UP, linkX, y)));
        assertTrue(clicked[0]);
    }

    @Test
    public void pinButtonShowsTheChosenPinOrTheDefaultLabel() {
        PinButton button = new PinButton(context);

        // A virtual pin shows its name and marks the button selected; the empty pin brings back
        // the pin_default string and clears the selection.
        button.setPin(new Pin("V5", 5, PinType.VIRTUAL, false));
        assertEquals("V5", button.getText().toString());
        assertTrue(button.isSelected());

        button.setPin(Pin.createEmptyPin());
        assertEquals(context.getString(com.newpalahsu.ttt.R.string.pin_default), button.getText().toString());
        assertFalse(button.isSelected());
    }
}
