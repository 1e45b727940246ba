/*
 * Shows three dialog fragments inside a minimal host activity and checks what each reports back:
 * the confirm dialog, the menu picker and the time picker. The host implements each dialog's
 * listener interface and writes every callback into result as a formatted string. Each test can
 * then assert on that single field. setUp makes the "Zenbefen" theme current, builds the host, and
 * loads the theme with the host as context before any dialog appears. show and click idle the main
 * looper after each action, so pending fragment transactions and click handlers have finished
 * before the assertions run.
 */
package cc.zenbefen.ui.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import cc.zenbefen.ui.fragment.ConfirmDialogFragment;
import cc.zenbefen.widget.wheel.WheelRecyclerView;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.themes.ThemesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerDialogsTest {

    /**
     * The tests show the dialogs delivering their results to this activity through these
     * interfaces, so the host must implement all three.
     */
    public static class HostActivity extends AppCompatActivity implements ConfirmDialogFragment.PositiveListener,
            MenuPickerDialog.OnMenuItemChangedListener, TimePickerDialog.OnTimeSetListener {

        /**
         * Stays null until a dialog calls back; each callback overwrites it, so it holds only the
         * latest result.
         */
        String result;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that AppCompat finds an AppCompat theme
            // when it builds its window decor.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPositive(String tag) {
            result = "positive " + tag;
        }

        @Override
        public void onMenuItemChanged(int widgetId, int index, String label) {
            result = "menu " + widgetId + " " + index + " " + label;
        }

        @Override
        public void onTimeSet(Time time, String tag) {
            result = "time " + tag + " " + time.getHour() + ":" + time.getMin();
        }
    }

    private HostActivity host;

    @Before
    public void setUp() {
        ThemesManager.getInstance().setCurrentThemeName("Zenbefen");
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        ThemesManager.getInstance().loadCurrentTheme(host);
    }

    private Dialog show(DialogFragment fragment) {
        // Every dialog is shown under the tag "dialog", which the confirm test later looks up to
        // prove the fragment was dismissed.
        fragment.show(host.getSupportFragmentManager(), "dialog");
        // show() only schedules the fragment transaction; idling runs it so that getDialog()
        // returns the created dialog instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogReportsThePositiveChoiceWithItsTag() {
        Dialog dialog = show(ConfirmDialogFragment.createWithMessage("erase", "Erase the device?"));
        // Created with a message and no title, so the title view is expected to be hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());

        click(dialog, R.id.action_positive);

        assertEquals("positive erase", host.result);
        // After the positive click the fragment is expected to be gone from the manager.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void menuPickerReturnsTheChosenItemWithItsRawLabel() {
        Menu menu = new Menu();
        menu.setId(42);
        // Label index 2 is an empty string; picking it checks that the label is passed back raw,
        // which is why the expected result ends in "2 " with nothing after the space.
        menu.setLabels(new String[]{"Off", "Low", "", "High"});
        menu.setValue(1);
        Dialog dialog = show(MenuPickerDialog.newInstance(menu));
        WheelRecyclerView wheel = dialog.findViewById(R.id.wheel);
        // The wheel is expected to open on the menu's current value, 1.
        assertEquals(1, wheel.getSelection());

        wheel.setSelection(2);
        click(dialog, R.id.action_close);

        assertEquals("menu 42 2 ", host.result);
    }

    @Test
    public void timePickerReturnsTheWheelsTimeInTwelveHourMode() {
        Time time = new Time();
        time.setHour(15);
        time.setMin(30);
        TimePickerDialog picker = TimePickerDialog.newInstance(time, false, "start")
                .setUse24Hour(false).setShowSeconds(false);
        Dialog dialog = show(picker);
        WheelRecyclerView hours = dialog.findViewById(R.id.wheel_hour);
        WheelRecyclerView period = dialog.findViewById(R.id.wheel_period);
        // At 15:30 in 12-hour mode the period wheel is expected to open on position 1, the PM
        // entry.
        assertEquals(1, period.getSelection());

        // Moving the hour wheel two rows on from 3 reaches 5, and period position 0 switches to
        // AM, so the reported time is 5:30, hour 5 in 24-hour terms.
        hours.setSelection(hours.getSelection() + 2);
        period.setSelection(0);
        click(dialog, R.id.action_close);

        // The hour and minute are concatenated as plain ints, so there is no zero padding in the
        // expected string.
        assertEquals("time start 5:30", host.result);
    }
}
