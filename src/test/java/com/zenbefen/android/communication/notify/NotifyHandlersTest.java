/*
 * Feeds hand-built reply bodies straight into DeviceNotifyHandler and EmailNotifyHandler, together
 * with a service built under Robolectric. Before each test, setUp signs a user in and registers
 * device 7, named Lamp, in the shared profile. body() joins its parts with NUL characters and
 * fixes the message id at 3. A handler returns a NotificationResponse when the parts fit;
 * otherwise it returns a reply that is not a notification.
 */
package com.zenbefen.android.communication.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.NotificationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The server's notify and email bodies: the device's name (and the owner's email) go into the
 * text; a body of the wrong shape or for an unknown device is only acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyHandlersTest {

    private CommunicationService service;

    @Before
    public void setUp() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setUser(User.createNewUser("ann@example.com", "secret1", app.storage.getServer()));
        // Device 7 is the only device in the profile, so a body that names 8 refers to a device
        // the handlers cannot find.
        UserProfile.INSTANCE.addDevice(new Device(7, "Lamp", "ESP32"));
        // The service is created but never bound; the handlers only receive it as their last
        // argument.
        service = Robolectric.buildService(CommunicationService.class).create().get();
    }

    @After
    public void tearDown() {
        // The profile is a shared singleton, so device 7 is cleared here and does not reach other
        // test classes.
        UserProfile.INSTANCE.clear();
    }

    /**
     * Builds an anonymous reply whose action id is the given command. For example, the parts "7"
     * and "{DEVICE_NAME} went offline" become "7\0{DEVICE_NAME} went offline".
     */
    private static ResponseWithBody body(final short command, final String... parts) {
        return new ResponseWithBody() {
            public int getMessageId() {
                return 3;
            }

            public short getActionId() {
                return command;
            }

            public String getBodyAsString() {
                return String.join("\0", parts);
            }
        };
    }

    @Test
    public void devicePushTakesTheDevicesName() {
        DeviceNotifyHandler handler = new DeviceNotifyHandler();
        // The first part is the device id and the second is the template. {DEVICE_NAME} becomes
        // Lamp, the value 7 comes back from getProjectId, and the push has no title.
        NotificationResponse push = (NotificationResponse) handler.onResponseWithBody(
                body((short) 14, "7", "{DEVICE_NAME} went offline"), null, service);
        assertEquals("Lamp went offline", push.getMessage());
        assertEquals(7, push.getProjectId());
        assertNull(push.getTitle());

        // Three parts, or a device id that is missing from the profile, each yield only an
        // acknowledgement with code 200.
        for (ResponseWithBody other : new ResponseWithBody[]{body((short) 14, "7", "a", "b"), body((short) 14, "8", "Gone")}) {
            ServerResponse ack = handler.onResponseWithBody(other, null, service);
            assertFalse(ack instanceof NotificationResponse);
            assertEquals(200, ack.getCode());
        }
    }

    @Test
    public void emailTakesTheLastTwoPartsWithNameAndOwner() {
        EmailNotifyHandler handler = new EmailNotifyHandler();
        // The last two parts become the title and the message, and the "x" between the id and them
        // appears in neither. {DEVICE_OWNER_EMAIL} takes the signed-in user's email.
        NotificationResponse email = (NotificationResponse) handler.onResponseWithBody(
                body((short) 13, "7", "x", "{DEVICE_NAME} alert", "Hi {DEVICE_OWNER_EMAIL}, {DEVICE_NAME} is hot"), null, service);
        assertEquals("Lamp alert", email.getTitle());
        assertEquals("Hi ann@example.com, Lamp is hot", email.getMessage());
        assertEquals(7, email.getProjectId());

        // A body holding only the device id gives no notification.
        ServerResponse ack = handler.onResponseWithBody(body((short) 13, "7"), null, service);
        assertFalse(ack instanceof NotificationResponse);
    }
}
