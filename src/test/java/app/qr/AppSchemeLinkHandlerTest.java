/*
 * Feeds scanned-code texts to an AppSchemeLinkHandler and checks that only a link carrying both a
 * non-empty token and an email reaches onLinkReceived.
 */
package app.qr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSchemeLinkHandlerTest {

    /**
     * Stays null until onLinkReceived runs, so a null value shows that none of the refused texts
     * got through.
     */
    private String[] received;

    /**
     * The anonymous subclass only records its two arguments, so the test sees exactly what the
     * handler extracted.
     */
    private final AppSchemeLinkHandler handler = new AppSchemeLinkHandler(RuntimeEnvironment.getApplication()) {
        @Override
        protected void onLinkReceived(String token, String email) {
            received = new String[]{token, email};
        }
    };

    @Test
    public void passesTokenAndEmailOfALinkAndRefusesOtherCodes() {
        assertFalse(handler.handle("just some text"));
        assertFalse(handler.handle("mailto:ann@example.com"));
        assertFalse(handler.handle("ttt://reset?email=ann@example.com"));
        assertFalse(handler.handle("ttt://reset?token=&email=ann@example.com"));
        assertTrue(received == null);

        // The encoded plus sign in the email's local part arrives decoded as '+'.
        assertTrue(handler.handle("ttt://reset?token=5f3a&email=ann%2Btest@example.com"));
        assertArrayEquals(new String[]{"5f3a", "ann+test@example.com"}, received);
    }
}
