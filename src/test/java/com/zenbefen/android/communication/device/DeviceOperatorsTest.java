/*
 * Checks that the action id of each device request resolves, through OperatorRegistry, to the
 * operator class that handles the reply to that request.
 */
package com.zenbefen.android.communication.device;

import android.app.Application;

import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceTimelineAction;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.device.GetDevicesForAutomationAction;
import com.zenbefen.android.model.protocol.action.device.GetReprovisionTokenAction;
import com.zenbefen.android.model.protocol.action.device.ResolveLogEventAction;
import com.zenbefen.android.model.protocol.action.device.SetDeviceDataStreamAliasAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Uses the plain Application, so the registry is built without the app's own startup running
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceOperatorsTest {

    /**
     * Built with no arguments, so every mapping checked here comes from the registry's own setup.
     */
    private final OperatorRegistry registry = new OperatorRegistry();

    private void assertHandledBy(Class<?> operator, short actionId) {
        // Classes are compared exactly, so a subclass of the expected operator fails the check.
        assertEquals(operator, registry.getOperator(actionId).getClass());
    }

    @Test
    public void eachDeviceActionReachesTheOperatorOfItsReply() {
        // The actions are built with arbitrary arguments only to read getActionId, so the check
        // follows whatever id each action class carries instead of a hard-coded code.
        assertHandledBy(GetDeviceTimelineProcessor.class, new GetDeviceTimelineAction(1, 0, 20, 2000L, 1000L).getActionId());
        assertHandledBy(GetDeviceReferenceMetaFieldProcessor.class, new GetDeviceReferenceMetaFieldAction(1, 2).getActionId());
        assertHandledBy(GetDevicesResponseHandler.class, new GetDevicesAction().getActionId());
        assertHandledBy(GetDevicesForAutomationResponseHandler.class, new GetDevicesForAutomationAction(true, false).getActionId());
        assertHandledBy(ProvisionDeviceProcessor.class, new GetReprovisionTokenAction(new Device(1, "Lamp", "ESP32")).getActionId());
        assertHandledBy(ResolveLogEventProcessor.class, new ResolveLogEventAction(1, 2L, null).getActionId());
        assertHandledBy(SetDeviceDataStreamAliasProcessor.class, new SetDeviceDataStreamAliasAction(1, 2, "a").getActionId());
        // No action class is used for the hardware log, so its code is given directly as 64.
        assertHandledBy(HardwareLogProcessor.class, (short) 64);
    }
}
