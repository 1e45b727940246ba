/*
 * Checks two input blocks under the "Zenbefen" theme. One is a required email InputLayout whose
 * error line and listener follow each checkInput call. The other is a PasswordLayout whose
 * strength prompt and meter update as the text changes. setUp keeps the loaded AppTheme, so
 * expected colours can be computed from it instead of hard-coded.
 */
package cc.zenbefen.widget.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.newpalahsu.ttt.R;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputValidationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppTheme theme;

    @Before
    public void setUp() {
        ThemesManager.getInstance().setCurrentThemeName("Zenbefen");
        theme = ThemesManager.getInstance().loadCurrentTheme(context);
    }

    @Test
    public void emailInputRejectsEmptyAndMalformedAddressesAndShowsTheError() {
        InputLayout email = new InputLayout(context);
        email.setTitle("E-mail");
        // With required set, empty text yields its own message, separate from the validator's
        // message for a malformed address.
        email.setRequired(true);
        email.setValidator(new CommonsStringValidator());
        // Records each validation outcome in order; every checkInput call below is expected to add
        // one entry.
        final List<Boolean> validations = new ArrayList<>();
        email.setOnEditLayoutListener(new OnEditLayoutListener() {
            @Override
            public void onInputValidated(boolean valid) {
                validations.add(valid);
            }
        });
        TextView error = email.findViewById(R.id.error);

        assertEquals("Please enter e-mail", email.checkInput());
        assertEquals(View.VISIBLE, error.getVisibility());
        // Any non-breaking spaces in the shown error are turned into plain spaces before comparing
        // with the returned message.
        assertEquals("Please enter e-mail", error.getText().toString().replace('\u00A0', ' '));
        // The error line is expected in the theme's critical colour.
        assertEquals(theme.getCriticalColor(), error.getCurrentTextColor());

        email.setText("someone@");
        assertEquals("Please enter a valid e-mail", email.checkInput());

        email.setText("someone@example.com");
        assertNull(email.checkInput());
        // Once input is valid the error line is fully GONE, not just INVISIBLE.
        assertEquals(View.GONE, error.getVisibility());
        // One entry per checkInput call: empty and malformed failed, the full address passed.
        assertEquals(List.of(false, false, true), validations);
    }

    @Test
    public void passwordStrengthFillsTheMeterAsThePasswordGrows() {
        // Runs any AsyncTask work on the calling thread; idling the main looper afterwards
        // delivers the result, so the prompt and meter are updated before they are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PasswordLayout password = new PasswordLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strengthIndicatorEnabled, "true").build());
        TextView prompt = password.findViewById(R.id.prompt_strength);
        View veryStrong = password.findViewById(R.id.view_very_strong);
        // The unlit meter colour is the body separator colour with the separator alpha; a segment
        // still showing it is off.
        int unlit = theme.parseColor(theme.widgetSettings.body.getSeparatorColor(),
                theme.widgetSettings.body.getSeparatorAlpha());

        password.getEditText().setText("abc");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.prompt_very_weak), prompt.getText().toString());
        // "abc" rates very weak, so the top segment stays unlit; the long mixed passphrase below
        // rates very strong and must light it.
        assertEquals(unlit, ((ColorDrawable) veryStrong.getBackground()).getColor());

        password.getEditText().setText("correct horse battery staple 1987!");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.prompt_very_strong), prompt.getText().toString());
        assertTrue(((ColorDrawable) veryStrong.getBackground()).getColor() != unlit);
    }
}
