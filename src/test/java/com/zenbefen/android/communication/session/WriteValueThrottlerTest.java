/*
 * Exercises the throttler owned by a Session subclass whose onAction records every action the
 * throttler flushes. The slider is parsed from JSON with a frequency of 200. write() builds a
 * WriteValueAction for the slider and asks isThrottled, which returns false when the write may go
 * now and true when it is held. Each test sleeps past the window and then idles the main looper,
 * because the held value only reaches onAction once that looper runs.
 */
package com.zenbefen.android.communication.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.GsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes to one pin are held to one per widget frequency, and the newest held value goes out
 * when the window has passed; an immediate write is never held.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WriteValueThrottlerTest {

    private final List<ServerAction> flushed = new ArrayList<>();

    /**
     * sendAction reports success without sending anything and isActive is always true, so onAction
     * is the only place that shows what the throttler flushed.
     */
    private final Session session = new Session(1, null) {
        @Override
        protected void onAction(ServerAction action) {
            flushed.add(action);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public boolean sendAction(ServerAction serverAction) {
            return true;
        }
    };

    /**
     * The frequency field read from this JSON sets the throttle window that the later sleeps and
     * idles are meant to outlast.
     */
    private final OnePinWidget slider = (OnePinWidget) GsonFactory.getWidgetGson().fromJson(
            "{\"type\":\"SLIDER\",\"id\":3,\"deviceId\":9,\"pinType\":\"VIRTUAL\",\"pin\":2,\"frequency\":200}", Widget.class);

    private boolean write(String value) {
        // The cast relies on the parsed slider being a WriteFrequencyWidget; project id 1 is
        // arbitrary here.
        return session.throttler.isThrottled(WriteValueAction.obtain(slider, value, 1), (WriteFrequencyWidget) slider);
    }

    @Test
    public void holdsWritesInsideTheWindowAndSendsTheNewest() throws Exception {
        // Trace: "1" goes at once, "2" and "3" are held, and only the newest, "3", is flushed,
        // exactly once.
        assertFalse(write("1"));
        assertTrue(write("2"));
        assertTrue(write("3"));
        assertTrue(flushed.isEmpty());

        Thread.sleep(250);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1, flushed.size());
        assertEquals("3", ((WriteValueAction) flushed.get(0)).getValue());
    }

    @Test
    public void aValueHeldOverAResetIsSentWithTheNextWrite() throws Exception {
        assertFalse(write("1"));
        assertTrue(write("2"));
        // reset() between writes does not drop the held "2". The next write is still held and
        // replaces it, so a single "3" is flushed.
        session.throttler.reset();
        assertTrue(write("3"));

        Thread.sleep(250);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1, flushed.size());
        assertEquals("3", ((WriteValueAction) flushed.get(0)).getValue());
    }

    @Test
    public void immediateWriteDropsTheHeldValue() throws Exception {
        assertFalse(write("1"));
        assertTrue(write("2"));
        WriteValueAction immediate = WriteValueAction.obtain(slider, "9", 1);
        immediate.setImmediate(true);

        // The immediate write is never held, and it also discards the held "2", so nothing is
        // flushed once the window has passed.
        assertFalse(session.throttler.isThrottled(immediate, (WriteFrequencyWidget) slider));

        Thread.sleep(250);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(flushed.isEmpty());
    }
}
